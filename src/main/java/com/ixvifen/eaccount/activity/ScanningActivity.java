/*
 * Scans a QR code with CaptureHelper over a camera preview and returns the decrypted content to
 * the caller. initView creates the helper only after finding the preview and viewfinder views. It
 * then enables the beep and turns off vibration, continuous scanning and zoom. Lifecycle and touch
 * events are forwarded to the helper. A scan result loses one surrounding pair of $ characters and
 * is decrypted with CryptoUtil. On success the activity sets result code 1002 with the text under
 * the extra getScanData, then finishes.
 */
package com.ixvifen.eaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.crypto.CryptoUtil;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

public class ScanningActivity extends BaseActivity implements OnCaptureCallback {

    private CaptureHelper capture;

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private ImageView backView;

    private void initView() {

        setContentView(R.layout.activity_qrcode, false, true, false);

        backView = (ImageView) findViewById(R.id.iv_back);
        previewView = (SurfaceView) findViewById(R.id.sv_camera_preview);
        viewfinderView = (ViewfinderView) findViewById(R.id.vv_view_finder);

        backView.setOnClickListener(new ScanningFinishListener(this));
        // The helper is built from the two views found above, so it cannot be created before them.
        // Its onCreate runs straight away, before the scan options are set.
        capture = new CaptureHelper(this, previewView, viewfinderView);
        capture.onCreate();

        capture.setOnCaptureCallback(this);
        capture.playBeep(true);
        capture.vibrate(false);
        capture.continuousScan(false);
        capture.supportZoom(false);
    }

    @Override
    protected void processMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public boolean onResultCallback(String result) {

        // if ($ **** $) remove the start and end
        String start = result.substring(0, 1);
        // Example: "$abc$" becomes "abc". "$abc" and "abc" pass through unchanged, because both
        // ends must be $.
        String end = result.substring(result.length() - 1, result.length());
        if (start.equals("$") && end.equals("$")) {
            result = result.substring(1, result.length() - 1);
        }
        handleScanResult(result);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        capture.onTouchEvent(event);
        // The helper sees every touch first, but the return value still comes from the default
        // handling.
        return super.onTouchEvent(event);
    }

    private void handleScanResult(String result) {

        // If decryption throws, the stack trace is printed and no result is set, so the activity
        // stays open for another scan.
        try {
            String jsonData = CryptoUtil.decrypt(result);
            Intent data = new Intent();
            data.putExtra("getScanData", jsonData);
            setResult(1002, data);
            Log.d("zhangsan", "decryptJsonData:" + jsonData);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
