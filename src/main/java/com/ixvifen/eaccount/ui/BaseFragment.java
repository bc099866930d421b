package com.ixvifen.eaccount.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.data.AccountInfo;
import com.ixvifen.eaccount.data.UserInfoStore;
import com.ixvifen.eaccount.utils.StringUtils;
import com.ixvifen.eaccount.utils.ToastUtils;
import com.ixvifen.eaccount.utils.loading.LoadingController;
import com.ixvifen.eaccount.utils.loading.LoadingDialogManager;

/**
 * Base of the tab fragments. Messages sent through getHandler() arrive on the main thread in
 * handleMessage, which by default passes them on to processMessage; subclasses override either.
 */
public class BaseFragment extends Fragment {

    private Handler handler;

    private LoadingController loadingController;

    private volatile boolean destroyed;

    /**
     * Main-looper handler, so callbacks may send from any thread. Pending and later messages are
     * dropped once onDestroy has run.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new MessageCallback());
        }
        return handler;
    }

    protected Handler handler() {
        return getHandler();
    }

    /**
     * Called on the main thread for every delivered message; the default hands it to
     * processMessage.
     */
    protected void handleMessage(Message msg) {
        processMessage(msg);
    }

    /**
     * The default ignores the message.
     */
    protected void processMessage(Message msg) {
    }

    public void showToast(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.showToast(message);
    }

    /**
     * One loading dialog per fragment, shown in the host activity's fragment manager.
     */
    public LoadingController getLoadingDialog() {
        if (loadingController == null) {
            loadingController = new LoadingDialogManager(getActivity().getSupportFragmentManager(),
                    getHandler());
        }
        return loadingController;
    }

    public LoadingController getProgressDialog() {
        return getLoadingDialog();
    }

    public LoadingController getLoadingIndicator() {
        return getLoadingDialog();
    }

    public LoadingController getLoadingHost() {
        return getLoadingDialog();
    }

    public AccountInfo getAccountStore() {
        return EAccoutApplication.getInstance().getAS();
    }

    public AccountInfo getAuthState() {
        return getAccountStore();
    }

    public AccountInfo getUserInfo() {
        return getAccountStore();
    }

    public UserInfoStore getUserStore() {
        return EAccoutApplication.getInstance().getUS();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Like BaseActivity's dispatcher, nothing is delivered once the fragment is destroyed.
            if (!destroyed) {
                BaseFragment.this.handleMessage(msg);
            }
            return true;
        }
    }
}
