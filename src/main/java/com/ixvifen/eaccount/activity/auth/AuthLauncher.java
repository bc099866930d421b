/*
 * Opens one of the in-app authentication screens (fingerprint, gesture, voice, face or, for 10001
 * only, QR scan) chosen by the type string "fr", "gesture", "voice", "face" or "qr". Each screen
 * gets an "auth_type" number saying which flow started it. The five startAuthByType methods match
 * case for case except for that number and the extra "qr" case in the 10001 variant. The two
 * session methods always send 40001 and add "auth_session". Every "face" branch reads the stored
 * "KEY.FACE.TYPE" preference to pick between the local and the server-side face screen. A type
 * string that matches no case starts nothing.
 */
package com.ixvifen.eaccount.activity.auth;

import android.content.Context;
import android.content.Intent;

import com.ixvifen.eaccount.activity.auth.face.InAppAuthFaceActivity;
import com.ixvifen.eaccount.activity.auth.face.InServerAuthFaceActivity;
import com.ixvifen.eaccount.activity.auth.finger.InAppAuthFingerActivity;
import com.ixvifen.eaccount.activity.auth.gesture.InAppAuthGestureActivity;
import com.ixvifen.eaccount.activity.auth.qr.ScannerAuthActivity;
import com.ixvifen.eaccount.activity.auth.voice.VoiceAuthHelper;
import com.ixvifen.eaccount.activity.auth.voice.InAppAuthVoiceActivity;
import com.ixvifen.eaccount.utils.PreferenceStore;

/**
 * 认证页面启动入口，按认证方式打开对应的认证界面
 */
public class AuthLauncher {

    /**
     * Starts the screen for strType with auth_type 50001. It returns without doing anything for an
     * unknown type. A null strType throws NullPointerException, because a switch on a String
     * dereferences it. mContext starts the activity with no extra intent flags, so on Android it
     * is expected to be an Activity context.
     */
    public static void startAuthByType50001(Context mContext, String strType) {
        // A new store is built on every call, but only the "face" case reads it.
        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        switch (strType){
            case "fr":
                Intent authFingerIntent = new Intent(mContext, InAppAuthFingerActivity.class);
                // 50001 is the only value that tells the started screen which flow launched it;
                // the sibling methods put their own constant under the same key.
                authFingerIntent.putExtra("auth_type", 50001);
                mContext.startActivity(authFingerIntent);
                break;
            case "gesture":
                Intent authGestureIntent = new Intent(mContext, InAppAuthGestureActivity.class);
                authGestureIntent.putExtra("auth_type", 50001);
                mContext.startActivity(authGestureIntent);
                break;
            case "voice":
                Intent authVoiceIntent = new Intent(mContext, InAppAuthVoiceActivity.class);
                authVoiceIntent.putExtra("auth_type", 50001);
                mContext.startActivity(authVoiceIntent);
                break;
            case "face":
                // The preference decides the face screen: "face" opens InAppAuthFaceActivity and
                // "face_baseImg" opens InServerAuthFaceActivity. With any other stored value
                // neither branch runs, and the break below is reached with no screen started.
                if (preferenceStore.getString("KEY.FACE.TYPE").equals("face")){
                    Intent authFaceIntent = new Intent(mContext, InAppAuthFaceActivity.class);
                    authFaceIntent.putExtra("auth_type", 50001);
                    mContext.startActivity(authFaceIntent);
                } else if (preferenceStore.getString("KEY.FACE.TYPE").equals("face_baseImg")){
                    Intent authFaceServerIntent = new Intent(mContext, InServerAuthFaceActivity.class);
                    authFaceServerIntent.putExtra("auth_type", 50001);
                    mContext.startActivity(authFaceServerIntent);
                }

                break;
        }
    }

