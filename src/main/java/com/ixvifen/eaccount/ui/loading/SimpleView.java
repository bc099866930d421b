/*
 * Hosts one ProgressIndicator. It sizes the drawable to the padded content area, registers itself
 * as the drawable's callback so invalidateSelf reaches it, and draws it in onDraw. Attaching
 * starts the animation and detaching stops it, so a view off screen keeps no animator running.
 */
package com.ixvifen.eaccount.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a ProgressIndicator and keeps it spinning while the view is attached.
 */
public class SimpleView extends View {

    private ProgressIndicator indicator;

    public SimpleView(Context context) {
        this(context, null);
    }

    public SimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(ProgressIndicator indicator) {
        // The old indicator is stopped and unhooked so it no longer redraws this view.
        if (this.indicator != null) {
            this.indicator.stop();
            this.indicator.setCallback(null);
        }
        this.indicator = indicator;
        indicator.setCallback(this);
        // Before the first layout the width and height are 0, so these bounds stay empty until
        // onSizeChanged sets them again. The argument must not be null.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (isAttachedToWindow()) {
            indicator.start();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
                    h - getPaddingBottom());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidateDrawable from the indicator would be ignored and the spinner
        // would not redraw.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super keeps the animator from running for a view that is leaving the
        // window.
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }
}
