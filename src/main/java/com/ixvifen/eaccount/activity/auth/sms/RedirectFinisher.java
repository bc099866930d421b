/*
 * A Runnable that closes AuthCodeActivity only when the stored message contains a fixed redirect
 * text; any other message does nothing, and a null message throws.
 */
package com.ixvifen.eaccount.activity.auth.sms;

class RedirectFinisher implements Runnable {
    final AuthCodeActivity activity;
    final String message;

    RedirectFinisher(AuthCodeActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (message.contains("3秒后将跳转到登录页")) {
            activity.finish();
            return;
        }
    }


}
