/*
 * The main screen wires tab clicks to selectTab and keeps VpnStatusListener registered with the
 * VPN auth manager for its lifetime. At start it asks for phone and storage permissions, caches
 * the face photo and may show the upgrade hint. A VPN attempt starts in checkVPNStatus and ends
 * either at once through finishVpnCheck or, when a login is started, later through
 * onVpnStatusChanged; isLoginInProgress links the two. Permission and location-settings results
 * call checkVPNStatus(true) again, so a connect attempt resumes after the user grants access.
 */
package com.ixvifen.eaccount.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.auth.AuthManagerFragment;
import com.ixvifen.eaccount.activity.authflow.AuthFragment;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.activity.user.UserFragment;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.qrcode.QrResult;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.AppChannelHelper;
import com.ixvifen.eaccount.utils.FileStorageUtils;
import com.ixvifen.eaccount.utils.FileUtils;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.SangforAuthManager;

import org.greenrobot.eventbus.EventBus;

import java.net.URL;
import java.util.List;

/**
 * The main screen: three tabs (auth, auth management, account) in R.id.container_realtab, each
 * fragment tagged "main:tab:" plus its index and swapped by hide/show as in SafeActivity. It also
 * runs the VPN connection that the auth tab's switch asks for, reporting the state on EventBus as
 * QrResult 100000123 ("CONNECTED"/"DISCONNECTED") and the switch availability as 100000124
 * ("DISABLE"/"ENABLE").
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indices double as positions in tabViews and as tag suffixes, and hideAllTabFragments
     * walks 0 to INDEX_USER. They must therefore stay 0 to 2 in layout order.
     */
    public static final int INDEX_AUTH = 0;
    public static final int INDEX_AUTH_MANAGER = 1;
    public static final int INDEX_USER = 2;

    /**
     * Request codes: onRequestPermissionsResult checks 11 and 12, and onActivityResult checks 13.
     */
    private static final int REQUEST_PHONE_STORAGE = 11;
    private static final int REQUEST_LOCATION = 12;
    private static final int REQUEST_LOCATION_SETTINGS = 13;

    /**
     * Set while a VPN login runs; VpnStatusListener clears it on the next status report.
     */
    boolean isLoginInProgress;

    /**
     * Set by the auth tab through setVPNStatusListener and null until then, so checkVPNStatus
     * checks it before each use.
     */
    private AuthFragment.AuthStatusListener vpnHintListener;
    private VpnStatusListener vpnStatusListener;
    private PreferenceStore prefs;
    private TextView[] tabViews;
    /**
     * -1 means no tab is selected yet, so the first selectTab is never skipped and has no previous
     * fragment to hide.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        prefs = new PreferenceStore(this);
        setContentView(R.layout.activity_main, false, true, false);
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tab_auth),
                (TextView) findViewById(R.id.tab_auth_manager),
                (TextView) findViewById(R.id.tab_user)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // This must run before the first selectTab. After recreation the fragment manager already
        // holds the tagged fragments while currentTab is back at -1, so restored tabs would
        // otherwise show together.
        hideAllTabFragments();
        selectTab(INDEX_AUTH);

        vpnStatusListener = new VpnStatusListener(this);
        // Removed again in onDestroy, so the auth manager stops reporting to this activity once it
        // is destroyed.
        SangforAuthManager.getInstance().addStatusChangedListener(vpnStatusListener);

        requestPhoneAndStoragePermission();
        cacheFaceImage();
        showUpgradeHint();
    }

    @Override
    protected void onDestroy() {
        SangforAuthManager.getInstance().removeStatusChangedListener(vpnStatusListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_auth:
                selectTab(INDEX_AUTH);
                break;
            case R.id.tab_auth_manager:
                selectTab(INDEX_AUTH_MANAGER);
                break;
            case R.id.tab_user:
                selectTab(INDEX_USER);
                break;
            default:
                break;
        }
    }

    /**
     * Recolours every tab label, hides the previous fragment and shows or creates the chosen one,
     * all in one transaction.
     */
    private void selectTab(int tab) {
        // Selecting the current tab again does nothing, which also stops a second fragment from
        // being added under the same tag.
        if (tab == currentTab) {
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(getResources().getColor(i == tab ? R.color.main_color : R.color.gray));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            Fragment current = getSupportFragmentManager().findFragmentByTag("main:tab:" + currentTab);
            if (current != null) {
                transaction.hide(current);
            }
        }
        String tag = "main:tab:" + tab;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Each tab's fragment is created only on its first selection and then kept, being hidden
        // and shown afterwards.
        if (fragment != null && fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.container_realtab, createTabFragment(tab), tag);
        }
        // commitAllowingStateLoss lets a tab switch go through even after the state is saved; such
        // a switch can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        // currentTab is updated after the commit so the next call knows which fragment to hide.
        currentTab = tab;
    }

    /**
     * Any index other than 1 or 2 yields the auth fragment.
     */
    private Fragment createTabFragment(int tab) {
        switch (tab) {
            case INDEX_AUTH_MANAGER:
                return new AuthManagerFragment();
            case INDEX_USER:
                return new UserFragment();
            default:
                return new AuthFragment();
        }
    }

    /**
     * Fragments restored after recreation are hidden, so only the selected tab shows.
     */
    private void hideAllTabFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i <= INDEX_USER; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("main:tab:" + i);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The auth tab's hint listener: told true when no VPN account is stored.
     */
    public void setVPNStatusListener(AuthFragment.AuthStatusListener listener) {
        this.vpnHintListener = listener;
        // Pushes the current account state at once, so the hint is right without waiting for a VPN
        // change.
        listener.onStatusChanged(!hasVpnAccount());
    }

    private boolean hasVpnAccount() {
        // Both username and password must be non-empty; if either is missing, there is no account.
        return StringUtils.isNotEmpty(prefs.getString("KEY.VPN.LOCAL.USERNAME"))
                && StringUtils.isNotEmpty(prefs.getString("KEY.VPN.LOCAL.PASSWORD"));
    }

    /**
     * Connects (on) or disconnects (off) the VPN. The switch is disabled until the outcome is
     * known. Connecting needs a stored VPN account; when Wi-Fi names are configured for which no
     * VPN is dialled, the current Wi-Fi name is read first, which needs the location permission and
     * location turned on.
     */
    public void checkVPNStatus(boolean on) {
        // Every path below ends in finishVpnCheck, which re-enables the switch. The one exception
        // is a login that starts, which instead waits for onVpnStatusChanged.
        EventBus.getDefault().post(new QrResult(100000124, "DISABLE"));
        if (!on) {
            // Logout is reported as DISCONNECTED straight away, without waiting for a status
            // report.
            SangforAuthManager.getInstance().vpnLogout();
            finishVpnCheck(false);
            return;
        }
        if (!hasVpnAccount()) {
            if (vpnHintListener != null) {
                vpnHintListener.onStatusChanged(true);
            }
            finishVpnCheck(false);
            return;
        }
        if (vpnHintListener != null) {
            vpnHintListener.onStatusChanged(false);
        }
        List<String> filterNames = prefs.getList("KEY.WIFI.FILTER.NAME.LIST", String.class);
        // With no filter list the Wi-Fi name is never read, so no location permission is needed.
        if (StringUtils.isNotEmpty(filterNames)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // The attempt ends here. A later grant reported under code 12 calls
                // checkVPNStatus(true) again.
                showLocationPermissionDialog();
                finishVpnCheck(false);
                return;
            }
            if (!isLocationEnabled()) {
                // The attempt ends here. Coming back from settings under code 13 with location on
                // starts the attempt again.
                showLocationSettingsDialog();
                finishVpnCheck(false);
                return;
            }
            // The match is exact and case-sensitive against the unquoted SSID. For example, the
            // list ["Office"] with SSID "\"Office\"" skips the VPN, while "office" does not.
            if (filterNames.contains(currentWifiName())) {
                showToast("当前网络无需连接VPN");
                finishVpnCheck(false);
                return;
            }
        }
        // Set before the call, so a status report that arrives while the login is starting is
        // already treated as its outcome.
        isLoginInProgress = true;
        try {
            // A stored URL that does not parse throws here. The catch then clears the flag and
            // ends the check as disconnected.
            SangforAuthManager.getInstance().startPasswordAuthLogin(getApplication(), this,
                    IConstants.VPNMode.L3VPN, new URL(prefs.getString("KEY.VPN.URL")),
                    prefs.getString("KEY.VPN.LOCAL.USERNAME"), prefs.getString("KEY.VPN.LOCAL.PASSWORD"));
        } catch (Exception e) {
            isLoginInProgress = false;
            showToast("VPN连接失败：" + e.getMessage());
            finishVpnCheck(false);
        }
    }

    /**
     * Called by VpnStatusListener before it clears isLoginInProgress. A login that ends offline
     * keeps the switch on until the failure dialog is closed (DisconnectClickListener).
     */
    void onVpnStatusChanged(IConstants.VPNStatus status) {
        // Only VPNONLINE and VPNRECONNECTED count as connected; every other status counts as
        // offline.
        boolean online = status == IConstants.VPNStatus.VPNONLINE
                || status == IConstants.VPNStatus.VPNRECONNECTED;
        // When an offline report comes during a login, the switch is re-enabled but no
        // DISCONNECTED is posted here. runOnUiThread is used because the report may arrive off the
        // main thread.
        if (!online && isLoginInProgress) {
            EventBus.getDefault().post(new QrResult(100000124, "ENABLE"));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVpnFailedDialog();
                }
            });
            return;
        }
        // Outside a login, or when online, the outcome is posted directly. For example, VPNONLINE
        // posts CONNECTED and then ENABLE.
        finishVpnCheck(online);
    }

    private void finishVpnCheck(boolean connected) {
        // The state is posted before ENABLE, so subscribers see the new state before the switch
        // becomes usable again.
        EventBus.getDefault().post(new QrResult(100000123, connected ? "CONNECTED" : "DISCONNECTED"));
        EventBus.getDefault().post(new QrResult(100000124, "ENABLE"));
    }

    private void showVpnFailedDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setMessage("VPN连接失败，请检查VPN账号或网络后重试");
        dialog.setSingleButton();
        dialog.setNegativeButton("确定", new DisconnectClickListener(this));
        // The dialog cannot be cancelled, so its single button is the only way out.
        dialog.setCancelable(false);
        dialog.applyContent();
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as location on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The SSID without the quotes the platform puts around it.
     */
    private String currentWifiName() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The length > 1 check keeps a lone quote from producing an invalid substring range. For
        // example, "\"Home\"" becomes Home.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private void showLocationPermissionDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setMessage("读取当前Wi-Fi名称需要定位权限");
        dialog.setPositiveButton("算了吧", new AuthCancelToastClickListener(this));
        dialog.setNegativeButton("进行授权", new LocationPermissionClickListener(this, this));
        dialog.applyContent();
    }

    private void showLocationSettingsDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setMessage("读取当前Wi-Fi名称需要打开定位服务");
        dialog.setPositiveButton("取消", new EmptyClickListener(this));
        dialog.setNegativeButton("去设置", new LocationSettingsClickListener(this));
        dialog.applyContent();
    }

    /**
     * Phone state (device id) and storage (image cache) are asked for together under code 11,
     * with an explanation first when the system says one is due.
     */
    private void requestPhoneAndStoragePermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // granted stays true only if every permission is held. rationale turns true if the system
        // wants an explanation for any missing one.
        boolean granted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Using |= means one permission that needs an explanation is enough to show the
                // dialog for both.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        if (granted) {
            return;
        }
        if (rationale) {
            TwoButtonDialog dialog = new TwoButtonDialog(this);
            dialog.setMessage("该权限用于读取设备信息和保存图片");
            dialog.setPositiveButton("算了吧", new AuthCancelClickListener(this));
            dialog.setNegativeButton("进行授权", new StoragePermissionClickListener(this, this));
            dialog.applyContent();
        } else {
            // Both permissions are requested together even if one is already held; the system
            // prompts only for what is missing.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PHONE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHONE_STORAGE) {
            // Any single denial shows the notice and skips caching. An empty result array runs no
            // iterations and goes on to cacheFaceImage.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this)
                            .setMessage("未获得电话或存储权限，部分功能将无法使用")
                            .setPositiveButton("确定", new PermissionNoticeListener(this))
                            .show();
                    return;
                }
            }
            cacheFaceImage();
        } else if (requestCode == REQUEST_LOCATION) {
            // Only the first result is read for code 12.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkVPNStatus(true);
            } else {
                showToast("已取消授权");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the location state is checked again instead, so what counts is
        // whether location is now on.
        if (requestCode == REQUEST_LOCATION_SETTINGS && isLocationEnabled()) {
            checkVPNStatus(true);
        }
    }

    /**
     * Keeps the real-name photo in the image cache, under the name the face screens read
     * (getFaceImageName), when it is not there yet.
     */
    private void cacheFaceImage() {
        // Only users flagged as real-name authenticated have a photo to cache.
        if (!UserPrefs.getInstance().getBoolean("has_auth_realname")) {
            return;
        }
        String name = getUserInfoService().getFaceImageName();
        String url = getUserInfoService().getIdCardFront();
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(url)) {
            return;
        }
        String path = FileStorageUtils.getImageCachePath(name);
        // The download is skipped when the file already exists, so each name is fetched only once.
        if (!FileUtils.fileExists(path)) {
            // Glide loads the image asynchronously and hands the bitmap to BitmapSaveTarget along
            // with the cache path.
            Glide.with(this).load(url).asBitmap().into(new BitmapSaveTarget(this, path));
        }
    }

    /**
     * Tells once per server version that a newer app version can be downloaded.
     */
    private void showUpgradeHint() {
        String serverVersion = prefs.getString("KEY.SERVER.APP.VERSION");
        String downloadUrl = prefs.getString("KEY.SERVER.APP.VERSION.URL");
        if (StringUtils.isEmpty(serverVersion) || StringUtils.isEmpty(downloadUrl)
                || serverVersion.equals(prefs.getString("KEY.SERVER.APP.VERSION.HINT"))) {
            return;
        }
        try {
            // For example, installed version code 12 with server "13" shows the hint, while "12"
            // or a non-numeric value skips it.
            if (AppChannelHelper.getVersionCode(this) >= Integer.parseInt(serverVersion)) {
                return;
            }
        } catch (NumberFormatException e) {
            return;
        }
        // The hinted version is saved before the dialog is shown, so dismissing the dialog still
        // counts as told.
        prefs.putString("KEY.SERVER.APP.VERSION.HINT", serverVersion);
        prefs.commit();
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setMessage("发现新版本，是否立即升级");
        dialog.setPositiveButton("算了吧", new EmptyClickListener(this));
        dialog.setNegativeButton("升级", new WebLinkClickListener(this, downloadUrl));
        dialog.applyContent();
    }
}
