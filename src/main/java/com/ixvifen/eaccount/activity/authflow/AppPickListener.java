/*
 * Handles a pick in a dialog of child accounts. It stores the picked entry's name on the host as
 * subAccount, then starts the security-level auth, or shows a toast when the name is empty.
 */
package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

import com.ixvifen.eaccount.entity.AppChildInfo;
import com.ixvifen.eaccount.utils.StringUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.List;

class AppPickListener implements OnItemClickListener {
    final AuthFragment host;
    /**
     * A raw list. Each element must be an AppChildInfo, in the order the dialog shows, because
     * which indexes it directly.
     */
    final List items;

    AppPickListener(AuthFragment host, List items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int which) {
        this.host.subAccount = ((AppChildInfo)this.items.get(which)).getName();
        if (StringUtils.isNotEmpty(this.host.subAccount)) {
            this.host.startAuthWithSecurityLevel();
        } else {
            this.host.showToast("您没有该应用的帐号，请联系管理员");
        }

        // The dialog is dismissed in both branches.
        dialog.dismiss();
    }
}
