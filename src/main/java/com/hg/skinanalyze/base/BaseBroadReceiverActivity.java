/*
 * Lets a subclass hold at most one local receiver for GATT connect, disconnect and
 * services-discovered broadcasts. Registering replaces any earlier receiver, and onPause drops it.
 * A subclass that still wants these events after resuming has to register again, for example in
 * onResume.
 */
package com.hg.skinanalyze.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.hg.skinanalyze.bluth.UartService;

/**
 * 需要接收蓝牙广播的Activity基类，界面暂停时自动注销广播
 */
public abstract class BaseBroadReceiverActivity extends BaseActivity {

    private BroadcastReceiver receiver;

    /** 注册蓝牙连接状态广播 */
    protected void registerReceiver(BroadcastReceiver receiver) {
        // Drops any receiver registered before, so the same one is never registered twice.
        unregister();
        this.receiver = receiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction(UartService.ACTION_GATT_CONNECTED);
        filter.addAction(UartService.ACTION_GATT_DISCONNECTED);
        filter.addAction(UartService.ACTION_GATT_SERVICES_DISCOVERED);
        // Registered through LocalBroadcastManager, so it only gets broadcasts sent locally within
        // the app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a pause no receiver remains; nothing re-registers it automatically.
        unregister();
    }

    private void unregister() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            // Cleared so a second call, such as a later pause, does nothing.
            receiver = null;
        }
    }
}
