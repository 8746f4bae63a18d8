/*
 * Collects a contact email and a feedback text, checks them, and posts them with the stored userId
 * to the suggestion endpoint through an xUtils HttpUtils request; the phone button opens the
 * dialer instead. A reply whose message is success closes the page and shows a toast. Any other
 * message shows a failure toast, and a network failure shows the library's error text.
 */
package com.hg.skinanalyze.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.helper.StringUtil;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.ivSureBtn)
    ImageView ivSureBtn;

    @ViewInject(R.id.etEmail)
    private EditText etEmail;

    @ViewInject(R.id.etFeed)
    private EditText etFeed;

    @ViewInject(R.id.phoneBtn)
    ImageView phoneBtn;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void widgetListener() {
        ivSureBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Hides the title bar's right button.
        title.setRightBtnShow(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSureBtn: {
                submit();
                break;
            }
            case R.id.phoneBtn: {
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no CALL_PHONE permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "010-0000-0000");
                intent.setData(data);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 保存评论
     */
    private void submit() {
        // Checks run in order and stop at the first failure: a blank email marks the field itself
        // with an error, and every other failure shows a toast.
        String email = etEmail.getEditableText().toString().trim();
        String feed = etFeed.getEditableText().toString().trim();
        if (StringUtil.isBlank(email)) {
            etEmail.setError("不能为空");
        } else if (!isEmail(email)) {
            ToastUtil.showTip(FeedbackActivity.this, "您输入的邮箱有误！");
        } else if (StringUtil.isBlank(feed)) {
            ToastUtil.showTip(FeedbackActivity.this, "请输入您的意见反馈！");
        } else if (feed.length() > 200) {
            ToastUtil.showTip(FeedbackActivity.this, "字数不能超过200！");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("contact_way", email);
            params.addBodyParameter("suggest_title", "意见反馈");
            params.addBodyParameter("suggest_content", feed);
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
            HttpUtils http = new HttpUtils();
            // The reply is parsed with fastjson, and only a message of exactly success counts as
            // accepted.
            http.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_USG, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            JSONObject object = JSONObject.parseObject(result);
                            if (object.getString("message").equals("success")) {
                                // The page is finished first, then the success toast is posted to
                                // the UI thread.
                                FeedbackActivity.this.finish();
                                FeedbackActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showTip(FeedbackActivity.this, "建议成功");
                                    }
                                });

                            } else {
                                FeedbackActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showTip(FeedbackActivity.this, "建议失败");

                                    }
                                });

                            }

                        }

                        @Override
                        public void onFailure(HttpException error, final String msg) {
                            // msg is the error text supplied by xUtils, shown as it is.
                            ToastUtil.showTip(FeedbackActivity.this, msg);
                        }
                    }
            );


        }

    }

    /**
     * 邮箱格式验证
     */
    public static boolean isEmail(String email) {
        // Null or empty input is rejected before the regex runs.
        if ((email != null) && (!email.equals(""))) {
            String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(email);
            return m.matches();
        }
        return false;
    }


}
