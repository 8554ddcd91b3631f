/*
 * Replacement for SpinKit's loading indicators (com.github.ybq:Android-SpinKit, not served by the
 * registries here): indeterminate ProgressBar drawables that draw and animate their circles.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

/** Three circles that grow from the centre and fade out, a third of a cycle apart. */
public class MultiplePulse extends SpinKitDrawable {
    private static final int PULSES = 3;

    @Override
    void draw(Canvas canvas, float cx, float cy, float radius, float fraction) {
        int alpha = paint.getAlpha();
        for (int i = 0; i < PULSES; i++) {
            float phase = (fraction + (float) i / PULSES) % 1f;
            paint.setAlpha((int) (alpha * (1f - phase)));
            canvas.drawCircle(cx, cy, radius * phase, paint);
        }
        paint.setAlpha(alpha);
    }
}
