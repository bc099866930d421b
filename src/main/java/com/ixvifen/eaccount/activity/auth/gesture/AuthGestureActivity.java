/*
 * Gesture unlock screen shown on wake-up or at login. onCreate reads the wake-up type, builds the
 * views, loads the saved gesture and hands this activity to AuthGestureListener, which can reach
 * the package-private pattern, counter and verify methods. On success it records
 * wake_up_success_time and then either opens the main screen (type "login") or just closes. A
 * lockout is recorded in the auth_gesture_fail_time preference, which the in-app gesture screen
 * also reads. The back key is swallowed, so the user leaves only by verifying or by switching to
 * SMS or password entry.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvifen.eaccount.activity.authflow.AuthNavigator;
import com.ixvifen.eaccount.activity.auth.pwd.AuthPasswordActivity;
import com.ixvifen.eaccount.activity.auth.sms.AuthCodeActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.ui.gesture.GestureLockViewGroup;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class AuthGestureActivity extends BaseActivity implements View.OnClickListener {
    private TextView messageView;
    private GestureLockViewGroup gestureLockView;
    private TextView switchButton;
    private String authType;
    private PreferenceStore preferences;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static AuthGestureActivity instance = null;

    /**
     * 初始化控件
     */
    private void initViews() {
        setContentView(2131361826, true, true, false);
        gestureLockView = this
                .findViewById(2131230907);
        messageView = this.findViewById(2131231187);
        switchButton = this.findViewById(2131231188);
        switchButton.setOnClickListener(this);
        setTitleText("手势解锁");
        switchButton.setVisibility(View.VISIBLE);
        // Only login type 1 relabels the button for SMS; onClick uses the same check to choose
        // between the SMS screen and the password screen.
        if (preferences.getInt("key.comapny.login.type") == 1) {
            switchButton.setText("切换短信验证");
        }
        // If the lockout was stored 20 s ago, time is 20 and the tip reads "please retry in 40
        // seconds". From 60 s on, the normal prompt shows.
        int time = DateUtils.secondsSince(UserPrefs.getInstance()
                .getLong("auth_gesture_fail_time"));
        String text;
        if (time >= 60) {
            text = "请输入手势";
            int colorId = 2131034192;
            showTip(text, colorId);
        } else {
            text = "您已验证错误5次，请" + (60 - time) + "秒后尝试";
            int colorId = 2131034233;
            showTip(text, colorId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131231188) {
            Intent intent = new Intent();
            // Login type 1 goes to SMS code entry and any other type goes to password entry. The
            // wake-up type and the origin travel along so the next screen knows the context.
            if (preferences.getInt("key.comapny.login.type") == 1) {
                intent.setClass(this, AuthCodeActivity.class);
            } else {
                intent.setClass(this, AuthPasswordActivity.class);
            }
            intent.putExtra("weake_up_auth_type", authType);
            intent.putExtra("formWhere", "AuthGestureActivity");
            startActivity(intent);
            // Disables the transition animation. This activity is not finished, so it stays
            // underneath.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EAccoutApplication.getInstance().addActivity(this);
        // The string "login" here makes a success, or a missing gesture, open the main screen
        // instead of just closing.
        authType = getIntent().getStringExtra("weake_up_auth_type");
        // Must be created before initViews, which reads the login type from it.
        preferences = new PreferenceStore(this);
        initViews();
        loadUserGesture();
        bindGestureListener();
    }

    private void bindGestureListener() {
        gestureLockView
                .setOnGestureLockViewListener(new AuthGestureListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this screen until they verify or switch method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return true;

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The saved gesture as a list of integers, parsed in loadUserGesture.
     */
    List<Integer> gesturePattern = new ArrayList<Integer>();
    /**
     * Starts at 5 and is reset to 5 when a lockout begins. handleVerifyResult prints it and treats
     * 0 or below as a lockout.
     */
    int remainingAttempts = 5;

    private void loadUserGesture() {
        String gesture = EAccoutApplication.getInstance().getUS()
                .getGesturePassword();
        // With no saved gesture there is nothing to verify, so the flow skips ahead. The return
        // stops the empty string from being parsed.
        if (StringUtils.isEmpty(gesture)) {
            if ("login".equals(authType)) {
                AuthNavigator.startMainActivity(this);
                finish();
            } else
                finish();
            return;
        }
        gesturePattern = StringUtils.toIntegerList(gesture);

        // A stored string that parses to no numbers is handled the same way as a missing one.
        if (StringUtils.isEmpty(gesturePattern)) {
            if ("login".equals(authType)) {
                AuthNavigator.startMainActivity(this);
                finish();
            } else
                finish();
        }
    }

    void handleVerifyResult(boolean success) {
        if (success) {
            // The success time is stored before leaving so other code can tell when the last
            // unlock happened.
            UserPrefs.getInstance().putLong("wake_up_success_time",
                    System.currentTimeMillis());
            if ("login".equals(authType)) {
                AuthNavigator.startMainActivity(this);
                finish();
            } else
                finish();

        } else {
            if (remainingAttempts <= 0) {
                String text = "您已验证错误5次，请1分钟后尝试";
                int colorId = 2131034233;
                showTip(text, colorId);
                // Storing the time here is what makes initViews show the countdown the next time
                // either gesture screen opens.
                UserPrefs.getInstance().putLong(
                        "auth_gesture_fail_time",
                        System.currentTimeMillis());
                remainingAttempts = 5;
            } else {
                String text = "手势错误，还剩" + remainingAttempts + "次机会";
                int colorId = 2131034233;
                showTip(text, colorId);
            }
        }
    }

    /**
     * Uses equals because the elements are boxed Integers. For example, [1,2,3] against [1,2,4]
     * fails at index 2, and [1,2] against [1,2,3] fails on size.
     */
    boolean comparePatterns(List<Integer> list1, List<Integer> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void processMessage(Message msg) {
        // No message codes are handled on this screen.
        switch (msg.what) {

        }
    }

    void showTip(String text, int colorId) {
        messageView.setText(text);
        messageView.setTextColor(getResources().getColor(colorId));
    }

}
