/*
 * Signs the user in either with a phone number and password or through QQ or WeChat authorization,
 * saves the returned user record in shared preferences, and then routes to the right screen. A
 * phone login posts to the login endpoint with message code 29. A third-party login first
 * authorizes through LoginApi, whose callback fills openId, head_image and nick_name and then
 * posts them with loginType under Mcontact.IS_BOUND. Both responses return through handleMessage,
 * which dismisses any progress dialog and branches on msg.what. A successful login registers the
 * user id as a JPush alias through the shared tac callback, which retries after a timeout.
 */
package com.hg.skinanalyze.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.base.BoundBean;
import com.hg.skinanalyze.bean.UseInfoModel;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.login.LoginApi;
import com.hg.skinanalyze.login.OnLoginListener;
import com.hg.skinanalyze.login.UserInfo;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.ProgressDialogUtil;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.SplashUtils;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.CircleImageView;
import com.hg.skinanalyze.view.EditTextWithDel;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Set;

/**
 * 这个是登录页面的Activity
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each view field is bound from the layout through the xUtils ViewInject annotation, not
     * through findViewById.
     */
    @ViewInject(R.id.btn_login)
    private Button btn_login;// 登录按钮
    @ViewInject(R.id.login_et_name)
    private EditText et_login_name;// 登录账号
    @ViewInject(R.id.login_et_password)
    private EditTextWithDel et_login_psd;// 登录密码
    @ViewInject(R.id.login_txt_regeister)
    private TextView txt_login_regeister;// 注册
    @ViewInject(R.id.login_txt_forget_pwd)
    private TextView txt_txt_forget_pwd;// 忘记密码
    @ViewInject(R.id.no_login_txt_go)
    private TextView txt_no_loin_go;// 暂不登录 ，去首页
    @ViewInject(R.id.login_btn_qq)
    private Button btn_qq_login;
    @ViewInject(R.id.login_btn_weixin)
    private Button btn_weixin_login;
    @ViewInject(R.id.login_img_logo)
    private CircleImageView img_logo;
    @ViewInject(R.id.title)
    private TitleView title;

    /**
     * Created fresh for each phone-login attempt; handleMessage dismisses it on any reply whenever
     * it is non-null.
     */
    private ProgressDialog dialog;

    /**
     * openId, head_image and nick_name are filled by the authorization callback in theThreadLogin.
     * They are posted by requestThereLogin and are passed on to BoundPhoneActivity when the
     * account is not yet bound.
     */
    private String openId;
    private String head_image;
    private String nick_name;
    /**
     * Posted as login_type: "1" for QQ and "2" for WeChat. It is assigned just after authorization
     * starts and is read when the callback sends the request.
     */
    private String loginType;

    /**
     * Taken from the form at click time and trimmed, so input made only of spaces counts as empty.
     */
    private String mUserName;
    private String mPassword;
    private int rememberMe = 0;

    HttpUtils httpUtils = new HttpUtils();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void widgetListener() {

        txt_no_loin_go.setOnClickListener(this);// 暂不登录，直接去首页

        txt_login_regeister.setOnClickListener(this); // 去注册页面

        txt_txt_forget_pwd.setOnClickListener(this);// 去忘记密码页面

        btn_login.setOnClickListener(this);// 登录

        btn_qq_login.setOnClickListener(this);

        btn_weixin_login.setOnClickListener(this);

    }

    @Override
    protected void init() {
        // Hides the right-hand button of the title bar on this screen.
        title.setRightBtnShow(false);

        //暂不登录下面加条横线
        txt_no_loin_go.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Anti-aliasing keeps the underlined "skip login" text smooth.
        txt_no_loin_go.getPaint().setAntiAlias(true);

        // When SplashUtils.isFirst reports true, the icon_login image replaces whatever the logo
        // view shows by default.
        if (SplashUtils.isFirst(LoginActivity.this)) {
            img_logo.setImageResource(R.mipmap.icon_login);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_login_txt_go://暂不登录去首页
                // Finishing after navigation removes the login screen from the back stack.
                IntentUtil.gotoActivityToTopAndFinish(this, MainActivity.class);
                break;
            case R.id.login_txt_regeister://去注册页面
                IntentUtil.gotoActivity(mContext, RegisterActivity.class);
                break;
            case R.id.login_txt_forget_pwd://去忘记密码页面
                IntentUtil.gotoActivity(mContext, FindPsdActivity.class);
                break;
            case R.id.btn_login://登录
                mUserName = et_login_name.getText().toString().trim();
                mPassword = et_login_psd.getText().toString().trim();
                // Checks run in a fixed order: empty phone, then phone format through
                // Tools.isMobileNum, then empty password. The first failure shows its own toast,
                // and no request is sent.
                if (TextUtils.isEmpty(mUserName)) {
                    // 提示错误信息，内容在R.string中定义
                    ToastUtil.showTip(mContext, getString(R.string.error_login_phone_none));
                } else if (!Tools.isMobileNum(mUserName)) {
                    ToastUtil.showTip(mContext, getString(R.string.error_login_phone_error));
                } else if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showTip(mContext, getString(R.string.error_login_password_none));
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("user_name", mUserName);
                    params.addBodyParameter("password", mPassword);
                    // This dialog stays up until handleMessage receives the code-29 reply.
                    dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                    SpannableString msp = new SpannableString("正在登陆...");
                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#fcb6be")), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog.setMessage(msp);
                    dialog.show();
                    // Code 29 is the what value matched by the first case of handleMessage, which
                    // receives the response body as a String in msg.obj.
                    RequestUtil.request(InterfaceName.URL_USER_LOGIN, params, handler, 29);
                }
                break;

            case R.id.login_btn_qq:
                // An open_id is stored by an earlier bound third-party login in the IS_BOUND
                // branch. When one is present, the QQ button skips authorization and goes straight
                // to MainActivity.
                String open_id_type = SpUtil.getSpUtil().getSPValue("open_id");
                if (!TextUtils.isEmpty(open_id_type)) {
                    IntentUtil.gotoActivityToTopAndFinish(this, MainActivity.class);
                } else {
                    //参数为要第三方登录的平台名称，可以通过ShareSDK.getPlatform(QQ.NAME);方法获得一个平台对象然后通过.getName()来获得平台名称
                    theThreadLogin(QQ.NAME);
                    //设置登录到发送请求(1为qq登录,2为微信登录,3为微博登录)
                    loginType = "1";
                }

                break;
            // Unlike the QQ button, WeChat always runs authorization, because it has no stored
            // open_id check.
            case R.id.login_btn_weixin:
                //参数为要第三方登录的平台名称，可以通过ShareSDK.getPlatform(QQ.NAME);方法获得一个平台对象然后通过.getName()来获得平台名称
                theThreadLogin(Wechat.NAME);
                //设置登录到发送请求(1为qq登录,2为微信登录,3为微博登录)
                loginType = "2";
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed before branching. The null check covers third-party replies,
        // which arrive without this dialog ever being created.
        if (dialog != null) {
            dialog.dismiss();
        }
        UseInfoModel useInfoModel;
        switch (msg.what) {
        //账号密码登录的结果
            case 29:
                String str = (String) msg.obj;
                // A null or empty body skips parsing, so the case only dismisses the progress
                // dialog and ends.
                if (str != null && str.length() > 0) {
                    useInfoModel = JSONObject.parseObject(str, UseInfoModel.class);
                    // Only the exact message "success" counts as a login. Any other reply is
                    // parsed again as raw JSON, and its "result" field is shown as a toast.
                    if (useInfoModel.getMessage().equals("success")) {
                        // 解析出来的用户信息保存起来
                        ProgressDialogUtil.dismissProgressDialog();
                        // On a first login this opens EditUserInfoActivity with first=YES and
                        // finishes this screen. Execution still continues below, so the user data
                        // is saved either way.
                        if (useInfoModel.getFirst().equals("YES")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("first", "YES");
                            IntentUtil.gotoActivityToTopAndFinish(LoginActivity.this, EditUserInfoActivity.class, bundle);
                        }
                        UserBean user = useInfoModel.getUser();
                        // Keeps the user object in a global on App as well as writing the
                        // preference values.
                        App.userBean = user;
                        SpUtil.getSpUtil().putSPValue("first", useInfoModel.getFirst());
                        SpUtil.getSpUtil().putSPValue("logined", true);
                        SpUtil.getSpUtil().putSPValue("userId", user.getUser_id());
                        SpUtil.getSpUtil().putSPValue("phone", user.getUserName());
                        SpUtil.getSpUtil().putSPValue("user_age", user.getUser_age());

                        // A null or empty age is stored as the default "2".
                        if (user.getAge() == null || user.getAge().equals("")) {
                            SpUtil.getSpUtil().putSPValue("age", "2");
                        } else {
                            SpUtil.getSpUtil().putSPValue("age", user.getAge());
                        }
                        SpUtil.getSpUtil().putSPValue("password", user.getPassword());
                        SpUtil.getSpUtil().putSPValue("one", "YES");

                        //登录成功跳转到MainActivity
                        //判断是否是从DetailActivity跳转来的
                        Intent intent = getIntent();
                        // The "flag" extra marks a caller that wants a result back.
                        // "DetailActivity" gets result code 22, and this screen then finishes
                        // instead of navigating. Any other non-null value neither navigates nor
                        // sets an alias.
                        String flag = getIntent().getStringExtra("flag");
                        if (flag != null) {
                            if (flag.equals("DetailActivity")) {
                                setResult(22, intent);
                                JPushInterface.setAlias(LoginActivity.this, user.getUser_id(), tac);
                                finish();
                            }
                        } else {
                            //设置别名
                            String user_id = SpUtil.getSpUtil().getSPValue("userId");
                            // Reads back the userId written a few lines above to use as the push
                            // alias.
                            JPushInterface.setAlias(LoginActivity.this, user_id, tac);
                            // First-time users were already sent to EditUserInfoActivity, so only
                            // returning users are routed to MainActivity here.
                            if (!useInfoModel.getFirst().equals("YES")) {//首次登录由完善资料页保存后进入主界面
                                IntentUtil.gotoActivityToTopAndFinish(LoginActivity.this, MainActivity.class);
                            }
                            ToastUtil.showCenter(mContext, "登录成功！");
                        }
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        JSONObject object = JSONObject.parseObject(str);
                        ToastUtil.showTip(mContext, object.getString("result"));
                    }
                }
                // Runs on every code-29 reply, including an empty body.
                ProgressDialogUtil.dismissProgressDialog();
                break;
            //自己发送的第三方登录请求
            case Mcontact.IS_BOUND:
                String response = (String) msg.obj;
                JSONObject jsonObject = JSONObject.parseObject(response);
                // A message other than "success" shows a generic failure toast and nothing else
                // happens.
                if (jsonObject.getString("message").equals("success")) {
                    // When is_bound is NO, the account has no linked phone yet. The login type and
                    // profile values are handed to BoundPhoneActivity, and this screen stays open.
                    if ("NO".equals(jsonObject.getString("is_bound"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("login_type", loginType);
                        bundle.putString("open_id", openId);
                        bundle.putString("head_image", head_image);
                        bundle.putString("nick_name", nick_name);
                        IntentUtil.gotoActivity(this, BoundPhoneActivity.class, bundle);
                    } else if ("YES".equals(jsonObject.getString("is_bound"))) {
                        // 解析出来的用户信息保存起来
                        if (response != null && response.length() > 0) {
                            // The same body is parsed again as BoundBean to reach the nested user
                            // and first fields.
                            BoundBean useInfoModel1 = JSONObject.parseObject(response, BoundBean.class);
                            if (useInfoModel1.getIs_bound().equals("YES")) {
                                com.hg.skinanalyze.base.UserBean user = useInfoModel1.getUser();

                                SpUtil.getSpUtil().putSPValue("first", useInfoModel1.getFirst());

                                SpUtil.getSpUtil().putSPValue("logined", true);
                                SpUtil.getSpUtil().putSPValue("userId", user.getUser_id());
                                SpUtil.getSpUtil().putSPValue("head_path", user.getHead_image());
                                // The stored open_id comes from the qq, wx or wb id field chosen
                                // by login_type "1", "2" or "3". Any other value leaves the
                                // previous open_id untouched. This key is what the QQ button
                                // checks before it authorizes.
                                if ("1".equals(user.getLogin_type())) {
                                    SpUtil.getSpUtil().putSPValue("open_id", user.getQq_open_id());
                                } else if ("2".equals(user.getLogin_type())) {
                                    SpUtil.getSpUtil().putSPValue("open_id", user.getWx_open_id());
                                } else if ("3".equals(user.getLogin_type())) {
                                    SpUtil.getSpUtil().putSPValue("open_id", user.getWb_open_id());
                                }

                                // Same age default as the phone-login path: null or empty becomes
                                // "2".
                                if (user.getAge() == null || user.getAge().equals("")) {
                                    SpUtil.getSpUtil().putSPValue("age", "2");
                                } else {
                                    SpUtil.getSpUtil().putSPValue("age", user.getAge());
                                }
                                // Records which platform produced the stored open_id.
                                SpUtil.getSpUtil().putSPValue("open_id_type", user.getLogin_type());
                                SpUtil.getSpUtil().putSPValue("one", "YES");

                                //登录成功跳转到MainActivity
                                IntentUtil.gotoActivityToTopAndFinish(LoginActivity.this, MainActivity.class);
                                //设置别名
                                JPushInterface.setAlias(this, user.getUser_id(), tac);

                            } else {
                                // Reached only if the body's is_bound is YES but the parsed bean
                                // disagrees.
                                ToastUtil.showTip(this, "绑定失败");
                            }
                        }
                    }
                } else {
                    ToastUtil.showTip(this, "获取数据失败");
                }
                break;

        }
        // Returning true marks every message as handled.
        return true;
    }

    /**
     * Holds the alias reported by the most recent JPush callback, so a delayed retry can resend
     * the same value.
     */
    String user_id;
    /**
     * One callback instance is shared by every setAlias call in this activity, including the
     * retries it schedules itself.
     */
    TagAliasCallback tac = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String s, Set<String> set) {
            user_id = s;
            switch (code) {
                // Code 0 means the alias was accepted, so it is only logged.
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i("log", logs);
                    break;
                // Timeout code 6002 schedules the same alias again after 5000 ms (1000 * 5).
                // Because the retry passes tac again, repeated timeouts keep retrying every 5
                // seconds.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("log", logs);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 延时后重新设置别名
                            JPushInterface.setAlias(LoginActivity.this, user_id, tac);
                        }
                    }, 1000 * 5);
                    break;
                // Any other result code is logged as an error, and there is no retry.
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("log", logs);
            }
        }
    };


    /**
     * 执行授权,获取用户信息
     *
     * @param login 第三方平台名称
     */
    private void theThreadLogin(final String login) {
        // Starts authorization for the given platform name. The user's profile arrives later in
        // onLogin.
        LoginApi api = new LoginApi();
        //设置登陆的平台后执行登陆的方法
        api.setPlatform(login);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                //根据所传平台名称获取sharesdk中的平台对象获取用户信息
                PlatformDb platDB = ShareSDK.getPlatform(login).getDb();
                nick_name = platDB.getUserName();
                head_image = platDB.getUserIcon();
                openId = platDB.getUserId();
                requestThereLogin();
                return false;
            }

            @Override
            public boolean onRegister(UserInfo info) {
                return true;
            }
        });
        api.login(this);
    }

    private void requestThereLogin() {
        // A null or blank openId sends nothing, so the flow stops without any message to the user.
        if (openId != null && openId.trim().length() > 0) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("open_id", openId);
            params.addBodyParameter("login_type", loginType);
            params.addBodyParameter("head_image", head_image);
            params.addBodyParameter("nick_name", nick_name);
            // Uses the same login URL as the phone login, but with third-party parameters. The
            // reply is routed to the IS_BOUND case.
            RequestUtil.request(InterfaceName.URL_USER_LOGIN, params, handler, Mcontact.IS_BOUND);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back works as a double-press exit, with the timestamp kept on App. For example, a press
        // at t=10000 with exitTime 0 gives a gap above 2000: a toast appears and exitTime becomes
        // 10000. A second press at 11500 (gap 1500) clears all activities and ends the process,
        // while a press at 12500 would restart the window instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - App.getInstance().exitTime > 2000) {
                ToastUtil.showTip(LoginActivity.this, getString(R.string.exit_notice));
                App.getInstance().exitTime = System.currentTimeMillis();
                return true;
            } else {
                App.clearAllActivity();
                System.exit(0);
            }
        }
        // Any key other than Back keeps its default handling.
        return super.onKeyUp(keyCode, event);
    }
}
