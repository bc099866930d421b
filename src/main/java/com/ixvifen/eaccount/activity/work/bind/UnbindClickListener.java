/*
 * Unbinds the device at the stored row position. At click time it reads that device's id from the
 * activity's devices list and passes it to unbindDevice.
 */
package com.ixvifen.eaccount.activity.work.bind;

import android.view.View;

class UnbindClickListener implements View.OnClickListener {

    final DeviceBindDetailActivity activity;
    final int position;

    UnbindClickListener(DeviceBindDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.activity.unbindDevice(this.activity.devices.get(this.position).getId());
    }
}
