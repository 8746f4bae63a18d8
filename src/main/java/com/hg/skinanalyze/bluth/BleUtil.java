/*
 * Gets the system BluetoothManager from any Context through getSystemService and casts it.
 */
package com.hg.skinanalyze.bluth;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 蓝牙工具类
 */
public class BleUtil {

    /** 获取系统蓝牙管理器 */
    public static BluetoothManager getManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
