package com.ixvifen.eaccount.activity.authflow;

import android.view.View;

import com.ixvifen.eaccount.entity.AppChildInfo;
import com.ixvifen.eaccount.utils.StringUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.List;

/**
 * Handles a pick in the sub-account dialog; which indexes items directly, so items must be in the
 * same order as the shown rows.
 */
class AppPickListener implements OnItemClickListener {
    final AuthFragment activity;
    final List items;

    AppPickListener(AuthFragment activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int which) {
        // An empty child name stops the flow with a message; only a non-empty name starts auth.
        this.activity.subAccount = ((AppChildInfo)this.items.get(which)).getName();
        if (StringUtils.isNotEmpty(this.activity.subAccount)) {
            this.activity.startAuthWithSecurityLevel();
        } else {
            this.activity.showToast("您没有该应用的帐号，请联系管理员");
        }

        dialog.dismiss();
    }
}
