/*
 * Read-only profile screen. It shows the account name from getAS() and the nickname, phone and
 * email from getUS(), all reached through the EAccoutApplication singleton. onCreate registers the
 * activity, builds the views, then fills them once; nothing refreshes them while the screen stays
 * open. The listener hooks are empty.
 */
package com.ixvifen.eaccount.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;

/**
 * 用户个人信息界面
 */
public class UserSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvAccount;
    private TextView tvNickname;
    private TextView tvEmail;
    private TextView tvPhone;

    private void loadUserInfo() {
        // Runs only after initView, since every TextView field is null until findViewById sets it.
        tvAccount.setText(EAccoutApplication.getInstance().getAS().getAccountName());
        tvNickname.setText(EAccoutApplication.getInstance().getUS().getNickname());
        tvPhone.setText(EAccoutApplication.getInstance().getUS().getPhone());
        tvEmail.setText(EAccoutApplication.getInstance().getUS().getEmail());
    }

    private void initView() {
        // The three boolean arguments go to BaseActivity's setContentView overload, which also
        // sets up the back button and title used below.
        setContentView(R.layout.activity_user_setting, true, true, false);
        setBackBtn();
        setTitleText("个人信息");

        tvAccount = (TextView) findViewById(R.id.tv_account_name);
        tvNickname = (TextView) findViewById(R.id.tv_nick_name);
        tvEmail = (TextView) findViewById(R.id.tv_user_email);
        tvPhone = (TextView) findViewById(R.id.tv_user_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        initView();
        loadUserInfo();
        initListeners();
    }

    /**
     * No view registers this activity as its click listener, so taps do nothing.
     */
    private void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
