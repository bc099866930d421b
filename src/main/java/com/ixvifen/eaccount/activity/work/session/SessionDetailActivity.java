/*
 * Shows the signed-in account's login sessions in a list and lets the user log one off. onCreate
 * wires the RecyclerView to a SessionAdapter and requests the list. A row click opens a dialog
 * with that session's details, and its button calls onPositionClick, which sends the log-off
 * request. Both requests answer through processMessage, which fills sessionList and the adapter,
 * shows a toast on failure, and reloads the list after a successful log-off. Row positions index
 * sessionList directly, so it must hold the same entries in the same order as the adapter shows.
 */
package com.ixvifen.eaccount.activity.work.session;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.entity.SessionInfo;
import com.ixvifen.eaccount.listener.OnItemClickListener;
import com.ixvifen.eaccount.proto.app.GetSessionReq;
import com.ixvifen.eaccount.proto.app.GetSessionRsp;
import com.ixvifen.eaccount.proto.app.LogOffSessionReq;
import com.ixvifen.eaccount.proto.app.LogOffSessionRsp;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's login sessions. A row's button shows the session details with a log-off
 * button. Results arrive as handler messages 1 to 4.
 */
public class SessionDetailActivity extends BaseActivity implements OnItemClickListener {

    private SessionAdapter adapter;

    /**
     * Holds the rows the adapter shows; onItemClick and onPositionClick look sessions up in it by
     * the clicked position.
     */
    List<SessionInfo> sessionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EAccoutApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_session_detail, true, true, false);
        setBackBtn();
        setTitleText("登录会话");

        RecyclerView list = (RecyclerView) findViewById(R.id.session_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setItemAnimator(new DefaultItemAnimator());
        adapter = new SessionAdapter(this);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        // The list stays empty until the response reaches processMessage.
        loadSessions();
    }

    private void loadSessions() {
        GetSessionReq req = new GetSessionReq();
        req.loginName = getAccountService().getLoginName();
        // Sent by POST to base URL 2; the answer arrives through GetSessionCallback rather than
        // being returned here.
        HttpConnector.request(ApiPaths.GET_SESSION, req, "POST",
                HttpConnector.getBaseUrl(2), GetSessionRsp.class, new GetSessionCallback(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        SessionInfo session = sessionList.get(position);
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle(session.getHostName());
        dialog.setMessage("设备：" + session.getDevice()
                + "\n来源：" + session.getTokenSource()
                + "\n登录IP：" + session.getLoginIp() + " " + session.getLoginIpArea()
                + "\n登录时间：" + session.getCreateDateTime()
                + "\n最后活动：" + session.getLastActiveTime()
                + "\n过期时间：" + session.getExpireDateTime());
        // The listener carries the row position, so the log-off targets the session this dialog
        // showed.
        dialog.setPositiveButton("下线", new PositionClickListener(this, position));
        dialog.show();
    }

    /**
     * Logs off the session shown in the given row.
     */
    void onPositionClick(int position) {
        // Shown before the request and dismissed in processMessage cases 3 and 4.
        getProgressTip().show();
        LogOffSessionReq req = new LogOffSessionReq();
        req.loginName = getAccountService().getLoginName();
        // The token key selects which session the server ends.
        req.tokenKey = sessionList.get(position).getTokenKey();
        HttpConnector.request(ApiPaths.LOG_OFF_SESSION, req, "POST",
                HttpConnector.getBaseUrl(2), LogOffSessionRsp.class, new LogOffSessionCallback(this));
    }

    @Override
    protected void processMessage(Message msg) {
        // Case 1 carries a GetSessionRsp; cases 3 and 4 close the progress tip that
        // onPositionClick opened.
        switch (msg.what) {
            case 1:
                GetSessionRsp rsp = (GetSessionRsp) msg.obj;
                // Cleared first so a reload replaces the rows instead of appending to them; a
                // response without sessions leaves the list empty.
                sessionList.clear();
                if (StringUtils.isNotEmpty(rsp.sessionList)) {
                    sessionList.addAll(rsp.sessionList);
                }
                adapter.updateSessions(sessionList);
                break;
            case 2:
                showToast("获取登录会话失败");
                break;
            case 3:
                getProgressTip().dismiss();
                showToast("已下线");
                // Reloads so the logged-off session drops out of the list.
                loadSessions();
                break;
            case 4:
                getProgressTip().dismiss();
                String text = (String) msg.obj;
                // Uses the text carried by the message when there is one, otherwise a generic
                // failure toast.
                showToast(StringUtils.isNotEmpty(text) ? text : "下线失败");
                break;
            default:
                break;
        }
    }
}
