/*
 * Replacement for SpinKit's loading indicators (com.github.ybq:Android-SpinKit, not served by the
 * registries here): indeterminate ProgressBar drawables that draw and animate their circles.
 */
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/** Runs one animation cycle of 1.2 s over and over and hands its fraction (0 to 1) to draw. */
abstract class SpinKitDrawable extends Drawable implements Animatable {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    SpinKitDrawable() {
        paint.setColor(0xFF594CF5);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidateSelf());
    }

    abstract void draw(Canvas canvas, float cx, float cy, float radius, float fraction);

    @Override
    public void draw(Canvas canvas) {
        float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        draw(canvas, getBounds().exactCenterX(), getBounds().exactCenterY(), radius,
                (float) animator.getAnimatedValue());
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
