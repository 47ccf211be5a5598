/*
 * Binds one list row the same way: bind fills the six row fields of a holder from the row view
 * passed as source, and unbind sets them back to null. The holder's constructor calls bind, so
 * each inflated row gets its own holder with its own set of fields.
 */
package com.alvatia.sufferer.ui.activity.bluetooth;

import android.view.View;

import butterknife.ButterKnife;

import com.alvatia.sufferer.R;

public class DeviceScanActivity$ViewHolder$$ViewBinder<T extends DeviceScanActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id must exist in the row layout, or binding throws as soon as that row is inflated.
    view = finder.findRequiredView(source, R.id.bt_pair, "field 'btPair'");
    target.btPair = finder.castView(view, R.id.bt_pair, "field 'btPair'");
    view = finder.findRequiredView(source, R.id.bt_use, "field 'btUse'");
    target.btUse = finder.castView(view, R.id.bt_use, "field 'btUse'");
    view = finder.findRequiredView(source, R.id.btn_edit, "field 'btnEdit'");
    target.btnEdit = finder.castView(view, R.id.btn_edit, "field 'btnEdit'");
    view = finder.findRequiredView(source, R.id.ev_device_name, "field 'evDeviceName'");
    target.evDeviceName = finder.castView(view, R.id.ev_device_name, "field 'evDeviceName'");
    view = finder.findRequiredView(source, R.id.iv_device, "field 'ivDevice'");
    target.ivDevice = finder.castView(view, R.id.iv_device, "field 'ivDevice'");
    view = finder.findRequiredView(source, R.id.tv_device_address, "field 'tvDeviceAddress'");
    target.tvDeviceAddress = finder.castView(view, R.id.tv_device_address, "field 'tvDeviceAddress'");
  }

  @Override public void unbind(T target) {
    target.btPair = null;
    target.btUse = null;
    target.btnEdit = null;
    target.evDeviceName = null;
    target.ivDevice = null;
    target.tvDeviceAddress = null;
  }
}
