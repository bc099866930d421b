/*
 * Runnable posted by LoadingDialogManager that replaces any loading dialog already shown with a
 * new LoadingDialogFragment. It dismisses the owner's tracked dialog and any fragment tagged
 * "loadingbar". It then sets the message, cancelability and cancel listener, adds the new fragment
 * under the same tag, and stores it in owner.dialog so dismiss can find it.
 */
package com.ixvifen.eaccount.utils.loading;

import android.content.DialogInterface;

import com.ixvifen.eaccount.utils.StringUtils;

class ShowLoadingTask implements Runnable {

	ShowLoadingTask(LoadingDialogManager owner, String prompt, boolean cancelable, DialogInterface.OnCancelListener listener) {
		this.owner = owner;
		this.prompt = prompt;
		this.cancelable = cancelable;
		this.cancelListener = listener;
	}

	@Override
	public void run() {
		if (owner.dialog != null) {
			owner.dialog.dismissAllowingStateLoss();
		}
		if (owner.fragmentManager == null) {
			return;
		}

		// 清除之前的显示状态
        LoadingDialogFragment dialog = (LoadingDialogFragment) owner.fragmentManager.findFragmentByTag("loadingbar");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        
        dialog = LoadingDialogFragment.newInstance();
		if (StringUtils.isNotEmpty(prompt)) {
		    dialog.setMessage(prompt);
		}

		dialog.setCancelable(cancelable);
		// This is set before show, so onCreateView attaches it to the dialog.
		dialog.setOnCancelListener(cancelListener);
		dialog.show(owner.fragmentManager, "loadingbar");
		owner.dialog = dialog;
	}

	final LoadingDialogManager owner;
	final String prompt;
	final boolean cancelable;
	final DialogInterface.OnCancelListener cancelListener;
}
