/*
 * Drives the draw sequence of SetUpGestureActivity, reading and writing its drawCount and
 * firstGesture directly and handing comparisons to onGestureResult. Patterns with fewer than four
 * points are rejected without counting as a draw. In create mode, the first draw is remembered and
 * the second compared. In modify mode, the first draw is checked against the saved pattern, the
 * second is recorded as the new one and the third is compared with it.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.ui.gesture.GestureLockViewGroup;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.List;

class SetUpGestureListener implements GestureLockViewGroup.OnGestureLockListener {
    final SetUpGestureActivity activity;

    SetUpGestureListener(SetUpGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternStep(int step) {}
    @Override
    public void onPatternComplete(List<Integer> pattern) {
        if (pattern.size() >= 4) {
            if (activity.mode == 1) {
                // drawCount rises before the branch, so the value tested is this draw's number.
                activity.drawCount++;
                if (activity.drawCount == 1) {
                    // Clearing before addAll ensures points from an earlier attempt cannot mix
                    // with the new draw.
                    activity.firstGesture.clear();
                    activity.firstGesture.addAll(pattern);
                    activity.showTip("再次绘制手势", R.color.gesture_tip_normal);
                } else if (activity.drawCount == 2) {
                    activity.onGestureResult(activity.isSameGesture(activity.firstGesture, pattern));
                }
            } else if (activity.mode == 2) {
                activity.drawCount++;
                if (activity.drawCount == 1) {
                    // The lockout is checked only for the old-pattern draw; draws 2 and 3 are not
                    // blocked by it.
                    int during = DateUtils.secondsSince(UserPrefs.getInstance().getLong("auth_gesture_fail_time"));
                    if (during >= 60) {
                        // An attempt is spent before comparing, so onGestureResult sees the count
                        // after this try.
                        activity.remainingAttempts--;
                        activity.onGestureResult(activity.isSameGesture(activity.firstGesture, pattern));
                    } else {
                        activity.showTip("您已验证错误5次，请" + (60 - during) + "秒后尝试", R.color.gesture_tip_fail);
                        // A blocked draw is not counted, so the next draw is again number 1.
                        activity.drawCount = 0;
                    }
                } else if (activity.drawCount == 2) {
                    // Here firstGesture was already emptied after the passed check, and this draw
                    // becomes the new pattern to confirm.
                    activity.firstGesture.clear();
                    activity.firstGesture.addAll(pattern);
                    activity.showTip("再次绘制手势", R.color.gesture_tip_normal);
                } else if (activity.drawCount == 3) {
                    activity.onGestureResult(activity.isSameGesture(activity.firstGesture, pattern));
                }
            }
        } else {
            activity.showTip("至少链接四个点，请重新输入", R.color.gesture_tip_fail);
        }
    }
}
