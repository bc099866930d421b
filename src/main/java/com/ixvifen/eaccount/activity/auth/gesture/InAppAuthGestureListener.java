/*
 * Handles a finished pattern in InAppAuthGestureActivity, applying the four-point minimum and the
 * 60 lockout check before spending an attempt. Without an auth session, the pattern is compared
 * locally with the stored gesturePattern. With a session, the pattern is turned into a string in
 * gestureData and verification is reported as passed without a local comparison.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.text.TextUtils;
import android.util.Log;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.ui.gesture.GestureLockViewGroup;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.List;

class InAppAuthGestureListener implements GestureLockViewGroup.OnGestureLockListener {
    final InAppAuthGestureActivity activity;

    InAppAuthGestureListener(InAppAuthGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternStep(int step) {}
    @Override
    public void onPatternComplete(List<Integer> pattern) {
        if (pattern.size() >= 4) {
            int during = DateUtils.secondsSince(UserPrefs.getInstance().getLong("auth_gesture_fail_time"));
            if (during >= 60) {
                activity.remainingAttempts--;
                // An empty or null authSession selects the local comparison path; any non-empty
                // value selects the capture path.
                if (TextUtils.isEmpty(activity.authSession)) {
                    boolean result = activity.comparePatterns(activity.gesturePattern, pattern);
                    activity.handleVerifyResult(result);
                } else {
                    // Point indices are concatenated with no separator, so the pattern [1, 5, 9,
                    // 6] becomes "1596".
                    StringBuilder sb = new StringBuilder();
                    for (Integer p : pattern) {
                        sb.append(p);
                    }
                    activity.gestureData = sb.toString();
                    Log.i("jdoe", "mGesturePassword received");
                    // Here true only means a pattern was captured; gestureData has to be set first
                    // because handleVerifyResult runs right after.
                    activity.handleVerifyResult(true);
                }
            } else {
                // The countdown is 60 minus the elapsed value; for example, during = 20 shows 40
                // seconds.
                activity.showTip("您已验证错误5次，请" + (60 - during) + "秒后尝试", R.color.gesture_tip_fail);
            }
        } else {
            activity.showTip("至少链接四个点，请重新输入", R.color.gesture_tip_fail);
        }
    }
}
