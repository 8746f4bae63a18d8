/*
 * Runs an ultraviolet check with a Bluetooth device and shows the result as a level from 0 to 5,
 * with a strength word and advice. The start button sends a command through MainActivity's service
 * and plays a three-second animation that then reveals the result panel. While the screen is
 * resumed, a local broadcast receiver collects the readings the device sends back. After five
 * readings it averages them into a level, and it closes the screen if the device disconnects. Once
 * a result exists, the title's right button can save a screenshot and open a share popup, asking
 * first for storage permission on API 23 and above.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseBroadReceiverActivity;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.utils.BitmapUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.PopupShareSelect;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Vector;

/**
 * 紫外线检测
 */

@SuppressWarnings("all")
public class UltravioletActivity extends BaseBroadReceiverActivity implements View.OnClickListener {
    private static UltravioletActivity ult; //实例
    @ViewInject(R.id.txt_test_num)
    private TextView testNum;   //检测结果级别
    @ViewInject(R.id.txt_test_strong)
    private TextView testStrong;    //紫外线强度
    @ViewInject(R.id.txt_test_reminde)
    private TextView testReminde;   //紫外线详情
    @ViewInject(R.id.txt_test_introduce)
    private TextView txtIntroduce;  // 紫外线知识
    @ViewInject(R.id.view_test_introduce)
    private LinearLayout viewIntroduce; //紫外线知识
    @ViewInject(R.id.view_connect_success)
    private LinearLayout viewConnect;   //连接成功
    @ViewInject(R.id.test_skin_pic)
    private ImageView skinPinc; //紫外线测试皮肤
    @ViewInject(R.id.btn_advice)
    private Button btn_advice;//查看指导
    @ViewInject(R.id.tv_test_start)
    private TextView testStart; //开始测试
    @ViewInject(R.id.tv_test_ing)
    private TextView testIng;   //正在测试
    @ViewInject(R.id.tv_test_end)
    private TextView testEnd;   //结束测试
    @ViewInject(R.id.user_info_title)
    private TitleView user_info_title;
    @ViewInject(R.id.view_txt_result)
    private LinearLayout txtResult;//用户测试结果
    private Animation animation;

