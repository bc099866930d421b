/*
 * Saves the developer-mode switch state to the "key.developer" preference of the owning
 * DeveloperActivity.
 */
package com.ixvifen.eaccount.activity.user;

import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.PreferenceStore;

class DeveloperSwitchListener implements SwitchButton.OnCheckedChangeListener {

    final DeveloperActivity activity;

    DeveloperSwitchListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        PreferenceStore settings;
        if (isChecked) {
            settings = activity.settings;
            settings.putBoolean("key.developer", true);
            settings.commit();
        } else {
            settings = activity.settings;
            settings.putBoolean("key.developer", false);
            settings.commit();
        }
    }
}
