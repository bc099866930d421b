/*
 * Subclassing TypeToken keeps LoginJwtInfo as the type argument, so Gson can read it at runtime;
 * the stored AuthHelper is not used by that lookup.
 */
package com.ixvifen.eaccount.utils;

import com.ixvifen.eaccount.entity.LoginJwtInfo;
import com.google.gson.reflect.TypeToken;

class LoginJwtInfoTypeToken extends TypeToken<LoginJwtInfo> {

    final AuthHelper authHelper;

    LoginJwtInfoTypeToken(AuthHelper authHelper) {
        this.authHelper = authHelper;
    }
}
