package com.ixvifen.eaccount.activity.auth.sms;

import android.graphics.Bitmap;

import com.ixvifen.eaccount.utils.FileStorageUtils;

class BitmapSaveTarget extends b.a.a.h.b.g<Bitmap> {
    final LoginMobileActivity activity;
    final String path;

    BitmapSaveTarget(LoginMobileActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void a(Bitmap resource, b.a.a.h.a.c_2<? super Bitmap> transition) {
        FileStorageUtils.saveBitmapAsPng(resource, path, 70);
    }


}
