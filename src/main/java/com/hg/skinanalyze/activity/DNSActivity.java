/*
 * Shows the page titled 使用协议: init posts type=6 to the article endpoint and, when the message is
 * "success", renders the content field of the first pdd array entry as HTML in the WebView. Any
 * other message shows a failure tip, and a request failure shows NetUtil's tip. Views are bound
 * through @ViewInject fields.
 */
package com.hg.skinanalyze.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.LogUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DNSActivity extends BaseActivity {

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

		// The title bar is configured before the request so it shows while the content loads.
		title_right_btn.setRightBtnShow(false);
		title_right_btn.setTextInfoCenter("使用协议");
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "6");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_ARTICLE_ALL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				LogUtil.i("Json", json);
				JSONObject result = JSONObject.parseObject(json);
				String message = result.getString("message");
				if ("success".equals(message)) {
					JSONArray jsonArray = result.getJSONArray("pdd"); 
					// Only the first array entry is used; its content string is passed to the
					// WebView as-is.
					String content = jsonArray.getJSONObject(0).getString("content");
					initWebView(content);
				}else{
					ToastUtil.showTip(DNSActivity.this, "获取数据失败");
				}
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				NetUtil.showTip(DNSActivity.this);
			}
		});
	}
	
	/**
	 * Loads the HTML string as UTF-8 with a null base URL, single-column layout, zoom off and
	 * JavaScript on. The client returns true from shouldOverrideUrlLoading, so the WebView does
	 * not load tapped links itself and the page stays as it is.
	 */
	public void initWebView(String data){
		WebSettings settings = wvRule.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true); // 根据内容缩放
		settings.setJavaScriptEnabled(true);
		wvRule.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		wvRule.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        return true;
		    }
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
	}
}
