/*
 * Owns a lazily created GatedHandler on the application's main looper and turns its delivery on
 * and off to follow an activity's lifecycle. attachCallback enables delivery and sets the
 * callback; suspend disables delivery; release disables it, removes queued messages and drops both
 * the handler and the callback. These state changes all run under one lock.
 */
package com.ixvifen.eaccount.activity.base;

import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ixvifen.eaccount.app.EAccoutApplication;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageDispatcher {

	private GatedHandler handler = null;
	private Callback callback = null;
	/**
	 * Tells getHandler whether a new handler starts enabled; kept in step with the handler's own
	 * gate.
	 */
	private volatile boolean enabled = true;
	private final Lock lock = new ReentrantLock();
	private final Context appContext = EAccoutApplication.getInstance();

	public MessageDispatcher(Callback callback) {
		this.callback = callback;
	}

	public void attachCallback(Callback callback) {
		lock.lock();
		try {
			this.enabled = true;
			if (this.handler != null) {
				this.handler.setEnabled(true);
			}
			// A handler built while enabled keeps the callback it was constructed with; only one
			// built while disabled reads this field when each message is dispatched.
			this.callback = callback;
		} finally {
			lock.unlock();
		}
	}

	public void suspend() {
		lock.lock();
		try {
			this.enabled = false;
			if (this.handler != null) {
				this.handler.setEnabled(false);
			}
		} finally {
			lock.unlock();
		}
	}

	public void release() {
		lock.lock();
		try {
			if (this.handler != null) {
				this.handler.setEnabled(false);
				// Passing null removes every pending and delayed message and runnable of this
				// handler.
				this.handler.removeCallbacksAndMessages(null);
			}
			this.enabled = false;
			this.handler = null;
			this.callback = null;
		} finally {
			lock.unlock();
		}
	}

	public Handler getHandler() {
		// The first send creates the handler; after that, this check returns it without taking the
		// lock.
		if (this.handler != null) {
			return this.handler;
		}

		lock.lock();
		try {
			if (!this.enabled) {
				// Made while suspended or after release: it drops everything until attachCallback
				// enables it, and then delivers to the callback attached by then.
				this.handler = new GatedHandler(false,appContext.getMainLooper(),
						msg -> this.callback != null && this.callback.handleMessage(msg));
				return this.handler;
			}

			this.handler = new GatedHandler(true,appContext.getMainLooper(),
					this.callback);
			return this.handler;

		} finally {
			lock.unlock();
		}
	}

	public void sendMessage(int code, int arg1, int arg2) {
		Message.obtain(getHandler(), code, arg1, arg2).sendToTarget();
	}

	public void sendMessage(int code, Object obj) {
		Message.obtain(getHandler(), code, obj).sendToTarget();
	}

	/**
	 * The Message targets the same handler it is posted to; delay is in milliseconds.
	 */
	public void sendDelayedMessage(int code, int arg1, int arg2, Object obj,
			long delay) {
		Handler handler = getHandler();
		handler.sendMessageDelayed(
				Message.obtain(handler, code, arg1, arg2, obj), delay);
	}
}
