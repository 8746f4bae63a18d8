/*
 * Binds a Bluetooth LE skin device: it scans for advertisements named "Benss" that carry the byte
 * 0xF2, lists matching addresses, and connects to the one the user taps through the service held
 * by MainActivity. Scanning starts as soon as the screen is set up, but a 5-second timeout is
 * armed only by StartSearch, which is run when ivRotate is tapped or the failure dialog asks to
 * retry. Any qualifying device cancels that timeout; if none appears, the timer task stops the
 * scan and shows a failure dialog. A device whose address equals the saved "last_device" is
 * reconnected automatically. GATT connect and disconnect broadcasts, received through the base
 * class's registration, update the screen and close it.
 */
package com.hg.skinanalyze.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseBroadReceiverActivity;
import com.hg.skinanalyze.bluth.BleUtil;
import com.hg.skinanalyze.utils.DialogUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.NoScrollListVIew;
import com.hg.skinanalyze.view.dialog.SkinDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BlueActivity extends BaseBroadReceiverActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Addresses of matching devices in the order found, with no duplicates; BlueAdapter's rows and
     * onItemClick's position both index into it.
     */
    private List<String> addresslist = new ArrayList<>();
    private String deviceName;
    private BluetoothAdapter mBluetoothAdapter;
    private BlueAdapter adapter;
    private NoScrollListVIew device_list;
    private ImageView back_img;
    private TextView activity_title;
    private ImageView ivRotate;
    private ImageView ivSuccess;
    private TextView tvStatus;
    private TextView tvTipOne;
    private TextView tvTipTwo;
    private ImageView tvName;
    private Animation operatingAnim;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Stays false until ivRotate is tapped; only then are found devices added to the list, while
     * the automatic reconnect to the saved device runs either way.
     */
    private boolean isSearch = false;
    private SharedPreferences sharedPreferences;
    private TextView tvBtn;
    private ProgressDialog progressDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_blue002;
    }

    @Override
    protected void widgetListener() {
        initListener();
        initTimer();
    }

    @Override
    protected void init() {
        // The "user" preferences keep the "last_device" address used for automatic reconnects.
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        back_img = (ImageView) findViewById(R.id.img_back);
        activity_title = (TextView) findViewById(R.id.top_title);
        activity_title.setText("绑定设备");
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });

        tvTipOne = (TextView) findViewById(R.id.tvTipOne);
        tvTipTwo = (TextView) findViewById(R.id.tvTipTwo);
        ivRotate = (ImageView) findViewById(R.id.ivRotate);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvName = (ImageView) findViewById(R.id.tvName);
        device_list = (NoScrollListVIew) findViewById(R.id.device_list);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.iv_rotate);
        adapter = new BlueAdapter();
        device_list.setAdapter(adapter);
        device_list.setOnItemClickListener(this);
        tvStatus.setOnClickListener(this);
        //获得蓝牙的适配器
        BluetoothManager manager = BleUtil.getManager(this);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        // With no manager or adapter, a dialog is shown and init returns before any scan is
        // started.
        if (mBluetoothAdapter == null) {//没有在系统中找到蓝牙的扫描器
            DialogUtil.showDialog(this, mBluetoothAdapter);//弹出dialog对话框
            return;
        }
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //蓝牙状态的接收广播注册
        super.registerReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending timeout from touching this screen's views after it
        // is destroyed.
        closeTimer();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private class BlueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addresslist.size();
        }

        @Override
        public Object getItem(int position) {
            return addresslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored; every row shows the
            // same fixed label, so rows differ only by position.
            View view = LayoutInflater.from(BlueActivity.this).inflate(R.layout.adapter_blue_item, null);
            TextView device_name = (TextView) view.findViewById(R.id.device_name);
            device_name.setText("蓝牙：Benss");
            return view;
        }
    }

    private void initListener() {
        ivRotate.setOnClickListener(this);
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so StartSearch calls closeTimer
     * and then this method to get fresh ones before each schedule.
     */
    private void initTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (operatingAnim != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Timeout path: the timer is cleared, scanning is stopped, the spin
                            // animation ends, and the failure icon and texts are shown before the
                            // dialog opens.
                            closeTimer();
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            ivRotate.clearAnimation();
                            tvName.setImageResource(R.drawable.ic_search_fail_80dp);
                            tvTipOne.setText(getResources().getString(R.string.connect_fail));
                            tvTipTwo.setText(getResources().getString(R.string.connect_fail_message));
                            new SkinDialog.Builder(BlueActivity.this).setContentStr("连接失败，请开启设备并靠近手机").setLeftStr("暂不绑定")
                                    .setRightStr("再试试").setTipFlag(true).setListener(new SkinDialog.numBack() {
                                @Override
                                public void getNum(int num) {
                                    // Dialog result codes: 1 opens WebActivity with type "9", 2
                                    // only clears the timer, and 3 runs a fresh search with a new
                                    // 5-second timeout.
                                    switch (num) {
                                        case 1:
                                            Intent intent = new Intent(BlueActivity.this, WebActivity.class);
                                            intent.putExtra("type", "9");
                                            startActivity(intent);
                                            break;
                                        case 2:
                                            closeTimer();
                                            break;
                                        case 3:
                                            StartSearch();
                                            break;
                                    }
                                }
                            }).builder();
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRotate:
                // The flag is set before searching so that devices seen during this scan are added
                // to the list.
                isSearch = true;
                StartSearch();
                break;
            case R.id.tvStatus:
                finish();
                break;
        }
    }

    /**
     * Each search resets the list, shows the searching icon and text, spins ivRotate, restarts the
     * LE scan and arms a one-shot timeout.
     */
    private void StartSearch() {
        addresslist.clear();
        tvName.setImageResource(R.mipmap.search_icon);
        tvTipOne.setText(getResources().getString(R.string.searching_device));
        tvTipTwo.setText(getResources().getString(R.string.connect_fail_message));
        ivRotate.startAnimation(operatingAnim);
        BluetoothManager manager = BleUtil.getManager(this);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            DialogUtil.showDialog(this, mBluetoothAdapter);
            return;
        }
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        closeTimer();
        initTimer();
        // For example, if no "Benss" device carrying 0xF2 is seen within 5000 ms, the task runs
        // and the failure dialog appears; a sighting at 2000 ms calls closeTimer first, and
        // nothing fires.
        mTimer.schedule(mTimerTask, 5000);
    }

    /**
     * Both references are nulled after cancelling, so repeated calls do nothing, and initTimer
     * must run again before the next schedule.
     */
    private void closeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The tapped address is saved as "last_device", so later scans reconnect to it without
        // user input, and then connected through MainActivity's service.
        ivSuccess.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.GONE);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_device", addresslist.get(position));
        editor.commit();
        MainActivity.getInstance().mService.connect(addresslist.get(position), 2);
        tvStatus.setText("开始使用");
        tvTipOne.setText("连接成功！");
        tvTipTwo.setText("两秒钟后自动跳转");
        device_list.setVisibility(View.GONE);
        // After 10000 ms, "0xE457" is written only if the service reports STATE_CONNECTED; the
        // screen then returns result 1 and finishes whether or not it was sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {
                    MainActivity.getInstance().mService.write("0xE457", 0);
                }
                BlueActivity.this.setResult(1);
                finish();
            }
        }, 10000);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            deviceName = device.getName();
            if (!TextUtils.isEmpty(device.getName()))
                if (device.getName().equals("Benss")) {
                    boolean is002 = false;
                    // The whole record is scanned without breaking out, so a 0xF2 byte at any
                    // offset marks the device as a match.
                    for (int i = 0; i < scanRecord.length; i++) {
                        if (scanRecord[i] == (byte) 0xF2) {
                            is002 = true;
                        }
                    }
                    if (!TextUtils.isEmpty(device.getAddress()) && is002) {
                        // The first qualifying advertisement cancels the timeout, even when
                        // isSearch is false.
                        closeTimer();
                        // An address already in the list returns here; addresses are added only
                        // while isSearch is true, so before that this check does not stop repeat
                        // sightings.
                        for (int i = 0; i < addresslist.size(); i++) {
                            if (device.getAddress().equals(addresslist.get(i))) {
                                return;
                            }
                        }
                        Log.e("device", device.getAddress());
                        if (isSearch) {
                            addresslist.add(device.getAddress());
                            adapter.notifyDataSetChanged();
                            tvTipOne.setText("搜索设备成功！");
                            tvTipTwo.setText("请选择蓝牙名称");
                        }
                        // A match with the saved device hides the list, stops scanning, connects
                        // through the service and shows a progress dialog that is dismissed after
                        // 2000 ms.
                        if (sharedPreferences.getString("last_device", "").equals(device.getAddress())) {
                            device_list.setVisibility(View.GONE);
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            MainActivity.getInstance().mService.connect(sharedPreferences.getString("last_device", ""), 2);
                            progressDialog = new ProgressDialog(BlueActivity.this);
                            progressDialog.setMessage("正在重新连接");
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing() && progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }, 2000);
                        }
                    }
                }
        }
    };

    //蓝牙状态的广播接收
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // On connect, the tip and a toast confirm it; after 2500 ms "0xE457" is written if the
            // service still reports STATE_CONNECTED, and the screen finishes.
            if (action.equals("com.hg.skinanalyze.ACTION_GATT_CONNECTED")) {
                tvTipOne.setText("设备已连接");
                ToastUtil.showTip(BlueActivity.this, "连接成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.getInstance().mService.isConnect() == BluetoothProfile.STATE_CONNECTED) {
                            MainActivity.getInstance().mService.write("0xE457", 0);
                        }
                        finish();
                    }
                }, 2500);
            } else if (!action.equals("com.hg.skinanalyze.ACTION_GATT_SERVICES_DISCOVERED")
                    && action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED")) {
                // After 1500 ms the shared "connect" flag is set false, the status offers to
                // connect again, and SkinTestActivity is closed if an instance exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpUtil.getSpUtil().putSPValue("connect", false);
                        tvStatus.setText("立即连接");
                        ToastUtil.showTip(BlueActivity.this, "连接已断开");
                        if (SkinTestActivity.getInstance() != null)
                            SkinTestActivity.getInstance().finish();
                    }
                }, 1500);
            }
        }
    };
}
