/*
 * Shows an update image and a button that downloads the new APK. onCreate registers a
 * DownloadCompleteReceiver for the system download-complete broadcast before building the views,
 * and onDestroy unregisters it. A tap calls AppUpdateUtils.downloadApk and keeps the returned id
 * in DownloadCompleteReceiver.downloadId. It then switches the button to a disabled gray
 * "downloading" state. From API 23 up, write-storage permission must be granted first; without it,
 * the tap only requests permission.
 */
package com.ixvifen.eaccount.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.utils.AppUpdateUtils;
import com.ixvifen.eaccount.utils.DownloadCompleteReceiver;
import com.ixvifen.eaccount.utils.ImageLoader;

public class UpdateActivity extends Activity implements View.OnClickListener {

    private ImageView updateImage;
    private Button downloadButton;
    private DownloadCompleteReceiver downloadReceiver;
    Handler handler = new UpdateActivityHandler(this);
    private void loadUpdateImage() {

        // Loads the bundled drawable as a rounded image. updateImage must already be found, so
        // this runs after initViews in onCreate.
        ImageLoader.loadRoundedImage(this, R.drawable.update_image, 0, updateImage, 10);
    }

    private void initViews() {
        setContentView(R.layout.activity_update);
        updateImage = (ImageView) findViewById(R.id.iv_update);
        downloadButton = (Button) findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_btn:
                // Runtime permission checks exist only from API 23. Older versions grant storage
                // at install, so they download at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // Requests read and write together under code 100. The download does not
                        // start here; a later tap that finds the permission granted starts it.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        // The id is kept on DownloadCompleteReceiver's static field, which the
                        // receiver registered in onCreate can reach.
                        DownloadCompleteReceiver.downloadId = AppUpdateUtils.downloadApk();
                        // Disabling the button stops a second tap from starting another download.
                        // The gray text and background mark the downloading state.
                        downloadButton.setEnabled(false);
                        downloadButton.setTextColor(getResources().getColor(R.color.cardview_shadow_start_color));
                        downloadButton.setText("下载中");
                        downloadButton.setBackgroundResource(R.drawable.download_btn_gray);
                    }
                } else {
                    DownloadCompleteReceiver.downloadId = AppUpdateUtils.downloadApk();
                    downloadButton.setEnabled(false);
                    downloadButton.setTextColor(getResources().getColor(R.color.cardview_shadow_start_color));
                    downloadButton.setText("下载中");
                    downloadButton.setBackgroundResource(R.drawable.download_btn_gray);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadReceiver = new DownloadCompleteReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        initViews();
        loadUpdateImage();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; the null check skips this when no receiver was
        // created.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
