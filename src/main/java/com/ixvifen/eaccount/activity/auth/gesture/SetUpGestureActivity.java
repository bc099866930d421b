/*
 * Screen for creating (mode 1) or changing (mode 2) the user's lock pattern, chosen by the "type"
 * intent extra. SetUpGestureListener feeds in each drawn pattern, counting draws in drawCount and
 * keeping the reference pattern in firstGesture; onGestureResult turns each comparison into the
 * next step. A confirmed pattern is sent to the server, and the reply returns through the handler
 * to processMessage, which stores the joined pattern in user info and sets has_setup_gesture.
 * Failed old-pattern checks spend remainingAttempts, and running out starts a lockout recorded as
 * auth_gesture_fail_time.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.UserInfo;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.auth.SaveGestureReq;
import com.ixvifen.eaccount.proto.auth.SaveGestureRsp;
import com.ixvifen.eaccount.proto.auth.UpdateGestureReq;
import com.ixvifen.eaccount.proto.auth.UpdateGestureRsp;
import com.ixvifen.eaccount.ui.gesture.GestureLockViewGroup;
import com.ixvifen.eaccount.utils.DateUtils;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class SetUpGestureActivity extends BaseActivity implements View.OnClickListener {

    private GestureLockViewGroup gestureLockView;
    private TextView tipText;
    /**
     * Number of accepted draws in the current flow: mode 1 uses 1 and 2, mode 2 uses 1 to 3, and
     * resets set it back to 0 or 1.
     */
    int drawCount = 0;
    /**
     * Reference pattern. In mode 1 it holds the first draw. In mode 2 it first holds the saved old
     * pattern, then, after a passed check, the new pattern awaiting confirmation.
     */
    List<Integer> firstGesture = new ArrayList<>();
    /**
     * Static handle to the live activity, set in onCreate and reset to null in onDestroy.
     */
    public static SetUpGestureActivity instance;
    /**
     * 1 creates a gesture and 2 modifies one; onCreate overwrites this default from the intent.
     */
    int mode = 1;
    private PreferenceStore prefs;
    /**
     * Old-pattern checks left before lockout in mode 2; it is decremented on each check and
     * restored to 5 when the lockout begins.
     */
    int remainingAttempts = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EAccoutApplication.getInstance().addActivity(this);
        // A missing "type" extra gives 0, which finishes the screen.
        mode = getIntent().getIntExtra("type", 0);
        if (mode == 0) {
            finish();
        }
        prefs = new PreferenceStore(this);
        // initViews must run before bindGestureListener, which uses the gesture view it looks up,
        // and loadSavedGesture must fill firstGesture before any mode 2 draw is compared.
        initViews();
        loadSavedGesture();
        bindGestureListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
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
     * In modify mode, loads the saved pattern string from user info into firstGesture as integers.
     * It finishes the screen if either the string or the parsed list is empty, because there is
     * then nothing to check the old pattern against.
     */
    private void loadSavedGesture() {
        if (mode == 2) {
            String str = EAccoutApplication.getInstance().getUS().getGesturePassword();
            if (StringUtils.isEmpty(str)) {
                finish();
            }
            firstGesture = StringUtils.toIntegerList(str);
            if (StringUtils.isEmpty(firstGesture)) {
                finish();
            }
        }
    }

    private void bindGestureListener() {
        gestureLockView.setOnGestureLockViewListener(new SetUpGestureListener(this));
    }

    /**
     * Picks the title and first tip by mode. In modify mode, the tip becomes a lockout countdown
     * when the elapsed value is under 60; for example, 10 shows 60 - 10 = 50.
     */
    private void initViews() {
        setContentView(R.layout.activity_set_gesture, true, true, false);
        gestureLockView = findViewById(R.id.gesture_lock_view);
        tipText = findViewById(R.id.tip_text);
        switch (mode) {
            case 1:
                setBackBtn();
                setTitleText("创建手势");
                showTip("设置手势图案", R.color.gesture_tip_normal);
                break;
            case 2:
                setBackBtn();
                setTitleText("修改手势");
                int during = DateUtils.secondsSince(UserPrefs.getInstance().getLong("auth_gesture_fail_time"));
                if (during >= 60) {
                    showTip("请输入原手势", R.color.gesture_tip_normal);
                } else {
                    showTip("您已验证错误5次，请" + (60 - during) + "秒后尝试", R.color.gesture_tip_fail);
                }
                break;
        }
    }

    /**
     * Acts on a pattern comparison according to mode and, in mode 2, according to drawCount: 1 is
     * the old-pattern check and 3 is the confirmation of the new pattern.
     */
    void onGestureResult(boolean matched) {
        if (mode == 1) {
            if (matched) {
                // A match in create mode sends firstGesture to the server; the outcome arrives as
                // message 1 or 2.
                saveGesture(firstGesture);
            } else {
                showTip("两次不一致,请重新创建", R.color.gesture_tip_fail);
                // Going back to drawCount 0 makes the next draw start over as a first draw.
                drawCount = 0;
                firstGesture.clear();
            }
        } else if (mode == 2) {
            if (drawCount == 1) {
                if(matched) {
                    showTip("设置新手势", R.color.gesture_tip_normal);
                    // Clearing drops the old pattern so the next draw, counted as 2, is recorded
                    // as the new one; drawCount stays 1.
                    firstGesture.clear();
                } else {
                    // The listener already decremented remainingAttempts before this comparison,
                    // so 0 here means the fifth failed check since the counter was last set to 5.
                    if (remainingAttempts == 0) {
                        showTip("您已验证错误5次，请1分钟后尝试", R.color.gesture_tip_fail);
                        // Stores the failure moment in milliseconds; the listener and initViews
                        // read it back to enforce the lockout window.
                        UserPrefs.getInstance().putLong("auth_gesture_fail_time", System.currentTimeMillis());
                        drawCount = 0;
                        remainingAttempts = 5;
                    } else {
                        // Example: after the second wrong check remainingAttempts is 3, so the tip
                        // reports 3 chances.
                        showTip("手势错误，还剩" + remainingAttempts + "次机会", R.color.gesture_tip_fail);
                        drawCount = 0;
                    }
                }
            } else if (drawCount == 3) {
                if (matched) {
                    showTip("修改手势成功", R.color.gesture_tip_normal);
                    // The success tip is shown before the server replies to the update.
                    updateGesture(firstGesture);
                } else {
                    // drawCount 1 keeps the old-pattern check as passed, so the next draw becomes
                    // number 2 and is recorded as the new pattern again.
                    drawCount = 1;
                    firstGesture.clear();
                    showTip("两次手势不一致，请重新设置", R.color.gesture_tip_fail);
                }
            }
        }
    }

    /**
     * Sends the new pattern, joined into a string, together with the login name as a POST to the
     * base URL at index 2; the list is also handed to UpdateGestureCallback.
     */
    private void updateGesture(List<Integer> gesture) {
        getProgressTip().show();
        // 更新手势
        String gesturePassword = StringUtils.joinList(gesture);
        String password = EAccoutApplication.getInstance().getUS().getGesturePassword();
        UpdateGestureReq rpcUpdate = new UpdateGestureReq();
        rpcUpdate.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        rpcUpdate.gestureData = gesturePassword;
        HttpConnector.request(ApiPaths.updateGesturePassword, rpcUpdate, "POST", HttpConnector.getBaseUrl(2), UpdateGestureRsp.class, new UpdateGestureCallback(this, gesture));
    }

    /**
     * Compares two patterns point by point with equals rather than ==, since boxed Integers
     * outside the small-value cache are not identical objects. Example: [1,2,3,4] and [1,2,4,3]
     * differ at index 2. Lists of different length are unequal at once.
     */
    boolean isSameGesture(List<Integer> first, List<Integer> second) {
        if(first.size() != second.size()) {
            return false;
        } else {
            for (int i = 0; i < first.size(); i++) {
                if (!first.get(i).equals(second.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts the joined pattern with the login name to the save endpoint. SaveGestureCallback keeps
     * the list and returns it in message 1 on success, or returns the error text in message 2.
     */
    private void saveGesture(List<Integer> gesture) {
        getProgressTip().show();
        //保存手势
        String gesturePassword = StringUtils.joinList(gesture);
        SaveGestureReq rpcSave = new SaveGestureReq();
        rpcSave.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        rpcSave.gestureData = gesturePassword;
        HttpConnector.request(ApiPaths.saveGesturePassword, rpcSave, "POST", HttpConnector.getBaseUrl(2), SaveGestureRsp.class, new SaveGestureCallback(this, gesture));
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case 1 :
                getProgressTip().dismiss();
                showToast("创建成功");
                @SuppressWarnings("unchecked")
                List<Integer> gestures = (List<Integer>) msg.obj;
                // The flag and user info are written before ShowGestureResultActivity starts, and
                // the screen then finishes so going back does not return to creation.
                UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
                UserInfo user = getUserInfoService().getUserInfo();
                user.setGesturePassword(StringUtils.joinList(gestures));
                getUserInfoService().saveUserInfo(user);
                // Resetting the failure time to 0 clears any stored lockout start.
                UserPrefs.getInstance().putLong("auth_gesture_fail_time", 0L);
                Intent intent = new Intent(this, ShowGestureResultActivity.class);
                startActivity(intent);
                finish();
                break;
            case 2 :
                getProgressTip().dismiss();
                showTip(msg.obj + ",请重新创建", R.color.gesture_tip_fail);
                // A failed save restarts creation from the first draw.
                drawCount = 0;
                firstGesture.clear();
                break;
            case 3 :
                getProgressTip().dismiss();
                showToast("修改手势成功");
                List<Integer> gesturePassword = (List<Integer>)msg.obj;
                UserPrefs.getInstance().putBoolean("has_setup_gesture", true);
                UserInfo info = getUserInfoService().getUserInfo();
                info.setGesturePassword(StringUtils.joinList(gesturePassword));
                // Unlike case 1, the failure time is not reset and no result screen opens; the
                // screen simply closes.
                getUserInfoService().saveUserInfo(info);
                finish();
                break;
            case 4 :
                getProgressTip().dismiss();
                showTip(msg.obj + ",请重新设置", R.color.gesture_tip_fail);
                // drawCount 1 keeps the old-pattern check as passed, so the user only redraws and
                // confirms the new pattern.
                drawCount = 1;
                firstGesture.clear();
                break;
        }
    }

    /**
     * Sets the prompt text and its color from a color resource id, such as
     * R.color.gesture_tip_fail for errors.
     */
    void showTip(String text, int resId) {
        tipText.setText(text);
        tipText.setTextColor(getResources().getColor(resId));
    }
}
