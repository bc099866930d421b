/*
 * Gson type token for LoginJwtInfo, used by the login handler to decode the JWT payload into that
 * entity.
 */
package com.ixvifen.eaccount.activity.auth.face;

import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.google.gson.reflect.TypeToken;

class LoginJwtInfoTypeToken extends TypeToken<LoginJwtInfo> {
    final LoginFaceHandler host;

    LoginJwtInfoTypeToken(LoginFaceHandler host) {
        this.host = host;
    }
}
