/*
 * Shows text toasts on the Looper it was built with, which ToastUtils sets to the main Looper so
 * callers on any thread can post to it. Each message cancels the toast held in
 * ToastUtils.currentToast and inflates the custom toast layout. It sets msg.obj as the text and
 * msg.arg2 as the duration, then stores and shows the new toast.
 */
package com.ixvifen.eaccount.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.app.EAccoutApplication;

//Toast显示Handler（该类实现具体的实例化和显示Toast）
final class ToastHandler extends Handler {

        ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Cancelling first keeps only the newest text on screen, instead of queuing toasts one
            // after another.
            if (ToastUtils.currentToast != null) {
                ToastUtils.currentToast.cancel();
            }

            LayoutInflater inflater = LayoutInflater.from(EAccoutApplication.getInstance());
            View toastView = inflater.inflate(R.layout.emp_widget_toast, null, false);
            TextView textView = (TextView)toastView.findViewById(R.id.notification);
            ToastUtils.currentToast = new Toast(EAccoutApplication.getInstance());

            textView.setText((String) msg.obj);

            //设置提示方式
            int duration = msg.arg2;

            ToastUtils.currentToast = new Toast(EAccoutApplication.getInstance());

            // arg2 carries Toast.LENGTH_SHORT (0) or LENGTH_LONG (1) from showToastWithDuration;
            // any other value keeps the Toast default duration.
            if ( duration == 0) {
                ToastUtils.currentToast.setDuration(Toast.LENGTH_SHORT);
            } else if ( duration == 1) {
                ToastUtils.currentToast.setDuration(Toast.LENGTH_LONG);
            }

            ToastUtils.currentToast.setView(toastView);
            ToastUtils.currentToast.show();
        }

}
