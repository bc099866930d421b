/*
 * Runs the launch screen. It loads the splash image, records whether fingerprint hardware exists,
 * hands the launch URI to AppLinkHandler and starts AppUpdateUtils.checkVersionAsync with
 * delayHandler. Navigation runs through NavigateRunnable, posted one second after
 * scheduleNavigation. On the first launch for a channel it shows NewFeaturesActivity, and
 * onActivityResult then continues to navigateNext. navigateNext either takes the logged-in path
 * for a stored token or picks a login or invitation screen. QR results arrive over EventBus, and
 * the camera permission gates face authentication.
 */
package com.ixvifen.eaccount.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.authflow.AuthNavigator;
import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.activity.auth.pwd.LoginForPassWordActivity;
import com.ixvifen.eaccount.activity.auth.sms.LoginMobileActivity;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppLinkHandler;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.entiy.BCUserInfo;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoReq;
import com.ixvifen.eaccount.proto.auth.GetAppChildInfoRsp;
import com.ixvifen.eaccount.proto.auth.GetOtherAppAuthTypeReq;
import com.ixvifen.eaccount.proto.auth.GetOtherAppAuthTypeRsp;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.AppChannelHelper;
import com.ixvifen.eaccount.utils.AppUpdateUtils;
import com.ixvifen.eaccount.utils.KeyboardResizeHelper;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.ToastUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪屏页
 */
public class SplashActivity extends Activity {

    /**
     * Holds the last runnable posted by scheduleNavigation.
     */
    private Runnable newFeatureTask = null;
    private ImageView logoImage;
    private ImageView splashImage;
    String sortName;
    String linkData;
    /**
     * appId and appPackageName identify the other app to query and launch; fetchAppChildInfo,
     * fetchOtherAuthType and saveUserInfoAndEnter read them. They are package-private and not
     * assigned in this class, so they stay null until a same-package class sets them.
     */
    String appId;
    /**
     * URL passed to saveUserInfoAndEnter when a QR event with code 30002, 30004, 30006 or 30008
     * arrives.
     */
    String pendingUrl;
    // first auth type the linking app requires; set by SplashHandler
    String authCode;
    private long startTime;
    private PreferenceStore prefs;
    String appPackageName;
    /**
     * Static handle to the live splash screen. It is set in onCreate and cleared in onDestroy, so
     * it does not outlast the activity.
     */
    public static SplashActivity instance;

    private void loadIntentData() {
        // getData() is null when the activity was started without a URI. Whatever AppLinkHandler
        // produces comes back through a SplashLoginCallback bound to this activity.
        AppLinkHandler.handleUri(getIntent().getData(), new SplashLoginCallback(this));
    }

