/*
 * Attached to the invitation code field, it reads the activity's clearButton and submitButton
 * fields directly and restyles them after every edit. Any non-empty text, even a single space,
 * counts as filled.
 */
package com.ixvifen.eaccount.activity;

import android.text.Editable;
import android.view.View;

import com.ixvifen.eaccount.R;

/**
 * Shows the clear icon and enables the submit button while the invitation code field holds text.
 */
class InviteCodeWatcher implements android.text.TextWatcher {
    final InvitationCodeActivity activity;

    InviteCodeWatcher(InvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            // Background, text colour and enabled state are switched together, so the button's
            // look always matches whether it accepts taps.
            activity.submitButton.setBackground(activity.getResources().getDrawable(R.drawable.select_auth_password_activity_login));
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.submitButton.setEnabled(true);
        } else {
            // Empty text hides the clear icon and greys out and disables submit, so an empty code
            // cannot be submitted.
            activity.clearButton.setVisibility(View.GONE);
            activity.submitButton.setBackground(activity.getResources().getDrawable(R.drawable.button_auth_password_activity_login));
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.auth_input_text_light_gray));
            activity.submitButton.setEnabled(false);
        }
    }

    /**
     * Only the final text matters, so the before and during hooks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
