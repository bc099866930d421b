/*
 * Records the voice setup outcome in UserPrefs under has_setup_voice: true on success and false on
 * error. onFailure leaves the stored flag unchanged.
 */
package com.ixvifen.eaccount.activity;

import com.ixvifen.eaccount.activity.auth.voice.VoiceAuthHelper;
import com.ixvifen.eaccount.utils.UserPrefs;

final class VoiceSetupListener implements
        VoiceAuthHelper.VoiceCallback {
    @Override
    public void onError(final int retCode, final String desc) {
        UserPrefs.getInstance().putBoolean("has_setup_voice", false);

    }

    @Override
    public void onFailure(final String message) {

    }

    @Override
    public void onSuccess(final String data) {
        UserPrefs.getInstance().putBoolean("has_setup_voice", true);

    }
}
