/*
 * Cancels in-app voice authentication on click by posting a failed auth event to the activity and
 * then closing that activity.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.view.View;

class CancelAuthClickListener implements View.OnClickListener {
	final InAppAuthVoiceActivity activity;

	CancelAuthClickListener(final InAppAuthVoiceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		this.activity.postAuthEvent(false);
		this.activity.finish();
	}
}
