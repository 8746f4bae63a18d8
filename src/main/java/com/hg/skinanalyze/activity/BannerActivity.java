/*
 * Shows the HTML body of an AdList passed in the intent extra "banner" inside a WebView with
 * JavaScript on, under a fixed title. The hardware back key first walks back through the WebView's
 * page history and only closes the screen, with a slide animation, once there is nothing left to
 * go back to.
 */
package com.hg.skinanalyze.activity;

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

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.AdList;
import com.lidroid.xutils.HttpUtils;

public class BannerActivity extends Activity {

    private ImageView back;
    private WebView webView;
    private ImageView web_back;
    private ImageView goForward;
    private ImageView reload;
    private HttpUtils httpUtils = new HttpUtils();
    private AdList banner;
    private TextView title;
    String ul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        title = (TextView) findViewById(R.id.top_title);
        back = (ImageView) findViewById(R.id.img_back);
        webView = (WebView) findViewById(R.id.webview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra must be present, because getContent is called on it below without a null
        // check.
        banner = (AdList) getIntent().getSerializableExtra("banner");
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // With a WebViewClient set, links open inside this WebView rather than being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        title.setText("广告详情");
        // The HTML is loaded as a data string with no base URL, so relative links in it have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, banner.getContent(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is handled, so holding the key pops at most
        // one page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!webView.canGoBack()) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else {
                webView.goBack();
            }
            // Returning true consumes the back key, so the default finish does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
