/*
 * Shows the About screen, which displays the app's version name. onCreate registers the activity
 * with the application, inflates the layout and finds the version view, then fills that view in.
 * The click listener and initListeners are empty.
 */
package com.ixvifen.eaccount.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.AppChannelHelper;

/**
 * 关于e账通界面
 */
public class AboutEAccountActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvVersion;

    /**
     * The version name comes from AppChannelHelper at runtime and is added after a fixed label.
     */
    private void showVersion() {
        String name = AppChannelHelper.getVersionName(this);
        tvVersion.setText("e账通  版本号：" + name);
    }

    private void initView() {
        setContentView(R.layout.activity_about_eaccount, true, true, false);
        setBackBtn();
        setTitleText("关于e账通");

        this.tvVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        // initView must run before showVersion, because showVersion writes into tvVersion and that
        // field is null until findViewById sets it.
        initView();
        showVersion();
        initListeners();
    }

    private void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