    private void showCameraDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("您已拒绝了相机权限")
                .setMessage("请前往该应用的具体设置页面开启相机权限")
                .setPositiveButton("知道了", new DialogDismissListener(this))
                .show();
    }

    final void scheduleNavigation() {
        newFeatureTask = new NavigateRunnable();
        // Posting to the decor view runs NavigateRunnable on the main thread about 1000 ms later,
        // so the splash stays visible for roughly a second before navigation.
        getWindow().getDecorView().postDelayed(newFeatureTask, 1000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the NewFeaturesActivity launch in NavigateRunnable. Only RESULT_OK
        // continues to navigateNext; any other result leaves the splash open.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            navigateNext();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code for the camera permission; onRequestPermissionsResult ignores results under any
     * other code.
     */
    private final int cameraRequestCode = 11;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EAccoutApplication.getInstance().addActivity(this);
        // With a navigation bar present, content is laid out under the system bars and the bar is
        // hidden and made translucent.
        if (KeyboardResizeHelper.hasNavigationBar(this) ) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_splash);
        if (KeyboardResizeHelper.hasNavigationBar(this) ) {
            // attach needs the content view, so it may only run after setContentView.
            KeyboardResizeHelper.attach(findViewById(android.R.id.content));
        }


        logoImage = (ImageView) findViewById(R.id.imageView_splash);
        splashImage = (ImageView) findViewById(R.id.whiteImage);

        com.bumptech.glide.Glide.with(this).load(R.drawable.splash_bg).into(logoImage);
        startTime = System.currentTimeMillis();
        prefs = new PreferenceStore(this);
        // The fingerprint options show only where the device has the reader.
        android.hardware.fingerprint.FingerprintManager fingerprints = android.os.Build.VERSION.SDK_INT >= 23
                ? (android.hardware.fingerprint.FingerprintManager) getSystemService(FINGERPRINT_SERVICE) : null;
        // Stores false below API 23, where the service is not looked up, and also when the service
        // is null or reports no hardware. The flag is committed before the launch URI is handled.
        prefs.putBoolean("key.has.fingerprint.api", fingerprints != null && fingerprints.isHardwareDetected()).commit();
        loadIntentData();

        AppUpdateUtils.checkVersionAsync(delayHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onResume, so unregistering happens only when there is
        // a registration.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed by returning true, so the user cannot leave the splash with it.
            // Every other key gets default handling.
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Runs on the main thread. Codes 30002, 30004, 30006 and 30008 launch the other app with
     * pendingUrl. Codes 30003, 30005, 30007 and 30009 only open the main screen. Any other code is
     * ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QrResult event) {

        switch(event.code) {
            case 30002:
            case 30004:
            case 30006:
            case 30008:
                saveUserInfoAndEnter(pendingUrl);
                break;
            case 30003:
            case 30005:
            case 30007:
            case 30009:
                openMainScreen();
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see the new intent. loadIntentData itself runs only from
        // onCreate.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == cameraRequestCode) {
            // An empty grantResults array, as on an interrupted request, counts as a denial and
            // shows the denied dialog.
            if(grantResults.length > 0 &&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast("已成功授权");
                checkFaceAuth();
            } else {
                showCameraDeniedDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration stays in place through onPause until onDestroy, so events that arrive while
        // the screen is paused still reach onMessageEvent.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    private void checkFaceAuth() {
        // If the type is "face", a verified real name is required; without one the user gets a
        // toast and is routed on. If the type is "face_baseImg", auth starts with no such check.
        // Any other value does nothing.
        if (prefs.getString("KEY.FACE.TYPE").equals("face")){
            if(UserPrefs.getInstance().getBoolean("has_auth_realname")){
                AuthLauncher.startAuthByType30001(this, "face");
            } else {
                ToastUtils.showToast("未实名认证，请前往认证管理页面认证");
                openMainScreen();
            }
        } else if(prefs.getString("KEY.FACE.TYPE").equals("face_baseImg")){
            AuthLauncher.startAuthByType30001(this, "face");
        }


    }

    final void openMainScreen() {
        // finish() keeps the splash out of the back stack once routing has started.
        AuthNavigator.routeOnLaunch(this);
        finish();
    }

    private class NavigateRunnable implements Runnable {

        @Override
        public void run() {
            // 检查有无新特性要显示
            if (checkNewFeature()) {
                // Request code 3 sends the return to onActivityResult, which calls navigateNext
                // only on RESULT_OK.
                startActivityForResult(new Intent(SplashActivity.this, NewFeaturesActivity.class), 3);
            } else {
                navigateNext();
            }
        }
    }

    /**
     * 检查是否可以进入主页
     */
    private boolean checkLoginState() {
        // A non-empty token counts as logged in. With showLoginFlow set, the other app's auth
        // types are fetched first; otherwise the main screen opens. Both paths return true, so
        // navigateNext skips the login screens.
        if(StringUtils.isNotEmpty(EAccoutApplication.getInstance().getAS().getToken())) {
            if(showLoginFlow) {
                fetchOtherAuthType();
            } else {
                openMainScreen();
            }
            return true;
        }
        return false;
    }

    private void navigateNext() {
        // 判断当前用户是否登录
        if (!checkLoginState()) {
            if (showLoginFlow) {
                ToastUtils.showToast("用户未登录企业账号，请先登录");
            }

            // 如果用户未登录，则进入登陆界面
            Intent intent = new Intent();


            // Example: if key.has.comapny is true and KEY.FIRST.AUTH.TYPE is "sms",
            // LoginMobileActivity opens. If it is true with any other value, including none,
            // LoginForPassWordActivity opens. If it is false, InvitationCodeActivity opens
            // whatever the auth type.
            String firstAuthType = prefs.getString("KEY.FIRST.AUTH.TYPE");
            boolean hasCompany = prefs.getBoolean("key.has.comapny");
            if (hasCompany) {
                if ("sms".equals(firstAuthType)) {
                    intent.setClass(this, LoginMobileActivity.class);
                } else {
                    intent.setClass(this, LoginForPassWordActivity.class);
                }
            } else {
                intent.setClass(this, InvitationCodeActivity.class);
            }


            EAccoutApplication.getInstance().isLogin = true;
            BaseActivity.isActive = true;
            startActivity(intent);
            // Called right after startActivity so that the zoom animations apply to this
            // transition.
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            finish();
        }
    }

    final void fetchAppChildInfo() {
        GetAppChildInfoReq requset = new GetAppChildInfoReq();
        // loginName comes from the app session and appId from the shared field. The POST goes to
        // base URL 2, with AppChildInfoCallback as the response callback.
        requset.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        requset.appId = appId;


        HttpConnector.request(ApiPaths.getChildUserByApp, requset, "POST", HttpConnector.getBaseUrl(2),
                GetAppChildInfoRsp.class, new AppChildInfoCallback(this));
    }

    private void fetchOtherAuthType() {
        GetOtherAppAuthTypeReq requset = new GetOtherAppAuthTypeReq();
        requset.appId = appId;
        requset.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        // The type filter is a one-element list holding "0".
        List<String> list = new ArrayList<>();
        list.add("0");
        requset.type = list;



        HttpConnector.request(ApiPaths.getUserAuthAppList, requset, "POST", HttpConnector.getBaseUrl(2),
                GetOtherAppAuthTypeRsp.class, new AuthTypeCallback(this));
    }
    /**
     * Defaults to false and is not set in this class. When true, checkLoginState fetches auth
     * types instead of opening the main screen, and navigateNext adds a not-logged-in toast.
     */
    boolean showLoginFlow;

    final void openUpdate() {
        // finish() means the update screen replaces the splash instead of stacking on it.
        Intent intent = new Intent(this,UpdateActivity.class);
        startActivity(intent);
        finish();
    }
    void requestCameraPermission(Activity ctx) {
        int hasCameraPermission = ContextCompat.checkSelfPermission(ctx,Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // 是否需要向用户解释为什么需要申请该权限
            if(ActivityCompat.shouldShowRequestPermissionRationale(ctx,Manifest.permission.CAMERA)) {
                TwoButtonDialog dialog = new TwoButtonDialog(ctx);
                dialog.setMessage("该权限主要为了使用相机进行拍照");
                // The negative slot carries the grant action, and the positive slot carries the
                // cancel action.
                dialog.setNegativeButton("进行授权", new PermissionRequestListener(this, ctx));
                dialog.setPositiveButton("算了吧", new CancelAuthListener(this));
                dialog.applyContent();
            } else {
                // The answer arrives in onRequestPermissionsResult under cameraRequestCode (11).
                ActivityCompat.requestPermissions(ctx,new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
            }
        } else {
            // The permission is already granted, so this goes straight to choosing face
            // authentication.
            checkFaceAuth();
        }
    }
    void saveUserInfoAndEnter(String url) {
        BCUserInfo user = new BCUserInfo();
        // The user id comes from getUS(), while the requests above take loginName from getAS().
        user.setUserId(EAccoutApplication.getInstance().getUS().getUserId());
        user.setUrl(url);
        // openMainScreen calls finish(), which only schedules the close, so this activity is still
        // a usable context for launchApp on the next line.
        openMainScreen();
        AppLinkHandler.launchApp(this, appId, appPackageName, user, new ErrorToastCallback(this));
    }
    private boolean checkNewFeature() {
        String channel = AppChannelHelper.getChannel(this);
        // On the first launch for a channel, the flag reads false, so it is set, committed and
        // true is returned. Later launches on the same channel return false. A different channel
        // value gets its own key and shows the features again.
        boolean isFirst = prefs.getBoolean("new.feature." + channel);
        if (!isFirst) {
            prefs.putBoolean("new.feature." + channel, true);
            prefs.commit();
            return true;
        } else {
            return false;
        }
    }
    /**
     * 启动时的消息处理
     */
    Handler delayHandler = new SplashHandler(this);

}
