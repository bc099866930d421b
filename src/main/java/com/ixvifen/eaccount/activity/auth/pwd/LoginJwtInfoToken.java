/*
 * Subclassing Gson's TypeToken fixes LoginJwtInfo as the target type when JSON is read into it.
 */
package com.ixvifen.eaccount.activity.auth.pwd;

import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.google.gson.reflect.TypeToken;

class LoginJwtInfoToken extends TypeToken<LoginJwtInfo> {
    final AuthPasswordActivity activity;

    LoginJwtInfoToken(AuthPasswordActivity activity) {
        this.activity = activity;
    }
}
