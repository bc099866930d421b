/*
 * Ends the log-off request started from the logout dialog: a server error and a success both call
 * UserFragment.logout, so the local session is cleared and the login screen opened whatever the
 * server answers.
 */
package com.ixvifen.eaccount.activity.user;

import com.ixvifen.eaccount.e.ResponseCallback;
import com.ixvifen.eaccount.proto.BaseResponse;

class LogOffCallback implements ResponseCallback {
    final UserFragment fragment;

    LogOffCallback(UserFragment userFragment) {
        super();
        fragment = userFragment;
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onError(String code, String message) {
        fragment.logout();
    }

    @Override // com.ixvifen.eaccount.e.ResponseCallback
    public void onResponse(BaseResponse response, String message) {
        fragment.logout();
    }
}
