package com.ixvifen.eaccount.activity.auth.pwd;

import android.graphics.Bitmap;

import b.a.a.h.a.c_2;

import com.ixvifen.eaccount.utils.FileStorageUtils;

class BitmapSaveTarget extends b.a.a.h.b.g<Bitmap>
{

    BitmapSaveTarget(LoginForPassWordActivity loginForPassWordActivity, String s)
    {
        activity = loginForPassWordActivity;
        filePath = s;
    }

    @Override
    public void a(Bitmap bitmap1, c_2<? super Bitmap> animation)
    {
        FileStorageUtils.saveBitmapAsPng(bitmap1, filePath, 70);
    }

    final LoginForPassWordActivity activity;
    final String filePath;
}
