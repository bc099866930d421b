/*
 * Download button of the app-not-found dialog. An "app_market" download type opens a market
 * search. Any other type opens the download address in the in-app web view.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.ToastUtils;
import com.ixvifen.eaccount.web.WebLauncher;

class DownloadClickListener implements View.OnClickListener {

    final AuthFragment host;

    final TwoButtonDialog dialog;

    DownloadClickListener(AuthFragment authFragment, TwoButtonDialog dialog) {
        this.host = authFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (host.selectedApp.getDownloadType().equals("app_market")) {
            String downLaodInfo = host.selectedApp.getDescription();
            if ("".equals(downLaodInfo) || null == downLaodInfo) {
                ToastUtils.showToast("没有在后台应用中设置规则，无法跳转");
            } else {
                try {
                    // The description holds comma-separated key:value pairs. For example,
                    // "Android:abc,iOS:xyz" opens a search for "abc", and each "Android" pair
                    // opens one. A pair with no colon throws while it is read, and the catch shows
                    // the format-error toast.
                    String[] infos = downLaodInfo.split(",");
                    for(String each : infos) {
                        String[] kv = each.split(":");
                        if ("Android".equals(kv[0])) {
                            host.openMarketSearch(kv[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("后台应用中设置规则格式有误");
                }
            }
        } else {
            WebLauncher.start(host.baseActivity, host.selectedApp.getDowndloadAddr());
        }
        // Runs after every branch, including the error toasts, so the dialog never stays open
        // after a click.
        dialog.dismiss();
    }
}
