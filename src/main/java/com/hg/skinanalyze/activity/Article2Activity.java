/*
 * Shows one HTML article in a WebView and picks its source from intent extras. A "content" extra
 * is shown directly. A "level" extra fetches the ultraviolet explanation. Otherwise the type from
 * getInfoType selects a system article. Both fetches use message code 1 and end in handleMessage,
 * which takes the first entry of the "pdd" array as the title and body.
 */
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
 * 资讯页：护肤建议（content）、紫外线等级说明（level）或系统资讯（id：帮助、关于、条款等）
 */
public class Article2Activity extends BaseActivity {

    @ViewInject(R.id.title)
    private TitleView title;

    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_article2;
    }

    @Override
    protected void init() {
        title.setRightBtnShow(false);
        String content = getIntent().getStringExtra("content");
        String level = getIntent().getStringExtra("level");
        // content is checked first, so it wins when both content and level are present.
        if (content != null) {
            // 护肤建议直接显示
            title.setTextInfoCenter("护肤建议");
            showContent(content);
        } else if (level != null) {
            // 紫外线等级说明
            RequestParams params = new RequestParams();
            params.addBodyParameter("level", level);
            RequestUtil.request(InterfaceName.URL_ARTICLE_ULTRAVIO, params, handler, 1);
        } else {
            RequestParams params = new RequestParams();
            // The type comes from the overridable getInfoType, which lets a subclass fix it
            // instead of reading the intent.
            params.addBodyParameter("type", getInfoType());
            RequestUtil.request(InterfaceName.URL_ARTICLE_ALL, params, handler, 1);
        }
    }

    @Override
    protected void widgetListener() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) {
                NetUtil.showTip(this);
                return true;
            }
            JSONObject json = JSONObject.parseObject(result);
            if ("success".equals(json.getString("message"))) {
                // Only the first element of "pdd" is used; any others are ignored.
                JSONObject article = json.getJSONArray("pdd").getJSONObject(0);
                title.setTextInfoCenter(article.getString("title"));
                showContent(article.getString("content"));
            } else {
                ToastUtil.showTip(this, "获取数据失败");
            }
            return true;
        }
        return super.handleMessage(msg);
    }

    /** 系统资讯的类型：调用方传入的 id */
    protected String getInfoType() {
        // Default hook; subclasses return a constant type instead.
        return getIntent().getStringExtra("id");
    }

    private void showContent(String content) {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A null base URL loads the HTML string directly as UTF-8 text instead of fetching a page.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
}
