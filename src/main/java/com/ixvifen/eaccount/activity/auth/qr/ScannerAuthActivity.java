/*
 * Scans one QR code with the camera and, depending on its content, either binds the computer
 * described in the code to the user or sends an auth login for the session the code carries. Each
 * request goes through HttpConnector with a callback that posts a numbered message to mHandler.
 * ScannerHandler then shows the outcome, starts the next request or closes the screen. A doLogin
 * code runs as a chain in this order: checkBindDevice, then queryLoginType, then either authLogin
 * or an event for another auth type. qrCodeInfo and isDoLogin are set while the scan is parsed and
 * are read by the later steps.
 */
package com.ixvifen.eaccount.activity.auth.qr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.AppConfig;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.QRCodeInfo;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.e.RequestPath;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.app.AuthLoginReq;
import com.ixvifen.eaccount.proto.app.AuthLoginRsp;
import com.ixvifen.eaccount.proto.auth.ELoginBindReq;
import com.ixvifen.eaccount.proto.auth.QueryDeviceBindStateReq;
import com.ixvifen.eaccount.proto.auth.QueryDeviceBindStateRsp;
import com.ixvifen.eaccount.proto.user.GetLoginTypeRsp;
import com.ixvifen.eaccount.utils.StringUtils;
import com.google.gson.Gson;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

import java.util.HashMap;
import java.util.Map;

public class ScannerAuthActivity extends BaseActivity implements OnCaptureCallback {


    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CaptureHelper captureManager;
    /**
     * Set only when a scan parses as JSON. bindDevice, checkBindDevice, queryLoginType and the
     * handler's message 5 all read it, so it must be set before any of them runs.
     */
    QRCodeInfo qrCodeInfo;
    /**
     * Set true for doLogin codes and never reset. When it is true, authLogin uses the code's
     * appId, and postAuthEvent passes the flag on in the event.
     */
    private boolean isDoLogin = false;

