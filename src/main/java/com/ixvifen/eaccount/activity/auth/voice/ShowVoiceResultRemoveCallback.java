/*
 * Handles the reply to deleting the voice password from ShowVoiceResultActivity.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import com.ixvifen.eaccount.entity.UserInfo;
import com.ixvifen.eaccount.utils.UserPrefs;

class ShowVoiceResultRemoveCallback implements VoiceAuthHelper.VoiceCallback {

    final ShowVoiceResultRemoveClick holder;

    ShowVoiceResultRemoveCallback(ShowVoiceResultRemoveClick holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(String msg) {
        // On success the local voice setup is cleared in turn: the voice model, the
        // has_setup_voice flag and the stored voice model id, then the screen closes.
        holder.activity.showToast("删除成功");
        holder.activity.getProgressTip().dismiss();
        holder.activity.deleteVoiceModel();
        UserPrefs.getInstance().putBoolean("has_setup_voice", false);
        // The user info is read, changed and saved back whole, so its other fields keep their
        // values and only the voice model id is blanked.
        UserInfo info = holder.activity.getUserInfoService().getUserInfo();
        info.setVoiceModelId("");
        holder.activity.getUserInfoService().saveUserInfo(info);
        holder.activity.finish();
    }

    @Override
    public void onFailure(String msg) {
        // Failure and error behave alike: the tip is hidden, the message shown, and the screen
        // stays open with local data untouched.
        holder.activity.getProgressTip().dismiss();
        holder.activity.showToast(msg);
    }

    @Override
    public void onError(int code, String msg) {
        holder.activity.getProgressTip().dismiss();
        holder.activity.showToast(msg);
    }

}
