/*
 * OkHttp callback for one image upload in FeedBackActivity: it parses the server's JSON reply,
 * stores its "body" string as the path for the given image slot, and reports the outcome to the
 * activity's handler. OkHttp runs this callback off the main thread, so results go out as handler
 * messages.
 */
package com.ixvifen.eaccount.activity.user;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class ImageUploadCallback implements Callback {
    final FeedBackActivity activity;

    /**
     * Slot 1 selects photoPath1 and messages 5/6; any other value is treated as the second slot
     * (photoPath2, messages 7/8).
     */
    final int imageSlot;

    ImageUploadCallback(FeedBackActivity feedBackActivity, int slot) {
        activity = feedBackActivity;
        imageSlot = slot;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        if (imageSlot == 1) {
            activity.getHandler().sendEmptyMessage(6);
        } else {
            activity.getHandler().sendEmptyMessage(8);
        }
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) {
        JSONObject json;
        try {
            json = new JSONObject(response.body().string());
            if (imageSlot == 1) {
                activity.photoPath1 = json.getString("body");
                activity.getHandler().sendEmptyMessage(5);
                com.orhanobut.logger.Logger.d("mImageOne->" + activity.photoPath1);
                return;
            }
            activity.photoPath2 = json.getString("body");
            activity.getHandler().sendEmptyMessage(7);
            com.orhanobut.logger.Logger.d("mImageTwo->" + activity.photoPath2);
        } catch (Exception e) {
            if (imageSlot == 1) {
                activity.getHandler().sendEmptyMessage(6);
            } else {
                activity.getHandler().sendEmptyMessage(8);
            }
        }
    }
}
