/*
 * 测试用的蓝牙设备替身（不打包进应用）：在 Robolectric 下扮演名为 "Benss" 的两种设备——
 * 皮肤检测仪 001（广播数据含 0xF1）和 SPA 设备 002（广播数据含 0xF2），供测试和启动器使用。
 * 应用自己的 UartService 原样运行：它扫描到本设备、connectGatt 连接、发现 Nordic UART 服务、
 * 打开 TX 通知、向 RX 写命令，本设备按协议从 TX 通知回帧：
 *   F3 → 5 帧皮肤数据 01 lo hi；F4 → 5 帧紫外线数据 02 lo hi；
 *   F5 73 00 → 电量帧 03 lo hi（毫伏）和版本帧 05 v；
 *   E2 A0 n / E3 C1 n / E4 57 n → 记下模式 / 强度 / 振幅。
 * 接入方式：BluetoothAdapter.getRemoteDevice(地址) 得到应用连接时拿到的同一个 BluetoothDevice，
 * ShadowBluetoothDevice.setGattConnectionInterceptor 在 connectGatt 时拿到新的 BluetoothGatt，
 * ShadowBluetoothGatt.addDiscoverableService 提供服务，setGattCallback 在应用回调外包一层以读到写入的命令，
 * notifyConnection / notifyDisconnection 连接断开，直接调应用回调的 onCharacteristicChanged 发通知。
 * 设备的应答都投递到主线程 Looper，测试需 shadowOf(getMainLooper()).idle()。
 */
package skindevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class SkinDevice {
    /** 广播数据中的设备标识：皮肤检测仪 001 */
    public static final int SKIN_TESTER = 0xF1;
    /** 广播数据中的设备标识：SPA 设备 002 */
    public static final int SPA = 0xF2;

    static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final int kind;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;                // 当前连接
    private BluetoothGattCallback app;         // 应用的回调
    private BluetoothGattCharacteristic tx;
    private boolean notifying;                 // 应用是否已打开TX通知

    private int skinSample = 500;
    private int[] uvSample = {500};
    private int batteryMv = 3800;
    private int version = 16;
    private int mode = -1, intensity = -1, level = -1;
    private final List<byte[]> commands = new ArrayList<byte[]>();

    /**
     * @param address 蓝牙地址，如 "00:11:22:33:44:55"
     * @param kind    SKIN_TESTER 或 SPA
     */
    public SkinDevice(String address, int kind) {
        this.kind = kind;
        // 与应用 getRemoteDevice(address) 拿到的是同一个对象（ShadowBluetoothAdapter 按地址缓存）
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName("Benss");
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** 广播一次：把扫描结果交给应用正在扫描的所有 LeScanCallback */
    public void advertise() {
        byte[] record = {0x02, 0x01, 0x06, 0x06, 0x09, 'B', 'e', 'n', 's', 's', 0x02, (byte) 0xFF, (byte) kind};
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record);
        }
    }

    public void setSkinSample(int value) {
        skinSample = value;
    }

    /** 紫外线每帧的原始值，多个值时5帧依次轮流取 */
    public void setUvSample(int... values) {
        uvSample = values;
    }

    public void setBatteryMv(int mv) {
        batteryMv = mv;
    }

    /** 固件版本，如 16 表示 1.6 */
    public void setVersion(int value) {
        version = value;
    }

    /** 最近写入的振动模式（E2 A0 n），未写过为 -1 */
    public int getMode() {
        return mode;
    }

    /** 最近写入的强度（E3 C1 n），未写过为 -1 */
    public int getIntensity() {
        return intensity;
    }

    /** 最近写入的振幅（E4 57 n，0为停止），未写过为 -1 */
    public int getLevel() {
        return level;
    }

    /** 应用写到 RX 的全部命令（原始字节） */
    public List<byte[]> getCommands() {
        return commands;
    }

    /** 应用是否连着本设备 */
    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** 应用是否打开了 TX 通知 */
    public boolean isNotifying() {
        return notifying;
    }

    /** 设备关机：发 0F 帧 */
    public void hangUp() {
        sendFrame(new byte[]{0x0F});
    }

    /** 断开链路（应用收到 STATE_DISCONNECTED） */
    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != null) {
                    notifying = false;
                    shadowOf(gatt).notifyDisconnection(device.getAddress());
                }
            }
        });
    }

    /** 从 TX 通知发一帧；应用未打开通知时丢弃 */
    public void sendFrame(final byte[] frame) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != null && notifying) {
                    tx.setValue(frame);
                    app.onCharacteristicChanged(gatt, tx);
                }
            }
        });
    }

    /** 应用 connectGatt：提供 UART 服务，接管回调，稍后报告已连接 */
    private void accept(final BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic newTx = new BluetoothGattCharacteristic(TX_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        newTx.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(newTx);

        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(newTx);
        gatt = newGatt;
        tx = newTx;
        app = shadow.getGattCallback();
        notifying = false;
        shadow.setGattCallback(new Link(app));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt == newGatt) {
                    shadowOf(newGatt).notifyConnection(device.getAddress());
                }
            }
        });
    }

    /** 处理应用写入的命令 */
    private void onCommand(byte[] cmd) {
        commands.add(cmd);
        if (cmd.length == 1 && (cmd[0] & 0xFF) == 0xF3) {
            sendSamples(0x01, skinSample);
        } else if (cmd.length == 1 && (cmd[0] & 0xFF) == 0xF4) {
            sendSamples(0x02, uvSample);
        } else if (cmd.length == 3) {
            int value = cmd[2] & 0xFF;
            switch (((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF)) {
                case 0xF573: // 查询电量和版本
                    sendFrame(new byte[]{0x03, (byte) batteryMv, (byte) (batteryMv >> 8)});
                    sendFrame(new byte[]{0x05, (byte) version});
                    break;
                case 0xE2A0:
                    mode = value;
                    break;
                case 0xE3C1:
                    intensity = value;
                    break;
                case 0xE457:
                    level = value;
                    break;
            }
        }
    }

    /** 连续5帧测量数据 type lo hi */
    private void sendSamples(int type, int... values) {
        for (int i = 0; i < 5; i++) {
            int value = values[i % values.length];
            sendFrame(new byte[]{(byte) type, (byte) value, (byte) (value >> 8)});
        }
    }

    /** 包在应用回调外：原样转给应用，同时看到写入的命令和通知开关 */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (RX_UUID.equals(characteristic.getUuid())) {
                onCommand(characteristic.getValue().clone());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }
    }
}
