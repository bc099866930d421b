/*
 * Handles gesture switch changes. Turning the switch on requires "has_setup_gesture": if set,
 * verification launches with state 1; if not, the switch is unchecked and a message is shown.
 * Turning it off starts the disable flow only for the saved selection.
 */
package com.ixvifen.eaccount.activity.user.safe;

import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.UserPrefs;

class GestureSwitchListener implements SwitchButton.OnCheckedChangeListener {
    final AuthManagerFragment fragment;

    GestureSwitchListener(AuthManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        this.fragment.pendingSwitch = buttonView;
        if (isChecked) {
            if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
                this.fragment.pendingState = 1;
                this.fragment.applySelectedAuth();
                return;
            }
            buttonView.setChecked(false);
            this.fragment.showMessage("手势信息未创建，请前往认证管理页面创建");
        } else if (buttonView == this.fragment.selectedSwitch) {
            this.fragment.pendingState = 0;
            this.fragment.applySelectedAuth();
        }
    }
}