    /**
     * Callbacks post their outcomes here. The no-argument Handler constructor binds this handler
     * to the looper of the thread that creates the activity.
     */
    Handler mHandler = new ScannerHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        // initView creates captureManager, so it must run before the lifecycle methods below use
        // the helper.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifecycle calls are passed on to the capture helper, which runs the camera preview;
        // onPause and onResume do the same.
        captureManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch first, and the default handling still decides the return
        // value.
        captureManager.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onResultCallback(String result) {

        // Null and all-numeric results are skipped: no vibration, and the screen stays open. Any
        // other result is handled once: scanning stops, and the screen closes when the handler has the reply.
        if (result == null) {
            return false;
        } else if (StringUtils.isNumeric(result)) {
            return false;
        } else {
            vibrate();
            handleScanResult(result);
            captureManager.onPause();
            return false;
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms. The helper's own vibration is turned off in initView, so only
        // accepted scans vibrate.
        vibrator.vibrate(200);
    }

    private void initView() {
        setContentView(R.layout.activity_scanner);
        setBackBtn();
        setTitleText("扫一扫");
        surfaceView = findViewById(R.id.surfaceView);
        viewfinderView = findViewById(R.id.viewfinderView);
        // Built after setContentView, because both views come from the layout inflated there.
        captureManager = new CaptureHelper(this, surfaceView, viewfinderView);
        captureManager.onCreate();
        captureManager.setOnCaptureCallback(this);
        captureManager.playBeep(true);
        captureManager.vibrate(false);
        captureManager.continuousScan(false);
        captureManager.supportZoom(false);
    }

    private void handleScanResult(String result) {

        // This is a plain substring test: any result without "type" in it is taken as a bare
        // session id, so "abc123" goes straight to authLogin("abc123").
        if (!result.contains("type")) {

            authLogin(result);

        } else {
            try {
                // Any exception inside this try falls back to authLogin with the raw text. That
                // covers bad JSON, a null type reaching the switch, and a null data object in the
                // step that the switch starts.
                qrCodeInfo = new Gson().fromJson(result, new QRCodeInfoTypeToken(this).getType());

                switch (qrCodeInfo.getType()) {

                    case "eloginDeviceBind":

                        bindDevice();
                        break;

                    case "eloginDoLogin":

                        // Must be set before checkBindDevice, because later steps in the chain
                        // read it.
                        isDoLogin = true;
                        checkBindDevice();
                        break;

                    default:
                        // A JSON code with any other type is sent whole as the session id.
                        authLogin(result);
                        break;
                }
            } catch (Exception e) {
                authLogin(result);
            }
        }
    }

    private void bindDevice() {

        ELoginBindReq req = new ELoginBindReq();
        req.deviceType = "2";
        req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        req.mac = qrCodeInfo.getData().getMac();

        // An empty hostname is sent as the placeholder "host-name".
        req.remarks = StringUtils.isEmpty(qrCodeInfo.getData().getHostname()) ? "host-name" : qrCodeInfo.getData().getHostname();
        req.user = qrCodeInfo.getData().getDeviceLoginName();

        // The reply reaches DeviceBindCallback, which posts message 3 or 4, and both close the
        // screen.
        HttpConnector.request(ApiPaths.saveOutDevice, req, "POST",
                HttpConnector.getBaseUrl(2), BaseResponse.class,
                new DeviceBindCallback(this));
    }


    /**
     * Runs for bare session ids, for unrecognised codes, and for doLogin codes whose login type is
     * "qr". userInfo is parsed into an object and stored as a value of the outer map, which is
     * then serialized into authPara.
     */
    final void authLogin(String epsessionId) {

        Gson gson = new Gson();

        // Raw maps let the outer map hold both strings and the parsed userInfo object.
        Map lastUserInfo = new HashMap<String, String>();
        Map userInfo = new HashMap<String, String>();
        userInfo.put("userId", EAccoutApplication.getInstance().getAS().getLoginName());
        userInfo.put("loginName", EAccoutApplication.getInstance().getAS().getLoginName());
        userInfo.put("email", EAccoutApplication.getInstance().getUS().getEmailAddress());
        userInfo.put("mobileNum", EAccoutApplication.getInstance().getUS().getTelephoneNumber());

        lastUserInfo.put("userInfo", JsonUtils.parseObject(gson.toJson(userInfo)));
        lastUserInfo.put("modelId", "1");
        // qrNum repeats the session id that is also sent in epsessionId.
        lastUserInfo.put("qrNum", epsessionId);

        String authParaJson = gson.toJson(lastUserInfo);

        AuthLoginReq req = new AuthLoginReq();
        req.appId = "epass_app";
        req.requestType = "1";
        req.epsessionId = epsessionId;
        req.authType = "qr";
        req.authPara = JsonUtils.parseObject(authParaJson);
        req.device = "app";
        req.hostname = AppConfig.deviceModel;
        // For doLogin codes, the code's appId replaces "epass_app". qrCodeInfo is set in that
        // case, because isDoLogin is only set after a successful parse.
        if (isDoLogin){
            req.appId =qrCodeInfo.getData().getAppId();
        }
        // The reply reaches AuthLoginCallback, which posts message 1 or 2, and both close the
        // screen.
        HttpConnector.request(ApiPaths.doAuth, req, "POST",
                HttpConnector.getBaseUrl(2), AuthLoginRsp.class,
                new AuthLoginCallback(this));
    }

    final void postAuthEvent(String authType) {
        // The event carries the parsed code, the auth type chosen by the server and isDoLogin. For
        // a bare session id, qrCodeInfo is still null here.
        QrResult qrResult = new QrResult(10008, qrCodeInfo, authType, isDoLogin);
        org.greenrobot.eventbus.EventBus.getDefault().post(qrResult);
    }

    /**
     * Asks whether the computer showing the code (its mac) is among the user's bound devices;
     * the handler goes on to queryLoginType when it is.
     */
    private void checkBindDevice() {
        QueryDeviceBindStateReq req = new QueryDeviceBindStateReq();
        req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        req.condition = qrCodeInfo.getData().getMac();
        // Only the first page is fetched, holding at most 100 bound devices.
        req.limit = 100;
        req.page = 1;
        HttpConnector.request(ApiPaths.listOutDevice, req, "POST",
                HttpConnector.getBaseUrl(2), QueryDeviceBindStateRsp.class,
                new BindStateCallback(this));
    }

    final void queryLoginType() {

        // The app id is appended directly onto the getAuthType path, with no separator added.
        String path = ApiPaths.getAuthType.getPath() + qrCodeInfo.getData().getAppId();

        // An empty BaseRequest is sent because the GET carries its only parameter in the path. The
        // reply reaches LoginTypeCallback as message 5 or 6.
        HttpConnector.request(new RequestPath(path), new BaseRequest(), "GET",
                HttpConnector.getBaseUrl(2), GetLoginTypeRsp.class,
                new LoginTypeCallback(this));
    }

    private void initData() {
    }

    private void initListener() {
    }

}
