/*
 * Shows a server-provided text page in a WebView. onCreate removes the window title, sets up the
 * back button, and enables JavaScript and file access before calling requestData. requestData
 * posts the intent's "type" extra to URL_ARTICLE_ALL and renders the first entry of the reply's
 * "pdd" array: its "title" goes in the top bar and its "content" is loaded as HTML. The hardware
 * back key steps through the WebView history before it closes the screen.
 */
package com.hg.skinanalyze.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class WebActivity extends Activity {

	private ImageView reload;
    private ImageView goForward;
	
	private WebView webView;
	private TextView title;
    private ImageView back;
    String ul;
    private HttpUtils httpUtils = new HttpUtils();

	private ImageView web_back;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		title = (TextView) findViewById(R.id.top_title);
        back = (ImageView) findViewById(R.id.img_back);
		
		webView = (WebView) findViewById(R.id.webview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		requestData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeatCount 0 handles only the first press, so holding the key down does not
		// step back through several pages.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!webView.canGoBack()) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			} else {
				webView.goBack();
			}
			// Returning true consumes the event, so the default back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 请求页面数据
	 */
	private void requestData() {

        RequestParams params = new RequestParams();
		params.addBodyParameter("type",getIntent().getStringExtra("type"));
		httpUtils.send(HttpRequest.HttpMethod.POST,InterfaceName.URL_ARTICLE_ALL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String msg = responseInfo.result;
                // A null or empty body is ignored with no message; only onFailure reports a
                // network error.
                if(msg != null && msg.length()>0){
                    JSONObject dataJson = JSONObject.parseObject(msg);
                    JSONArray pdd = dataJson.getJSONArray("pdd");
                    if (pdd == null || pdd.isEmpty()) { // 服务端没有该类型的说明
                        ToastUtil.showTip(WebActivity.this, "获取数据失败");
                        return;
                    }
                    // Only the first entry is shown; any further entries are ignored.
                    JSONObject json = pdd.getJSONObject(0);
                    title.setText(json.getString("title"));
                    // With a null base URL, relative links and images in the content resolve
                    // against about:blank.
                    webView.loadDataWithBaseURL(null, json.getString("content"), "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                NetUtil.showTip(WebActivity.this);
            }
        });
	}
}
