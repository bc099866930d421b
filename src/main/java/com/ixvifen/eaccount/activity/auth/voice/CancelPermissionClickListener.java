package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

class CancelPermissionClickListener implements View.OnClickListener {
	final InAppAuthVoiceActivity activity;

	CancelPermissionClickListener(final InAppAuthVoiceActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	public void onClick(final View view) {
		// Only shows a toast. No permission request is made.
		this.activity.showToast("已取消授权");
	}
}
