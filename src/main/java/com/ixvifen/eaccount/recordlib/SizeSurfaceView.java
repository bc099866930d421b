/*
 * A SurfaceView that, when userSize is set, measures itself to fill the offered space while
 * keeping the video's aspect ratio, letting one side overflow. setVideoSize records the video size
 * for the next measure pass. Without userSize, normal SurfaceView sizing applies; without a
 * positive video size, getDefaultSize is used.
 */
package com.ixvifen.eaccount.recordlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SizeSurfaceView extends SurfaceView {


    private int videoWidth;

    private int videoHeight;

    private int measuredWidth;

    private int measuredHeight;

    private boolean userSize = false;

    public SizeSurfaceView(Context context) {
        super(context);
    }

    public SizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void computeSize(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // With no positive video size, the getDefaultSize results computed above stand.
        if (videoWidth > 0 && videoHeight > 0) {

            // 像素比
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            width = widthSpecSize;
            height = heightSpecSize;
            float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
            float displayAspectRatio = (float) videoWidth / (float) videoHeight;
            // One spec side is kept and the other grows to match the video ratio. For a 1080x1920
            // spec (0.5625) and a 480x640 video (0.75), the width becomes 1920*0.75 = 1440 and the
            // height stays 1920. A narrower video instead keeps the width at 1080 and grows the
            // height.
            boolean widthLarger = displayAspectRatio > specAspectRatio;
            // 如果是宽度的影响大于高度的影响
            if (widthLarger) {
                // 按高度等比计算宽度
                width = (int) ((float) heightSpecSize * displayAspectRatio);
            } else {
                // 按宽度等比计算高度
                height = (int) ((float) widthSpecSize / displayAspectRatio);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The computed size can exceed the spec; setMeasuredDimension must be called from
        // onMeasure in either branch.
        if (userSize) {
            computeSize(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
            setCameraDistance(5f / 10f);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setUserSize(boolean userSize) {
        this.userSize = userSize;
    }
}
