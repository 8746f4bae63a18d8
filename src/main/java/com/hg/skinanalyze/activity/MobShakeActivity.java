/*
 * Starts a Bluetooth LE scan for the skin tester when the phone is shaken or the image is tapped,
 * then connects. A shake is accepted only while shakeFlag is true. It clears the flag, plays the
 * shake animation, sound and vibration, and starts a scan. The scan callback looks for a device
 * with a set name and a marker byte in its advertisement record. It then cancels the 5-second
 * timeout and asks the service held by MainActivity to connect. The broadcast receiver reacts to
 * the GATT connected, services-discovered and disconnected actions. After connecting, it opens the
 * UV or skin test screen chosen by the launching intent. shakeFlag is shared by the shake
 * listener, the timeout task and the receiver.
 */
package com.hg.skinanalyze.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseBroadReceiverActivity;
import com.hg.skinanalyze.bluth.BleUtil;
import com.hg.skinanalyze.utils.DialogUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.ShakeListener;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：摇一摇界面功能
 **/
public class MobShakeActivity extends BaseBroadReceiverActivity{
    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.shake_img)
    private ImageView imgShake;
    @ViewInject(R.id.shake_txt)
    private TextView shake_txt;
    @ViewInject(R.id.shake_connect_status)
    private TextView connect_status;
    private Vibrator mVibrator;
    private ShakeListener mShakeListener = null;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Records whether a scan was started, so Blue toggles between starting and stopping a scan.
     */
    boolean mScanning;
    private MyTimerTask mTimerTask;
    private Timer timer;
    private String deviceName;
    /**
     * true means a shake may start a scan. A shake, onStop and a successful connection clear it;
     * onResume and the timeout task set it again.
     */
    private boolean shakeFlag=true;
    private ShakeListener.OnShakeListener mListener = null;
    private SoundPool soundPool;
    private int hitOkSfx;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mob_shake;
    }

    @Override
    protected void init() {
        shakeFlag=true;
        title.setRightBtnShow(false);
        mVibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        // Allows up to 10 streams on the system stream. The clip id returned by load is kept in
        // hitOkSfx for startVibrato.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        hitOkSfx = soundPool.load(this, R.raw.shake, 0);
        // widgetListener dereferences mShakeListener, so it relies on init having created it
        // first.
        mShakeListener = new ShakeListener(mContext);

    }


    @Override
    protected void onResume() {
        super.onResume();
        super.registerReceiver(receiver);
        // Re-enables shaking each time the screen comes back to the foreground after onStop
        // cleared it.
        shakeFlag=true;

    }
    @Override
    protected void onStop() {
        super.onStop();
        shakeFlag=false;
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 回到界面时重新监听摇一摇（onStop 里停了）
        if (mShakeListener != null) {
            mShakeListener.start();
        }
    }

    @Override
    protected void widgetListener() {
        // The guard keeps a repeat call from replacing the listener already attached.
        if (mListener==null) {
            mListener = new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    if (shakeFlag) {
                        // The flag is cleared before scanning, so further shakes during the effect
                        // and the scan are ignored until the timeout task sets it back.
                        shakeFlag=false;
                        setShark();
                        Blue();
                    }
                }
            };
            mShakeListener.setOnShakeListener(mListener);
        }
        imgShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap skips the shakeFlag guard and the effects, and only toggles the scan.
                Blue();
            }
        });
    }

    private void Blue() {
        BluetoothManager mBluetoothManager = BleUtil
                .getManager(MobShakeActivity.this);
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // If no adapter was obtained, a dialog is shown and no scan starts.
        if (mBluetoothAdapter == null) {
            DialogUtil.showDialog(MobShakeActivity.this, mBluetoothAdapter);
            return;
        }
        if (mScanning) {
            scanLeDevice(false);
        } else {
            scanLeDevice(true);
        }
    }

    public void setShark() {
        setAnim();
        // The shake listener is stopped while the effect runs. After 2000 ms the vibration is
        // cancelled, the listener restarted and the animation cleared.
        mShakeListener.stop();
        startVibrato();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mVibrator.cancel();
                mShakeListener.start();
                imgShake.clearAnimation();

            }
        }, 2000);
    }

    private void setAnim() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.shark_anim);
        imgShake.startAnimation(operatingAnim);
    }

    // 开始震动
    private void startVibrato() {
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 等待0.5s,震动0.2s,等待0.5s,震动0.2s,不重复
        // Plays the loaded clip at full left and right volume, priority 0, with no loop and at
        // normal rate.
        soundPool.play(hitOkSfx, 1, 1, 0, 0, 1);
    }

    private void scanLeDevice(final boolean enable) {
        connect_status.setText("搜索设备中...");
        if (enable) {
            // 接下来指定5秒后停止扫描
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // A new one-shot timer fires MyTimerTask 5000 ms later, whichever branch ran. The scan
        // callback cancels it when a matching device is found.
        timer = new Timer();
        mTimerTask = new MyTimerTask();
        timer.schedule(mTimerTask, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // 蓝牙扫描中调用的onLeScan方法
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            deviceName=device.getName();
            // Null or empty names are rejected first, so equals is never called on a null name.
            if (!TextUtils.isEmpty(device.getName())&&device.getName().equals("Benss")) {
                boolean is001 = false;
                // The whole advertisement record is searched; a match at any position sets is001.
                for (int i = 0; i < scanRecord.length; i++) {
                    if (scanRecord[i] == -15) {
                        is001 = true;
                    }
                }
                if (!TextUtils.isEmpty(device.getAddress())&&is001) {
                    // Cancelling the timeout stops the "not found" toast and the state reset from
                    // running after a connection attempt has begun.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    connect_status.setText("搜索到设备，连接中...");
                    // The scan is stopped before the connect call, so no further callbacks arrive
                    // for this scan.
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    // Connecting is handed to the service held by MainActivity, using the found
                    // device's address.
                    MainActivity.getInstance().mService.connect(device.getAddress(), 1);

                }
            }

        }
    };


    /**
     * Runs on the Timer's background thread, so all view and adapter work is posted to the main
     * thread through runOnUiThread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast appears only while shaking is enabled. shakeFlag is then set true
                    // either way, so the next shake can start a fresh scan.
                    if (shakeFlag) {
                        ToastUtil.showTip(MobShakeActivity.this, "未检查到设备，请检查设备是否开启");
                    }
                    connect_status.setText("立即连接");
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    shakeFlag=true;
                }
            });
        }
    }
    // Broadcast receiver
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hg.skinanalyze.ACTION_GATT_CONNECTED")) {
                connect_status.setText("设备已连接");
                ToastUtil.showTip(MobShakeActivity.this, "连接成功");
               // After 500 ms it starts service discovery, marks the connection, stores
               // connect=true and disables shaking. It then routes by the intent extra: 1 opens
               // UltravioletActivity, 2 opens SkinTestActivity, and any other value (default 0)
               // stays on this screen.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       MainActivity.getInstance().mService.discoverServier();
                       MainActivity.getInstance().mService.setConnect();
                       SpUtil.getSpUtil().putSPValue("connect", true);
                       shakeFlag = false;
                       int type = getIntent().getIntExtra(getString(R.string.intent_test_status), 0);
                       if (mVibrator != null) {
                           mVibrator.cancel();
                       }
                       if (type == 1) {
                           IntentUtil.gotoActivityAndFinish(MobShakeActivity.this, UltravioletActivity.class);
                       } else if (type == 2) {
                           IntentUtil.gotoActivityAndFinish(MobShakeActivity.this, SkinTestActivity.class);
                       }
                   }
               },500);
            } else if (action.equals("com.hg.skinanalyze.ACTION_GATT_SERVICES_DISCOVERED")) {
                // Fades the shake image from 60% to full opacity once services are discovered.
                startAnim();
            } else if (action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED")) {
                // After 1500 ms it stores connect=false, resets the status text and closes
                // SkinTestActivity if an instance exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        SpUtil.getSpUtil().putSPValue("connect", false);
                        connect_status.setText("立即连接");
                        ToastUtil.showTip(MobShakeActivity.this, "连接已断开");
                        if (SkinTestActivity.getInstance()!=null){
                            SkinTestActivity.getInstance().finish();
                        }

                    }
                },1500);
            }
        }
    };

    private void startAnim() {
        // true makes the set's children share its interpolator. The 1000 ms duration set on the
        // set applies to its single alpha animation.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);
        imgShake.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    private void IntentToActivity() {
        int type = getIntent().getIntExtra(getString(R.string.intent_test_status), 0);
        if (type == 1) {
            IntentUtil.gotoActivityAndFinish(this, UltravioletActivity.class);
        }
        if (type == 2) {
            IntentUtil.gotoActivityAndFinish(this, SkinTestActivity.class);
        }
        finish();
        Log.i("跳转","跳转");
    }

}
