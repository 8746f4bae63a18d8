package com.hg.skinanalyze.activity;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 积分规则
 */
public class JiFenRuleActivity extends BaseActivity {

	@ViewInject(R.id.title_right_btn)
	private TitleView title_right_btn;

	@ViewInject(R.id.wvRule)
	private WebView wvRule;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_jifen_rule;
	}

	@Override
	protected void widgetListener() {

	}

	@Override
	protected void init() {
		title_right_btn.setRightBtnShow(false);
		title_right_btn.setTextInfoCenter("积分规则");
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "5");
		RequestUtil.request(InterfaceName.URL_USER_INTEGREL_RULE, params, handler, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			String json = (String) msg.obj;
			if (TextUtils.isEmpty(json)) {
				NetUtil.showTip(this);
				return true;
			}
			JSONObject result = JSONObject.parseObject(json);
			if ("success".equals(result.getString("message"))) {
				String content = result.getJSONArray("pdd").getJSONObject(0).getString("content");
				wvRule.getSettings().setDefaultTextEncodingName("UTF-8");
				wvRule.loadData(content, "text/html;charset=UTF-8", null);
			} else {
				ToastUtil.showTip(this, "获取数据失败");
			}
			return true;
		}
		return super.handleMessage(msg);
	}
}
