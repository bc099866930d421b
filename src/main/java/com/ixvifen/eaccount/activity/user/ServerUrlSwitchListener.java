/*
 * Turns the developer server URL on or off for DeveloperActivity. It writes the trimmed URL from
 * edServerUrl to "key.developer.url" and sets "key.has.developer.url". It refuses to turn on while
 * the field is blank.
 */
package com.ixvifen.eaccount.activity.user;

import com.ixvifen.eaccount.ui.widget.SwitchButton;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;

/**
 * 使用自定义服务器的开关监听器
 */
class ServerUrlSwitchListener implements SwitchButton.OnCheckedChangeListener {
    final DeveloperActivity activity;

    ServerUrlSwitchListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        PreferenceStore settings;
        if (isChecked) {
            // A blank or whitespace-only field shows a toast and flips the switch back off before
            // anything is stored.
            if(StringUtils.isEmpty(activity.edServerUrl.getText().toString().trim())) {
                activity.showToast("先输入服务器地址");
                activity.switchServerUrl.setChecked(false);
                return;
            }

            String url = activity.edServerUrl.getText().toString().trim();
            settings = activity.settings;
            // The URL is stored and committed before the flag, so a set flag always has a URL
            // saved with it.
            settings.putString("key.developer.url", url);
            settings.commit();

            settings = activity.settings;
            settings.putBoolean("key.has.developer.url", true);
            settings.commit();

        } else {
            settings = activity.settings;
            // Only the flag is removed; the stored URL stays so DeveloperActivity can refill the
            // field next time.
            settings.remove("key.has.developer.url");
            settings.commit();
        }

    }
}
