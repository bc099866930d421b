/*
 * Displays the current time-based one-time code with a seconds countdown and a circular progress
 * bar, and lets the user copy the code by tapping the copy label or long-pressing the code.
 * onCreate resolves the period in seconds before initViews, because the bar's maximum is period
 * times 1000. onResume calls refreshCode, which starts an OtpCountDownTimer whose onFinish calls
 * refreshCode again, giving one timer per code period. onPause and onDestroy cancel the running
 * timer, so the cycle stops when the screen leaves the foreground and restarts on resume.
 */
package com.ixvifen.eaccount.activity.auth.otp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.otp.Token;
import com.ixvifen.eaccount.otp.TokenCode;
import com.ixvifen.eaccount.otp.TokenPersistence;
import com.ixvifen.eaccount.utils.PreferenceStore;
import com.ixvifen.eaccount.utils.UserPrefs;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class OtpActivity extends BaseActivity implements View.OnClickListener {

	/** 当前的动态口令 */
	private String currentCode;

	/**
	 * Generated codes kept across refreshes; when it is null or has no current code, refreshCode
	 * reloads the stored token and generates again.
	 */
	private TokenCode tokenCode;

	private List<String> codes = new ArrayList<>();

	private TextView codeText,secondsText,explainText,copyText;
	
	private PreferenceStore prefs;
	
	public OtpCountDownTimer time;

	/**
	 * Period in seconds; -1 until onCreate reads it through OtpHelper.getStep, falling back to 30
	 * when nothing is stored.
	 */
	private int step=-1;
	
	private CircleProgressBar progressBar;

	private void initViews() {
		setContentView(R.layout.activity_otp, true, true, false);
		setBackBtn();
        setTitleText("动态口令");
        progressBar = findViewById(R.id.progress);
        // Maximum is the period in milliseconds, e.g. 30 s gives 30000, so step must already be
        // resolved when this runs.
        progressBar.setMax(step*1000);
        codeText = findViewById(R.id.auth_code);
        secondsText = findViewById(R.id.seconds);
        explainText = findViewById(R.id.explain);
        copyText = findViewById(R.id.copy);
        explainText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        explainText.getPaint().setAntiAlias(true);
        explainText.setOnClickListener(this);
	}
	
	@Override
    public void onClick(View v) {
        if(v.getId() == R.id.explain){
            startActivity(new Intent(this,OnePassWordExplainActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		step = OtpHelper.getStep(this);
		if (step == -1){
			step = 30;
		}
		EAccoutApplication.getInstance().addActivity(this);
		initViews();
		initPrefs();
		initCopyListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time!=null) time.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here pairs with refreshCode in onResume, which creates and starts a fresh
		// timer.
		if (time!=null) time.cancel();;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCode();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void initPrefs(){
		prefs = new PreferenceStore(this);
	}
	
	private void initCopyListener() {
		// Copies whatever currentCode holds at click time, so it follows later refreshes.
		copyText.setOnClickListener(v -> {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("otp", currentCode);
			clipboard.setPrimaryClip(clip);
			showToast("已将动态码复制到剪切板");
		});
	}
	
	private void refreshCode(){
		// The has.otp flag is written by OtpHelper.registerOtp; without it a placeholder of zeros
		// is shown and no timer starts.
		if (UserPrefs.getInstance().getBoolean("has.otp")){
			if (tokenCode==null||tokenCode.getCurrentCode() ==null){
				// The token at index 0 is loaded, its codes are generated, and the token is saved
				// back after generation.
				TokenPersistence tokenPersistence = new TokenPersistence(this);
				Token token = tokenPersistence.get(0);
				tokenCode = token.generateCodes();
				tokenPersistence.save(token);
				currentCode = tokenCode.getCurrentCode();
				codeText.setText(currentCode);
				long remainingMillis = tokenCode.getRemainingMillis();
				secondsText.setText(String.valueOf(remainingMillis/1000));
				Log.i("OtpHelperLog", "remainingMillis:"+remainingMillis);
				// Progress is the elapsed part of the period: with step 30 and 12000 ms remaining
				// it is 30000 - 12000 = 18000 of 30000.
				progressBar.setProgress((int) (step*1000-remainingMillis));
				// Ticks every 25 ms until the current code expires, then onFinish refreshes.
				time  = new OtpCountDownTimer(tokenCode.getRemainingMillis(),25);
				time.start();
			}else {
				currentCode = tokenCode.getCurrentCode();
				codeText.setText(currentCode);
				long remainingMillis = tokenCode.getRemainingMillis();
				secondsText.setText(String.valueOf(remainingMillis/1000));
				Log.i("OtpHelperLog", "remainingMillis:"+remainingMillis);
				progressBar.setProgress((int) (step*1000-remainingMillis));
				time  = new OtpCountDownTimer(tokenCode.getRemainingMillis(),25);
				time.start();
			}
		}else {
			currentCode = "000000";
			codeText.setText("000000");
			secondsText.setText(String.valueOf(0));
			// With no registered token the bar is shown full and the seconds read 0.
			progressBar.setProgress((step*1000));
		}
        // Set on every refresh, replacing the previous listener; returning false leaves the long
        // click unconsumed.
        codeText.setOnLongClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("otp", currentCode);
            clipboard.setPrimaryClip(clip);
            showToast("已将动态码复制到剪切板");
            return false;
        });
	}
	
	class OtpCountDownTimer extends CountDownTimer{

		public OtpCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Cancels, then calls refreshCode, which builds and starts the next timer, so the
			// countdown repeats period after period.
			time.cancel();
			refreshCode();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 4999 ms shows 4.
			long seconds = millisUntilFinished / 1000;
			secondsText.setText(String.valueOf(seconds));
			progressBar.setProgress(step*1000-(int) millisUntilFinished);
		}
	}
}
