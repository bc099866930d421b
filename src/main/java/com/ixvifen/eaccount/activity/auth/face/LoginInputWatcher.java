/*
 * Text watcher on the login-name field. The login button is enabled only while the field holds
 * text. The button's background and text color switch between two resource sets, and the clear
 * button shows or hides to match.
 */
package com.ixvifen.eaccount.activity.auth.face;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixvifen.eaccount.utils.StringUtils;

class LoginInputWatcher implements TextWatcher {
    final LoginForFaceActivity host;

    LoginInputWatcher(LoginForFaceActivity host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any length change away from the cached login name sets nameFromCache. An edit of equal
        // length leaves the flag alone, and nothing here resets it.
        if (StringUtils.isNotEmpty(this.host.cachedLoginName) && s.length() != this.host.cachedLoginName.length()) {
            this.host.nameFromCache = true;
        }
        if (s.toString().length() > 0) {
            this.host.clearButton.setVisibility(View.VISIBLE);
            // Non-empty text gets the active resources. The return skips the disabled state below.
            this.host.loginButton.setBackground(this.host.getResources().getDrawable(2131165319));
            this.host.loginButton.setTextColor(this.host.getResources().getColor(2131034400));
            this.host.loginButton.setEnabled(true);
            return;
        }
        this.host.clearButton.setVisibility(View.GONE);
        this.host.loginButton.setBackground(this.host.getResources().getDrawable(2131165322));
        this.host.loginButton.setTextColor(this.host.getResources().getColor(2131034192));
        this.host.loginButton.setEnabled(false);
    }
}
