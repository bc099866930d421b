/*
 * Shows a static explanation screen for the one-time password. onCreate registers the activity in
 * the application's activity list, then inflates the layout with a back button and a title. Data
 * loading, listeners, clicks and handler messages are all left empty, so the screen only displays
 * the layout.
 */
package com.ixvifen.eaccount.activity.auth.otp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;

public class OnePassWordExplainActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void processMessage(Message msg) {
		int id = msg.what;
	}

	private void initData() {
	}

	private void initListener() {
	}

	private void initView() {
		setContentView(R.layout.activity_one_pass_word_explain, true, true,
				false);
		setBackBtn();
		setTitleText("动态口令说明");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application before the view is built, as the other auth screens also
		// do.
		EAccoutApplication.getInstance().addActivity(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
