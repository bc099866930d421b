package com.ixvifen.eaccount.activity.auth.sms;

import android.text.Editable;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.utils.StringUtils;

class MobileInputWatcher implements android.text.TextWatcher {
    final LoginMobileActivity activity;

    MobileInputWatcher(LoginMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (StringUtils.isNotEmpty(activity.savedMobile)
                && editable.length() != activity.savedMobile.length())
            activity.mobileEdited = true;
        if (editable.toString().length() > 0) {
            activity.clearButton.setVisibility(0);
            activity.nextButton.setBackground(activity.getResources().getDrawable(R.drawable.select_auth_password_activity_login));
            activity.nextButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.nextButton.setEnabled(true);
            return;
        } else {
            activity.clearButton.setVisibility(8);
            activity.nextButton.setBackground(activity.getResources().getDrawable(R.drawable.button_auth_password_activity_login));
            activity.nextButton.setTextColor(activity.getResources().getColor(R.color.auth_input_text_light_gray));
            activity.nextButton.setEnabled(false);
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }


}
