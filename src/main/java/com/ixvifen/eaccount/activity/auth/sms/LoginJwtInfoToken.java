/*
 * A Gson TypeToken subclass that captures LoginJwtInfo as a type for deserialization; the activity
 * reference it stores is never read here.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.google.gson.reflect.TypeToken;

class LoginJwtInfoToken extends TypeToken<LoginJwtInfo> {
    final AuthCodeActivity activity;

    LoginJwtInfoToken(AuthCodeActivity activity) {
        this.activity = activity;
    }
}
