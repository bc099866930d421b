/*
 * Lists the devices bound to the logged-in account and lets the user unbind one. onCreate builds
 * the list and sends a single query. QueryDeviceBindCallback and UnbindDeviceCallback post their
 * results to processMessage, which fills the adapter, hides the list, shows an error or queries
 * again. A row button opens a confirm dialog. Its UnbindClickListener looks the device up in
 * devices by position and calls unbindDevice, and a successful unbind triggers a fresh query.
 */
package com.ixvifen.eaccount.activity.work.bind;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.activity.base.BaseActivity;
import com.ixvifen.eaccount.app.EAccoutApplication;
import com.ixvifen.eaccount.entity.DeviceBindInfo;
import com.ixvifen.eaccount.listener.OnItemClickListener;
import com.ixvifen.eaccount.e.ApiPaths;
import com.ixvifen.eaccount.e.HttpConnector;
import com.ixvifen.eaccount.proto.BaseResponse;
import com.ixvifen.eaccount.proto.auth.DeleteBindDeviceReq;
import com.ixvifen.eaccount.proto.auth.QueryDeviceBindStateReq;
import com.ixvifen.eaccount.proto.auth.QueryDeviceBindStateRsp;
import com.ixvifen.eaccount.ui.TwoButtonDialog;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    private TextView countText;
    private RecyclerView deviceList;
    private DeviceBindAdapter adapter;
    /**
     * Shared with UnbindClickListener, which looks devices up by row position. It is filled from
     * the same response that feeds the adapter, so both lists keep the same order.
     */
    List<DeviceBindInfo> devices = new ArrayList<>();

    private void loadDevices() {
        queryDeviceBindState();
    }

    private void initViews() {
        setContentView(R.layout.activity_device_bind_detail, true, true, false);
        setBackBtn();
        setTitleText("信任设备管理");
        hideTopLine();
        this.countText = (TextView) findViewById(R.id.select_count_text);
        this.deviceList = (RecyclerView) findViewById(R.id.contacts_list);
        this.deviceList.setVisibility(View.VISIBLE);
        this.deviceList.setHasFixedSize(true);
        this.deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.deviceList.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new DeviceBindAdapter(this);
        this.deviceList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.adapter.setOnItemClickListener(this);
    }

    private void queryDeviceBindState() {
        QueryDeviceBindStateReq req = new QueryDeviceBindStateReq();
        req.condition = "";
        req.loginName = EAccoutApplication.getInstance().getAS().getLoginName();
        // Only the first page is requested, at most 100 devices, with an empty condition.
        req.limit = 100;
        req.page = 1;
        HttpConnector.request(ApiPaths.listOutDevice, req, "POST", HttpConnector.getBaseUrl(2), QueryDeviceBindStateRsp.class, new QueryDeviceBindCallback(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers this screen with the application's list of activities.
        EAccoutApplication.getInstance().addActivity(this);
        initViews();
        loadDevices();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * pos is the row position taken from the button tag. Only the dialog's unbind button acts on
     * it.
     */
    @Override
    public void onItemClick(View view, int pos) {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
        twoButtonDialog.setMessage("是否确认解绑");
        twoButtonDialog.setNegativeButton("解绑", new UnbindClickListener(this, pos));
        twoButtonDialog.applyContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Message codes: 1 query result, 2 query failure, 3 unbind done, 4 unbind failure.
     */
    @Override
    protected void processMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                if (what != 3) {
                    if (what == 4) {
                        String text = (String) message.obj;
                        if (StringUtils.isNotEmpty(text)) {
                            showToast(text);
                        } else {
                            showToast("解绑失败");
                        }
                    }
                    return;
                }
                // After an unbind the whole list is fetched again, rather than the row being
                // removed locally.
                queryDeviceBindState();
                return;
            }
            // A failed query hides both the list and the count, and its error text is not shown.
            this.deviceList.setVisibility(View.GONE);
            this.countText.setVisibility(View.GONE);
            return;
        }
        QueryDeviceBindStateRsp queryDeviceBindStateRsp = (QueryDeviceBindStateRsp) message.obj;
        // Example: data with 3 devices shows the list and a count from selected_member_count with
        // 3. Null or empty data hides both, and devices then keeps its earlier contents.
        if (StringUtils.isNotEmpty(queryDeviceBindStateRsp.data)) {
            this.devices.clear();
            this.devices.addAll(queryDeviceBindStateRsp.data);
            if (StringUtils.isNotEmpty(this.devices)) {
                this.deviceList.setVisibility(View.VISIBLE);
                this.adapter.setDevices(this.devices);
                this.countText.setText(getString(R.string.selected_member_count, Integer.valueOf(this.devices.size())));
                this.countText.setVisibility(View.VISIBLE);
                return;
            }
            this.deviceList.setVisibility(View.GONE);
            this.countText.setVisibility(View.GONE);
            return;
        }
        this.deviceList.setVisibility(View.GONE);
        this.countText.setVisibility(View.GONE);
    }

    /**
     * id is the bound record's id from DeviceBindInfo.getId, not the device fingerprint.
     */
    void unbindDevice(String id) {
        DeleteBindDeviceReq req = new DeleteBindDeviceReq();
        req.id = id;
        HttpConnector.request(ApiPaths.removeOutDevice, req, "POST", HttpConnector.getBaseUrl(2), BaseResponse.class, new UnbindDeviceCallback(this));
    }

    private void setupListeners() {
    }
}
