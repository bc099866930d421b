/*
 * Gesture settings screen shown once a pattern exists, offering to change it, delete it or start a
 * verification. Change opens SetUpGestureActivity in mode 2. Delete asks for confirmation in a
 * TwoButtonDialog whose delete button is wired to ShowGestureResultClickListener; deleteGesture
 * sends the removal request, and its reply is handled in processMessage. Verification goes through
 * AuthLauncher, and a QrResult posted on EventBus with code 50004 is reported as success.
 */
package com.ixvifen.eaccount.activity.auth.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.UserInfo;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.auth.DeleteGestureReq;
import com.ixvifen.eaccount.proto.auth.DeleteGestureRsp;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowGestureResultActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout modifyGestureLayout;
    private RelativeLayout authLayout;
    private RelativeLayout deleteGestureLayout;

    /**
     * Shows progress, then, if no pattern is stored in user data, dismisses it and returns without
     * a request. Otherwise it POSTs the login name to the remove endpoint at base URL index 2,
     * with ShowGestureResultCallback handling the reply.
     */
    final void deleteGesture() {
        getProgressTip().show();
        String pwd = EAccoutApplication.getInstance().getUS().getGesturePassword();
        if (StringUtils.isEmpty(pwd)) {
            getProgressTip().dismiss();
            return;
        } else {
            DeleteGestureReq req = new DeleteGestureReq();
            req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
            HttpConnector.request(ApiPaths.removeGesturePassword, req, "POST", HttpConnector.getBaseUrl(2), DeleteGestureRsp.class, new ShowGestureResultCallback(this));
        }
    }

    /**
     * The activity handles all three panel clicks itself and dispatches them by view id in
     * onClick.
     */
    private void bindListeners() {
        authLayout.setOnClickListener(this);
        modifyGestureLayout.setOnClickListener(this);
        deleteGestureLayout.setOnClickListener(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_gesture_pwd, true, true, false);
        setBackBtn();
        setTitleText("手势信息");
        modifyGestureLayout = findViewById(R.id.modify_gesture_panel);
        authLayout = findViewById(R.id.auth_panel);
        deleteGestureLayout = findViewById(R.id.delete_gesture_panel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.modify_gesture_panel :
                intent = new Intent(this, SetUpGestureActivity.class);
                // type 2 opens the setup screen in modify mode, which first checks the old
                // pattern.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.delete_gesture_panel :
                TwoButtonDialog dialog = new TwoButtonDialog(this);
                dialog.setMessage("是否确定删除手势信息");
                // Deletion is started only from the dialog's negative button, labelled delete, not
                // from the panel tap itself.
                dialog.setNegativeButton("删除", new ShowGestureResultClickListener(this));
                dialog.applyContent();
                break;
            case R.id.auth_panel :
                AuthLauncher.startAuthByType50001(this, "gesture");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        // initViews must come before bindListeners, which sets listeners on the panels it looks
        // up.
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus is unregistered only here, so the subscription stays active while the screen is
        // paused or behind another screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the toast can be shown directly; only code 50004 is acted
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QrResult rs) {
        if (rs.code == 50004) {
            showToast("验证成功");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is attempted on every resume, and the isRegistered guard is needed because
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case 1 :
                getProgressTip().dismiss();
                UserPrefs.getInstance().putBoolean("has_setup_gesture", false);
                UserInfo user = getUserInfoService().getUserInfo();
                user.setGesturePassword("");
                getUserInfoService().saveUserInfo(user);
                UserPrefs.getInstance().putLong("auth_gesture_fail_time", 0L);
                // Only a value of 2 is reset to -1, so any other selected mode is left unchanged.
                if (UserPrefs.getInstance().getInt("verification_mode") == 2) {
                    UserPrefs.getInstance().putInt("verification_mode", -1);
                }

                if (UserPrefs.getInstance().getInt("auth_manger_type") == 2) {
                    UserPrefs.getInstance().putInt("auth_manger_type", -1);
                }
                finish();
                break;
            case 2 :
                getProgressTip().dismiss();
                // Message 2 shows obj as text, so it has to be non-null.
                showToast(msg.obj.toString());
                break;
        }
    }

    private void initData() {
    }
}
