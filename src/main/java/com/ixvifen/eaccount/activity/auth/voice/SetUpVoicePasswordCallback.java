/*
 * Receives the registration password and loads its first dash-separated group into the digit grid.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import com.orhanobut.logger.Logger;

class SetUpVoicePasswordCallback implements VoiceAuthHelper.VoiceCallback {

    final SetUpVoiceActivity activity;

    SetUpVoicePasswordCallback(SetUpVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg) {
        Logger.d("您的密码：\n" + msg);
        //设置注册密码
        activity.password = msg;
        // Each '-'-separated group is one training step; for example 12345678-87654321 gives two
        // parts, and the grid shows 1 to 8 from the first.
        activity.pwdParts = activity.password.split("-");
        // Cleared first so the grid holds only this group, with nothing left from before.
        activity.digits.clear();
        char[] chars = activity.pwdParts[0].toCharArray();
        for (int i = 0; i < chars.length; i++) {
            activity.digits.add(chars[i] + "");
        }
        activity.adapter.setItems(activity.digits);
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void onError(int code, String msg) {
        activity.showToast("获取密码失败，请重试");
        // An error closes the screen, unlike onFailure, which only shows the message and keeps it
        // open.
        activity.finish();
    }
}
