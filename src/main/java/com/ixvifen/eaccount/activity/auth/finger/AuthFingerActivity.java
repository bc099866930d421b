/*
 * Gates the app behind a fingerprint check, with a fallback to SMS-code or password screens.
 * onCreate reads the wake-up auth type from the intent, builds the views, labels the switch link
 * from the stored login type and starts a first attempt at once. tryAuthenticate enforces a
 * one-minute cooldown after a recorded failure. startAuthentication then checks permission,
 * hardware, a secure lock screen and enrolled fingerprints before showing a dialog and starting
 * the system scan. FingerprintCallback shares remainingAttempts, the dialog and the cancellation
 * signal with the activity; it writes failure and success times to UserPrefs and, on success,
 * opens the main screen or just finishes.
 */
package com.ixvifen.eaccount.activity.auth.finger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.authflow.AuthNavigator;
import com.ixvifen.eaccount.activity.auth.pwd.AuthPasswordActivity;
import com.ixvifen.eaccount.activity.auth.sms.AuthCodeActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.ui.SingleButtonDialog;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;

public class AuthFingerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView fingerprintImage;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy, so it is null
     * whenever no instance exists.
     */
    public static AuthFingerActivity instance;

    /**
     * Value "login" makes a successful scan open the main screen; any other value, including null,
     * only finishes. It is also forwarded unchanged to the fallback screens.
     */
    private String wakeUpAuthType;

    private TextView switchTextView;

    private FingerprintManager fingerprintManager;

    /**
     * A CancellationSignal cannot be reused once cancelled, so startAuthentication swaps in a new
     * one before each scan if this one is already cancelled.
     */
    CancellationSignal cancellationSignal = new CancellationSignal();
    /**
     * Failed scans left in the current round; reset to 3 on resume, on success, on a non-cancel
     * error and when the round is exhausted.
     */
    private int remainingAttempts = 3;
    private SingleButtonDialog fingerprintDialog;

    private PreferenceStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EAccoutApplication.getInstance().addActivity(this);

        wakeUpAuthType = getIntent().getStringExtra("weake_up_auth_type");

        // initFingerprint creates settings, which onClick and tryAuthenticate read, so it must run
        // after the views exist and before any click is handled.
        initViews();
        initFingerprint();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave without authenticating or switching method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        // Each return to the screen grants three fresh attempts, but the stored failure time still
        // blocks scanning for the rest of its minute.
        remainingAttempts = 3;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog and cancelling the scan on stop keeps the sensor from listening while
        // hidden; the cancel error this raises is ignored by the callback.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    private void initFingerprint() {
        settings = new PreferenceStore(this);
        // Login type 1 relabels the link to offer SMS verification; other values keep the layout's
        // text.
        switch (settings.getInt("key.comapny.login.type")) {
            case 1:
                switchTextView.setText("切换短信验证");
                break;
            case 2:
                break;
            default:
                break;
        }

        // 判断是否有指纹的部分放置在后面验证时进行提示
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        tryAuthenticate();
    }

    private void initViews() {
        setContentView(R.layout.activity_fingerprint, true, true, false);
        setTitleText("指纹解锁");
        fingerprintImage = findViewById(R.id.image_fingerprint);
        fingerprintImage.setOnClickListener(this);

        switchTextView = findViewById(R.id.text_switch);
        switchTextView.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.text_switch:
            Intent intent = new Intent();
            // Type 1 leads to SMS-code verification; type 2 and any other value lead to password
            // verification, matching the label set in initFingerprint.
            switch (settings.getInt("key.comapny.login.type")) {
                case 1:
                    intent.setClass(AuthFingerActivity.this,
                            AuthCodeActivity.class);
                    break;
                case 2:
                default:
                    intent.setClass(AuthFingerActivity.this,
                            AuthPasswordActivity.class);
                    break;
            }
            intent.putExtra("weake_up_auth_type", wakeUpAuthType);
            // Tells the next screen it was opened from here.
            intent.putExtra("formWhere", "AuthFingerActivity");
            startActivity(intent);
            // Zero animation ids swap the screens without a transition.
            AuthFingerActivity.this.overridePendingTransition(0, 0);
            break;
        case R.id.image_fingerprint:
            // Tapping the image retries, still subject to the one-minute cooldown.
            tryAuthenticate();
            break;

        default:
            break;
        }

    }

    /**
     * 检查权限和设备条件，满足时弹出对话框并开始指纹识别
     */
    @SuppressLint("NewApi")
    private void startAuthentication() {

        // On API 23 and up the permission is checked at runtime; if it is not granted, it is
        // requested with code 1 and no scan starts in this call, so a later tap on the image
        // retries.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(AuthFingerActivity.this,
                    Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(AuthFingerActivity.this,
                        new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
            } else {

                // Checks run in order: hardware, secure lock screen, enrolled fingerprints; any
                // failure only shows a toast naming the fallback for the login type.
                if (!fingerprintManager.isHardwareDetected()) {
                    // 判断手机是否有支持指纹的设施
                    switch (settings.getInt("key.comapny.login.type")) {
                        case 1:
                            showToast("您的手机不支持指纹识别，请切换至短信验证");
                            break;
                        case 2:
                        default:
                            showToast("您的手机不支持指纹识别，请切换至密码验证");
                            break;
                    }
                } else {

                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    // 判断手机是否有设置锁屏
                    if (!keyguardManager.isKeyguardSecure()) {
                        showToast("您的手机没有启用指纹，请去设置界面设置");
                    } else {

                        // 判断手机是否有录入过指纹
                        if (!fingerprintManager.hasEnrolledFingerprints()) {
                            switch (settings.getInt("key.comapny.login.type")) {
                                case 1:
                                    showToast("您还没有录入过指纹，请切换至短信验证");
                                    break;
                                case 2:
                                default:
                                    showToast("您还没有录入过指纹，请切换至密码验证");
                                    break;
                            }
                        } else {

                            fingerprintDialog = new SingleButtonDialog(this);
                            // 开始进行指纹识别
                            fingerprintDialog.setMessage("请验证指纹");
                            fingerprintDialog.setIcon(R.drawable.ic_finger);
                            fingerprintDialog.setPositiveButton("取消",
                                    new AuthFingerCancelClickListener(this));
                            fingerprintDialog.showCenter();

                            // Needed because onStop, errors, exhaustion and success all cancel the
                            // shared signal.
                            if (cancellationSignal.isCanceled()) {
                                cancellationSignal = new CancellationSignal();
                            }

                            // A null crypto object makes this a plain identity check; flags 0, and
                            // callbacks arrive on the activity's handler.
                            fingerprintManager.authenticate(null,
                                    cancellationSignal, 0,
                                    new FingerprintCallback(), getHandler());
                        }
                    }
                }
            }
        } else {

            // Below API 23 the same chain runs without the permission request; only the dialog's
            // button listener class differs.
            if (!fingerprintManager.isHardwareDetected()) {
                // 判断手机是否有支持指纹的设施
                switch (settings.getInt("key.comapny.login.type")) {
                    case 1:
                        showToast("您的手机不支持指纹识别，请切换至短信验证");
                        break;
                    case 2:
                    default:
                        showToast("您的手机不支持指纹识别，请切换至密码验证");
                        break;
                }
            } else {

                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // 判断手机是否有设置锁屏
                if (!keyguardManager.isKeyguardSecure()) {
                    showToast("您的手机没有启用指纹，请去设置界面设置");
                } else {

                    // 判断手机是否有录入过指纹
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        switch (settings.getInt("key.comapny.login.type")) {
                            case 1:
                                showToast("您还没有录入过指纹，请切换至短信验证");
                                break;
                            case 2:
                            default:
                                showToast("您还没有录入过指纹，请切换至密码验证");
                                break;
                        }
                    } else {

                        fingerprintDialog = new SingleButtonDialog(this);
                        // 开始进行指纹识别
                        fingerprintDialog.setMessage("请验证指纹");
                        fingerprintDialog.setIcon(R.drawable.ic_finger);
                        fingerprintDialog.setPositiveButton("取消",
                                new AuthFingerDismissClickListener(this));
                        fingerprintDialog.showCenter();
                        if (cancellationSignal.isCanceled()) {
                            cancellationSignal = new CancellationSignal();
                        }
                        fingerprintManager.authenticate(null, cancellationSignal,
                                0, new FingerprintCallback(), getHandler());
                    }
                }
            }
        }
    }

    /**
     * 验证指纹，上次失败后至少间隔一分钟
     */
    private void tryAuthenticate() {
        // Example: a failure recorded at time T and a tap at T+45s gives 45000 < 60000, so a toast
        // is shown; a tap at T+61s starts authentication.
        long lastFailTime = UserPrefs.getInstance().getLong("auth_finger_fail_time");
        if ((System.currentTimeMillis() - lastFailTime) < 60*1000) {
            switch (settings.getInt("key.comapny.login.type")) {
                case 1:
                    showToast("验证失败次数过多，请稍后再试或切换至短信验证");
                    break;
                case 2:
                default:
                    showToast("验证失败次数过多，请稍后再试或切换至密码验证");
                    break;
            }
        } else {
            startAuthentication();
        }
    }

    @SuppressLint("NewApi")
    public class FingerprintCallback extends
            FingerprintManager.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Cancel errors come from this screen's own cancel calls and are skipped; any other
            // error records the failure time, starting the one-minute cooldown, and closes the
            // dialog.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                UserPrefs.getInstance().putLong("auth_finger_fail_time",
                        System.currentTimeMillis());
                fingerprintDialog.dismiss();
                cancellationSignal.cancel();
                remainingAttempts = 3;
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Example: 3 becomes 2 and the toast reports 2 chances left; the third failure reaches
            // 0, so the scan is cancelled, the count resets to 3 and the failure time is stored.
            remainingAttempts--;
            if (remainingAttempts <= 0) {
                if (settings.getInt("key.comapny.login.type") == 1) {
                    showToast("验证失败，超过可尝试次数，请稍后验证或切换至短信验证");
                } else {
                    showToast("验证失败，超过可尝试次数，请稍后验证或切换至密码验证");
                }

                fingerprintDialog.dismiss();
                cancellationSignal.cancel();

                remainingAttempts = 3;
                UserPrefs.getInstance().putLong("auth_finger_fail_time", System.currentTimeMillis());
            } else {
                showToast("验证失败请重试，还剩" + remainingAttempts + "次机会");
            }

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Passes the system's guidance text, such as a finger moved too fast, straight to a
            // toast.
            showToast(helpString.toString());
        }

        @Override
        public void onAuthenticationSucceeded(
                FingerprintManager.AuthenticationResult result) {
            fingerprintDialog.dismiss();
            cancellationSignal.cancel();
            remainingAttempts = 3;
            // Records when the last successful check happened.
            UserPrefs.getInstance().putLong("wake_up_success_time",
                    System.currentTimeMillis());
            // Constant-first equals keeps a null wake-up type from throwing; only "login"
            // navigates to the main screen before finishing.
            if ("login".equals(wakeUpAuthType)) {
                AuthNavigator.startMainActivity(AuthFingerActivity.this);
                AuthFingerActivity.this.finish();
            } else {
                AuthFingerActivity.this.finish();
            }
        }
    }
}
