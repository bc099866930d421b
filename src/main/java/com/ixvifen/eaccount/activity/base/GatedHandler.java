/*
 * Handler with an on/off gate: while disabled, dispatchMessage drops each message it is handed
 * instead of delivering it, so nothing is kept for later. MessageDispatcher flips the volatile
 * flag from its lock-guarded methods.
 */
package com.ixvifen.eaccount.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class GatedHandler extends Handler {

	protected volatile boolean enabled = false;

	public GatedHandler(boolean enabled,Looper looper) {
		super(looper);
		this.enabled = enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	 @Override
     public void dispatchMessage(Message msg) {
         if (enabled) {
             super.dispatchMessage(msg);
         }
     }

	public GatedHandler(boolean enabled,Looper looper, Callback callback) {
		super(looper, callback);
		this.enabled = enabled;
	}
}
