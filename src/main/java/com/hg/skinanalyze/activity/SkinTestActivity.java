/*
 * Hosts three skin-measurement tabs (face, nose, forehead) and routes Bluetooth device broadcasts
 * to whichever tab is selected. init registers a local broadcast receiver and builds the three
 * SkinItemFragment instances, each handed that same receiver. FragmentTabUtils swaps the tabs and
 * reports the chosen index back through OnRgsExtraCheckedChanged, which updates currFragment and
 * the underline images. Data packets are decoded into integers collected in vector and passed to
 * the current fragment once five or more are stored, while a "0F" packet or a disconnect broadcast
 * closes the screen. The title's right button saves a screenshot and opens a share popup, asking
 * for storage permissions first on API 23 and above.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.fragment.SkinItemFragment;
import com.hg.skinanalyze.utils.BitmapUtil;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.PopupShareSelect;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 肌肤检测
 */
public class SkinTestActivity extends BaseActivity implements FragmentTabUtils.OnRgsExtraCheckedChangedListener {



    @ViewInject(R.id.title)
    private TitleView title;

    @ViewInject(R.id.skin_head_rgs)
    private RadioGroup headGrop;

    @ViewInject(R.id.ivLineOne)
    private ImageView ivLineOne;

    @ViewInject(R.id.ivLineTwo)
    private ImageView ivLineTwo;

    @ViewInject(R.id.ivLineThree)
    private ImageView ivLineThree;

    /**
     * Index order here matches the tab index that OnRgsExtraCheckedChanged stores in currFragment:
     * 0 face, 1 nose, 2 forehead.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    public static String path;
    /**
     * Readings shared with the current fragment through c_Data; cleared only by the left title
     * button and by a "0F" packet.
     */
    public Vector<Integer> vector = new Vector<Integer>();
    /**
     * While true, readings are forwarded to the fragment once enough are collected; nothing in
     * this class changes it.
     */
    public boolean is_dats = true;

    /**
     * 处理蓝牙返回数据的广播接收者
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter from makeGattUpdateIntentFilter only admits intents carrying one of its
            // actions, so action is set here.
            String action = intent.getAction();

            /*
               处理数据
             */
            if (action.equals("com.hg.skinanalyze.ACTION_DATA_Notification")) {//有效返回数据
                byte[] txvalue = intent.getByteArrayExtra("com.hg.skinanalyze.EXTRA_DATA");
                String revalue16 = Tools.bytesToHexString(txvalue);
                Log.e("蓝牙---:", revalue16);
                // Packets whose hex text starts with "01" carry a reading; those starting with
                // "0F" mean the device ended the session.
                if (revalue16.startsWith("01")) {
                    // Bytes 1 and 2 form a little-endian 16-bit value, masked with 0xff so
                    // negative Java bytes don't sign-extend; e.g. bytes 01 34 12 give 0x12*256 +
                    // 0x34 = 18*256 + 52 = 4660.
                    int value = (txvalue[2] & 0xff) * 256 + (txvalue[1] & 0xff);
                    vector.add(value);
                    // Nothing here clears vector after forwarding, so from the fifth reading on,
                    // each new packet sends the whole growing list again.
                    if (vector.size() >= 5) {
                        if (is_dats) {
                            Log.e("蓝牙读取", "结果是：" + vector.toArray().toString());
                            ((SkinItemFragment) fragments.get(currFragment)).c_Data(vector);
                        }
                    }
                } else if(revalue16.startsWith("0F")){
                     // Marks the shared service as disconnected before closing it, then drops
                     // buffered readings and clears the saved "connect" flag so other screens see
                     // no device.
                     MainActivity.getInstance().mService.mConnectionState=BluetoothProfile.STATE_DISCONNECTED;
                    MainActivity.getInstance().mService.close();
                    vector.clear();
                    ToastUtil.showTip(SkinTestActivity.this,"设备已经断开");
                    SpUtil.getSpUtil().putSPValue("connect",false);
                      // getInstance returns the static instance assigned in init, which is this
                      // activity while it is alive.
                      getInstance().finish();
                }
            }

