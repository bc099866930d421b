/*
 * Click handler on the face-failure screen that reports a negative result through sendResult and
 * then closes that screen.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.view.View;

class FaceFailClickListener implements View.OnClickListener {
    final InAppAuthFaceFailActivity host;

    FaceFailClickListener(InAppAuthFaceFailActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        this.host.sendResult(false);
        this.host.finish();
    }
}
