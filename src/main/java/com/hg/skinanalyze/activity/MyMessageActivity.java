/*
 * Lets the user switch four reminders on and off: system messages, new messages, sound and
 * vibration. Each checkbox state is saved in preferences under its own key and restored in init,
 * and a missing key counts as on. Only the system and new-message switches affect JPush: turning
 * either off stops push, and turning either on calls JPushInterface.init. On entry, push is
 * resumed only if it was stopped and both of those preferences are on.
 */
package com.hg.skinanalyze.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息提醒
 */
public class MyMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final int SYSTEM_FLAG = 1;//系统信息标识
    private static final int NOTICE_FLAG = 2;//新消息标识
    private static final int SOUND_FLAG = 3;
    private static final int VIBRATE_FLAG = 4;
    @ViewInject(R.id.message_system_switch)
    private CheckBox switchSystem;//系统消息提醒监听
    @ViewInject(R.id.message_notice_switch)
    private CheckBox switchNotice;//新消息提醒监听
    @ViewInject(R.id.message_sound_switch)
    private CheckBox switchSound;
    @ViewInject(R.id.message_vibrate_switch)
    private CheckBox switchVibrate;
    @ViewInject(R.id.title)
    private TitleView title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void widgetListener() {
        switchSystem.setOnCheckedChangeListener(this);
        switchNotice.setOnCheckedChangeListener(this);
        switchSound.setOnCheckedChangeListener(this);
        switchVibrate.setOnCheckedChangeListener(this);
    }

    @Override
    protected void init() {
        title.setRightBtnShow(false);
        // Turns on JPush debug mode every time this screen initializes.
        JPushInterface.setDebugMode(true);
        // 系统消息和新消息提醒都开着时才恢复推送（关掉其中之一时停止了推送）
        if (JPushInterface.isPushStopped(this) && SpUtil.getSpUtil().getSPValue("system_checked", true)
                && SpUtil.getSpUtil().getSPValue("notice_checked", true)) {
            JPushInterface.resumePush(this);
        }
        // Restores each checkbox from its saved flag. A key that was never saved counts as checked
        // because the lookup defaults to true.
        if (SpUtil.getSpUtil().getSPValue("system_checked", true)) {
            switchSystem.setChecked(true);
        } else {
            switchSystem.setChecked(false);
        }
        if (SpUtil.getSpUtil().getSPValue("notice_checked", true)) {
            switchNotice.setChecked(true);
        } else {
            switchNotice.setChecked(false);
        }
        if (SpUtil.getSpUtil().getSPValue("sound_checked", true)) {
            switchSound.setChecked(true);
        } else {
            switchSound.setChecked(false);
        }
        if (SpUtil.getSpUtil().getSPValue("vibrate_checked", true)) {
            switchVibrate.setChecked(true);
        } else {
            switchVibrate.setChecked(false);
        }
    }

    /**
     * Dispatches on the checkbox id, saves the new state under that switch's key, and shows a
     * toast naming the reminder and whether it is now on or off. The sound and vibrate switches
     * only change their stored flag here and do not touch JPush.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.message_system_switch:
                if (isChecked) {
                    SpUtil.getSpUtil().putSPValue("system_checked", true);
                    ToastUtil.showTip(this, "系统消息提醒打开");
                    // init is called whenever this switch is turned on, even while the new-message
                    // switch is still off.
                    initJpush();
                } else {
                    SpUtil.getSpUtil().putSPValue("system_checked", false);
                    ToastUtil.showTip(this, "系统消息提醒关闭");
                    // Turning off either switch stops push, whatever the other switch is set to.
                    stopJpush();
                }
                break;
            case R.id.message_notice_switch:
                if (isChecked) {
                    SpUtil.getSpUtil().putSPValue("notice_checked", true);
                    ToastUtil.showTip(this, "新消息提醒打开");
                    initJpush();
                } else {
                    SpUtil.getSpUtil().putSPValue("notice_checked", false);
                    ToastUtil.showTip(this, "新消息提醒关闭");
                    stopJpush();
                }
                break;
            case R.id.message_sound_switch:
                if (isChecked) {
                    SpUtil.getSpUtil().putSPValue("sound_checked", true);
                    ToastUtil.showTip(this, "声音提醒打开");
                } else {
                    SpUtil.getSpUtil().putSPValue("sound_checked", false);
                    ToastUtil.showTip(this, "声音提醒关闭");
                }
                break;
            case R.id.message_vibrate_switch:
                if (isChecked) {
                    SpUtil.getSpUtil().putSPValue("vibrate_checked", true);
                    ToastUtil.showTip(this, "震动提醒打开");
                } else {
                    SpUtil.getSpUtil().putSPValue("vibrate_checked", false);
                    ToastUtil.showTip(this, "震动提醒关闭");
                }
                break;
        }
    }
    /**
     * Starts JPush with the application context. It is called only when the system or new-message
     * switch is turned on.
     */
    private void initJpush() {
        JPushInterface.init(getApplicationContext());
    }
    /**
     * Stops JPush with the application context. It is called when the system or new-message switch
     * is turned off.
     */
    private void stopJpush() {
        JPushInterface.stopPush(getApplicationContext());
    }
}
