/*
 * Handles the password-list fetch started by ShowVoiceResultModifyClick. Success hides the
 * progress tip, opens the setup screen with the fetched password and closes the result screen.
 * Failure or error hides the tip and shows the message.
 */
package com.ixvifen.eaccount.activity.auth.voice;

class ShowVoiceResultModifyCallback implements VoiceAuthHelper.VoiceCallback {

    /**
     * Used only to reach the click handler's activity.
     */
    final ShowVoiceResultModifyClick holder;

    ShowVoiceResultModifyCallback(ShowVoiceResultModifyClick holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(String msg) {
        holder.activity.getProgressTip().dismiss();
        // msg carries the fetched password text, passed on to openSetUpVoice.
        VoiceAuthHelper.openSetUpVoice(holder.activity, msg);
        holder.activity.finish();
    }

    @Override
    public void onFailure(String msg) {
        holder.activity.getProgressTip().dismiss();
        holder.activity.showToast(msg);
    }

    @Override
    public void onError(int code, String msg) {
        holder.activity.getProgressTip().dismiss();
        holder.activity.showToast(msg);
    }
}
