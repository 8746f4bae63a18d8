/*
 * A bound Android service that holds at most one GATT connection to a BLE UART device and reports
 * each outcome as a local broadcast. Callers bind, call initialize, then connect with an address
 * and a device type. When the callback reports a connection, it starts service discovery, and a
 * successful discovery turns on notifications for the TX characteristic. Each TX notification is
 * forwarded with its raw bytes. write turns a hex command into bytes for the RX characteristic,
 * and the write result comes back as a success or failure broadcast. Unbinding closes the
 * connection.
 */
package com.hg.skinanalyze.bluth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * 蓝牙串口服务（Nordic nRF UART），连接皮肤检测仪(001)和SPA设备(002)
 * 连接、发现服务、收到数据、写入结果都通过 LocalBroadcastManager 广播出去
 */
public class UartService extends Service {
    private final static String TAG = UartService.class.getSimpleName();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The single GATT handle. It is replaced on each connect and set to null by close.
     */
    private BluetoothGatt mBluetoothGatt;
    // 连接状态：0未连接，1连接中，2已连接
    public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    // 设备类型：1皮肤检测仪，2 SPA设备
    public static int Type;

    /**
     * Receivers must register for these exact action strings. Every broadcast carries no extras,
     * except ACTION_DATA_NOTIFICATION, which carries the packet bytes under EXTRA_DATA.
     */
    public final static String ACTION_GATT_CONNECTED = "com.hg.skinanalyze.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.hg.skinanalyze.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.hg.skinanalyze.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_NOTIFICATION = "com.hg.skinanalyze.ACTION_DATA_Notification";
    public final static String ACTION_DATA_WRITE_SUCCESS = "com.hg.skinanalyze.ACTION_DATA_WRITE_SUCCESS";
    public final static String ACTION_DATA_WRITE_FAIT = "com.hg.skinanalyze.ACTION_DATA_WRITE_FAIT";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.hg.skinanalyze.DEVICE_DOES_NOT_SUPPORT_UART";
    public final static String EXTRA_DATA = "com.hg.skinanalyze.EXTRA_DATA";

    /**
     * The standard client characteristic configuration descriptor, which is written to turn
     * notifications on.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The service that holds both characteristics: this app writes to RX, and TX sends device data
     * to this app.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * These callbacks arrive on a Binder thread rather than the main thread. They only update
     * state and send broadcasts, so receivers must do any UI work themselves.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connect broadcast goes out before discovery starts. The discoverServices result
            // is only logged, and the outcome arrives later in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The discovered broadcast is sent before notifications are enabled. Receivers may
            // therefore see it followed by DEVICE_DOES_NOT_SUPPORT_UART when the TX path is
            // missing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                if (!enableTXNotification(gatt)) {
                    broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
                }
            } else {
                // A failed discovery is only logged, and listeners receive no broadcast for it.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only TX changes are forwarded, and each notification produces one broadcast carrying
            // that packet as-is.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION_DATA_NOTIFICATION);
                intent.putExtra(EXTRA_DATA, characteristic.getValue());
                LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(intent);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcastUpdate(status == BluetoothGatt.GATT_SUCCESS ? ACTION_DATA_WRITE_SUCCESS : ACTION_DATA_WRITE_FAIT);
        }
    };

    private void broadcastUpdate(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * Lets a component bound in the same process get the service instance and call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // onUnbind runs once every client has unbound. It closes the GATT connection, so a client
        // that binds again must call connect again.
        close();
        return super.onUnbind(intent);
    }

    /**
     * 初始化蓝牙适配器，手机不支持蓝牙时返回false
     */
    public boolean initialize() {
        // The manager is fetched once and reused, but the adapter is read again on every call. A
        // false result means either the manager or the adapter is unavailable.
        if (mBluetoothManager == null) {
            mBluetoothManager = BleUtil.getManager(this);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * 连接设备，结果通过 mGattCallback 广播
     *
     * @param address 设备地址
     * @param type    设备类型：1皮肤检测仪，2 SPA设备
     */
    public boolean connect(String address, int type) {
        // A successful initialize must come first; otherwise the adapter is null and this method
        // returns false without connecting.
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Type is static, so each connect overwrites the value that all code reads through the
        // class.
        Type = type;
        // Any earlier connection is closed first, so only one GATT handle is held at a time.
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        // autoConnect false requests a direct connection. A true result only means the attempt has
        // started, and the outcome arrives through mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return true;
    }

    /** 连接状态，2为已连接 */
    public int isConnect() {
        return mConnectionState;
    }

    /** 发现服务 */
    public void discoverServier() {
        // Does nothing when there is no connection. Results arrive in onServicesDiscovered, which
        // also enables notifications.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.discoverServices();
        }
    }

    /** 打开设备数据通知 */
    public void setConnect() {
        if (mBluetoothGatt != null) {
            // The return value is dropped, so this path does not report a missing UART service.
            enableTXNotification(mBluetoothGatt);
        }
    }

    /** 打开TX通知，设备没有UART服务时返回false */
    private boolean enableTXNotification(BluetoothGatt gatt) {
        // Checks the service, then the characteristic, then the descriptor. If any of them is
        // missing, it returns false before changing anything.
        BluetoothGattService rxService = gatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic txChar = rxService == null ? null : rxService.getCharacteristic(TX_CHAR_UUID);
        BluetoothGattDescriptor descriptor = txChar == null ? null : txChar.getDescriptor(CCCD);
        if (descriptor == null) {
            return false;
        }
        // Both steps are needed: the local flag sends notifications to onCharacteristicChanged,
        // and the descriptor write tells the device to start sending them.
        gatt.setCharacteristicNotification(txChar, true);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
        return true;
    }

    /**
     * 发送命令，如 "0xF3"
     */
    public void write(String cmd) {
        // For example, "0xF3" becomes the single byte F3.
        writeRXCharacteristic(hexToBytes(cmd, 0));
    }

    /**
     * 发送命令加一个字节的值，如 write("0xE2A0", 1) 发送 E2 A0 01
     */
    public void write(String cmd, int value) {
        // For "0xE2A0" with value 1, hexToBytes gives E2 A0 00 and the last slot then becomes 01.
        // Only the low byte of value is kept, so 257 is sent as 01.
        byte[] data = hexToBytes(cmd, 1);
        data[data.length - 1] = (byte) value;
        writeRXCharacteristic(data);
    }

    /** "0xE2A0" 转为字节 E2 A0，末尾预留 extra 个字节 */
    private static byte[] hexToBytes(String cmd, int extra) {
        // The first two characters are dropped, so the command must begin with a two-character
        // prefix such as 0x. With an odd number of digits the last one is ignored: "0xABC" yields
        // only AB. The extra trailing bytes start at zero.
        String hex = cmd.substring(2);
        byte[] data = new byte[hex.length() / 2 + extra];
        for (int i = 0; i < hex.length() / 2; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    private void writeRXCharacteristic(byte[] value) {
        // With no connection, or no UART service, a failure broadcast is sent instead of a write.
        BluetoothGattService rxService = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic rxChar = rxService == null ? null : rxService.getCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            broadcastUpdate(ACTION_DATA_WRITE_FAIT);
            return;
        }
        rxChar.setValue(value);
        // A false return means the write was not queued, and this is reported at once. Otherwise
        // the result arrives later through onCharacteristicWrite.
        if (!mBluetoothGatt.writeCharacteristic(rxChar)) {
            broadcastUpdate(ACTION_DATA_WRITE_FAIT);
        }
    }

    /** 关闭连接 */
    public void close() {
        // The state is reset even when nothing is open, so isConnect reports disconnected after
        // any close.
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }
}
