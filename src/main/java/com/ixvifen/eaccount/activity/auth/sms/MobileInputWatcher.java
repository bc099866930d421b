/*
 * Keeps LoginMobileActivity's clear and next buttons in step with the mobile number field. After
 * each edit it shows or hides the clear button, and it styles and enables or disables the next
 * button.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import android.text.Editable;
import android.view.View;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.utils.StringUtils;

class MobileInputWatcher implements android.text.TextWatcher {
    final LoginMobileActivity activity;

    MobileInputWatcher(LoginMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Marks the number as edited only when a saved mobile exists and the new length differs
        // from it. An edit that keeps the same length, such as swapping one digit, leaves
        // mobileEdited unchanged.
        if (StringUtils.isNotEmpty(activity.savedMobile)
                && editable.length() != activity.savedMobile.length())
            activity.mobileEdited = true;
        // Any non-empty text enables the next button, and nothing here resets the edited flag to
        // false.
        if (editable.toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.nextButton.setBackground(activity.getResources().getDrawable(R.drawable.select_auth_password_activity_login));
            activity.nextButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.nextButton.setEnabled(true);
            return;
        } else {
            activity.clearButton.setVisibility(View.GONE);
            activity.nextButton.setBackground(activity.getResources().getDrawable(R.drawable.button_auth_password_activity_login));
            activity.nextButton.setTextColor(activity.getResources().getColor(R.color.auth_input_text_light_gray));
            activity.nextButton.setEnabled(false);
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


}
