/*
 * Captures LoginJwtInfo as a Gson TypeToken, so JSON can be parsed into that generic type, and
 * keeps an AuthCodeActivity reference.
 */
package com.ixvifen.eaccount.activity.auth.sms;

import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.google.gson.reflect.TypeToken;

class LoginJwtInfoType extends TypeToken<LoginJwtInfo> {
    final AuthCodeActivity activity;

    LoginJwtInfoType(AuthCodeActivity activity) {
        this.activity = activity;
    }
}
