/*
 * Runnable that fetches the clipboard service into the activity's clipboardManager and copies the
 * clipboard's current text into clipboardText. When the clipboard holds no text, clipboardText
 * keeps its previous value.
 */
package com.ixvifen.eaccount.activity;

import android.content.ClipboardManager;
import android.content.Context;

class ClipboardReader implements Runnable {
    final InvitationCodeActivity activity;

    ClipboardReader(InvitationCodeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (activity.clipboardManager.getText() != null) {

            activity.clipboardText = activity.clipboardManager.getText().toString();
        }
    }
}