            /*
             * 处理断开
             */
            else if (action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED")) {
                                    // The toast and finish are posted to the UI thread; the
                                    // "connect" flag is cleared first so the saved state is
                                    // already false when the screen closes.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            SpUtil.getSpUtil().putSPValue("connect",false);
                                            ToastUtil.showTip(SkinTestActivity.this,"设备已经断开");
                                            getInstance().finish();
                                        }
                                    });

                                }





            // 设备不支持UART

            else if (action.equals("com.hg.skinanalyze.DEVICE_DOES_NOT_SUPPORT_UART")) {
                // The device lacks the expected service, so the current tab is told to recover
                // through setTrue and the user is asked to retest.
                ToastUtil.showTip(SkinTestActivity.this, "发送失败,请重新测试");
                ((SkinItemFragment) fragments.get(currFragment)).setTrue();

            } else if (action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED")) {

                ((SkinItemFragment) fragments.get(currFragment)).setTrue();
                ToastUtil.showTip(SkinTestActivity.this, "发送失败,请重新测试");


            }


            //写数据失败
            else if (action.equals("com.hg.skinanalyze.ACTION_DATA_WRITE_FAIT")) {
                ((SkinItemFragment) fragments.get(currFragment)).setTrue();
                // A failed write to the device is handled like the missing-service case: setTrue
                // on the current tab plus a retry prompt.
                ToastUtil.showTip(SkinTestActivity.this, "发送失败,请重新测试");
            }


        }
    };


    @Override
    protected int getContentViewId() {
        return R.layout.activity_skin_test;
    }

    @Override
    protected void widgetListener() {
        // The left title button only empties the reading buffer so the next measurement starts
        // from zero samples.
        title.setLeftTextInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vector.clear();
            }
        });
        title.setRightTextInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23, storage access needs a runtime grant; the answer arrives in
                // onRequestPermissionsResult, which calls shareMethod on success.
                if(Build.VERSION.SDK_INT>=23){//Android6.0
                    quanXian();
                }else{
                    shareMethod();
                }
            }
        });

    }


    /**
     * Shares only after a test has filled SkinItemFragment._water; otherwise it just shows a
     * prompt. The screenshot path is stored in App.path and given to the popup.
     */
    private void shareMethod() {
        LinearLayout ll_layout = (LinearLayout) findViewById(R.id.skinllMian);
        // Requests a redraw of the root layout before the screen is captured.
        ll_layout.invalidate();
        if (!TextUtils.isEmpty(SkinItemFragment._water)) {
            BitmapUtil bm = new BitmapUtil();
            String path = bm.GetandSaveCurrentImage(this);
            App.path=  path;
            PopupShareSelect popupShareSelect = new PopupShareSelect(SkinTestActivity.this);
            popupShareSelect.setPlatformActionListener(listener);
            popupShareSelect.setPath(path);
            popupShareSelect.setMonthed(1);
            popupShareSelect.showAtLocation(findViewById(R.id.skinllMian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }else {

            ToastUtil.showTip(SkinTestActivity.this,"请先进行测试，在进行分享！");
        }
    }

    private void quanXian() {
        // Request code 111 must match the case in onRequestPermissionsResult, or the result goes
        // to the superclass instead.
        ActivityCompat.requestPermissions(this,new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 111:
                // Only the first entry (READ_EXTERNAL_STORAGE) is checked; if it is denied, or the
                // result array is empty, nothing happens.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    shareMethod();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen only
        // between those two calls.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, makeGattUpdateIntentFilter());
        // Exposes the activity statically before the fragments are created, so code reached from
        // them can already call getInstance.
        instance = this;
        // Each fragment receives the same receiver, which sends data to whichever tab currFragment
        // names.
        fragments.add(SkinItemFragment.newInstance("FACE", receiver));//脸部
        fragments.add(SkinItemFragment.newInstance("NOSE", receiver));//鼻子
        fragments.add(SkinItemFragment.newInstance("FOREHEAD", receiver));//额头
        FragmentTabUtils fragmentTabUtils = new FragmentTabUtils(getSupportFragmentManager(), fragments, R.id.skin_fragment_container, headGrop);
        fragmentTabUtils.setOnRgsExtraCheckedChangedListener(this);
    }

    /**
     * Holds the most recently initialised screen; it stays null until init runs.
     */
    private static SkinTestActivity instance;

    public static SkinTestActivity getInstance() {
        return instance;
    }

    /**
     * 处理生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /********************************************
     * 分页切换判断
     ************************************************/
    private int currFragment = 0;

    @Override
    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        // Stored first so later broadcasts go to the newly shown fragment; the switch then shows
        // only the underline for that tab.
        currFragment = index;
        switch (index) {
            case 0:
                ivLineOne.setVisibility(View.VISIBLE);
                ivLineTwo.setVisibility(View.INVISIBLE);
                ivLineThree.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ivLineOne.setVisibility(View.INVISIBLE);
                ivLineTwo.setVisibility(View.VISIBLE);
                ivLineThree.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ivLineOne.setVisibility(View.INVISIBLE);
                ivLineTwo.setVisibility(View.INVISIBLE);
                ivLineThree.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Passing false disables and makes unclickable every tab button, so currFragment cannot
     * change; true restores them.
     */
    public void forbiddenSelect(boolean type) {
        for (int i = 0; i < headGrop.getChildCount(); i++) {
            headGrop.getChildAt(i).setEnabled(type);
            headGrop.getChildAt(i).setClickable(type);
        }
    }


    /**
     * Share results are posted through UIHandler with this activity as the target: completion sets
     * arg1 to 1, arg2 to the action code and obj to the platform; an error sets what to 1 and a
     * cancel sets what to 0.
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
             Message msg = new Message();
             msg.arg1 = 1;
             msg.arg2 = i;
             msg.obj = plat;
            UIHandler.sendMessage(msg, SkinTestActivity.this);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Message msg = new Message();
            msg.what = 1;
            UIHandler.sendMessage(msg, SkinTestActivity.this);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Message msg = new Message();
            msg.what = 0;
            UIHandler.sendMessage(msg, SkinTestActivity.this);
        }
    };



    /**
     * Subscribes to nine actions, but the receiver acts only on data, disconnect, missing-service
     * and write-failure; the others arrive and are ignored.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_CONNECTED");//连接
        intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED");//断开
        intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_SERVICES_DISCOVERED");//连接发现
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_Notification");//有效数据返回
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_WRITE_FAIT");//写数据失败时返回数据
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_WRITE_SUCCESS");//写数据成功时返回数据
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_AVAILABLE");//读数据返回成功
        intentFilter.addAction("com.hg.skinanalyze.DEVICE_DOES_NOT_SUPPORT_UART");//连接没有写服务
        intentFilter.addAction("IS_SUCCESS");

        return intentFilter;
    }
    /**
     * 按键事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on key release closes the screen directly, and the event still goes on to the
        // superclass.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

}
