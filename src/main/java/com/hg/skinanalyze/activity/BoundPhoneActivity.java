/*
 * Binds a phone number to a third-party login and then signs the user in with that same identity.
 * Each button click reads the phone and code fields, checks them, and calls requestSend with a
 * stage flag. Stage 1 posts a locally generated verification code to be sent. Stage 2 posts the
 * binding, and a successful stage 2 reply starts stage 3, the login. A successful login writes the
 * session into SpUtil preferences, opens MainActivity and registers the user id as the JPush
 * alias, retrying through tac on timeout.
 */
package com.hg.skinanalyze.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.base.BoundBean;
import com.hg.skinanalyze.base.UserBean;
import com.hg.skinanalyze.bean.TimeCount;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundPhoneActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btnCode)
	private Button btnCode;
	@ViewInject(R.id.btnBound)
	private Button btnBound;
	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	@ViewInject(R.id.etCode)
	private EditText etCode;
	
	@ViewInject(R.id.title)
	private TitleView title;
	private TimeCount timer;
	private String phone,code;
	private String head_image;
	private String nick_name;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_bound_phone_view;
	}

	@Override
	protected void widgetListener() {
		btnCode.setOnClickListener(this);
		btnBound.setOnClickListener(this);
	}

	@Override
	protected void init() {
		title.setRightBtnShow(false);
	}
	
	@Override
	public void onClick(View v) {
		// Both fields are re-read and trimmed on every click, so requestSend uses the values
		// present at the moment the button was pressed.
		phone = etPhone.getEditableText().toString().trim();
		code = etCode.getEditableText().toString().trim();
		switch (v.getId()) {
		case R.id.btnCode:
			if (TextUtils.isEmpty(phone)) {
				etPhone.setError("请输入号码");
			} else if(!Tools.isMobileNum(phone)) {
				etPhone.setError("号码输入有误");
			} else {
				requestSend(1);
			}
			break;
		case R.id.btnBound:
			if (TextUtils.isEmpty(phone)) {
				etPhone.setError("请输入号码");
			} else if(!Tools.isMobileNum(phone)) {
				etPhone.setError("号码输入有误");
			} else if(TextUtils.isEmpty(code)) {
				etCode.setError("请输入验证码");
			} else if(code.length()<4) {
				etCode.setError("验证码输入有误");
			} else {
				requestSend(2);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * flag selects the request: 1 sends a code, 2 binds the phone, 3 logs in. The same value is
	 * captured by the callback to pick how the reply is handled.
	 */
	private void requestSend(final int flag) {
		
		String url = "";
		RequestParams params = new RequestParams();
		if (flag == 1) {
			url = InterfaceName.URL_USER_CODE;
			// nextInt(9000) returns 0 to 8999, so adding 1000 yields a four-digit code: 0 gives
			// 1000 and 8999 gives 9999. The code is saved under "code" in preferences and posted
			// as the message content.
			int code_register = new SecureRandom().nextInt(9000) + 1000;
			SpUtil.getSpUtil().putSPValue("code", code_register);
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("content", ""+code_register);
			params.addBodyParameter("type", "bound");
		} else if (flag == 2) {
			url = InterfaceName.URL_BOUND_PHONE;
			params.addBodyParameter("user_name", phone);
			params.addBodyParameter("code", code);
			// The third-party identity (open_id, login_type, head_image, nick_name) comes only
			// from the starting Intent's extras, so the launching screen must supply them.
			params.addBodyParameter("open_id", getIntent().getStringExtra("open_id"));
			params.addBodyParameter("login_type", getIntent().getStringExtra("login_type"));
			params.addBodyParameter("head_image", getIntent().getStringExtra("head_image"));
			params.addBodyParameter("nick_name", getIntent().getStringExtra("nick_name"));
		} else if (flag == 3) {
			url = InterfaceName.URL_USER_LOGIN;
			params.addBodyParameter("open_id", getIntent().getStringExtra("open_id"));
			params.addBodyParameter("login_type", getIntent().getStringExtra("login_type"));
			params.addBodyParameter("head_image", getIntent().getStringExtra("head_image"));
			params.addBodyParameter("nick_name", getIntent().getStringExtra("nick_name"));
		}
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params ,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						JSONObject jsonObject = null;
						try {
							// A reply that is not valid JSON is logged and dropped at every stage,
							// and the user sees no message.
							jsonObject = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						if (flag == 1) {
							try {
								if (jsonObject.getString("message").equals("success")) {
									ToastUtil.showTip(mContext, "发送验证码成功");
									// A new countdown is built after each confirmed send, lasting
									// Mcontact.millisInFuture ms and ticking every 1000 ms. It is
									// handed btnCode and etPhone.
									timer = new TimeCount(Mcontact.millisInFuture, 1000,btnCode,etPhone,BoundPhoneActivity.this);
									timer.start();
								} else {
									ToastUtil.showTip(mContext, jsonObject.getString("result"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (flag == 2) {
							try {
								// Only a "success" message chains into the login request, so
								// binding and signing in happen from one tap on btnBound.
								if("success".equals(jsonObject.getString("message"))){
									requestSend(3);
								}else  {
									ToastUtil.showTip(BoundPhoneActivity.this, "绑定失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if(flag == 3){       
							if (result != null && result.length() > 0) {
								// The login reply is parsed a second time with fastjson into
								// BoundBean. Nothing is stored unless is_bound is exactly "YES".
								BoundBean useInfoModel  =  com.alibaba.fastjson.JSONObject.parseObject(result, BoundBean.class); 
								if(useInfoModel.getIs_bound().equals("YES")){
									
									UserBean bean = useInfoModel.getUser();
									
									SpUtil.getSpUtil().putSPValue("head_path", bean.getHead_image());
									SpUtil.getSpUtil().putSPValue("first", useInfoModel.getFirst());
									SpUtil.getSpUtil().putSPValue("logined", true);
									SpUtil.getSpUtil().putSPValue("userId", bean.getUser_id());
									// login_type "1", "2" or "3" picks which of the user's open id
									// fields is saved as open_id. Any other value leaves the
									// stored open_id untouched.
									if("1".equals(getIntent().getStringExtra("login_type"))){
										SpUtil.getSpUtil().putSPValue("open_id",bean.getQq_open_id());
									}else if("2".equals(getIntent().getStringExtra("login_type"))){
										SpUtil.getSpUtil().putSPValue("open_id",bean.getWx_open_id());
									}else if("3".equals(getIntent().getStringExtra("login_type"))){
										SpUtil.getSpUtil().putSPValue("open_id",bean.getWb_open_id());
									}
									// A null or empty age is stored as "2" so later reads always
									// find a value.
									if(bean.getAge()!=null&&!bean.getAge().equals("")){
										SpUtil.getSpUtil().putSPValue("age",bean.getAge());
									}else{
										SpUtil.getSpUtil().putSPValue("age","2");
									}
									SpUtil.getSpUtil().putSPValue("open_id_type", bean.getLogin_type());
									
									// Navigation happens before the alias call; the alias result
									// arrives later in tac.
									IntentUtil.gotoActivityToTopAndFinish(BoundPhoneActivity.this,MainActivity.class);
									//调用JPush API设置Alias
									JPushInterface.setAlias(BoundPhoneActivity.this, bean.getUser_id(), tac);
								}else{
									ToastUtil.showTip(BoundPhoneActivity.this, "绑定失败");
								}
								
							}	
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The network check separates a missing connection from other failures,
						// which show the library's message instead.
						boolean flag = NetUtil.isNetworkAvailable(BoundPhoneActivity.this);
						if(!flag){
							ToastUtil.showTip(BoundPhoneActivity.this, "网络连接失败，请坚持网络设置");	
						}else {
							ToastUtil.showTip(BoundPhoneActivity.this, msg);
						}
					}
				});
	}

	/**
	 * Holds the alias reported by the last callback so the delayed retry can resend the same id.
	 */
	String user_id;
	//极光命名别名
	TagAliasCallback tac = new TagAliasCallback() {

		@Override
		public void gotResult(int status, String alias,
				Set<String> tags) {

			user_id =alias;
			String logs;
			// Status 0 is only logged. Status 6002, a timeout according to its log text, schedules
			// the same setAlias call again after 5000 ms, repeating for as long as 6002 comes
			// back. Every other status is logged as an error.
			switch (status) {
				case 0:
					logs = "Set tag and alias success";
					Log.i("极光注册别名", logs);
					break;  
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("极光注册别名", logs);
					// new Handler() attaches to the Looper of the thread that runs this callback.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							JPushInterface.setAlias(BoundPhoneActivity.this, user_id,tac);	
						}
					}, 1000 * 5);
					break;
				default:
					logs = "Failed with errorCode = " + status;  
					Log.e("极光注册别名", logs);
			}
		}
	};
	
}
