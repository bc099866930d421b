/*
 * Shows one row per bound device: an icon by device type, the remark, the bind time, a masked
 * device fingerprint and an action button. The row for the current device, matched by DeviceInfo's
 * device id, gets a disabled button; every other row gets an enabled unbind button. The adapter
 * itself listens for clicks on every button. Each button's tag holds the row position, which is
 * passed to the OnItemClickListener given to setOnItemClickListener. setDevices replaces the rows
 * and redraws the list.
 */
package com.ixvifen.eaccount.activity.work.bind;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.eaccount.R;
import com.ixvifen.eaccount.entity.DeviceBindInfo;
import com.ixvifen.eaccount.listener.OnItemClickListener;
import com.ixvifen.eaccount.utils.DeviceInfo;
import com.ixvifen.eaccount.utils.ImageLoader;
import com.ixvifen.eaccount.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindAdapter extends RecyclerView.Adapter<DeviceBindAdapter.DeviceBindViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the rows, filled by setDevices. Positions here match the caller's
     * list only while both hold the same items in the same order.
     */
    private List<DeviceBindInfo> devices = new ArrayList();
    /**
     * Null until setOnItemClickListener is called, and clicks are dropped while it is null.
     */
    private OnItemClickListener itemClickListener = null;

    /**
     * Looks up each row's views once from the item_device_bind layout.
     */
    class DeviceBindViewHolder extends RecyclerView.ViewHolder {
        View headerView;
        ImageView icon;
        TextView remarks;
        TextView bindTime;
        TextView fingerprint;
        Button actionButton;

        public DeviceBindViewHolder(View view) {
            super(view);
            this.headerView = view.findViewById(R.id.item_header_view);
            this.icon = (ImageView) view.findViewById(R.id.device_icon);
            this.remarks = (TextView) view.findViewById(R.id.device_name);
            this.bindTime = (TextView) view.findViewById(R.id.device_bind_time);
            this.fingerprint = (TextView) view.findViewById(R.id.device_id);
            this.actionButton = (Button) view.findViewById(R.id.action_button);
        }
    }

    public DeviceBindAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(DeviceBindViewHolder deviceBindViewHolder, int pos) {
        // The first row hides its header view; every other row shows it.
        if (pos == 0) {
            deviceBindViewHolder.headerView.setVisibility(View.GONE);
        } else {
            deviceBindViewHolder.headerView.setVisibility(View.VISIBLE);
        }
        DeviceBindInfo device = this.devices.get(pos);
        // Device type "1" gets the device_ipad_big image; any other value, null included, gets
        // device_iphone_big.
        if ("1".equals(device.getDeviceType())) {
            ImageLoader.loadImage(context, R.drawable.device_ipad_big, 0, deviceBindViewHolder.icon);
        } else {
            ImageLoader.loadImage(context, R.drawable.device_iphone_big, 0, deviceBindViewHolder.icon);
        }
        // Rows are recycled, so both branches set the text, enabled state, colour and background.
        // Leaving one of these out would carry a previous row's look into this one.
        if (DeviceInfo.getInstance().getDeviceId(this.context).equals(this.devices.get(pos).getDeviceFingerprint())) {
            deviceBindViewHolder.actionButton.setText("本机");
            deviceBindViewHolder.actionButton.setTextColor(this.context.getResources().getColor(R.color.item_normal));
            deviceBindViewHolder.actionButton.setEnabled(false);
            deviceBindViewHolder.actionButton.setBackground(this.context.getResources().getDrawable(R.drawable.device_btn_disabled_bg));
        } else {
            deviceBindViewHolder.actionButton.setText("解绑");
            deviceBindViewHolder.actionButton.setEnabled(true);
            deviceBindViewHolder.actionButton.setTextColor(this.context.getResources().getColor(R.color.text_white));
            deviceBindViewHolder.actionButton.setBackground(this.context.getResources().getDrawable(R.drawable.device_btn_bg));
        }
        deviceBindViewHolder.remarks.setText(device.getRemarks());
        deviceBindViewHolder.bindTime.setText(device.getBindTime());
        // The fingerprint is shown through StringUtils.maskEdges with 4, not as the raw value.
        deviceBindViewHolder.fingerprint.setText(StringUtils.maskEdges(device.deviceFingerprint, 4));
        // The tag holds the position at bind time, and onClick reads it back. notifyDataSetChanged
        // in setDevices rebinds the rows, so the tags follow a new list.
        deviceBindViewHolder.actionButton.setTag(Integer.valueOf(pos));
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    /**
     * Shared by every row's button. The cast relies on the Integer tag set in onBindViewHolder.
     */
    @Override
    public void onClick(View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public DeviceBindViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        DeviceBindViewHolder deviceBindViewHolder = new DeviceBindViewHolder(this.inflater.inflate(R.layout.item_device_bind, viewGroup, false));
        // One listener serves all rows. It is set once per holder, not on every bind.
        deviceBindViewHolder.actionButton.setOnClickListener(this);
        return deviceBindViewHolder;
    }

    /**
     * A null or empty list, as judged by StringUtils.isEmpty, returns early and keeps the previous
     * rows.
     */
    public void setDevices(List<DeviceBindInfo> list) {
        if (StringUtils.isEmpty(list)) {
            return;
        }
        this.devices.clear();
        this.devices.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
