/*
 * Plain about screen. It registers itself with the application, sets a back button and the title,
 * and fills the version label from AppChannelHelper.
 */
package com.ixvifen.eaccount.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.AppChannelHelper;

/**
 * About screen opened instead of AboutEAccountActivity for channel "100003".
 */
public class AboutZiJinBankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_about_zijin_bank, true, true, false);
        setBackBtn();
        setTitleText("关于");

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The label is the fixed prefix plus the version name, so a name "2.1.0" shows as
        // "版本号：2.1.0".
        tvVersion.setText("版本号：" + AppChannelHelper.getVersionName(this));
    }
}
