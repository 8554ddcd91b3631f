/*
 * Replacement for SpinKit's loading indicators (com.github.ybq:Android-SpinKit, not served by the
 * registries here): indeterminate ProgressBar drawables that draw and animate their circles.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

/** Twelve dots on a ring, each growing and fading in turn. */
public class Circle extends SpinKitDrawable {
    private static final int DOTS = 12;

    @Override
    void draw(Canvas canvas, float cx, float cy, float radius, float fraction) {
        float dot = radius / 6f;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // full size for the dot the cycle has just reached, shrinking as the cycle moves on
            float size = 1f - (fraction - (float) i / DOTS + 1f) % 1f;
            canvas.drawCircle(cx + (float) Math.sin(angle) * (radius - dot),
                    cy - (float) Math.cos(angle) * (radius - dot), dot * size, paint);
        }
    }
}
