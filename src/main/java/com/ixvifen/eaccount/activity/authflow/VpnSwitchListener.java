/*
 * Passes switch changes to mainActivity.checkVPNStatus with the new checked state.
 */
package com.ixvifen.eaccount.activity.authflow;

import com.ixvifen.eaccount.ui.widget.SwitchButton;

class VpnSwitchListener implements SwitchButton.OnCheckedChangeListener {

    final AuthFragment host;

    VpnSwitchListener(AuthFragment authFragment) {
        this.host = authFragment;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // While the switch carries any tag, changes are ignored and no VPN check runs.
        if (host.switchButton.getTag() != null) {
            return;
        }
        host.mainActivity.checkVPNStatus(isChecked);
    }
}
