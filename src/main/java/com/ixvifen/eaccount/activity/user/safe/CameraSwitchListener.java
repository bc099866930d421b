/*
 * Routes camera switch changes to AuthManagerFragment. It records the switch as pendingSwitch,
 * then passes the new state as a request code to requestCameraPermission, which checks the
 * permission before any face verification starts.
 */
package com.ixvifen.eaccount.activity.user.safe;

import com.ixvifen.eaccount.ui.widget.SwitchButton;

class CameraSwitchListener implements SwitchButton.OnCheckedChangeListener {
    final AuthManagerFragment fragment;

    CameraSwitchListener(AuthManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        this.fragment.pendingSwitch = buttonView;
        // 12: request code for enabling, 11: request code for disabling
        if (isChecked) {
            this.fragment.requestCameraPermission(this.fragment.getActivity(), 12);
        } else {
            this.fragment.requestCameraPermission(this.fragment.getActivity(), 11);
        }
    }
}
