/*
 * Contract for showing and dismissing a loading dialog; showLoading, hideLoading and hide are
 * default aliases that forward to show() and dismiss().
 */
package com.ixvifen.eaccount.utils.loading;

/**
 * 加载中对话框的控制器
 * 
 */
public interface LoadingController {

	/**
	 * 按指定的可取消性显示“加载中”
	 */
	public void show(boolean cancelable);

	/**
	 * 显示“加载中”的对话框
	 * 
	 * @param message
	 *            显示的文字，为空则不显示文字
	 * 
	 */
	public void show(String message);

	/**
	 * 显示“加载中”的对话框
	 * 
	 */
	public void show();

	/**
	 * 取消“加载中”的对话框
	 * 
	 */
	public void dismiss();

	public default void showLoading() {
		show();
	}

	public default void hideLoading() {
		dismiss();
	}

	public default void hide() {
		dismiss();
	}
}
