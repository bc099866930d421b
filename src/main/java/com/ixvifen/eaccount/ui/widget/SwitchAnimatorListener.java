/*
 * Drives a SwitchButton's state machine from animation end events. Each finished animation reads
 * the button's switchStatus, moves it to a next status and requests a redraw. Ending in status 4
 * or 5 also notifies the button's checked-change listeners, and status 5 flips isSwitchOn first.
 */
package com.ixvifen.eaccount.ui.widget;

import android.animation.Animator;

//动画监听（通过switchStatus 设置不同的动画状态来实现不同的动画效果）
class SwitchAnimatorListener implements Animator.AnimatorListener {


    final SwitchButton button;

    SwitchAnimatorListener(SwitchButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Statuses not listed here, such as 0 or 2, leave the button unchanged; status 1 chains
        // into status 2 with a fresh range from 0 to maxOffset instead of returning to 0.
        switch (button.switchStatus) {
            case 1:
                button.switchStatus = 2;
                button.animationValues.start = 0;
                button.animationValues.end = button.maxOffset;
                button.postInvalidate();
                break;
            case 4:
                button.switchStatus = 0;
                button.postInvalidate();
                button.notifyCheckedChanged();
                break;
            case 3:
                button.switchStatus = 0;
                button.postInvalidate();
                break;
            case 5:
                // The flip happens before notifyCheckedChanged, so the notification reports the
                // new value.
                button.isSwitchOn = !(button.isSwitchOn);
                button.switchStatus = 0;
                button.postInvalidate();
                button.notifyCheckedChanged();
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