    /**
     * Same dispatch as the 50001 variant, but every intent carries auth_type 20001.
     */
    public static void startAuthByType20001(Context mContext, String strType) {
        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        switch (strType){
            case "fr":
                Intent authFingerIntent = new Intent(mContext, InAppAuthFingerActivity.class);
                authFingerIntent.putExtra("auth_type", 20001);
                mContext.startActivity(authFingerIntent);
                break;
            case "gesture":
                Intent authGestureIntent = new Intent(mContext, InAppAuthGestureActivity.class);
                authGestureIntent.putExtra("auth_type", 20001);
                mContext.startActivity(authGestureIntent);
                break;
            case "voice":
                Intent authVoiceIntent = new Intent(mContext, InAppAuthVoiceActivity.class);
                authVoiceIntent.putExtra("auth_type", 20001);
                mContext.startActivity(authVoiceIntent);
                break;
            case "face":
                // The face choice follows the same "face" / "face_baseImg" rule as the other
                // variants; a value outside these two starts nothing.
                if (preferenceStore.getString("KEY.FACE.TYPE").equals("face")){
                    Intent authFaceIntent = new Intent(mContext, InAppAuthFaceActivity.class);
                    authFaceIntent.putExtra("auth_type", 20001);
                    mContext.startActivity(authFaceIntent);
                } else if (preferenceStore.getString("KEY.FACE.TYPE").equals("face_baseImg")){
                    Intent authFaceServerIntent = new Intent(mContext, InServerAuthFaceActivity.class);
                    authFaceServerIntent.putExtra("auth_type", 20001);
                    mContext.startActivity(authFaceServerIntent);
                }
                break;
        }
    }

    /**
     * Same dispatch with auth_type 40001, the value the two session methods also send, so the
     * screens get the same type with or without a session.
     */
    public static void startAuthByType40001(Context mContext, String strType) {
        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        switch (strType){
            case "fr":
                Intent authFingerIntent = new Intent(mContext, InAppAuthFingerActivity.class);
                authFingerIntent.putExtra("auth_type", 40001);
                mContext.startActivity(authFingerIntent);
                break;
            case "gesture":
                Intent authGestureIntent = new Intent(mContext, InAppAuthGestureActivity.class);
                authGestureIntent.putExtra("auth_type", 40001);
                mContext.startActivity(authGestureIntent);
                break;
            case "voice":
                Intent authVoiceIntent = new Intent(mContext, InAppAuthVoiceActivity.class);
                authVoiceIntent.putExtra("auth_type", 40001);
                mContext.startActivity(authVoiceIntent);
                break;
            case "face":
                if (preferenceStore.getString("KEY.FACE.TYPE").equals("face")){
                    Intent authFaceIntent = new Intent(mContext, InAppAuthFaceActivity.class);
                    authFaceIntent.putExtra("auth_type", 40001);
                    mContext.startActivity(authFaceIntent);
                } else if (preferenceStore.getString("KEY.FACE.TYPE").equals("face_baseImg")){
                    Intent authFaceServerIntent = new Intent(mContext, InServerAuthFaceActivity.class);
                    authFaceServerIntent.putExtra("auth_type", 40001);
                    mContext.startActivity(authFaceServerIntent);
                }
                break;
        }
    }

    /**
     * The 10001 variant is the only entry point with a "qr" case; passing "qr" to any other
     * startAuthByType method starts nothing.
     */
    public static void startAuthByType10001(Context mContext, String strType) {
        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        switch (strType){
            case "fr":
                Intent authFingerIntent = new Intent(mContext, InAppAuthFingerActivity.class);
                authFingerIntent.putExtra("auth_type", 10001);
                mContext.startActivity(authFingerIntent);
                break;
            case "gesture":
                Intent authGestureIntent = new Intent(mContext, InAppAuthGestureActivity.class);
                authGestureIntent.putExtra("auth_type", 10001);
                mContext.startActivity(authGestureIntent);
                break;
            case "voice":
                Intent authVoiceIntent = new Intent(mContext, InAppAuthVoiceActivity.class);
                authVoiceIntent.putExtra("auth_type", 10001);
                mContext.startActivity(authVoiceIntent);
                break;
            case "qr":
                // QR authentication goes to ScannerAuthActivity, with the same auth_type extra as
                // the other screens.
                Intent authQRIntent = new Intent(mContext, ScannerAuthActivity.class);
                authQRIntent.putExtra("auth_type", 10001);
                mContext.startActivity(authQRIntent);
                break;

            case "face":
                // Face selection here is identical to the other variants.
                if (preferenceStore.getString("KEY.FACE.TYPE").equals("face")){
                    Intent authFaceIntent = new Intent(mContext, InAppAuthFaceActivity.class);
                    authFaceIntent.putExtra("auth_type", 10001);
                    mContext.startActivity(authFaceIntent);
                } else if (preferenceStore.getString("KEY.FACE.TYPE").equals("face_baseImg")){
                    Intent authFaceServerIntent = new Intent(mContext, InServerAuthFaceActivity.class);
                    authFaceServerIntent.putExtra("auth_type", 10001);
                    mContext.startActivity(authFaceServerIntent);
                }
                break;
        }
    }


