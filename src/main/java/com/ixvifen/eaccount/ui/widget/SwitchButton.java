/*
 * Draws a pill-shaped on/off switch whose knob sits between offset 0 and maxOffset, with the track
 * color blended from grey to blue by how far the knob has moved. performClick starts the 0-to-1
 * animator. FractionUpdateListener stores each fraction and redraws, and knobOffset turns that
 * fraction into a position between animationValues.start and end. The package-private state fields
 * are shared with SwitchAnimatorListener, which is registered on the same animator.
 */
package com.ixvifen.eaccount.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn on a canvas: a rounded track and a round knob. A tap slides the knob over
 * (switchStatus 5) and SwitchAnimatorListener flips the state and reports it when the slide ends;
 * setChecked changes the state at once and reports it to the listener before returning.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#2D7BE5");
    private static final int COLOR_OFF = Color.parseColor("#E0E0E0");
    private static final long ANIMATION_DURATION = 200;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    /**
     * Range of the knob offset that the running animation covers.
     */
    static class AnimationValues {
        float start;
        float end;
    }

    /**
     * 0 idle; 5 while a tap's slide runs. SwitchAnimatorListener moves it on when an animation
     * ends.
     */
    int switchStatus = 0;
    final AnimationValues animationValues = new AnimationValues();
    float maxOffset;
    boolean isSwitchOn;

    private float fraction;
    private final ValueAnimator animator;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        knobPaint.setColor(Color.WHITE);
        knobPaint.setShadowLayer(2, 0, 1, 0x33000000);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new FractionUpdateListener());
        animator.addListener(new SwitchAnimatorListener(this));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return isSwitchOn;
    }

    /**
     * Stops a running slide, sets the state and, when it changed, tells the listener before
     * returning.
     */
    public void setChecked(boolean checked) {
        // Returns to idle before cancelling, so knobOffset draws the new state instead of the
        // interrupted slide.
        switchStatus = 0;
        animator.cancel();
        // Setting the current value only redraws and does not notify.
        if (isSwitchOn == checked) {
            invalidate();
            return;
        }
        isSwitchOn = checked;
        invalidate();
        notifyCheckedChanged();
    }

    void notifyCheckedChanged() {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, isSwitchOn);
        }
    }

    @Override
    public boolean performClick() {
        // Taps during a slide do not start another one, though super.performClick still runs the
        // click listener.
        if (switchStatus == 0) {
            // Slides from the current side to the other: when on, from maxOffset to 0.
            animationValues.start = isSwitchOn ? maxOffset : 0;
            animationValues.end = isSwitchOn ? 0 : maxOffset;
            // Resets fraction so a frame drawn before the first update does not use the previous
            // slide's last value.
            fraction = 0;
            switchStatus = 5;
            animator.start();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50dp by 30dp unless the parent's spec says otherwise.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The knob is as wide as the view is high, so it can travel w - h: a 100 by 60 view gives
        // maxOffset 40. The value is clamped at 0 when the view is taller than wide.
        maxOffset = Math.max(0, w - h);
    }

    private float knobOffset() {
        if (switchStatus == 5) {
            // Moves linearly between the ends: start 40, end 0 and fraction 0.25 give 30.
            return animationValues.start + (animationValues.end - animationValues.start) * fraction;
        }
        return isSwitchOn ? maxOffset : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float offset = knobOffset();
        // Share of the travel done, from 0 to 1, used for the color blend; with no travel it
        // follows the state.
        float progress = maxOffset > 0 ? offset / maxOffset : (isSwitchOn ? 1 : 0);
        trackPaint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        int alpha = isEnabled() ? 255 : 128;
        // Set after setColor because blend returns an opaque color; a disabled switch draws at
        // half alpha.
        trackPaint.setAlpha(alpha);
        knobPaint.setAlpha(alpha);
        float radius = height / 2f;
        trackRect.set(0, 0, width, height);
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        float inset = height / 15f;
        // The knob is centered on the track's height and shrunk by a fifteenth of it: height 60
        // gives radius 30, inset 4 and knob radius 26.
        canvas.drawCircle(radius + offset, radius, radius - inset, knobPaint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private static int blend(int from, int to, float t) {
        // Each channel moves linearly and is truncated to int; t 0.5 lands midway. The result is
        // always opaque.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.rgb(r, g, b);
    }

    private class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            fraction = (Float) animation.getAnimatedValue();
            invalidate();
        }
    }
}
