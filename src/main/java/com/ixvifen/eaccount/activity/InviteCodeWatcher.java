package com.ixvifen.eaccount.activity;

import android.text.Editable;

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
            activity.clearButton.setVisibility(0);
            activity.submitButton.setBackground(activity.getResources().getDrawable(R.drawable.select_auth_password_activity_login));
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.submitButton.setEnabled(true);
        } else {
            activity.clearButton.setVisibility(8);
            activity.submitButton.setBackground(activity.getResources().getDrawable(R.drawable.button_auth_password_activity_login));
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.auth_input_text_light_gray));
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
