package com.ixvifen.eaccount.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web addresses in the app's own WebActivity.
 */
public class WebLauncher {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Opens an SSO address with the sign-in values as query parameters: the encrypted string as
     * "u" (the same name the app link to a native app uses), then appId and subAccount.
     */
    public static void startWithAuth(Context context, String ssoAddress, String subAccount,
                                     String appId, String encryptedString) {
        String url = Uri.parse(ssoAddress).buildUpon()
                .appendQueryParameter("u", encryptedString)
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("subAccount", subAccount)
                .build().toString();
        start(context, url);
    }
}
