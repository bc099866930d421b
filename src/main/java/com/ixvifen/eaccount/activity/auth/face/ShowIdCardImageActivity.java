/*
 * Shows one ID card image full-width from the URL passed in the "url" extra and lets the user save
 * it to the gallery. onCreate closes the screen straight away when the extra is empty. Otherwise
 * Glide loads the image as a bitmap into FitWidthBitmapTarget, which resizes photoView and fills
 * the bitmap field that the save button reads.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.StringUtils;

public class ShowIdCardImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView saveButton;
    /**
     * Package-visible so FitWidthBitmapTarget can resize this view, change these layout params and
     * store the loaded bitmap.
     */
    ImageView photoView;
    private String imageUrl;
    ViewGroup.LayoutParams photoLayoutParams;
    Bitmap bitmap;

    private void initViews() {
        setContentView(R.layout.activity_id_card_image, false, true, false);
        photoView = (ImageView) findViewById(R.id.photo_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        // Captured once here, then changed in place and reapplied by FitWidthBitmapTarget when the
        // image arrives.
        photoLayoutParams = photoView.getLayoutParams();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.save_btn:
                // bitmap stays null until the load completes; there is nothing to save before then.
                if (bitmap == null) {
                    showToast("图片尚未加载完成");
                    break;
                }
                FileStorageUtils.saveImageToGallery(this, bitmap);
                showToast("照片已保存在本地相册");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        // ShowIdCardInfoActivity puts the front or back image address in this extra.
        imageUrl = getIntent().getStringExtra("url");
        // finish() only schedules closing, so onCreate returns before anything loads.
        if (StringUtils.isEmpty(imageUrl)) {
            finish();
            return;
        }
        initViews();
        loadImage();
        initExtras();
    }

    private void loadImage() {
        com.orhanobut.logger.Logger.d(imageUrl);
        // asBitmap makes Glide deliver a Bitmap, which FitWidthBitmapTarget needs for both sizing
        // and saving.
        com.bumptech.glide.Glide.with(this).load(imageUrl).asBitmap().into(new FitWidthBitmapTarget(this));
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {

        }
    }

    private void initExtras() {
    }
}
