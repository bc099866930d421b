/*
 * Adapts AuthFragment status changes into handler message 20, with the flag stored under the
 * bundle key "isShowHint". The host's handleMessage then applies the change, not the caller.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.os.Bundle;
import android.os.Message;

class HintVisibilityListener implements AuthFragment.AuthStatusListener {

    final AuthFragment host;

    HintVisibilityListener(AuthFragment authFragment) {
        this.host = authFragment;
    }

    @Override
    public void onStatusChanged(boolean isShow) {
        Message msg = Message.obtain();
        msg.what = 20;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHint", isShow);
        msg.setData(bundle);
        host.getHandler().sendMessage(msg);
    }
}
