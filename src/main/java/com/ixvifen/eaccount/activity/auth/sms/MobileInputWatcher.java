package com.ixvifen.eaccount.activity.auth.sms;

import android.text.Editable;

import com.ixvifen.eaccount.utils.StringUtil;

class MobileInputWatcher implements android.text.TextWatcher {
    final LoginMobileActivity activity;

    MobileInputWatcher(LoginMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (StringUtil.isNotEmpty(activity.savedMobile)
                && editable.length() != activity.savedMobile.length())
            activity.mobileEdited = true;
        if (editable.toString().length() > 0) {
            activity.clearButton.setVisibility(0);
            activity.nextButton.setBackground(activity.getResources().getDrawable(0x7f080087));
            activity.nextButton.setTextColor(activity.getResources().getColor(0x7f060120));
            activity.nextButton.setEnabled(true);
            return;
        } else {
            activity.clearButton.setVisibility(8);
            activity.nextButton.setBackground(activity.getResources().getDrawable(0x7f08008a));
            activity.nextButton.setTextColor(activity.getResources().getColor(0x7f060050));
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
