/*
 * Registers a one-time-password token from a key issued by the server and reads the configured
 * period stored under KEY.OTP.STEP. registerOtp builds an otpauth URI for a time-based token using
 * SHA-1 and 6 digits with that period (30 when unset). It adds the token through
 * TokenPersistence.addWithToast and sets has.otp to true on success, while an empty key sets
 * has.otp to false. getStep returns -1 when no period is stored, which callers replace with their
 * own default.
 */
package com.ixvifen.eaccount.activity.auth.otp;

import android.content.Context;
import android.util.Log;

import com.orhanobut.logger.Logger;

import com.ixvifen.eaccount.otp.Token;
import com.ixvifen.eaccount.otp.TokenPersistence;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.Locale;

public class OtpHelper {
    public static void registerOtp(Context context,String otpKey){

        if (StringUtils.isNotEmpty(otpKey)){
            PreferenceStore prefs = new PreferenceStore(context);
            String storedStep = prefs.getString("KEY.OTP.STEP");
            Log.i("OtpHelperLog", "初始化step:"+storedStep);
            int step = 30;
            if (storedStep!=null) step=Integer.valueOf(storedStep);
            // The "t" argument fills %sotp, giving totp in the URI path.
            String uriString = String.format(Locale.US, "otpauth://%sotp/%s:%s?secret=%s&algorithm=%s&digits=%d&period=%d",
                    "t", "123", "123", otpKey, "sha1", 6, step);
            Token token = TokenPersistence.addWithToast(context, uriString);
            // A null token leaves has.otp as it was before the call.
            if (token!=null){
            	Logger.d("令牌注册成功!");
				UserPrefs.getInstance().putBoolean("has.otp",true);
            }
        }else {
        	UserPrefs.getInstance().putBoolean("has.otp",false);
		}

    }
    
    public static int getStep(Context context){
    	PreferenceStore prefs = new PreferenceStore(context);
        String storedStep = prefs.getString("KEY.OTP.STEP");
        Log.i("OtpHelperLog", "step:"+storedStep);
        if (storedStep !=null) return Integer.valueOf(storedStep);
        return -1;
    }
}
