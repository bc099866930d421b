/*
 * Presents the voiceprint management screen with three rows. The in-app auth row opens
 * InAppAuthVoiceActivity; the modify and delete rows each open a confirmation dialog whose button
 * is handled by ShowVoiceResultModifyClick or ShowVoiceResultRemoveClick. deleteVoiceModel sends
 * the server request that removes the current user's model. Views are found in initViews and wired
 * in bindClickListeners, so that order must hold in onCreate.
 */
package com.ixvifen.eaccount.activity.auth.voice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.DeleteVoiceStateReq;
import com.ixvifen.eaccount.ui.TwoButtonDialog;

public class ShowVoiceResultActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout modifyLayout;
	private RelativeLayout inAppAuthLayout;
	private RelativeLayout deleteLayout;

	@Override
	protected void processMessage(final Message msg) {
		// Code 1 is accepted but does nothing; other codes are ignored as well.
		switch (msg.what) {
		case 1:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.relayout_in_app_auth:
			final Intent intent = new Intent(this, InAppAuthVoiceActivity.class);
			startActivity(intent);
			break;
		case R.id.relayout_edit_voice_print:

			// Changing the voiceprint goes through a confirmation dialog with
			// ShowVoiceResultModifyClick.
			TwoButtonDialog tipDialog = new TwoButtonDialog(this);
			tipDialog.setMessage("是否确定修改声纹信息");
			tipDialog.setNegativeButton("修改", new ShowVoiceResultModifyClick(this));
			tipDialog.applyContent();
			break;
		case R.id.relayout_delete_voice_print:
			// Deletion uses the same confirmation pattern; only the dialog's button, through
			// ShowVoiceResultRemoveClick, leads to the removal.
			tipDialog = new TwoButtonDialog(this);
			tipDialog.setMessage("是否确定删除声纹信息");
			tipDialog.setNegativeButton("删除", new ShowVoiceResultRemoveClick(this));
			tipDialog.applyContent();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EAccoutApplication.getInstance().addActivity(this);
		// initViews must run before bindClickListeners, which attaches this activity to the
		// layouts found there.
		this.initViews();
		this.initExtras();
		this.bindClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initViews() {
		this.setContentView(R.layout.show_voice_result_activity, true, true, false);
		this.setBackBtn();
		this.setTitleText("声纹信息");

		this.modifyLayout = this.findViewById(R.id.relayout_edit_voice_print);
		this.inAppAuthLayout = this.findViewById(R.id.relayout_in_app_auth);
		this.deleteLayout = this.findViewById(R.id.relayout_delete_voice_print);
	}

	/**
	 * Deletes the model id stored on the current user for the logged-in name. ShowVoiceResultEmptyCallback
	 * handles the response.
	 */
	final void deleteVoiceModel() {
		final DeleteVoiceStateReq req = new DeleteVoiceStateReq();
		req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
		// The model id comes from the application's stored user state, so the request targets
		// whatever id is saved there.
		req.voiceModelId = EAccoutApplication.getInstance().getUS().getVoiceModelId();
		HttpConnector.request(ApiPaths.voicePrintCanceled, req, "POST",
				HttpConnector.getBaseUrl(2), BaseResponse.class, new ShowVoiceResultEmptyCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initExtras() {
	}

	private void bindClickListeners() {
		this.inAppAuthLayout.setOnClickListener(this);
		this.modifyLayout.setOnClickListener(this);
		this.deleteLayout.setOnClickListener(this);
	}
}
