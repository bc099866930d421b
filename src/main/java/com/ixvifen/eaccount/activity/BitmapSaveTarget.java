package com.ixvifen.eaccount.activity;

import android.graphics.Bitmap;

import b.a.a.h.a.c_2;
import b.a.a.h.b.g;
import com.ixvifen.eaccount.utils.FileStorageUtils;

class BitmapSaveTarget extends g<Bitmap> {

    final String filePath;
    final MainActivity mainActivity;

    BitmapSaveTarget(MainActivity mainActivity, String string) {
        this.mainActivity = mainActivity;
        this.filePath = string;
    }

    /**
     * Saves the delivered bitmap to the filePath given at construction, with quality 70; the
     * transition argument is unused.
     */
    @Override
    public void a(Bitmap bitmap, c_2<? super Bitmap> transition) {
        FileStorageUtils.saveBitmapAsPng(bitmap, this.filePath, 70);
    }
}
