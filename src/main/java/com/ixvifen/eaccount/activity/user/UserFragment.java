/*
 * Screen of account actions. onCreateView binds each row to onClick, which opens a detail screen,
 * checks the token before opening the safe page, asks the user to confirm logout, or starts an
 * update check. Network calls go through HttpConnector with callbacks in this package; those
 * callbacks post handler messages (1 opens the safe page, 13 shows the forced-offline dialog) or
 * call back into checkAppVersion and logout. The fields activity and preferences are set in
 * onAttach and onActivityCreated and are used by the later lifecycle methods and callbacks.
 */
package com.ixvifen.eaccount.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvifen.eaccount.activity.LoginStateHelper;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.activity.user.safe.SafeActivity;
import com.ixvifen.eaccount.activity.work.bind.DeviceBindDetailActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseRequest;
import com.ixvifen.eaccount.proto.app.LogOffSessionReq;
import com.ixvifen.eaccount.proto.app.LogOffSessionRsp;
import com.ixvifen.eaccount.proto.auth.SysInfoRsp;
import com.ixvifen.eaccount.proto.user.ValidateTokenReq;
import com.ixvifen.eaccount.proto.user.ValidateTokenRsp;
import com.ixvifen.eaccount.ui.BaseFragment;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.AppChannelHelper;
import com.ixvifen.eaccount.utils.PreferenceStore;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity cast in onAttach; it is used for intents, dialogs and the finish in logout, so
     * it must be set before any click.
     */
    BaseActivity activity;
    private RelativeLayout safeRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout aboutRow;
    private RelativeLayout logoutRow;
    private RelativeLayout settingRow;
    private RelativeLayout checkUpdateRow;
    private RelativeLayout deviceBindRow;
    private TextView loginNameView;
    private TextView userNameView;
    private RelativeLayout developerRow;
    /**
     * Created in loadAccountInfo during onActivityCreated; onResume and checkAppVersion read it,
     * and SysInfoCallback writes the version keys into it.
     */
    PreferenceStore preferences;

    // Lets the listeners in this package reach the private log-off request.
    static void startLogOffSession(UserFragment fragment, String loginName, String tokenKey) {
        fragment.logOffSession(loginName, tokenKey);
    }

    /**
     * Compares the installed versionCode with the version text that SysInfoCallback saved, and
     * offers the upgrade dialog only when the server's version is strictly higher.
     */
    final void checkAppVersion() {
        String serverAppVersion = this.preferences.getString("KEY.SERVER.APP.VERSION");
        String serverAppDownloadUrl = this.preferences.getString("KEY.SERVER.APP.VERSION.URL");
        int localAppVersion = this.getVersionCode(this.getActivity());
        Log.d("devlog", "checkAppVersion() called serverVersion:" + serverAppVersion + ",serverDownloadUrl:" + serverAppDownloadUrl + ",localVersion:" + localAppVersion);
        try {
            // Example: a local 12 with a saved "13" shows the dialog, while "12" or "11" gives the
            // no-update toast. A null or non-numeric saved value makes Integer.valueOf throw, and
            // the catch turns that into an error toast.
            if(localAppVersion < Integer.valueOf(serverAppVersion).intValue()) {
                TwoButtonDialog dialog = new TwoButtonDialog(this.getActivity());
                dialog.setMessage("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u662f\u5426\u7acb\u5373\u5347\u7ea7");
                // The URL read above is captured here, so the button opens that link even if
                // preferences change later.
                dialog.setPositiveButton("\u5347\u7ea7", new UpgradeClickListener(this, serverAppDownloadUrl));
                dialog.setNegativeButton("\u7b97\u4e86\u5427", new CancelClickListener(this));
                dialog.show();
            } else {
                this.showToast("\u6ca1\u6709\u53d1\u73b0\u65b0\u7248\u672c");
            }
        }
        catch(Exception e) {
            this.showToast("\u83b7\u53d6\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u540e\u53f0\u914d\u7f6e\u662f\u5426\u6b63\u786e");
            e.printStackTrace();
        }
    }

    /**
     * Reached from LogOffCallback whether the server call failed or not; preferences are cleared
     * first, then the login screen is opened and the host activity finished.
     */
    final void logout() {
        this.preferences.clear();
        LoginStateHelper.routeToLogin(this.activity);
        this.activity.finish();
    }

    /**
     * Starts the update check: SysInfoCallback hides the loading indicator shown here on both
     * success and error, and the version comparison runs only after the reply arrives.
     */
    private void fetchSysInfo() {
        this.getLoadingIndicator().showLoading();
        BaseRequest _request = new BaseRequest();
        HttpConnector.request(ApiPaths.SYS_INFO, _request, "POST", HttpConnector.getBaseUrl(2), SysInfoRsp.class, new SysInfoCallback(this));
    }

    /**
     * The preference store needs the attached activity, so it is built here; onResume depends on
     * this having run first.
     */
    private void loadAccountInfo() {
        this.preferences = new PreferenceStore(this.activity);
        this.loginNameView.setText(EAccoutApplication.getInstance().getAS().getLoginName());
        this.userNameView.setText(EAccoutApplication.getInstance().getUS().getUserName());
    }

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadAccountInfo();
    }

    @Override 
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity)activity;
    }

    @Override 
    public void onClick(View v) {
        // Each case id is the one a row gets in onCreateView (for example 2131231086 is
        // checkUpdateRow); ids with no case do nothing.
        switch(v.getId()) {
            case 2131231086: {
                this.fetchSysInfo();
                return;
            }
            case 2131231087: {
                Intent _intent = new Intent(this.activity, DeviceBindDetailActivity.class);
                this.startActivity(_intent);
                return;
            }
            case 2131231088: {
                // The safe page is not opened directly: validateToken(1) makes
                // ValidateTokenCallback post message 1 only after the token is accepted.
                this.validateToken(1);
                return;
            }
            case 2131231089: {
                // Channel "100003" gets its own about screen; any other channel value, null
                // included, gets the default one.
                if("100003".equals(AppChannelHelper.getChannel(this.getActivity()))) {
                    Intent intent2 = new Intent(this.activity, AboutZiJinBankActivity.class);
                    this.startActivity(intent2);
                    return;
                }

                Intent _intent = new Intent(this.activity, AboutEAccountActivity.class);
                this.startActivity(_intent);
                return;
            }
            case 2131231090: {
                Intent _intent = new Intent(this.activity, FeedBackActivity.class);
                this.startActivity(_intent);
                return;
            }
            case 2131231091: {
                Intent _intent = new Intent(this.activity, DeveloperActivity.class);
                this.startActivity(_intent);
                return;
            }
            case 2131231092: {
                // Only a positive button is set; logOffSession runs only when the user confirms
                // through LogoutClickListener.
                TwoButtonDialog _dialog = new TwoButtonDialog(this.activity);
                _dialog.setMessage("\u662f\u5426\u786e\u8ba4\u9000\u51fa");
                _dialog.setPositiveButton("\u9000\u51fa", new LogoutClickListener(this));
                _dialog.show();
                return;
            }
            case 2131231093: {
                Intent _intent = new Intent(this.activity, UserSettingActivity.class);
                this.startActivity(_intent);
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _viewFragment = inflater.inflate(2131361891, null);
        // Each clickable row is registered with this fragment as its listener; the two TextViews
        // get their text later in loadAccountInfo.
        this.settingRow = (RelativeLayout) _viewFragment.findViewById(2131231093);
        this.settingRow.setOnClickListener(this);
        this.safeRow = (RelativeLayout) _viewFragment.findViewById(2131231088);
        this.safeRow.setOnClickListener(this);
        this.feedbackRow = (RelativeLayout) _viewFragment.findViewById(2131231090);
        this.feedbackRow.setOnClickListener(this);
        this.aboutRow = (RelativeLayout) _viewFragment.findViewById(2131231089);
        this.aboutRow.setOnClickListener(this);
        this.logoutRow = (RelativeLayout) _viewFragment.findViewById(2131231092);
        this.logoutRow.setOnClickListener(this);
        this.checkUpdateRow = (RelativeLayout) _viewFragment.findViewById(2131231086);
        this.checkUpdateRow.setOnClickListener(this);
        this.deviceBindRow = (RelativeLayout) _viewFragment.findViewById(2131231087);
        this.deviceBindRow.setOnClickListener(this);
        this.loginNameView = (TextView) _viewFragment.findViewById(2131231224);
        this.userNameView = (TextView) _viewFragment.findViewById(2131230979);
        this.developerRow = (RelativeLayout) _viewFragment.findViewById(2131231091);
        this.developerRow.setOnClickListener(this);
        return _viewFragment;
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override 
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again rechecks the token with openSafePage 0, so a valid token does
        // nothing and a rejected one can raise the forced-offline dialog.
        if(!hidden) {
            this.validateToken(0);
        }
    }

    @Override 
    public void onPause() {
        super.onPause();
    }

    @Override 
    public void onResume() {
        super.onResume();
        // The update row is shown only when this boolean preference is true; this relies on
        // preferences already being set in onActivityCreated, which runs before onResume.
        if(this.preferences.getBoolean("KEY.IS.HAVE.SSO.VPN.PORT")) {
            this.checkUpdateRow.setVisibility(View.VISIBLE);
            return;
        }

        this.checkUpdateRow.setVisibility(View.GONE);
    }

    /**
     * openSafePage is carried by ValidateTokenCallback: a nonzero value opens the safe page on
     * success and 0 only checks; errors are handled the same either way.
     */
    private void validateToken(int openSafePage) {
        ValidateTokenReq _request = new ValidateTokenReq();
        _request.appId = "epass_app";
        _request.jwt = EAccoutApplication.getInstance().getAS().getJwt();
        _request.subToken = "";
        HttpConnector.request(ApiPaths.VALIDATE_TOKEN, _request, "POST", HttpConnector.getBaseUrl(2), ValidateTokenRsp.class, new ValidateTokenCallback(this, openSafePage));
    }

    @Override 
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // super.handleMessage runs first for every message; here only 1 (token accepted, open the
        // safe page) and 13 (token rejected) trigger anything.
        switch(msg.what) {
            case 1: {
                Intent _intent = new Intent(this.activity, SafeActivity.class);
                this.startActivity(_intent);
                return;
            }
            case 13: {
                TwoButtonDialog _dialog = new TwoButtonDialog(this.activity);
                _dialog.setTitle("\u4e0b\u7ebf\u901a\u77e5");
                _dialog.setMessage("\u60a8\u5df2\u88ab\u8feb\u4e0b\u7ebf\uff0c\u8d26\u53f7\u53ef\u80fd\u5b58\u5728\u6cc4\u6f0f\u98ce\u9669\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u6216\u8054\u7cfb\u7ba1\u7406\u5458");
                // With the negative button hidden, confirm is the only button offered, and it
                // routes to login through OfflineClickListener.
                _dialog.hideNegativeButton();
                _dialog.setPositiveButton("\u786e\u5b9a", new OfflineClickListener(this));
                _dialog.show();
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Called through startLogOffSession from LogoutClickListener; LogOffCallback then logs out
     * locally whatever the server replies.
     */
    private void logOffSession(String loginName, String tokenKey) {
        LogOffSessionReq _request = new LogOffSessionReq();
        _request.loginName = loginName;
        _request.tokenKey = tokenKey;
        HttpConnector.request(ApiPaths.LOG_OFF_SESSION, _request, "POST", HttpConnector.getBaseUrl(2), LogOffSessionRsp.class, new LogOffCallback(this));
    }

    /**
     * Returns 0 when the package info cannot be read, which makes any saved server version above 0
     * look newer in checkAppVersion.
     */
    public synchronized int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