    @ViewInject(R.id.f3)
    private Button f3;
    @ViewInject(R.id.f4)
    private Button f4;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ultraviolet;
    }

    @Override
    protected void widgetListener() {
        // The static instance is set here and again in every onResume, so getInstance returns the
        // instance that was set up or resumed most recently.
        ult = this;
        f3.setOnClickListener(this);
        f4.setOnClickListener(this);
        viewIntroduce.setOnClickListener(this);
        testStart.setOnClickListener(this);
        testEnd.setOnClickListener(this);
        btn_advice.setOnClickListener(this);
        user_info_title.setLeftTextInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buffered readings are dropped before leaving, so a later screen never sees a
                // half-collected batch.
                vector.clear();
                finish();
            }
        });
        user_info_title.setRightTextInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from API 23 on; below that the storage
                // permission from the manifest is assumed and sharing starts at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    int storage = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storage != PackageManager.PERMISSION_GRANTED) {
                        Log.i("log", "获取权限");
                        quanXian();
                    } else {
                        shareMethod();
                    }
                } else {
                    shareMethod();
                }


            }
        });
    }

    private void shareMethod() {
        // An empty level text means no result has been computed yet, so there is nothing worth
        // sharing.
        if (!TextUtils.isEmpty(testNum.getText())) {
            BitmapUtil bitmapUtil = new BitmapUtil();
            // The screenshot path is kept in App.path as well as passed to the popup, so other
            // code can reach the same image.
            String path = bitmapUtil.GetandSaveCurrentImage(UltravioletActivity.this);
            App.path = path;
            PopupShareSelect popupSexSelect = new PopupShareSelect(UltravioletActivity.this);
            popupSexSelect.setMonthed(1);
            popupSexSelect.setPath(path);
            popupSexSelect.setPlatformActionListener(listener);
            popupSexSelect.showAtLocation(findViewById(R.id.ulrllMian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            ToastUtil.showTip(UltravioletActivity.this, "请先进行测试，在进行分享！");
        }
    }


    /**
     * 权限的获取
     */
    private void quanXian() {
        // Request code 111 ties this request to the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(UltravioletActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111: {
                // Only the first result is checked, which belongs to the first permission in the
                // requested array; sharing starts only when it was granted, and a denial does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareMethod();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Relays share outcomes to the UI thread through UIHandler, with this activity as the handler
     * callback: success sets arg1 to 1 and carries the action and platform, error sets what to 1,
     * and cancel sets what to 0.
     */
    private PlatformActionListener listener = new PlatformActionListener() {


        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, UltravioletActivity.this);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Message msg = new Message();
            msg.what = 1;
            UIHandler.sendMessage(msg, UltravioletActivity.this);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Message msg = new Message();
            msg.what = 0;
            UIHandler.sendMessage(msg, UltravioletActivity.this);
        }
    };

    @Override
    protected void init() {
        // The share button stays hidden until obtainValuse produces a result.
        user_info_title.setRightBtnShow(false);
        txtIntroduce.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtIntroduce.getPaint().setAntiAlias(true);
        txtIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id "2" picks the article that this link opens; request code 999 tells its
                // result apart from the advice page's 888.
                bundle.putString("id", "2");
                IntentUtil.gotoActivityForResult(UltravioletActivity.this, Article2Activity.class, bundle, 999);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ult = this;
        // The receiver is registered only between onResume and onPause, so readings sent while the
        // screen is paused never reach the buffer.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, makeGattUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_test_start:
                // The field sum is reset here because obtainValuse adds into it and never clears
                // it; without this reset a second test would add on top of the first total.
                flag = true;
                avg = 0;
                sum = 0;
                vector.clear();
                // This command starts the measurement, and the device answers with notifications
                // that the receiver collects. The start button stays disabled until the animation
                // ends.
                MainActivity.getInstance().mService.write("0xF4");
                testStart.setEnabled(false);
                countValuse();
                break;
            case R.id.tv_test_end:
                showView();
                break;
            case R.id.view_test_introduce:
                ToastUtil.showTip(App.mContext, getString(R.string.reminde_no_develop_info));
                break;
            case R.id.btn_advice:
                Bundle bundle = new Bundle();
                // The level number is the text before "级", for example "3级" gives "3". Level 0 is
                // sent as "6", and an empty result gives "". The value goes to the article page
                // under the key "level".
                String muid = testNum.getText().toString().split("级")[0];
                if (muid.equals("0")) {
                    muid = "6";
                }
                bundle.putString("level", muid);
                IntentUtil.gotoActivityForResult(UltravioletActivity.this, Article2Activity.class, bundle, 888);
                break;
            default:
                break;
        }
    }

    public static UltravioletActivity getInstance() {
        return ult;
    }

    /**
     * Puts the screen back in its start state: start button and skin picture shown, progress and
     * result views hidden.
     */
    private void showView() {
        testStart.setVisibility(View.VISIBLE);
        skinPinc.setVisibility(View.VISIBLE);
        testIng.setVisibility(View.GONE);
        testEnd.setVisibility(View.GONE);
        txtResult.setVisibility(View.GONE);
    }

    /**
     * Buffers rounded readings from the device until five are present. Starting a test, a
     * disconnect and most other broadcasts clear it.
     */
    private Vector<Integer> vector = new Vector<Integer>();
    int sum = 0;// 得到数值的总和
    /**
     * Allows one computation per test. Starting a test sets it to true, and reaching five readings
     * sets it to false.
     */
    private boolean flag = true;
    private float avg = 0;

    /**
     * The result panel appears when the testIng animation ends, about three seconds after start,
     * whether or not five readings have arrived by then. If they have not, it shows the previous
     * text or stays blank.
     */
    private void countValuse() {//紫外线测试中

        animation = AnimationUtils.loadAnimation(this, R.anim.bottom_alpna_in);
        animation.setDuration(3000);
        testStart.startAnimation(animation);
        testStart.setVisibility(View.GONE);

        // The field is reassigned, so the end listener is attached only to this second animation.
        animation = AnimationUtils.loadAnimation(this, R.anim.bottom_alpna_out);
        animation.setDuration(3000);
        testIng.startAnimation(animation);
        testIng.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animation1 = AnimationUtils.loadAnimation(UltravioletActivity.this, R.anim.bottom_alpna_in);
                testIng.startAnimation(animation1);
                skinPinc.startAnimation(animation1);
                skinPinc.setVisibility(View.GONE);
                testIng.setVisibility(View.GONE);
                Animation animation2 = AnimationUtils.loadAnimation(UltravioletActivity.this, R.anim.bottom_alpna_out);
                testEnd.startAnimation(animation2);
                txtResult.startAnimation(animation2);
                testEnd.setVisibility(View.VISIBLE);
                txtResult.setVisibility(View.VISIBLE);
                // Start is enabled again only here, so a new test cannot begin while the animation
                // is running.
                testStart.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 计算测试结果的数据
     */
    private void obtainValuse() {
        Log.e("ult", "计算数据开始" );

        // Adds every buffered reading into the field sum, which the start button set to 0.
        for (int i = 0; i < vector.size(); i++) {
            sum += vector.get(i);
        }
        // A fixed 20 is taken from the total before averaging. For readings 3, 4, 5, 6, 7 the
        // total is 25, so 5 remains, the average is 1.0, and the level is 1. Any total of 20 or
        // less gives level 0.
        if (this.sum <= 20) {// 扣除20后不大于0
            testNum.setText("0级");
            testStrong.setText("很弱");
            testReminde.setText("安全可以不采取措施");
        } else {
            sum = sum - 20;
            // For readings of 10, 10, 10, 10, 10 the total is 50, so 30 remains and the average is
            // 6.0. That falls in the range above 4 and up to 6, which is level 3. The else branch
            // always has a positive remainder, so the average is always above 0.
            this.avg = (float) sum / vector.size();
            if (this.avg > 9) {
                testNum.setText("5级");
                testStrong.setText("很强");
                testReminde.setText("有害尽量不外出，必须外出时，要采取一定的防护措施");
            } else if (this.avg > 6 && this.avg <= 9) {
                testNum.setText("4级");
                testStrong.setText("很强");
                testReminde.setText("在上午十点至下午四点时段避免外出活动，外出时应尽可能在遮荫处");
            } else if (this.avg > 4 && this.avg <= 6) {
                testNum.setText("3级");
                testStrong.setText("中等");
                testReminde.setText("注意除戴防护帽和太阳镜外，涂擦防晒霜(防晒霜SPF指数应不低于15)");
            } else if (this.avg > 2 && this.avg <= 4) {
                testNum.setText("2级");
                testStrong.setText("弱");
                testReminde.setText("正常外出戴防护帽或太阳镜");
            } else if (this.avg > 0 && this.avg <= 2) {
                testNum.setText("1级");
                testStrong.setText("很弱");
                testReminde.setText("安全可以不采取措施");
            }
        }
        // Clearing here means later readings in the same test start a new buffer, but flag stays
        // false, so they are not computed again until start is pressed.
        vector.clear();
        user_info_title.setRightBtnShow(true);
        Log.e("ult", "计算数据结束" );

    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Notification payloads carry either a reading (first byte 02) or a device-side
            // disconnect (first byte 0F). Any other first byte is ignored.
            if (action.equals("com.hg.skinanalyze.ACTION_DATA_Notification")) {
                final byte[] txValue = intent.getByteArrayExtra("com.hg.skinanalyze.EXTRA_DATA");
                if (txValue != null) {

                    String lsqBLE = Tools.bytesToHexString(txValue);
                    Log.e("蓝牙---:", lsqBLE);
                    if (lsqBLE.startsWith("02")) {
                        Log.i("ult","获取到数据了");
                        // Bytes 1 and 2 form an unsigned little-endian 16-bit value, so the
                        // payload must hold at least three bytes. For example, 0xC2 and 0x01 give
                        // 194 + 256 = 450.
                        int muint = (txValue[1] & 0XFF) + (txValue[2] & 0XFF) * 256;
                        // The value is divided by 100 and rounded half up: 450 becomes (450 + 50)
                        // / 100.0 = 5.0, which is 5, and 449 becomes 4.99, which is 4.
                        muint = (int)( (muint + 50) / 100.0);//四舍五入
                        Log.i("ult","数据-------------:"+muint);

                        vector.add(muint);
                        // flag is true before any start as well, so five readings that arrive
                        // before the first start also produce a result.
                        if (vector.size() >= 5 && flag) {
                            Log.i("ult","数据接收完毕");
                            flag = false;
                            obtainValuse();
                        }
                    } else if (lsqBLE.startsWith("0F") && tipFlag) {
                        // tipFlag makes the 0F disconnect handling run once per instance, so the
                        // service is closed and the screen finished only once.
                        tipFlag = false;
                        vector.clear();
                        MainActivity.getInstance().mService.close();
                        ToastUtil.showTip(UltravioletActivity.this, "设备已经断开");
                        // Storing false under "connect" records the lost connection in shared
                        // preferences.
                        SpUtil.getSpUtil().putSPValue("connect", false);
                        finish();
                    }
                }
            } else if (action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED")) {
                vector.clear();//清空数据
                SpUtil.getSpUtil().putSPValue("connect", false);
                ToastUtil.showTip(UltravioletActivity.this, "设备已经断开");
                finish();
            } else if (!action.equals("com.hg.skinanalyze.DEVICE_DOES_NOT_SUPPORT_UART") && !action.equals("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED") && !action.equals("com.hg.skinanalyze.ACTION_DATA_WRITE_FAIT")) {
                vector.clear();
                testNum.setText("0级");
                testStrong.setText("很弱");
                testReminde.setText("安全可以不采取措施");
            }
        }
    };

    private boolean tipFlag = true;

    /**
     * Lists every action the receiver may get. Any action added here but not named in onReceive
     * falls into the reset branch.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.hg.skinanalyze.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_Notification");
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_WRITE_FAIT");
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_WRITE_SUCCESS");
        intentFilter.addAction("com.hg.skinanalyze.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.hg.skinanalyze.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction("IS_SUCCESS");
        return intentFilter;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the screen on key release, and the event still goes to the superclass
            // afterwards.
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
