/*
 * Base screen that wraps each subclass layout in a shared activity_base shell with a title bar
 * (left button, title text, right button, divider line) and offers setters for those views.
 * setContentView has to run before any title setter, because initTitleViews is what looks the
 * views up. Messages sent through sendMessage pass through a MessageDispatcher handler on the main
 * looper and come back through handleMessage to processMessage, which subclasses override.
 * Delivery is switched on at resume, new intent and activity result, suspended at state save and
 * released at destroy. A static isActive flag records that the app left the foreground, so the
 * next resume can route through AuthNavigator.
 */
package com.ixvifen.eaccount.activity.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.data.UserInfoStore;
import com.ixvifen.eaccount.activity.authflow.AuthNavigator;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.utils.ToastUtils;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.StatusBarUtils;
import com.ixvifen.eaccount.utils.loading.LoadingController;
import com.ixvifen.eaccount.utils.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements Handler.Callback,
		MessageHost {

	/**
	 * Root container (ll_root) of the shell layout; inflateContent adds the subclass layout into
	 * it.
	 */
	private ViewGroup contentContainer;
	/**
	 * One-shot listeners: onCreate, onNewIntent and onActivityResult each notify every registered
	 * callback and then clear the list, so a callback only hears the next event after it
	 * registers.
	 */
	private List<ActivityCallback> callbacks;
	private View titleBar;
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	private View topLine;

	/**
	 * Created lazily by getProgressTip and reused afterwards.
	 */
	private LoadingController progressTip;

	/**
	 * Built with this activity as its Callback, so delivered messages reach handleMessage.
	 */
	private MessageDispatcher messageDispatcher = new MessageDispatcher(this);

	/**
	 * Looks up the platform dimen status_bar_height by name; an id of 0 means it was not found,
	 * and the method then returns 0.
	 */
	public static int getStatusBarHeight(Context c) {
		int result = 0;
		int resourceId = c.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = c.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Binds the title views from the activity_base shell, so it must follow
	 * super.setContentView(R.layout.activity_base); hiding the title also hides the divider line.
	 */
	private void initTitleViews(boolean isShowTitle, boolean fitsSystemWindows) {
		contentContainer = (ViewGroup) findViewById(R.id.ll_root);
		titleBar = findViewById(R.id.title);
		leftButton = (TextView) findViewById(R.id.left_btn);
		rightButton = (TextView) findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		topLine = findViewById(R.id.top_line);

		// Decides whether the content root takes system window insets as padding, which matters
		// because onCreate makes the status bar translucent.
		if (fitsSystemWindows)
			contentContainer.setFitsSystemWindows(true);
		else
			contentContainer.setFitsSystemWindows(false);

		if (isShowTitle) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
			findViewById(R.id.top_line).setVisibility(View.GONE);
		}


		// Double taps on the title bar go to onTitleDBClick through this listener.
		titleBar.setOnClickListener(new DoubleClickListener());

	}

	/**
	 * Empty hook for subclasses; handleMessage passes every delivered message here.
	 */
	protected void processMessage(android.os.Message msg) {

	}

	/**
	 * An intentFlag of -1 starts a plain activity; any other value (the ClearTop variants pass 0)
	 * sets NEW_TASK|CLEAR_TASK, which clears the current task before cls starts. A null bundle
	 * adds no extras.
	 */
	private void launchActivity(Class<?> cls, Bundle bundle, int intentFlag) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (-1 != intentFlag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);

	}

	/**
	 * Duplicates are skipped, and calls before onCreate do nothing because the list is still null.
	 */
	public void addObject(ActivityCallback object) {
		if (callbacks != null) {
			if (!callbacks.contains(object)) {
				callbacks.add(object);
			}
		}
	}

	/**
	 * The account and user services are read from the application singleton on each call, not
	 * cached here.
	 */
	public AccountInfo getAccountService() {
		return EAccoutApplication.getInstance().getAS();
	}

	public Handler getHandler() {
		return messageDispatcher.getHandler();
	}

	/**
	 * On first use the loading manager is built with a new Handler(), which binds to the calling
	 * thread's looper.
	 */
	public LoadingController getProgressTip() {
		if (progressTip == null) {
			progressTip = new LoadingDialogManager(getSupportFragmentManager(),
					new Handler());
		}
		return progressTip;
	}

	public View getTitleView() {
		return titleBar;
	}

	public UserInfoStore getUserInfoService() {
		return EAccoutApplication.getInstance().getUS();
	}

	/**
	 * Returns null for a null or empty key, or when the launching intent carries no extras;
	 * otherwise the raw extra, which the caller must cast.
	 */
	public Object getValue4Intent(String key) {
		if (key == null || "".equals(key)) {
			return null;
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return null;
		} else {
			return bundle.get(key);
		}
	}

	/**
	 * Final so subclasses handle messages only through processMessage; returning true marks every
	 * message as handled.
	 */
	@Override
	public final boolean handleMessage(android.os.Message msg) {
		processMessage(msg);
		return true;
	}

	/**
	 * Hides the divider line together with the title bar.
	 */
	public void hideBaseTitleBar() {
		titleBar.setVisibility(View.GONE);
		findViewById(R.id.top_line).setVisibility(View.GONE);

	}

	/**
	 * Acts only while the input method is active. Any exception, such as getCurrentFocus returning
	 * null when no view has focus, falls back to setting FLAG_ALT_FOCUSABLE_IM on the window.
	 */
	public void hideKeyBorad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			}
	}

	/**
	 * INVISIBLE keeps the left button's layout space, unlike hideRightBtn, which uses GONE.
	 */
	public void hideLeftBtn() {
		leftButton.setVisibility(View.INVISIBLE);
	}

	public void hideRightBtn() {
		rightButton.setVisibility(View.GONE);
	}

	public void hideTopLine() {
		topLine.setVisibility(View.GONE);
	}

	/**
	 * True only if a running process named after this package has foreground importance; a null
	 * process list counts as not foreground.
	 */
	public boolean isAppOnFreground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Re-enables message delivery, then passes the result to each registered callback and clears
	 * the list, so callbacks must register again for a later result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		messageDispatcher.attachCallback(this);
		if (callbacks != null) {
			for (ActivityCallback ac : callbacks) {
				ac.onActivityResult(requestCode, resultCode, data);
			}
			callbacks.clear();
		}
	}

	/**
	 * Any registered callbacks get the saved state before the list is emptied. On KitKat and later
	 * the status bar is made translucent, which is why addStatusBarSpace exists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (callbacks == null) {
			callbacks = new ArrayList<ActivityCallback>();
		}
		for (ActivityCallback ob : callbacks) {
			ob.restoreState(savedInstanceState);
		}
		callbacks.clear();
		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtils.setTranslucentStatus(this, true);
		}
	}

	/**
	 * Releases the dispatcher before super, so pending and delayed messages are removed and the
	 * handler no longer calls back into this activity.
	 */
	protected void onDestroy() {
		messageDispatcher.release();
		super.onDestroy();
	}

	public void onLowMemory() {
		super.onLowMemory();
	}


	/**
	 * Same pattern as onActivityResult: enable delivery, hand the intent to each registered
	 * callback, then clear the list.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		messageDispatcher.attachCallback(this);
		if (callbacks != null) {
			for (ActivityCallback ac : callbacks) {
				ac.handleNewIntent(intent);
			}
			callbacks.clear();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Delivery resumes here after onSaveInstanceState suspended it. If the app had gone to the
	 * background (isActive false) and the application's isLogin is false, routeOnWakeUp runs and
	 * isActive is set again. isLogin is reset on every resume, so it skips the wake-up route for
	 * one resume only, and isActive stays false until a later resume routes.
	 */
	protected void onResume() {
		super.onResume();
		messageDispatcher.attachCallback(this);
		if (!isActive) {
			if (!EAccoutApplication.getInstance().isLogin) {
				AuthNavigator.routeOnWakeUp(this);
				isActive = true;
			}
		}
		EAccoutApplication.getInstance().isLogin = false;
	}

	/**
	 * Suspends delivery after the state is saved; messages dispatched before the next
	 * attachCallback are dropped, not queued.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		messageDispatcher.suspend();
	}

	/**
	 * Clears the shared isActive flag when no foreground process of this package remains; onResume
	 * then runs the wake-up route.
	 */
	protected void onStop() {
		super.onStop();
		if (!isAppOnFreground()) {
			isActive = false;
		}
	}

	/**
	 * Empty hook that DoubleClickListener calls; subclasses override it.
	 */
	public void onTitleDBClick() {

	}

	/**
	 * Does nothing before onCreate, while the list is still null.
	 */
	public void removeObject(ActivityCallback object) {
		if (callbacks != null) {
			callbacks.remove(object);
		}
	}

	public void sendMessage(int code, int arg1, int arg2) {
		messageDispatcher.sendMessage(code, arg1, arg2);
	}

	/**
	 * setLeftBtn installs a LeftFinishListener; this replaces it with a BackFinishListener, which
	 * also finishes the activity.
	 */
	public void setBackBtn() {
		setLeftBtn(R.drawable.loan_go_back);
		leftButton.setOnClickListener(new BackFinishListener(this));
	}

	public void setBackBtnListener(OnClickListener listener) {
		setLeftBtn(R.drawable.loan_go_back);
		leftButton.setOnClickListener(listener);
	}

	/**
	 * Inflates the shell with the title shown and window fitting on, then inserts the subclass
	 * layout into ll_root.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		initTitleViews(true, true);
		inflateContent(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		// 禁止提供该方法使用
	}

	/**
	 * Like setLeftBtn but keeps the current click listener; an id of 0 or less leaves the existing
	 * icon, and the text is cleared in every case.
	 */
	public void setLeft1Btn(int lftRes) {
		if (lftRes > 0) {
			leftButton.setCompoundDrawablesWithIntrinsicBounds(lftRes, 0, 0, 0);
		}
		leftButton.setText("");
	}

	/**
	 * Sets the left icon when the id is above 0, clears the text and makes the button finish the
	 * activity.
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setLeftBtn(int lftRes) {
		if (lftRes > 0) {
			leftButton.setCompoundDrawablesWithIntrinsicBounds(lftRes, 0, 0, 0);
		}
		leftButton.setText("");
		leftButton.setOnClickListener(new LeftFinishListener(this));
	}

	public void setLeftBtnListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setLeftText(String lftString) {
		if (StringUtils.isEmpty(lftString)) {
			return;
		}
		leftButton.setText(lftString);
	}

	/**
	 * Unlike setLeftText, this also makes the button finish the activity; an empty string changes
	 * nothing, the listener included.
	 */
	public void setLeftTextBacktn(String lftString) {
		if (StringUtils.isEmpty(lftString)) {
			return;
		}
		leftButton.setText(lftString);
		leftButton.setOnClickListener(new TextFinishListener(this));
	}

	/**
	 * color is a color resource id resolved here, not an ARGB value.
	 */
	public void setLeftTextColor(int color) {
		leftButton.setTextColor(getResources().getColor(color));
	}

	/**
	 * An id of 0 or less keeps the current icon; the text is cleared in every case.
	 */
	public void setRightBtn(int rghRes) {
		if (rghRes > 0) {
			rightButton.setCompoundDrawablesWithIntrinsicBounds(rghRes, 0, 0, 0);
		}
		rightButton.setText("");
	}

	public void setRightBtnListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	/**
	 * Ids of 0 or less are ignored and the current text stays.
	 */
	public void setRightText(int textRes) {
		if (textRes > 0) {
			rightButton.setText(textRes);
		}
	}

	public void setRightText(String rghString) {
		if (StringUtils.isEmpty(rghString)) {
			return;
		}
		rightButton.setText(rghString);
	}

	/**
	 * rghRes is applied without a check, so 0 removes the icon; an empty string keeps the current
	 * text but the icon still changes.
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setRightText(String rghString, int rghRes) {
		setRightText(rghString);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(rghRes, 0, 0, 0);
	}

	/**
	 * color is a resource id; it is applied even when an empty string leaves the text unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void setRightTextByColor(String rightText, int color) {
		setRightText(rightText);
		rightButton.setTextColor(getResources().getColor(color));
	}

	/**
	 * The value goes to setBackgroundResource, so it must be a drawable or color resource id; the
	 * divider line is hidden as well.
	 */
	public void setTitleBarBg(int color) {
		titleBar.setBackgroundResource(color);
		findViewById(R.id.top_line).setVisibility(View.GONE);

	}

	public void setTitleBarVisibility(int visibility) {
		titleBar.setVisibility(visibility);
	}

	public void setTitleText(int titleRes) {
		titleText.setText(titleRes);
	}

	public void setTitleText(String titleString) {
		titleText.setText(titleString);
	}

	/**
	 * Puts a triangle icon to the right of the title, 10 px from the text, and makes the title
	 * text itself clickable.
	 */
	public void setTitleText(String titleString, OnClickListener listener) {
		titleText.setText(titleString);
		titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.triangle_border, 0);
		titleText.setCompoundDrawablePadding(10);
		titleText.setOnClickListener(listener);
	}

	public void showBaseTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		findViewById(R.id.top_line).setVisibility(View.VISIBLE);

	}

	/**
	 * toggleSoftInput shows the keyboard when it is hidden and hides it when it is already shown.
	 */
	public void showKeyBorad() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showRightBtn() {
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Resource-id toasts are passed on as given; the String overloads skip null or empty messages.
	 */
	public void showToast(int msgRes) {
		ToastUtils.showToastById(msgRes);
	}

	public void showToast(int msgRes, int duration) {
		ToastUtils.showToastByIdWithDuration(msgRes, duration);
	}

	public void showToast(String message) {
		if (StringUtils.isEmpty(message)) {
			return;
		}
		ToastUtils.showToast(message);
	}

	public void showToast(String message, int duration) {
		if (StringUtils.isEmpty(message)) {
			return;
		}
		ToastUtils.showToastWithDuration(message, duration);
	}

	/**
	 * Each showToastWithImage overload forwards to ToastUtils.showIconToast and fills the int
	 * arguments it is not given with 0.
	 */
	public void showToastWithImage(String msg) {
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		ToastUtils.showIconToast(msg, 0, 0);
	}

	public void showToastWithImage(String msg, int resourceId) {
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		ToastUtils.showIconToast(msg, resourceId, 0);
	}

	/**
	 * The ByClass variants pass -1, so launchActivity adds no task flags.
	 */
	public void startActivityByClass(Class<?> cls) {
		launchActivity(cls, null, -1);
	}

	public void startActivityByClass(Class<?> cls, Bundle bundle) {
		launchActivity(cls, bundle, -1);
	}

	/**
	 * The ByClearTop variants pass 0, which launchActivity turns into NEW_TASK|CLEAR_TASK.
	 */
	public void startActivityByClearTop(Class<?> cls) {
		launchActivity(cls, null, 0);
	}

	public void startActivityByClearTop(Class<?> cls, Bundle bundle) {
		launchActivity(cls, bundle, 0);
	}

	/**
	 * 作为容器，将继承子activity的内容添加进去
	 * 
	 * @param layoutResID
	 */
	private void inflateContent(int layoutResID) {
		// Skipped when the shell has no ll_root; otherwise the layout is inflated with no parent
		// and added to fill the container in both directions.
		if (contentContainer != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			View view = View.inflate(this, layoutResID, null);
			contentContainer.addView(view, params);
		}
	}

	public static final int MSG_DOUBLE_CLICK = 0x01;

	public static final String TAG = "BaseActivity";

	/**
	 * Static, so it is shared by all activities: onStop clears it when the app leaves the
	 * foreground, and onResume sets it after routing through AuthNavigator.
	 */
	public static boolean isActive = true;

	/**
	 * Every sendMessage overload posts through the dispatcher's handler, which is bound to the
	 * main looper, so handleMessage runs on the main thread whichever thread sends.
	 */
	public void sendMessage(int code, Object param) {
		messageDispatcher.sendMessage(code, param);
	}

	/**
	 * Fires onTitleDBClick when two clicks land less than 600 ms apart. Example: clicks at 1000
	 * and 1400 ms differ by 400, so clickCount goes from 0 to 1 and the hook runs; lastClickTime
	 * updates on every click, so a third click at 1800 ms fires again.
	 */
	private class DoubleClickListener implements OnClickListener {
		private int clickCount = 0;
		private long lastClickTime = 0;

		public DoubleClickListener() {
		}

		@Override
		public void onClick(View v) {

			long throwTime = System.currentTimeMillis();

			// The first click compares against 0, so it never counts as the second half of a
			// double click.
			if ((throwTime - lastClickTime) < 600) {
				clickCount++;
				if (clickCount >= 1) {
					clickCount = 0;
					onTitleDBClick();
				}
			} else {
				clickCount = 0;
			}
			lastClickTime = throwTime;

		}
	}

	/**
	 * delay is in milliseconds; obj and both ints travel in a single Message.
	 */
	public void sendMessage(int code, int arg1, int arg2, Object obj,
			long delay) {
		messageDispatcher.sendDelayedMessage(code, arg1, arg2, obj, delay);
	}

	/**
	 * Resource-id variant: ids of 0 or less leave the text unchanged, but the color is still
	 * applied.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void setRightTextByColor(final int textRes, final int color) {
		setRightText(textRes);
		rightButton.setTextColor(getResources().getColor(color));
	}

	public void showToastWithImage(String msg, final int lrx, final int udx) {
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		ToastUtils.showIconToast(msg, lrx, udx);
	}

	/**
	 * Same shell as setContentView(int), but the caller chooses title visibility and window
	 * fitting; the optional status bar spacer goes in before the subclass content.
	 */
	public void setContentView(int layoutResID, boolean isShowTitle,
			boolean fitsSystemWindows, boolean isAddStatusBar) {
		super.setContentView(R.layout.activity_base);

		initTitleViews(isShowTitle, fitsSystemWindows);

		if (isAddStatusBar)
			addStatusBarSpace();

		inflateContent(layoutResID);
	}

	/**
	 * 添加与状态栏等高的占位视图
	 */
	private void addStatusBarSpace() {
		// Only on KitKat and later, where onCreate makes the status bar translucent; the spacer's
		// height comes from getStatusBarHeight, so it is 0 when that dimen is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View statusBarSpace = new View(this);
			ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					getStatusBarHeight(this));
			statusBarSpace.setBackgroundColor(getResources().getColor(
					R.color.main_color));
			((FrameLayout) findViewById(R.id.status_bar_space)).addView(
					statusBarSpace, lps);
		}
	}
}
