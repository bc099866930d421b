/*
 * Runs a live face check with the front camera and reports the outcome to other screens through
 * EventBus. The camera preview starts only after the first layout pass. A FaceDetector feeds
 * InServerFaceDetectorCallback, and toServiceAuthFace posts the captured face image to the common
 * auth endpoint, with ServerFaceAuthCallback handling the reply. Results return as handler
 * messages: 1 posts a success QrResult and closes, and 2 opens the failure screen. The activity
 * finishes itself on stop and swallows the back key, so leaving goes through the cancel button.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.e.JsonUtils;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.InServerAuthFaceReq;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.evvemex.vincent.common.FaceDetector;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InServerAuthFaceActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private ImageView cameraIcon;
    private TextureView previewView;
    TextView tipView;
    private int authType;
    FaceDetector faceDetector;
    /**
     * nextFrameTime, faceDetected, frameCount, compareCount, faceMatched and mouthOpened form the
     * detection state. onResume resets each of them, so every resumed session starts from zero.
     */
    long nextFrameTime;
    boolean faceDetected;
    int frameCount;
    int compareCount;
    AnimationDrawable loadingAnimation;
    boolean faceMatched;
    ObjectAnimator shakeAnimator;
    PreferenceStore sharedPrefs;
    String faceImage;
    /**
     * The two handled flags make messages 1 and 2 act at most once per activity instance. Unlike
     * the detection state, onResume never resets them.
     */
    private boolean failureHandled;
    private boolean successHandled;
    boolean mouthOpened;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        authType = getIntent().getIntExtra("auth_type", 0);
        initView();
        initAnimation();
        initFaceDetector();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // faceDetector is created in onCreate, so it exists by the time the activity is destroyed.
        faceDetector.onDestroy();
    }

    @Override protected void onStop() {
        super.onStop();
        // Finishing on stop means a session cannot be continued after the screen leaves the
        // foreground. onDestroy then releases the detector.
        finish();
    }

    @Override public void onGlobalLayout() {
        // Global layout fires on every layout pass. Removing the listener first makes the camera
        // start exactly once, after the preview view has been measured.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        faceDetector.initCamera(previewView);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so the only way out is the right-hand cancel
        // button.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override protected void onPause() {
        super.onPause();
        faceDetector.onPause();
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        faceDetected = false;
        frameCount = 0;
        compareCount = 0;
        faceMatched = false;
        mouthOpened = false;
        nextFrameTime = 0;
        // The state above is cleared before the detector resumes, so no stale frame result can mix
        // with the new session.
        faceDetector.onResume();
        Log.i("jsmith", "InServerAuthFaceActivity");
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            default: break;
        }
    }

    /**
     * authData goes into the request's authType field and faceImg into authPara.imageData.
     */
    public void toServiceAuthFace(String authData, String faceImg) {
        // The request goes by POST to base URL 2. The reply is handled by ServerFaceAuthCallback,
        // which is given this activity.
        InServerAuthFaceReq request = buildAuthRequest(authData, faceImg);
        HttpConnector.request(ApiPaths.commonAuth, request, "POST",
                HttpConnector.getBaseUrl(2), BaseResponse.class, new ServerFaceAuthCallback(this));
    }

    @Override protected void processMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!successHandled) {
                    successHandled = true;
                    // The success result is posted before finish, so listeners such as
                    // LoginForFaceActivity receive it while this screen is closing.
                    sendAuthResult(true);
                    finish();
                }
                break;
            case 2:
                if (!failureHandled) {
                    failureHandled = true;
                    Intent intent = new Intent(this, InAppAuthFaceFailActivity.class);
                    intent.putExtra("auth_type", authType);
                    startActivity(intent);
                    finish();
                }
                // The toast shows on every message 2, even after the first has been handled. A
                // null object shows an empty toast.
                showToast(msg.obj != null ? msg.obj.toString() : "");
                break;
        }
    }

    private void initAnimation() {
        sharedPrefs = new PreferenceStore(this);
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.face_veri_loading);
        cameraIcon.setBackgroundDrawable(loadingAnimation);
        float startX = cameraIcon.getTranslationX();
        // The keyframes -700, -700 and the starting X keep the icon 700 pixels to the left for the
        // first half of the animation's progress. It then slides back to its original offset over
        // the rest of the 500 ms.
        shakeAnimator = ObjectAnimator.ofFloat(cameraIcon, "translationX", -700.0F, -700.0F, startX);
        shakeAnimator.setDuration(500);
        shakeAnimator.addListener(new ShakeAnimatorListener(this));
    }

    private void initFaceDetector() {
        InServerFaceDetectorCallback callback = new InServerFaceDetectorCallback(this);
        faceDetector = new FaceDetector(this, callback);
        faceDetector.setMotionSum(1);
        faceDetector.setMouthMotionType(true);
        tipView.setText("请正视前置摄像头");
    }

    private void initView() {
        setContentView(R.layout.eating_face_detector, true, true, false);
        setTitleText("人脸识别");
        hideLeftBtn();
        setRightText("取消认证");
        setRightBtnListener(new ServerFaceCancelClickListener(this));
        previewView = (TextureView) findViewById(R.id.camera_view);
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        tipView = (TextView) findViewById(R.id.face_detect_tip);
        cameraIcon = (ImageView) findViewById(R.id.camera_icon);
    }

    /**
     * userInfo is turned into JSON and parsed back with JsonUtils, so authPara holds a parsed
     * object instead of a string. The whole map is then turned into JSON and parsed again for
     * request.authPara. Both userId and loginName carry the account's user id.
     */
    private InServerAuthFaceReq buildAuthRequest(String authData, String faceImg) {
        Gson gson = new Gson();
        Map<String, Object> authPara = new HashMap<String, Object>();
        Map<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("userId", getAccountService().getUserId());
        userInfo.put("loginName", getAccountService().getUserId());
        userInfo.put("email", getUserInfoService().getEmailAddress());
        userInfo.put("mobileNum", getUserInfoService().getTelephoneNumber());
        String jsonUserInfo = gson.toJson(userInfo);
        authPara.put("userInfo", JsonUtils.parseObject(jsonUserInfo));
        authPara.put("imageData", faceImg);
        String totalInfo = gson.toJson(authPara);
        InServerAuthFaceReq request = new InServerAuthFaceReq();
        request.authType = authData;
        request.authPara = JsonUtils.parseObject(totalInfo);
        return request;
    }

    /**
     * Maps the auth type this screen was opened with to a result code. For the five known types
     * X0001, success posts X0006 and failure posts X0007, so 40001 gives 40006 or 40007. Any other
     * type posts nothing.
     */
    void sendAuthResult(boolean isChallenge) {
        Logger.d("发送消息：" + isChallenge);
        if (isChallenge) {
            switch (authType) {
                case 10001:
                    EventBus.getDefault().post(new QrResult(10006));
                    break;
                case 20001:
                    EventBus.getDefault().post(new QrResult(20006));
                    break;
                case 30001:
                    EventBus.getDefault().post(new QrResult(30006));
                    break;
                case 40001:
                    EventBus.getDefault().post(new QrResult(40006));
                    break;
                case 50001:
                    EventBus.getDefault().post(new QrResult(50006));
                    break;
                default: break;
            }
        } else {
            switch (authType) {
                case 10001:
                    EventBus.getDefault().post(new QrResult(10007));
                    break;
                case 20001:
                    EventBus.getDefault().post(new QrResult(20007));
                    break;
                case 30001:
                    EventBus.getDefault().post(new QrResult(30007));
                    break;
                case 40001:
                    EventBus.getDefault().post(new QrResult(40007));
                    break;
                case 50001:
                    EventBus.getDefault().post(new QrResult(50007));
                    break;
                default: break;
            }
        }
    }
}