    /**
     * Same four cases as the 50001 variant, with auth_type 30001; "qr" is not handled here.
     */
    public static void startAuthByType30001(Context mContext, String strType) {
        PreferenceStore preferenceStore = new PreferenceStore(mContext);
        switch (strType){
            case "fr":
                Intent authFingerIntent = new Intent(mContext, InAppAuthFingerActivity.class);
                authFingerIntent.putExtra("auth_type", 30001);
                mContext.startActivity(authFingerIntent);
                break;
            case "gesture":
                Intent authGestureIntent = new Intent(mContext, InAppAuthGestureActivity.class);
                authGestureIntent.putExtra("auth_type", 30001);
                mContext.startActivity(authGestureIntent);
                break;
            case "voice":
                Intent authVoiceIntent = new Intent(mContext, InAppAuthVoiceActivity.class);
                authVoiceIntent.putExtra("auth_type", 30001);
                mContext.startActivity(authVoiceIntent);
                break;
            case "face":
                // Face screen chosen from the stored face type, as in the other variants.
                if (preferenceStore.getString("KEY.FACE.TYPE").equals("face")){
                    Intent authFaceIntent = new Intent(mContext, InAppAuthFaceActivity.class);
                    authFaceIntent.putExtra("auth_type", 30001);
                    mContext.startActivity(authFaceIntent);
                } else if (preferenceStore.getString("KEY.FACE.TYPE").equals("face_baseImg")){
                    Intent authFaceServerIntent = new Intent(mContext, InServerAuthFaceActivity.class);
                    authFaceServerIntent.putExtra("auth_type", 30001);
                    mContext.startActivity(authFaceServerIntent);
                }
                break;
        }
    }

    /**
     * Always opens the fingerprint screen, with no type switch, sending 40001, the session and the
     * auth_china array. The array is put on the intent as a String[] extra.
     */
    public static void startFingerAuthWithSession(Context mContext, String[] auth_china, String strSession){
        Intent authFingerIntent = new Intent(mContext, InAppAuthFingerActivity.class);
        authFingerIntent.putExtra("auth_type", 40001);
        authFingerIntent.putExtra("auth_session", strSession);
        // This key starts with capital letters, unlike the lowercase keys beside it, so the
        // receiving screen must read "Auth_China" exactly.
        authFingerIntent.putExtra("Auth_China", auth_china);
        mContext.startActivity(authFingerIntent);
    }

    /**
     * Session-bound variant: every launched screen gets auth_type 40001 and the session under
     * "auth_session". It has no "qr" case, and an unknown strType starts nothing.
     */
    public static void startAuthWithSession(Context mContext, String strType, String strSession){
        PreferenceStore preferenceStore = new PreferenceStore(mContext);

        switch (strType){
            case "fr":
                Intent authFingerIntent = new Intent(mContext, InAppAuthFingerActivity.class);
                authFingerIntent.putExtra("auth_type", 40001);
                authFingerIntent.putExtra("auth_session", strSession);
                mContext.startActivity(authFingerIntent);
                break;
            case "gesture":
                Intent authGestureIntent = new Intent(mContext, InAppAuthGestureActivity.class);
                authGestureIntent.putExtra("auth_type", 40001);
                authGestureIntent.putExtra("auth_session", strSession);
                mContext.startActivity(authGestureIntent);
                break;
            case "voice":
                // Voice does not open a screen here. It calls VoiceAuthHelper.fetchPasswordList
                // with a RegisterPasswordCallback built from the context and the session, so
                // whatever follows happens in that callback, after this method has returned.
                VoiceAuthHelper.fetchPasswordList(mContext,new RegisterPasswordCallback(mContext, strSession));
                break;
            case "face":
                // Both face screens get the session as well as 40001; with a stored face type
                // other than "face" or "face_baseImg", nothing starts.
                if (preferenceStore.getString("KEY.FACE.TYPE").equals("face")){
                    Intent authFaceIntent = new Intent(mContext, InAppAuthFaceActivity.class);
                    authFaceIntent.putExtra("auth_type", 40001);
                    authFaceIntent.putExtra("auth_session", strSession);
                    mContext.startActivity(authFaceIntent);
                } else if (preferenceStore.getString("KEY.FACE.TYPE").equals("face_baseImg")){
                    Intent authFaceServerIntent = new Intent(mContext, InServerAuthFaceActivity.class);
                    authFaceServerIntent.putExtra("auth_type", 40001);
                    authFaceServerIntent.putExtra("auth_session", strSession);
                    mContext.startActivity(authFaceServerIntent);
                }
                break;
        }
    }

}
