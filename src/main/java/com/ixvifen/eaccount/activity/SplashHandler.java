/*
 * Runs SplashActivity's startup decisions on the looper of the thread that built it, driven by
 * message codes from the splash callbacks. Code 1 keeps the auth code and starts the child-info
 * fetch, and code 3 picks an auth screen from the child info. Codes 2 and 4 toast an error and
 * fall back to the main screen, while 1000 and 1001 open the update or schedule navigation. Case 3
 * switches on the authCode stored by case 1, so message 1 has to arrive first.
 */
package com.ixvifen.eaccount.activity;

import android.os.Handler;
import android.os.Message;

import com.ixvifen.eaccount.activity.auth.AuthLauncher;
import com.ixvifen.eaccount.entity.AppChildInfo;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.ToastUtils;
import com.ixvifen.eaccount.utils.UserPrefs;

import java.util.List;

class SplashHandler extends Handler {

    final SplashActivity activity;


    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.authCode = (String) msg.obj;
                activity.fetchAppChildInfo();
                break;
            case 3:
                List<AppChildInfo> list = (List<AppChildInfo>) msg.obj;
                // An empty child list and an empty first name both end the flow with the same
                // no-account toast.
                if (!StringUtils.isNotEmpty(list)) {
                    ToastUtils.showToast("您没有该应用的帐号，请联系管理员");
                    activity.openMainScreen();
                    return;
                }
                AppChildInfo appInfo = list.get(0);
                // The first child's name is kept as pendingUrl; the default branch below passes it
                // to saveUserInfoAndEnter.
                activity.pendingUrl = appInfo.getName();
                if (!StringUtils.isNotEmpty(activity.pendingUrl)) {
                    ToastUtils.showToast("您没有该应用的帐号，请联系管理员");
                    activity.openMainScreen();
                    return;
                }
                switch (activity.authCode) {
                    case "fr":
                        AuthLauncher.startAuthByType30001(activity, "fr");
                        break;
                    case "gesture":
                        // Gesture and voice auth start only when the matching UserPrefs flag is
                        // set; otherwise the user is told to set it up and is sent to the main
                        // screen.
                        boolean hasSetupGesture = UserPrefs.getInstance().getBoolean("has_setup_gesture");
                        if (hasSetupGesture) {
                            //启动手势
                            AuthLauncher.startAuthByType30001(activity, "gesture");
                        } else {
                            ToastUtils.showToast("手势未创建，请前往认证管理页面创建");
                            activity.openMainScreen();
                        }
                        break;
                    case "face":
                        // Face auth goes through requestCameraPermission instead of calling
                        // AuthLauncher here.
                        activity.requestCameraPermission(activity);
                        break;
                    case "voice":
                        boolean hasSetupVoice = UserPrefs.getInstance().getBoolean("has_setup_voice");
                        if (hasSetupVoice) {
                            //启动声纹
                            AuthLauncher.startAuthByType30001(activity, "voice");
                        } else {
                            ToastUtils.showToast("未录入声纹，请前往认证管理页面录入");
                            activity.openMainScreen();
                        }
                        break;
                    // Any other code, such as an unrecognised string, skips the extra auth step
                    // and enters with pendingUrl.
                    default:
                        activity.saveUserInfoAndEnter(activity.pendingUrl);
                }
                break;
            case 4:
                ToastUtils.showToast("您没有该应用的帐号，请联系管理员");
                activity.openMainScreen();
                break;
            case 2:
                ToastUtils.showToast("用户未授权访问该应用，请联系管理员");
                activity.openMainScreen();
                break;
            case 1000:
                activity.openUpdate();
                break;
            case 1001:
                activity.scheduleNavigation();
                break;
        }
    }

}
