/*
 * Callback for handing a changed Bluetooth GATT characteristic to a listener.
 */
package com.hg.skinanalyze.utils;

import android.bluetooth.BluetoothGattCharacteristic;

public interface DataNotificationLinener {
    void datanotification(BluetoothGattCharacteristic characteristic);
}
