/*
 * Checks a finished lock pattern for AuthGestureActivity. Patterns under four points are rejected
 * with a tip, and inside the lockout window a countdown tip is shown instead. Otherwise one
 * attempt is spent, and the result of comparePatterns against the activity's gesturePattern goes
 * to handleVerifyResult.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.ui.gesture.GestureLockViewGroup;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.List;

class AuthGestureListener implements GestureLockViewGroup.OnGestureLockListener {
    final AuthGestureActivity activity;

    AuthGestureListener(AuthGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternStep(int step) {}
    @Override
    public void onPatternComplete(List<Integer> pattern) {
        if (pattern.size() >= 4) {
            int during = DateUtils.secondsSince(UserPrefs.getInstance().getLong("auth_gesture_fail_time"));
            // Example: a stored failure time giving during = 45 blocks the attempt, and the tip
            // shows 60 - 45 = 15 seconds.
            if (during >= 60) {
                // The counter drops before the comparison, so handleVerifyResult already sees this
                // try counted.
                activity.remainingAttempts--;
                boolean matchResult = activity.comparePatterns(activity.gesturePattern, pattern);
                activity.handleVerifyResult(matchResult);
            } else {
                activity.showTip("您已验证错误5次，请" + (60 - during) + "秒后尝试", R.color.gesture_tip_fail);
            }
        } else {
            activity.showTip("至少链接四个点，请重新输入", R.color.gesture_tip_fail);
        }
    }
}
