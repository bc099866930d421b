/*
 * Implements LoadingController by posting a ShowLoadingTask to a Handler. Every show goes through
 * showWithListener with a delay, which is 0 unless showDelayed or showWithDelay is used, and runs
 * on the handler's thread. At most one show waits at a time: a new request replaces the posted
 * one, and dismiss cancels it before removing the current dialog. The dialog and fragmentManager
 * fields are package-visible because ShowLoadingTask reads and writes them.
 */
package com.ixvifen.eaccount.utils.loading;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

/**
 * The manager of loading dialog
 * 通过对dialog和FragmentManager的管理来控制dialog的显示与取消
 */
public class LoadingDialogManager implements LoadingController {

    LoadingDialogFragment dialog = null;
    FragmentManager fragmentManager;

    private Handler handler;
    private Runnable pendingTask;

    public LoadingDialogManager(FragmentManager fragmentManager, Handler handler) {
        this.fragmentManager = fragmentManager;
        this.handler = handler;
    }

    @Override
    public void dismiss() {
        // Without a manager nothing is cancelled or dismissed.
        if (fragmentManager == null) {
            return;
        }

        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }

        if (dialog == null) {
            // Covers a dialog still added under the "loadingbar" tag that the field does not point
            // to.
            dialog = (LoadingDialogFragment) fragmentManager.findFragmentByTag("loadingbar");
        }

        if (dialog != null) {
            try {
                // Any exception is swallowed, and the field is cleared either way.
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
            dialog = null;
        }
    }

    @Override
    public void show() {
        // An empty message leaves the dialog without text.
        show("");
    }

    /**
     * 显示加载中的对话框
     *
     * @param message 提示文字
     */
    @Override
    public void show(String message) {
        // Messages shown this way are always cancelable and have no delay beyond the handler
        // queue.
        showDelayed(message, 0);
    }

    @Override
    public void show(boolean cancelable) {
        showCancelable("", cancelable);
    }

    /**
     * 在一定延迟的情况下显示加载中对话框
     *
     * @param delay  延迟时间，单位为毫秒
     */
    public void showDelayed(String message, long delay) {
        showWithDelay(message, true, delay);
    }

    /**
     * 在是否可以取消的情况下显示提示框
     *
     * @param cancelable  true代表可取消，false表示不可取消
     */
    public void showCancelable(String message, boolean cancelable) {
        showWithDelay(message, cancelable, 0);
    }

    /**
     * 在一定延迟和是否可取消的情况下显示加载中对话框
     *
     * @param message   显示的文字
     * @param cancelable  是否可取消
     * @param delay  延迟时间
     */
    public void showWithDelay(String message, boolean cancelable, long delay) {
        showWithListener(message, cancelable, delay, null);
    }

    public void showWithListener(String message, boolean cancelable, long delay, DialogInterface.OnCancelListener listener) {
        // A show still waiting is replaced, so dismiss can remove the one that is posted.
        handler.removeCallbacks(pendingTask);
        pendingTask = new ShowLoadingTask(this, message, cancelable, listener);
        // Even with delay 0 the task runs later from the handler queue, not inline, so show
        // returns before the dialog exists.
        handler.postDelayed(pendingTask, delay);
    }
}
