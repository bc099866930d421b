/*
 * Hosts two tabs, switched by tapping their icons: a wake-up tab backed by AuthModeFragment and an
 * auth-manager tab backed by AuthManagerFragment. Each tab fragment sits in R.id.container_realtab
 * under the tag "main:tab:" plus its index. It is hidden rather than removed when the other tab is
 * shown, so its state survives switching. currentTab starts at -1, so the first selectTab in
 * onCreate shows the wake-up tab, and every tab fragment is removed when the activity is
 * destroyed.
 */
package com.ixvifen.eaccount.activity.user.safe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;

public class SafeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Tab indices that also form the fragment tags; for example, 2 gives "main:tab:2".
     */
    public static final int INDEX_AUTH_MANGER = 2;
    public static final int INDEX_WAKE_UP = 1;


    private ImageView wakeUpTabIcon;
    private ImageView authTabIcon;
    private ImageView wakeUpTabLabel;
    private ImageView authTabLabel;


    private int currentTab = -1;


    private void hideFragment(FragmentTransaction transaction, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Re-selecting the tab already shown does nothing.
     */
    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        showTab(tab);
    }

    /**
     * Swaps icon and label backgrounds so the chosen tab looks selected. This method compares
     * against currentTab, so it must run before selectTab, which updates currentTab; in the other
     * order it would return early and leave the icons unchanged.
     */
    private void updateTabIcons(int tab) {
        if (currentTab == tab) {
            return;
        }
        if (tab == INDEX_WAKE_UP) {
            wakeUpTabIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.safe_activity_wake_up_selected));
            wakeUpTabLabel.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.sure_btn_selector));
            authTabIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.safe_activity_auth_manger_unselected));
            authTabLabel.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.tab_text_unselected));
        } else if (tab == INDEX_AUTH_MANGER) {
            wakeUpTabIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.safe_activity_wake_up_unselected));
            wakeUpTabLabel.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.tab_text_unselected));
            authTabIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.safe_activity_auth_manger_selected));
            authTabLabel.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.sure_btn_selector));
        }
    }


    /**
     * 重置icon
     */
    private void resetTabIcons() {
        // Only the wake-up icon is set here; its label and the other tab's images keep their
        // layout backgrounds.
        wakeUpTabIcon.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.safe_activity_wake_up_selected));
    }


    /**
     * 显示相应的模块
     */
    private void showTab(int tab) {
        // Builds one transaction that hides the current tab's fragment and shows the new one. A
        // fragment found under the new tag is reused only if it is added and of the expected
        // class; otherwise a new instance is added under that tag. The commit may drop state if it
        // runs after the activity has saved its state.
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // Hide the actual tab
        String tag = "main:tab:" + currentTab;
        if (currentTab >= 0) {
            hideFragment(transaction, tag);
        }
        // Show the new tab (Create an instance if needed)
        if (tab >= 0) {
            tag = "main:tab:" + tab;
        }
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(tag);
        // Example: returning to tab 2 finds the added AuthManagerFragment under "main:tab:2" and
        // just shows it, keeping its switch states.
        if (fragment != null && fragment.isAdded()) {
            if (tab == INDEX_WAKE_UP) {
                if (fragment instanceof AuthModeFragment) {
                    transaction.show(fragment);
                } else {
                    transaction.remove(fragment);
                    transaction.add(R.id.container_realtab, createTabFragment(tab), tag);
                }
            } else if (tab == INDEX_AUTH_MANGER) {
                if (fragment instanceof AuthManagerFragment) {
                    transaction.show(fragment);
                } else {
                    transaction.remove(fragment);
                    transaction.add(R.id.container_realtab, createTabFragment(tab), tag);
                }
            }
        } else {
            transaction.add(R.id.container_realtab, createTabFragment(tab), tag);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
        // currentTab changes only after the commit, so the next call hides this tab.
        currentTab = tab;
    }

    private void initData() {
    }

    /**
     * Only the two icons receive clicks; the label images are restyled but have no listener.
     */
    private void initViews() {
        setContentView(R.layout.activity_safe, true, true, false);
        setBackBtn();
        setTitleText("安全中心");
        wakeUpTabIcon = (ImageView) findViewById(R.id.wake_up_tab_icon);
        wakeUpTabIcon.setOnClickListener(this);
        wakeUpTabLabel = (ImageView) findViewById(R.id.wake_up_tab_label);
        authTabIcon = (ImageView) findViewById(R.id.account_tab_icon);
        authTabIcon.setOnClickListener(this);
        authTabLabel = (ImageView) findViewById(R.id.account_tab_label);
    }


    /**
     * 清楚tab
     */
    private void clearTabs() {
        removeAllTabFragments();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.wake_up_tab_icon:
                updateTabIcons(INDEX_WAKE_UP);
                selectTab(INDEX_WAKE_UP);
                break;


            case R.id.account_tab_icon:
                updateTabIcons(INDEX_AUTH_MANGER);
                selectTab(INDEX_AUTH_MANGER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        initViews();
        resetTabIcons();
        initData();
        // This pass only finds fragments the manager already holds, such as ones restored after
        // recreation. It is committed before the tab is selected, so the selected tab is shown.
        hideAllTabFragments();
        selectTab(INDEX_WAKE_UP);
    }

    @Override
    protected void onDestroy() {
        // Exceptions from removing the tabs or from super.onDestroy are caught and dropped, so
        // System.gc is still requested.
        try {
            clearTabs();
            super.onDestroy();
        } catch (Exception e) {
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 创建相应的模块
     */
    private Fragment createTabFragment(int tab) {
        // Returns a new fragment for a known tab index, or null for any other value; callers pass
        // only the two tab constants.
        Fragment fragment = null;
        switch (tab) {


            case INDEX_WAKE_UP: {
                fragment = new AuthModeFragment();
            }
            break;


            case INDEX_AUTH_MANGER: {
                fragment = new AuthManagerFragment();
            }

            break;
            default:
                break;
        }
        return fragment;
    }


    private void removeFragment(FragmentTransaction transaction, String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    /**
     * 清楚所有tab碎片
     */
    private void removeAllTabFragments() {
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // Tags 0 through 4 are tried, which covers both tab indices; removeFragment skips tags
        // that have no fragment.
        for (int i = 0; i < 5; i++)
            removeFragment(transaction, "main:tab:" + i);
        transaction.commitAllowingStateLoss();
    }


    /**
     * 隐藏fragment
     */
    private void hideAllTabFragments() {
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // Uses the same tag range as removeAllTabFragments, and skips tags that have no fragment.
        for (int i = 0; i < 5; i++)
            hideFragment(transaction, "main:tab:" + i);
        transaction.commitAllowingStateLoss();
    }


}
