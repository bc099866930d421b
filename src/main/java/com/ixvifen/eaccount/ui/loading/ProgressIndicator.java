/*
 * Draws twelve rounded bars around the center of its bounds and animates which bar is brightest. A
 * repeating one-second integer animator steps head from 0 to 11. StepListener stores each new step
 * and calls invalidateSelf, and draw fades every other bar by how many steps it lags behind head.
 * The host must give the drawable bounds and a callback for redraws to appear, and start and stop
 * drive the animator.
 */
package com.ixvifen.eaccount.ui.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Spinning loading indicator: a ring of twelve dots whose brightness runs round once a second.
 */
public class ProgressIndicator extends Drawable implements Animatable {

    private static final int DOTS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private final RectF dot = new RectF();
    private int indicatorColor = 0xFF888888;
    private int alpha = 255;
    private int head;

    public ProgressIndicator(Context context) {
        // Runs from 0 to 12 so each of the twelve steps gets an equal share of the second;
        // StepListener folds 12 back to 0.
        animator = ValueAnimator.ofInt(0, DOTS);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new StepListener());
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float dotWidth = size / 12f;
        float dotLength = size / 4f;
        dot.set(cx - dotWidth / 2, cy - size / 2, cx + dotWidth / 2, cy - size / 2 + dotLength);
        for (int i = 0; i < DOTS; i++) {
            // Steps since the brightest bar passed dot i: with head 3, dot 3 has age 0, dot 2 has
            // age 1 and dot 4 has age 11.
            int age = (head - i + DOTS) % DOTS;
            // Full alpha at age 0, down to one twelfth at age 11: with alpha 255 and age 3, 255 *
            // 9 / 12 = 191 by integer division.
            int dotAlpha = alpha * (DOTS - age) / DOTS;
            // Color is set before alpha because setColor also replaces the paint's alpha.
            paint.setColor(indicatorColor);
            paint.setAlpha(dotAlpha);
            canvas.save();
            // Each dot sits 30 degrees further clockwise; save and restore keep the rotations from
            // adding up.
            canvas.rotate(i * 360f / DOTS, cx, cy);
            canvas.drawRoundRect(dot, dotWidth / 2, dotWidth / 2, paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    private class StepListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Only a change of step redraws, so the many frames inside one step cause no extra
            // draws.
            int value = (Integer) animation.getAnimatedValue() % DOTS;
            if (value != head) {
                head = value;
                invalidateSelf();
            }
        }
    }
}
