/*
 * Handles the gesture switch. Turning it on needs the has_setup_gesture flag; without it the
 * switch is turned back off and a dialog explains why. Turning it off sends a disable only when it
 * was the selected switch.
 */
package com.ixvifen.eaccount.activity.user.safe;

import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.UserPrefs;

class WakeUpGestureSwitchListener implements SwitchButton.OnCheckedChangeListener {

    final AuthModeFragment fragment;

    WakeUpGestureSwitchListener(AuthModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        if (isChecked) {
            if (UserPrefs.getInstance().getBoolean("has_setup_gesture")) {
                fragment.saveAuthMode(1, switchButton);
            } else {
                // Unchecking here calls this method again with isChecked false. The switch is not
                // the selected one, so that call sends nothing.
                switchButton.setChecked(false);
                fragment.showMessageDialog("手势信息未创建，请前往认证管理页面创建");
            }
        } else if (switchButton == fragment.selectedSwitch) {
            fragment.saveAuthMode(0, switchButton);
        }
    }
}
