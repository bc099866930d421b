/*
 * A Runnable that blanks the clipboard for LoginAuthCodeActivity by setting the current primary
 * clip again and then setting its text to null.
 */
package com.ixvifen.eaccount.activity.auth.sms;

class ClipboardClearTask implements Runnable {
    final LoginAuthCodeActivity activity;

    ClipboardClearTask(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Any exception from the clipboard calls is printed and swallowed, so running this
            // task never throws.
            try {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
