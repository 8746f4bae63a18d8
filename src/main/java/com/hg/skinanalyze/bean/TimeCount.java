/*
 * A countdown that disables the given button and shows the seconds left on each tick. When it
 * finishes, it re-enables the button with retry text.
 */
package com.hg.skinanalyze.bean;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

/**
 * 获取验证码按钮的倒计时
 */
public class TimeCount extends CountDownTimer {
    // 获取验证码按钮
    private Button btn;

    // et（手机号输入框）和 act 由调用方传入，倒计时用不到
    public TimeCount(long millisInFuture, long countDownInterval, Button btn, EditText et, Activity act) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
    }

    // 倒计时中：显示剩余秒数，按钮不可点击
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        // Integer division truncates, so 59999 ms left shows as 59.
        btn.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    // 倒计时结束（或发送失败时直接调用）：停止计时，恢复按钮
    @Override
    public void onFinish() {
        // Calling cancel stops any further ticks when onFinish is called early by hand.
        cancel();
        btn.setEnabled(true);
        btn.setText("重新获取");
    }
}
