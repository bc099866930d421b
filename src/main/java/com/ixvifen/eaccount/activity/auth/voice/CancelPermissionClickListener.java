/*
 * Handles the decline button of a permission prompt by only showing the activity's cancellation
 * toast, with no new request and without closing the screen.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

class CancelPermissionClickListener implements View.OnClickListener {
	final InAppAuthVoiceActivity activity;

	CancelPermissionClickListener(final InAppAuthVoiceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		this.activity.showToast("已取消授权");
	}
}
