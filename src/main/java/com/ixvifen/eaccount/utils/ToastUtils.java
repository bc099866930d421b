/*
 * Central entry point for toasts. Text toasts, given as strings or resource ids, become messages
 * on a Handler bound to the main Looper, and ToastHandler builds and shows them there.
 * currentToast is shared with that handler, so each new text toast cancels the one before.
 * showIconToast instead builds a centered toast with an optional icon directly on the calling
 * thread.
 */
package com.ixvifen.eaccount.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.app.EAccoutApplication;

/**
 * Toast统一管理类
 */

public class ToastUtils {

    /**
     * Written by both showIconToast and ToastHandler, and read by ToastHandler to cancel the
     * previous toast.
     */
    static Toast currentToast;

    /**
     * Bound to the main Looper, so messages are handled on the UI thread whichever thread sends
     * them.
     */
    private static Handler toastHandler = new ToastHandler(Looper.getMainLooper());

    /**
     * 短时间显示Toast
     */
    public static void showToast(String content) {
        showToastWithDuration(content,Toast.LENGTH_SHORT);
    }

    public static void showToastById(int resId) {
        showToastByIdWithDuration(resId, Toast.LENGTH_SHORT);
    }

    /**
     * 带图标的Toast提示
     */
    public static void showIconToast(String msg, int id, int duration) {

        // Must run on a thread with a Looper, normally the UI thread, because the Toast is created
        // here rather than through toastHandler.
        LayoutInflater inflater = LayoutInflater.from(EAccoutApplication.getInstance());
        View toastView = inflater.inflate(R.layout.emp_widget_toast_ex, null, false);
        ImageView imageView = (ImageView)toastView.findViewById(R.id.msg_icon);

        // id 0 keeps the icon already set in the layout.
        if (id != 0) {
         imageView.setImageDrawable(EAccoutApplication.getInstance().getResources().getDrawable(id));
        }

        TextView textView = (TextView)toastView.findViewById(R.id.notification);
        textView.setText(msg);
        currentToast = new Toast(EAccoutApplication.getInstance());

        if (duration == Toast.LENGTH_SHORT) {
           currentToast.setDuration(Toast.LENGTH_SHORT);
        } else if (duration == Toast.LENGTH_LONG) {
           currentToast.setDuration(Toast.LENGTH_LONG);
        }

        currentToast.setView(toastView);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.show();

    }

    /**
     * 按资源id显示Toast，自定义显示时间
     */
    public static void showToastByIdWithDuration(int resId, int duration) {
        String content = EAccoutApplication.getInstance().getString(resId);
        showToastWithDuration(content, duration);
    }

    /**
     * 自定义显示Toast时间
     */
    public static void showToastWithDuration(String content, int duration) {
        // what and arg1 are both 0 and are not read by ToastHandler; arg2 holds the duration and
        // obj holds the text.
        Message toastMsg = toastHandler.obtainMessage(0, 0, duration, content);
        toastHandler.sendMessage(toastMsg);
    }
}
