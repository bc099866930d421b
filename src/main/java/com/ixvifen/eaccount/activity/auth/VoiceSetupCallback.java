/*
 * Ends the progress dialog that startVoiceAuth shows, on each of the three outcomes. A session
 * from success opens voice setup in the host activity; an error or failure shows its message as a
 * toast.
 */
package com.ixvifen.eaccount.activity.auth;

import com.ixvifen.eaccount.activity.auth.voice.VoiceAuthHelper;

class VoiceSetupCallback implements VoiceAuthHelper.VoiceCallback {

    final AuthManagerFragment host;

    VoiceSetupCallback(AuthManagerFragment authManagerFragment) {
        this.host = authManagerFragment;
    }

    @Override
    public void onError(int resultCode, String errorMessage) {
        host.getProgressDialog().dismiss();
        host.showToast(errorMessage);
    }

    @Override
    public void onSuccess(String session) {
        host.getProgressDialog().dismiss();
        VoiceAuthHelper.openSetUpVoice(host.baseActivity, session);
    }

    @Override
    public void onFailure(String errorMessage) {
        host.getProgressDialog().dismiss();
        host.showToast(errorMessage);
    }
}
