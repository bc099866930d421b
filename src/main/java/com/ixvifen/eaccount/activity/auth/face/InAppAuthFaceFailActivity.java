/*
 * Shows a failed face check, with a network hint when the "TIMEOUT" extra is set, and offers retry
 * or cancel. Retry reopens InAppAuthFaceActivity with the same auth type and session and closes
 * this screen. Cancel posts the failure event for the auth type and closes. Back presses go to
 * FaceFailClickListener.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.qrcode.QrResult;

import org.greenrobot.eventbus.EventBus;

public class InAppAuthFaceFailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * authType, sessionId and timeout come from the intent extras set by InAppAuthFaceActivity.
     */
    private int authType;
    private String sessionId;
    private boolean timeout;

    private TextView hintText;
    private Button retryButton;
    private Button cancelButton;

    private void showTimeoutHint() {
        // Without a timeout, the hint keeps its text from the layout.
        if (timeout) {
            hintText.setText("当前网络连接超时，在人脸验证时请确保你的网络连接正常");
        }
    }

    private void initView() {
        // 初始化view
        setContentView(2131361834, true, true, false);
        hideLeftBtn();
        hideTopLine();
        // Back presses here go to FaceFailClickListener.
        setBackBtnListener(new FaceFailClickListener(this));
        findViewById(R.id.left_btn).setVisibility(View.VISIBLE);

        retryButton = (Button) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        hintText = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // The retry keeps the login session (null in local mode, where the result goes out
                // as an event).
                Intent intent = new Intent(this, InAppAuthFaceActivity.class);
                intent.putExtra("auth_type", authType);
                intent.putExtra("auth_session", sessionId);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_cancel:
                // Posts the failure event for the type, e.g. 30001 gives 30007; there is no
                // session check here, so it is posted even when a session exists.
                sendResult(false);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);

        // 获取从InAppAuthFaceActivity传递来的参数
        authType = getIntent().getIntExtra("auth_type", 0);
        sessionId = getIntent().getStringExtra("auth_session");
        // Defaults to false when the extra is absent.
        timeout = getIntent().getBooleanExtra("TIMEOUT", false);
        // 初始化控件
        initView();
        // 更新控件显示
        showTimeoutHint();
        initData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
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

    @Override
    protected void processMessage(Message msg) {

        // This screen handles no messages.
        switch (msg.what) {
        }
    }

    void sendResult(boolean success) {
        if (success) {
            switch (authType) {
                case 10001:
                    // 验证成功
                    EventBus.getDefault().post(new QrResult(10006));
                    break;
                case 20001:
                    // 验证成功
                    EventBus.getDefault().post(new QrResult(20006));
                    break;
                case 30001:
                    // 验证成功
                    EventBus.getDefault().post(new QrResult(30006));
                    break;
                case 40001:
                    // 验证成功
                    EventBus.getDefault().post(new QrResult(40006));
                    break;
                case 50001:
                    // 验证成功
                    EventBus.getDefault().post(new QrResult(50006));
                    break;

                default:
                    break;
            }
        } else {
            switch (authType) {
                case 10001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(10007));
                    break;
                case 20001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(20007));
                    break;
                case 30001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(30007));
                    break;
                case 40001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(40007));
                    break;
                case 50001:
                    // 验证失败
                    EventBus.getDefault().post(new QrResult(50007));
                    break;

                default:
                    break;
            }
        }
    }

    private void initData() {
    }
}
