/*
 * Forwards any click to SessionDetailActivity.onPositionClick with the position fixed at
 * construction; the clicked View itself is ignored.
 */
package com.ixvifen.eaccount.activity.work.session;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final SessionDetailActivity activity;
    final int position;

    PositionClickListener(SessionDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.onPositionClick(position);
    }
}
