/*
 * Reacts to clipboard changes through the activity's clipboardManager and passwordView fields and
 * its clearClipboard method, so those must be set before the listener fires.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.ui.widget.PasswordView;

/**
 * Fills the password view from copied text when it matches the expected length and format,
 * otherwise clears the clipboard.
 */
class ClipboardPasswordListener implements android.content.ClipboardManager.OnPrimaryClipChangedListener {
    final LoginAuthCodeActivity activity;

    ClipboardPasswordListener(LoginAuthCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Each early return before the length test leaves the clipboard untouched: no clip, a clip
        // that is not plain text, or a first item with no text.
        if (!activity.clipboardManager.hasPrimaryClip())
            return;
        if (!activity.clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain"))
            return;
        CharSequence content = activity.clipboardManager.getPrimaryClip().getItemAt(0).getText();
        if (content == null)
            return;
        // If getPasswordLength returns 6, a 5-character copy is cleared here and never reaches the
        // format check.
        if (content.length() != activity.passwordView.getPasswordLength()) {
            activity.clearClipboard();
            return;
        }
        if (!PasswordView.isValidPassword(content.toString())) {
            activity.clearClipboard();
            return;
        } else {
            activity.passwordView.setPassword(content.toString());
            return;
        }
    }


}
