/*
 * Hosts a short lip-reading video recording and reports the outcome over EventBus. onCreate reads
 * the text to be read aloud and an auth type from the intent, sets a 3-second, 30 MB limit, and
 * creates a RecordController bound to the surface view. Elapsed-time callbacks drive a countdown
 * and stop recording at the limit. The finished file goes to FaceVerifyTask on a background
 * thread, which calls back into sendRecordResult or showErrorTip. Closing, or any onPause,
 * finishes the screen.
 */
package com.ixvifen.eaccount.recordlib;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 功  能：录像界面
 */
public class RecordVideoActivity extends BaseActivity implements RecordCallback, View.OnClickListener {

    private SizeSurfaceView surfaceView;

    private RelativeLayout rootLayout;

    private ImageView closeButton;

    private ImageView pauseButton;

    private TextView countdownText;

    private TextView tipText;

    /**
     * Created in initRecorder after videoPath and the limits are set; onPause releases it.
     */
    private RecordController recorder;

    /*文件存储的上限大小*/
    private long maxFileSize;
    /**
     * The video file path, handed to RecordController as its second argument.
     */
    private String videoPath;
    /*录制时长*/
    private int maxDurationMillis;

    /**
     * Intent key for the text to be read aloud; RecordVideoLauncher writes it and onCreate reads
     * it. lipLanguage is package-visible so FaceVerifyTask can pass it to the session.
     */
    public static final String RECORD_LIP_LANGUAGE = "record_lip_language";
    // 根据此字段进行文本朗读
    String lipLanguage;

    /**
     * Selects which QrResult codes sendRecordResult posts; it is 0 when the intent lacks the
     * extra, and 0 posts nothing.
     */
    private int authType;

    /**
     * 初始化录像设置
     */
    private void initRecorder() {
        // 实例化录制对象
        recorder = new RecordController(this, videoPath, surfaceView, this);
        // The limits are copied into the controller here, so onCreate must set them before
        // initRecorder runs.
        recorder.setMaxFileSize(maxFileSize);
        recorder.setMaxDuration(maxDurationMillis);
        // 显示唇语朗读语言
        tipText.setText(lipLanguage);
    }

    private void initViews() {
        // 调用父类方法
        setContentView(R.layout.activity_record_video, false, true, false);
        surfaceView = (SizeSurfaceView) findViewById(R.id.surfaceview);
        rootLayout = (RelativeLayout) findViewById(R.id.parasol_record_root_layout);

        closeButton = (ImageView) findViewById(R.id.parasol_record_close_button);
        closeButton.setOnClickListener(this);

        pauseButton = (ImageView) findViewById(R.id.parasol_record_pause_button);
        pauseButton.setOnClickListener(this);

        countdownText = (TextView) findViewById(R.id.parasol_countdown_text);
        tipText = (TextView) findViewById(R.id.parasol_guide_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing counts as a failed check: the failure code for the auth type is posted
            // before the screen finishes.
            case R.id.parasol_record_close_button:
                // 发送关闭的消息
                sendRecordResult(false);
                finish();
                break;

            case R.id.parasol_record_pause_button:
                // 如果当前状态为录制，那么停止摄像头
                if (recorder.isRecording()) {
                    // The pause button toggles. Stopping hides the countdown and shows the start
                    // icon, and starting does the reverse. stopRecord(true) is the same call the
                    // time limit uses in onRecording.
                    recorder.stopRecord(true);
                    countdownText.setVisibility(View.GONE);
                    pauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.parasol_record_start));
                } else {
                    recorder.startRecording();
                    pauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.parasol_record_pause));
                    countdownText.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(CameraUtils.darkenColor(Color.TRANSPARENT));
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // Full screen, with the display kept on while recording.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 获取到唇语的文本数据
        if (this.getIntent() != null) {
            // 获取唇语文本类型
            this.lipLanguage = this.getIntent().getStringExtra(RECORD_LIP_LANGUAGE);
            this.authType = getIntent().getIntExtra("auth_type", 0);
        }
        // 30 * 1024 * 1024 = 31,457,280 bytes.
        maxFileSize = 30 * 1024 * 1024;
        videoPath = FileStorageUtils.createVideoFilePath(this);
        // 最大录像时长
        maxDurationMillis = 3000;
        // finish() does not end onCreate, so initRecorder still runs before the activity closes.
        if (StringUtils.isEmpty(lipLanguage)) {
            finish();
        }
        // 初始化录制的对象
        initRecorder();
    }


    /*
	 * 屏蔽返回键
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen is left only through the close button, a finished
        // verification or onPause.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops any recording, frees the recorder and closes the screen, so
        // coming back needs a fresh launch.
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecord(true);
        }
        recorder.release();
        finish();
    }

    @Override
    public void startRecord() {
        com.orhanobut.logger.Logger.d("startRecord");
    }

    @Override
    public void onRecording(long time) {
        com.orhanobut.logger.Logger.d("onRecording:" + time);
        // Countdown in whole seconds, shifted up by the +1: at time 1200 it shows
        // (3000-1200)/1000+1 = 2, and at 2999 it shows 1. At or past the limit, recording stops
        // here and the UI resets as in the pause branch.
        if (maxDurationMillis > time) {
            countdownText.setText(String.valueOf((maxDurationMillis - time) / 1000 + 1));
        } else {
            recorder.stopRecord(true);
            countdownText.setVisibility(View.GONE);
            pauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.parasol_record_start));
        }
    }

    @Override
    public void onRecordFinish(final String filePath) {
        com.orhanobut.logger.Logger.d("onRecordFinish:" + filePath);
        // The progress tip stays up until ProgressTipDismisser closes it after verification.
        getProgressTip().show(false);
        // Verification runs on a new thread so the UI thread stays free; the task calls back into
        // this activity.
        new Thread(new FaceVerifyTask(this, filePath)).start();
    }

    @Override
    public void onRecordError() {
        com.orhanobut.logger.Logger.d("onRecordError");
    }

    public void onTakePhoto(byte[] data) {
        com.orhanobut.logger.Logger.d("onTakePhoto");
    }


    void sendRecordResult(boolean result) {
        com.orhanobut.logger.Logger.d("发送消息：" + result);
        // Success maps an auth type ending in 001 to the same prefix ending in 006, and failure
        // maps it to 007. For example, 20001 posts QrResult(20006) or QrResult(20007). Any other
        // auth type posts nothing.
        if (result) {
            switch (authType){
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
            }
        }else{

            switch (authType){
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
            }

        }
    }

    final void showErrorTip(int state){
        // 活体检测返回码
        if(state == -5012){
            ToastUtils.showToast("视频中噪声太大，请重新验证");
            return ;
        }

        if(state ==  -5010){
            ToastUtils.showToast("未检测到唇动，请重新验证");
            return ;
        }
        if(state == -5009){
            ToastUtils.showToast("视频人脸检测失败，请重新验证");
            return ;
        }
        if(state == -5008){
            ToastUtils.showToast("唇语识别失败，请重新验证");
            return ;
        }
        if(state == -5002){
            ToastUtils.showToast("唇语识别失败，请重新验证");
            return ;
        }
        if(state == -5013){
            ToastUtils.showToast("视频中声音太小，请重新验证");
            return ;
        }
        if(state == -5007){
            ToastUtils.showToast("视频中声音太小，请重新验证");
            return ;
        }

        ToastUtils.showToast("验证失败，请重新验证");
    }


}
