/*
 * Registers a new account by phone number. A tap on the code button validates the number, starts a
 * TimeCount on that button and posts a locally generated four-digit code for sending, keeping a
 * copy under the "code" preference. A tap on register re-reads the fields, checks them in a fixed
 * order and posts the account only when the typed code equals that stored copy and the agreement
 * box is ticked. Both requests carry the activity's handler and a request constant, and
 * handleMessage switches on those same constants to report the outcome.
 */
package com.hg.skinanalyze.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.TimeCount;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.JpushUtils;
import com.hg.skinanalyze.utils.JsonHelper;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.title)
	private TitleView title;

	@ViewInject(R.id.regeister_cb)
	private CheckBox regeister_cb;

	// 手机号码
	@ViewInject(R.id.regeister_et_phone)
	private EditText etMobile;

	// 密码
	@ViewInject(R.id.regeister_et_psw)
	private EditText etPsw;

	// 确认密码
	@ViewInject(R.id.regeister_et_confirm_psw)
	private EditText etConfirmPsw;

	@ViewInject(R.id.regeister_et_code)
	private EditText etCodeInfo;

	@ViewInject(R.id.btn_regeister)
	private Button btnRegeister;

	@ViewInject(R.id.btn_Verification_code)
	private Button btnSendCode;
	
	@ViewInject(R.id.tvDNS)
	private TextView tvDNS;

	/**
	 * Created anew on each code request; handleMessage ends it early when sending fails, so it
	 * must exist before a VERIFICATIONCODE message is handled.
	 */
	private TimeCount timer;

	private String phone, codeInfo, password, confrimPwd;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_register;
	}

	@Override
	protected void widgetListener() {
		btnSendCode.setOnClickListener(this);
		btnRegeister.setOnClickListener(this);
		tvDNS.setOnClickListener(this);
	}

	@Override
	protected void init() {
		title.setRightBtnShow(false);
	}

	@Override
	public void onClick(View v) {

		// Read before the switch so both button branches work from the same trimmed number.
		phone = etMobile.getText().toString().trim();

		switch (v.getId()) {
		case R.id.btn_Verification_code:
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showTip(RegisterActivity.this,
						this.getString(R.string.error_login_phone_none));
			} else if (!Tools.isMobileNum(phone)) {
				ToastUtil.showTip(this,
						getString(R.string.error_login_phone_error));
			} else {
				// Built with a 1000 ms interval and handed the send button and phone field, then
				// started before the request goes out.
				timer = new TimeCount(Mcontact.millisInFuture, 1000, btnSendCode, etMobile,
						RegisterActivity.this);
				timer.start();

				requestSendVerCode();
			}
			break;
		case R.id.btn_regeister:
	
			codeInfo = etCodeInfo.getText().toString().trim();
			password = etPsw.getText().toString().trim();
			confrimPwd = etConfirmPsw.getText().toString().trim();

			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showTip(RegisterActivity.this,
						this.getString(R.string.error_login_phone_none));
				break;
			}else if(!phone.equals(etMobile.getText().toString().trim())){
				 ToastUtil.showTip(RegisterActivity.this, getString(R.string.error_validate_code_error));
			}
			// Checks run in this order and only the first failing one is shown: number format,
			// code present, password of at least six characters after trimming, matching
			// confirmation, code equal to the stored one, agreement ticked.
			if (!Tools.isMobileNum(phone)) {

				ToastUtil.showTip(this,
						getString(R.string.error_login_phone_error));
			} else if (TextUtils.isEmpty(codeInfo)) {

				ToastUtil.showTip(this,
						getString(R.string.error_validate_code_none));
			} else if (TextUtils.isEmpty(password) || password.length() < 6) {
				ToastUtil.showTip(this,
						getString(R.string.error_login_password_none));
			} else if (!confrimPwd.equals(password)) {
				ToastUtil.showTip(this,
						getString(R.string.error_login_equals_none));
			} else if (!codeInfo.equals(SpUtil.getSpUtil()
					.getSPValue("code", 0)
					+ "")) {
				ToastUtil.showTip(this,
						getString(R.string.error_validate_code_error));
			} else if (!regeister_cb.isChecked()) {
				ToastUtil.showTip(this, getString(R.string.error_agreement));
			} else {
				doRegister();
			}
			break;
		case R.id.tvDNS:
			 IntentUtil.gotoActivity(RegisterActivity.this, DNSActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 调用发送验证码接口
	 */
	private void requestSendVerCode() {
		// 四位验证码 1000-9999
		int code_register = new SecureRandom().nextInt(9000) + 1000;
		SpUtil.getSpUtil()
		.putSPValue("code", code_register);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", etMobile.getText().toString().trim()); // 手机号
		params.addBodyParameter("content", code_register+""); // 验证码
		params.addBodyParameter("type", "register");
		RequestUtil.request(InterfaceName.URL_USER_CODE, params, handler,
				Mcontact.VERIFICATIONCODE);
	}

	/**
	 * 调用注册接口
	 */
	private void doRegister() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", etMobile.getText().toString()
				.trim()); // 用户名
		params.addBodyParameter("password", password); // 密码
		params.addBodyParameter("code", codeInfo); // 验证码，服务端核对
		params.addBodyParameter("type", "register");
		params.addBodyParameter("equipment_number",
				JpushUtils.getDeviceId(RegisterActivity.this));// 注册设备唯一标识码
		RequestUtil.request(InterfaceName.URL_USER_REGISTER, params, handler,
				Mcontact.REGISTERCODE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean bb;
		switch (msg.what) {

		/** 发送验证码  **/
		case Mcontact.VERIFICATIONCODE:
			// jsonStr reports one of the two messages; a false result ends the timer at once
			// through onFinish.
			bb = JsonHelper.jsonStr(mContext, msg, "发送验证码成功！", "发送验证码失败！请稍后重试！");
			if(bb==false)
				timer.onFinish();
			break;

		/** 注册 **/
		case Mcontact.REGISTERCODE:
			JsonHelper.jsonRegisterStr(mContext, msg, "注册成功！", "该手机号已经被注册！","注册失败！请稍后重试！");
			// The screen closes once the register result has been reported, whatever the outcome.
			finish();
			break;
		default:
			break;

		}
		// Returning true marks every message as handled here, including unknown codes.
		return true;
	}

}
