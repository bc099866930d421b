/*
 * Turns an invitation code into stored company settings and then opens the matching login screen.
 * The code can be typed, scanned from a QR code, or found as invitation JSON on the clipboard. A
 * typed code is validated and posted to the service-info endpoint. A scanned payload already holds
 * the company data, so it goes straight to processMessage as message 1. Message 1 writes the
 * company fields and auth capabilities to PreferenceStore and then requests the login types. Their
 * result (message 3) chooses password or SMS login and closes this screen, while scanMode, set by
 * whichever entry point started the attempt, is saved as KEY.SCAN.MODE.
 */
package com.ixvifen.eaccount.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginMobileActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.e.RequestPath;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.proto.user.GetLoginTypeRsp;
import com.ixvifen.eaccount.proto.user.InvitationCodeReq;
import com.ixvifen.eaccount.proto.user.InvitationCodeRsp;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.CodeValidator;
import com.ixvifen.eaccount.utils.KeyboardHider;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for all four of its views, so onClick dispatches on the view id.
 */
public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    // 之前是否设置过scan mode模式是否被打开了
    private boolean scanModeEnabled;
    // 相机权限请求码
    private final int permissionRequestCode = 11;
    private final int secondRequestCode = 12;

    /**
     * Time of the last back press that only showed the exit toast; a second press within 2000 ms
     * of it exits the app.
     */
    private long lastBackPressTime;

    /**
     * Holds either the trimmed text from the input or the code from a scanned payload; message 1
     * stores it under key.comapny.code when it is not empty.
     */
    private String invitationCode;
    private InvitationCodeRsp response;
    /**
     * Replaced by the response's enabledAuthList in message 1, after the old list is cleared.
     */
    private List<String> authList = new ArrayList<>();

    Button submitButton;
    private EditText codeInput;
    private Button passwordLoginButton;
    private String scanResult;
    private TextView scanLink;
    /**
     * Set on every entry point before a request starts: true from the scan link, false from the
     * submit button. It is read when the login types arrive or fail.
     */
    private boolean scanMode = false;
    ImageView clearButton;
    PreferenceStore prefs;
    ClipboardManager clipboardManager;
    /**
     * Written by ClipboardReader and returned by getClipBoardContent.
     */
    String clipboardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application object, whose exit() is what the double back
        // press calls.
        EAccoutApplication.getInstance().addActivity(this);
        // initViews must run before initInput because it assigns codeInput, and initPrefs must too
        // because initInput reads prefs.
        initViews();
        initPrefs();
        initInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so invitation JSON copied elsewhere is offered as soon as the
        // user returns to this screen.
        String text = getClipBoardContent();
        com.orhanobut.logger.Logger.d(text);
        // Only text containing the word invitationCode is parsed. A parse failure just prints the
        // stack trace and shows no dialog.
        if (StringUtils.isNotEmpty(text) && text.contains("invitationCode")) {
            try {
                InvitationCodeRsp rsp = (InvitationCodeRsp) JsonUtils.fromJson(text, InvitationCodeRsp.class);
                if (rsp != null) {
                    final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
                    twoButtonDialog.setTitle("欢迎登录");
                    twoButtonDialog.setMessage("是否进入" + rsp.companyName + "登录界面");
                    // The only button offered hands the parsed response to CopyCodeClickListener.
                    twoButtonDialog.setNegativeButton("进入", new CopyCodeClickListener(this, rsp));
                    twoButtonDialog.applyContent();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initInput() {
        codeInput.addTextChangedListener(new InviteCodeWatcher(this));
        // If the last completed attempt came from a scan, the field is left empty. Otherwise any
        // saved code is prefilled with the cursor placed after its last character.
        scanModeEnabled = prefs.getBoolean("KEY.SCAN.MODE");
        if (!scanModeEnabled) {
            String savedCode = prefs.getString("key.comapny.code");
            if (StringUtils.isNotEmpty(savedCode)) {
                codeInput.setText(savedCode);
                codeInput.setSelection(savedCode.length());
            }
        }
    }

    /**
     * Shown when the camera permission request comes back denied; its single button goes to
     * DismissDialogListener.
     */
    private void showCameraDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new DismissDialogListener(this))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: scanner request, 1002: scanner returned data
        if (requestCode == 1001 && resultCode == 1002 && data != null) {
            // The scanner returns the raw QR text under the getScanData extra.
            scanResult = data.getStringExtra("getScanData");
            com.orhanobut.logger.Logger.d(scanResult);
            if (StringUtils.isNotEmpty(scanResult) && scanResult.contains("invitationCode")) {
                try {
                    InvitationCodeRsp rsp = (InvitationCodeRsp) JsonUtils.fromJson(scanResult, InvitationCodeRsp.class);
                    // A payload without an invitationCode is ignored without a message. With one,
                    // the code is saved at once and the parsed object becomes message 1, skipping
                    // the service-info request that a typed code needs.
                    if (rsp != null && StringUtils.isNotEmpty(rsp.invitationCode)) {
                        prefs.putString("key.comapny.code", rsp.invitationCode);
                        prefs.commit();
                        invitationCode = rsp.invitationCode;
                        getHandler().obtainMessage(1, rsp).sendToTarget();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Any failure while parsing or casting the payload ends here with the -1028
                    // toast.
                    showToast("-1028 格式解析错误，请扫描企业提供的二维码");
                }
            } else {
                showToast("请扫描企业提供的二维码");
            }
        }
    }


    private void initViews() {
        setContentView(R.layout.activity_invitation_code, false, true, false);
        KeyboardHider hider = new KeyboardHider(this);
        View parent = findViewById(R.id.invitation_code_activity_parent);
        hider.setupHideKeyboard(parent);
        codeInput = findViewById(R.id.invitation_code_input);
        submitButton = findViewById(R.id.invitation_code_submit_btn);
        passwordLoginButton = findViewById(R.id.invitation_code_to_pwd_btn);
        scanLink = findViewById(R.id.scan_qrcode_link);
        submitButton.setOnClickListener(this);
        scanLink.setOnClickListener(this);
        passwordLoginButton.setOnClickListener(this);
        clearButton = findViewById(R.id.clear_invitation_code);
        clearButton.setOnClickListener(this);
    }

    private void initPrefs() {
        prefs = new PreferenceStore(this);
    }

    public String getClipBoardContent() {
        // onResume runs on the UI thread, and there runOnUiThread executes ClipboardReader
        // immediately, so whatever it stores in clipboardText is already in place when the field
        // is returned. From another thread the runnable would only be queued.
        runOnUiThread(new ClipboardReader(this));
        return clipboardText;
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            // company info for the invitation code received
            case 1:
                // Message 1 carries company data, either from a scan or, for a typed code, from
                // the service-info callback.
                response = (InvitationCodeRsp) msg.obj;
                if (authList != null) {
                    authList.clear();
                }
                authList = response.enabledAuthList;
                // If the list is null or empty, the face, voice and otp flags keep whatever values
                // an earlier company left.
                if (StringUtils.isNotEmpty(authList)) {
                    prefs.putList("KEY.COMPANY.AUTH.LIST", authList);
                    // When both face types are listed, "face" wins. For example,
                    // ["face_baseImg","face","otp"] stores KEY.FACE.TYPE = face, support.voice
                    // false and support.otp true.
                    if (authList.contains("face") || authList.contains("face_baseImg")) {
                        prefs.putBoolean("key.support.face", true);
                        prefs.commit();
                        if (authList.contains("face")) {
                            prefs.putString("KEY.FACE.TYPE", "face");
                            prefs.commit();
                        } else if (authList.contains("face_baseImg")) {
                            prefs.putString("KEY.FACE.TYPE", "face_baseImg");
                            prefs.commit();
                        }
                    } else {
                        prefs.putBoolean("key.support.face", false);
                        prefs.commit();
                    }
                    if (authList.contains("voice")) {
                        prefs.putBoolean("key.support.voice", true);
                        prefs.commit();
                    } else {
                        prefs.putBoolean("key.support.voice", false);
                        prefs.commit();
                    }
                    if (authList.contains("otp")) {
                        prefs.putBoolean("key.support.otp", true);
                        prefs.commit();
                    } else {
                        prefs.putBoolean("key.support.otp", false);
                        prefs.commit();
                    }
                }
                // The company fields are written even when the auth list is empty.
                prefs.putString("key.comapny.network.url", response.serviceURL);
                prefs.commit();
                prefs.putString("key.comapny.name", response.companyName);
                prefs.commit();
                if (StringUtils.isNotEmpty(invitationCode)) {
                    prefs.putString("key.comapny.code", invitationCode);
                    prefs.commit();
                }
                prefs.putInt("key.comapny.id", response.id);
                prefs.commit();
                prefs.putString("key.comapny.state", response.state);
                prefs.commit();
                prefs.putString("key.comapny.login.bg", response.companyLoginBackImage);
                prefs.commit();
                prefs.putString("key.comapny.logo", response.companyLogoImage);
                prefs.commit();
                // The second request is chained from here, so message 3 or 4 follows only after
                // message 1.
                requestLoginType();
                break;
            // invitation code request failed
            case 2:
                getProgressTip().hideLoading();
                // The failure message object is shown as text, so it must be non-null.
                showToast(msg.obj.toString());
                resetState();
                break;
            // login types received, e.g. "pwd,sms|..."
            case 3:
                getProgressTip().hideLoading();
                // Login types arrived, so the company is marked as configured before the login
                // screen is chosen.
                prefs.putBoolean("key.has.comapny", true);
                prefs.commit();
                String authTypes = (String) msg.obj;
                // Worked example: "pwd,sms|face" splits into ["pwd,sms","face"]. The first group
                // has no face, so face.login is false. It splits into ["pwd","sms"], whose length
                // of 2 sets isTwoType. Its first entry, pwd, opens password login.
                String[] groups = authTypes.split("\\|");
                if (groups.length > 0) {
                    if (groups[0].contains("face")) {
                        prefs.putBoolean("key.support.face.login", true);
                        prefs.commit();
                    } else {
                        prefs.putBoolean("key.support.face.login", false);
                        prefs.commit();
                    }
                    String[] firstTypes = groups[0].split(",");
                    boolean isTwoType = false;
                    // Only exactly two types in the first group count as a two-type first step;
                    // three or more do not.
                    if (firstTypes.length == 2) {
                        isTwoType = true;
                    }
                    prefs.putBoolean("KEY.FIRST.AUTH.IS.TWO.TYPE", isTwoType);
                    prefs.commit();
                    if (firstTypes.length > 0) {
                        if ("pwd".equals(firstTypes[0])) {
                            prefs.putString("KEY.FIRST.AUTH.TYPE", "pwd");
                            prefs.commit();
                            goToPasswordLogin(isTwoType);
                        } else if ("sms".equals(firstTypes[0])) {
                            prefs.putString("KEY.FIRST.AUTH.TYPE", "sms");
                            prefs.commit();
                            goToSmsLogin(isTwoType);
                        } else {
                            prefs.putString("KEY.FIRST.AUTH.TYPE", "pwd");
                            prefs.commit();
                            goToPasswordLogin(isTwoType);
                        }
                    }
                }
                // This still runs after a goTo method has called finish(), because finish does not
                // end the current method.
                if (scanMode) {
                    prefs.putBoolean("KEY.SCAN.MODE", true);
                    prefs.commit();
                } else {
                    prefs.putBoolean("KEY.SCAN.MODE", false);
                    prefs.commit();
                }
                break;
            // login type request failed
            case 4:
                getProgressTip().hideLoading();
                showToast(msg.obj.toString());
                // Saved on failure as well, so initInput's prefill choice on the next launch
                // reflects this attempt.
                if (scanMode) {
                    prefs.putBoolean("KEY.SCAN.MODE", true);
                    prefs.commit();
                } else {
                    prefs.putBoolean("KEY.SCAN.MODE", false);
                    prefs.commit();
                }
                break;
        }
    }

    private boolean validateInput() {
        // The field is updated even when validation then fails.
        invitationCode = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(invitationCode)) {
            showToast("邀请码不能为空");
            return false;
        }
        if (!CodeValidator.isValidInvitationCode(invitationCode)) {
            showToast("邀请码位数不对");
            return false;
        }
        return true;
    }

    private void requestCameraPermission(Activity context) {
        // Three outcomes follow. With the permission already granted, the scanner opens with
        // request code 1001. When a rationale is due, a dialog explains it first. Otherwise the
        // system prompt is shown, and its answer arrives in onRequestPermissionsResult under code
        // 11.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
                final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(context);
                twoButtonDialog.setMessage("该权限主要为了使用相机进行拍照");
                twoButtonDialog.setNegativeButton("进行授权", new CameraPermissionClickListener(this));
                twoButtonDialog.setPositiveButton("算了吧", new CancelAuthClickListener(this));
                twoButtonDialog.applyContent();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        permissionRequestCode);
            }
        } else {
            Intent intent = new Intent(this, ScanningActivity.class);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invitation_code_submit_btn:
                scanMode = false;
                if (validateInput()) {
                    // The loading tip shown here stays up through message 1 and is hidden by
                    // message 2, 3 or 4.
                    getProgressTip().showLoading();
                    submitInvitationCode();
                }
                break;
            case R.id.invitation_code_to_pwd_btn:
                // Skips the invitation code entirely and uses login type 0, the same value that
                // goToPasswordLogin stores.
                prefs.putBoolean("key.has.comapny", true);
                prefs.commit();
                prefs.putInt("key.comapny.login.type", 0);
                prefs.commit();
                Intent intent = new Intent(this, LoginForPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.scan_qrcode_link:
                scanMode = true;
                requestCameraPermission(this);
                break;
            case R.id.clear_invitation_code:
                codeInput.setText("");
                break;
        }
    }

    private void goToPasswordLogin(boolean isTwoType) {
        // Login type 0 means password and 1 means SMS, as goToSmsLogin stores. finish() removes
        // this screen so back does not return to it.
        prefs.putInt("key.comapny.login.type", 0);
        prefs.commit();
        Intent intent = new Intent(this, LoginForPassWordActivity.class);
        intent.putExtra("IS_TWO_TYPE", isTwoType);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        finish();
    }

    private void goToSmsLogin(boolean isTwoType) {
        prefs.putInt("key.comapny.login.type", 1);
        prefs.commit();
        Intent intent = new Intent(this, LoginMobileActivity.class);
        intent.putExtra("IS_TWO_TYPE", isTwoType);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        finish();
    }

    private void resetState() {
    }

    private void submitInvitationCode() {
        InvitationCodeReq invitationCodeReq = new InvitationCodeReq();
        invitationCodeReq.invitationCode = invitationCode;
        // The response is handled by InvitationCodeCallback, which receives this activity.
        HttpConnector.request(ApiPaths.getServiceInfo, invitationCodeReq, "POST", HttpConnector.getBaseUrl(3),
                InvitationCodeRsp.class, new InvitationCodeCallback(this));
    }

    private void requestLoginType() {
        // A typed code already showed the tip in onClick. The scan path made no earlier request,
        // so it shows the tip here.
        if (scanMode) {
            getProgressTip().showLoading();
        }
        // The fixed suffix epass_app is appended to the auth-type path, and the request is a GET
        // with an empty BaseRequest body.
        String path = ApiPaths.getAuthType.getPath() + "epass_app";
        HttpConnector.request(new RequestPath(path), new BaseRequest(), "GET", HttpConnector.getBaseUrl(2),
                GetLoginTypeRsp.class, new LoginTypeCallback(this));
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press records its time and returns true so the screen stays open. A second
            // press within 2000 ms exits through the application object.
            if (System.currentTimeMillis() - lastBackPressTime <= 2000L) {
                EAccoutApplication.getInstance().exit();
            } else {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 11 is handled. An empty result array, as when the prompt is cancelled,
        // is treated as a denial.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("已成功授权");
                Intent intent = new Intent(this, ScanningActivity.class);
                startActivityForResult(intent, 1001);
            } else {
                showCameraDeniedDialog();
            }
        }
    }
}
