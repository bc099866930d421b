/*
 * Full-screen loading dialog fragment with no dim and no title, showing a spinner and an optional
 * message. The message is saved in the instance-state bundle under "msg" so it survives
 * recreation. The cancel listener, if set before the view is created, is attached in onCreateView.
 * Show commits with state loss allowed and dismiss is skipped when the fragment has no manager, so
 * callers can show or hide it after the host has saved state.
 */
package com.ixvifen.eaccount.utils.loading;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.ui.loading.ProgressIndicator;
import com.ixvifen.eaccount.ui.loading.SimpleView;
import com.ixvifen.eaccount.utils.StringUtils;

public class LoadingDialogFragment extends DialogFragment {

    private String message = "";
    private TextView messageView;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * 创建对象实例
     */
    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    /**
     * 初始化dialog的界面
     */
    private void setupWindow() {
        // A fully transparent background, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void dismiss() {
        // Without a fragment manager the fragment is not added, so there is nothing to dismiss and
        // the call is ignored.
        if (getFragmentManager() == null) {
            return;
        } else {
            super.dismiss();
            return;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() == null) {
            return;
        } else {
            super.dismissAllowingStateLoss();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A bundle is only passed on recreation, and it restores the message saved in
        // onSaveInstanceState.
        if (bundle != null)
            message = bundle.getString("msg");
        View v = inflater.inflate(R.layout.dialog_fragment_loading, container, false);
        SimpleView simpleView = (SimpleView) v.findViewById(R.id.progress_bar);
        ProgressIndicator progressBar = new ProgressIndicator(getContext());
        progressBar.setIndicatorColor(getContext().getResources().getColor(R.color.gray));
        simpleView.setIndicator(progressBar);
        messageView = (TextView) v.findViewById(R.id.textview);
        // The text view is made visible only for a non-empty message; otherwise it keeps the
        // visibility set by the layout.
        if (StringUtils.isNotEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        setupWindow();
        // Only a listener set before this point reaches the dialog; setting it later has no effect
        // on a dialog already shown.
        if (cancelListener != null)
            getDialog().setOnCancelListener(cancelListener);
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // An IllegalStateException from the base dismissal is ignored, so closing the dialog
            // does not crash the host.
            super.onDismiss(dialog);
        } catch (IllegalStateException e) {
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("msg", message);
        super.onSaveInstanceState(bundle);
    }

    /**
     * 显示dialog
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // commitAllowingStateLoss lets this run after the host saved its state without throwing,
        // but then the add may be lost if the host is restored.
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * 设置dialog的消息
     */
    public void setMessage(String text) {
        message = text;
    }

    /**
     * 提交dialog的事务
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns the commit identifier from the transaction.
        return transaction.add(this, tag).commitAllowingStateLoss();
    }

    /**
     * 设置dialog的取消监听事件
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
