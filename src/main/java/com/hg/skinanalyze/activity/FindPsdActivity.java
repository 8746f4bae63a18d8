/*
 * Resets a forgotten password in two steps. The send-code button checks the phone, starts a
 * TimeCount on that button, and makes a four-digit code that is stored in shared preferences under
 * code and also posted with the number. The confirm button accepts the form only when the number
 * still matches the one used for sending, the entered code equals the stored one and the password
 * has at least six characters; it then posts the new password. Replies come back through
 * handleMessage: a failed send ends the countdown early, and a successful reset closes the page.
 */
package com.hg.skinanalyze.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.TimeCount;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.JsonHelper;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;

/**
 * 忘记密码界面
 */
public class FindPsdActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TitleView title;

    @ViewInject(R.id.find_et_phone)
    private EditText etMobile;

    @ViewInject(R.id.find_et_code)
    private EditText etCodeInfo;

    @ViewInject(R.id.find_et_psw)
    private EditText etPsw;

    @ViewInject(R.id.btn_confrim)
    private Button btnConfrim;
    @ViewInject(R.id.btn_Verification_code)
    private Button btnSendCode;

    /**
     * Recreated on each valid send tap; handleMessage uses the latest one when the send reply
     * fails.
     */
    private TimeCount timer;

    /**
     * The number captured when the code was sent; it stays null until then, and the confirm step
     * treats null as no number entered.
     */
    private String phone;
    private String codeInfo;
    private String password;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_forgetctivity;
    }

    @Override
    protected void widgetListener() {
        btnSendCode.setOnClickListener(this);
        btnConfrim.setOnClickListener(this);
    }

    @Override
    protected void init() {
        title.setRightBtnShow(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Verification_code:
                phone = etMobile.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showTip(this, getString(R.string.error_login_phone_none));
                } else if (!Tools.isMobileNum(phone)) {
                    ToastUtil.showTip(this, getString(R.string.error_login_phone_error));
                } else {
                    // The countdown starts before the request, ticking every 1000 ms up to
                    // Mcontact.millisInFuture.
                    timer = new TimeCount(Mcontact.millisInFuture, 1000, btnSendCode, etMobile, this);
                    timer.start();
                    requestVerification();
                }
                break;

            case R.id.btn_confrim:
                codeInfo = etCodeInfo.getText().toString().trim();
                password = etPsw.getText().toString().trim();
                // phone is set only by the send step, so confirming before sending a code shows
                // the missing-number tip.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showTip(this, getString(R.string.error_login_phone_none));
                    break;
                } else if (!phone.equals(etMobile.getText().toString().trim())) {
                    ToastUtil.showTip(this, getString(R.string.error_validate_code_error));
                    break;
                }
                if (!Tools.isMobileNum(phone)) {
                    ToastUtil.showTip(this, getString(R.string.error_login_phone_error));
                } else {
                    if (TextUtils.isEmpty(codeInfo)) {
                        ToastUtil.showTip(this, getString(R.string.error_validate_code_none));
                    } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                        ToastUtil.showTip(this, getString(R.string.error_login_password_none));
                    } else {
                        // The stored int is compared as text. With nothing stored, the default 0
                        // gives "0", which no generated code equals.
                        if (!codeInfo.equals(String.valueOf(SpUtil.getSpUtil().getSPValue("code", 0)))) {
                            ToastUtil.showTip(this, getString(R.string.error_validate_code_error));
                        } else {
                            validateCode();
                        }
                    }
                }
                break;
        }
    }


    /**
     * 申请验证码
     */
    private void requestVerification() {
        // nextInt(9000) yields 0 to 8999, so the code is always between 1000 and 9999; for example
        // 0 becomes 1000 and 8999 becomes 9999.
        int code_findpsw = 1000 + new SecureRandom().nextInt(9000);
        SpUtil.getSpUtil().putSPValue("code", code_findpsw);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", etMobile.getText().toString().trim());
        // The code itself is sent as the content field, with type findpsd.
        params.addBodyParameter("content", "" + code_findpsw);
        params.addBodyParameter("type", "findpsd");
        RequestUtil.request(InterfaceName.URL_USER_CODE, params, handler, Mcontact.VERIFICATIONCODE);
    }

    /**
     * 提交新密码
     */
    private void validateCode() {
        RequestParams params = new RequestParams();
        // The current field text is sent as user_name; it equals phone because the confirm step
        // checked that.
        params.addBodyParameter("user_name", etMobile.getText().toString().trim());
        params.addBodyParameter("new_password", password);
        params.addBodyParameter("code", codeInfo);
        RequestUtil.request(InterfaceName.URL_FIND_PWD, params, handler, Mcontact.FORGETPWDCODE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Mcontact.VERIFICATIONCODE:
                boolean bb = JsonHelper.jsonStr(mContext, msg, "发送验证码成功！", "发送验证码失败！请稍后重试！");
                if (!bb) {
                    // On a failed send the countdown is ended at once through onFinish.
                    timer.onFinish();
                }
                break;

            case Mcontact.FORGETPWDCODE:
                // The page closes only when the reply counts as success; on failure the user stays
                // to retry.
                if (JsonHelper.jsonStr(mContext, msg, "设置新密码成功！", "设置新密码失败！请稍后重试！")) {
                    finish();
                }
                break;
        }
        return true;
    }

}
