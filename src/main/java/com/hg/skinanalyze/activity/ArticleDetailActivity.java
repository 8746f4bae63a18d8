/*
 * Shows one post, or an advertisement page, in a WebView. init picks the mode: with a "type" extra
 * it loads the given url and hides sharing and collecting; otherwise it builds the post url from
 * the stored userId and the post's title id and sets the collect button from the post's state.
 * Every navigation passes through updateJsInterface, which exposes the Jsin bridge as "pifulogin"
 * only to pages on the H5 base host, and each finished page gets script injected that removes
 * listed elements. Collect toggles call the collect endpoints; share takes a screenshot, first
 * asking for storage permissions on Android 6.0 and later.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.callback.Jsin;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.BitmapUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.PopupShareSelect;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 *
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.title_ib_back)
    private ImageView title_ib_back;//返回
    @ViewInject(R.id.title_txt_center)
    private TextView title_txt_center;
    @ViewInject(R.id.rightShare)
    private ImageView title_ib_right;//分享
    @ViewInject(R.id.title_txt_right)
    private TextView title_txt_right;//收藏

    @ViewInject(R.id.webview)
    private WebView mWebView;

    @ViewInject(R.id.pb)
    private ProgressBar pb;
    /**
     * Post passed in as a Serializable extra. It is null in advertisement mode, where the collect
     * and share buttons are hidden.
     */
    private RecommendEntity recommendEntity;
    private String c_type;
    /**
     * Set from the title bar height on each share click.
     */
    private int titleHeight;
    private String url;
    /**
     * Created once, on the first app page, and reused for later app pages.
     */
    private Jsin jsin;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void widgetListener() {
        title_txt_right.setOnClickListener(this);
        title_ib_right.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Without a stored userId the title bar's right area is hidden.
        if (TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
            title.setRightLayVisibility(false);
        }
        pb.setMax(100);
        //广告跳转
        if (getIntent().hasExtra("type")) {
            // The presence of the "type" extra alone selects advertisement mode; its value is
            // never read.
            title_ib_right.setVisibility(View.GONE);//分享按钮
            title_txt_right.setVisibility(View.GONE);
            title_txt_center.setText("广告");
            url = getIntent().getStringExtra("url");
            initWebView();
        } else {
            recommendEntity = (RecommendEntity) getIntent().getSerializableExtra("recommendEntity");
            c_type = getIntent().getStringExtra("c_title");
            // The label starts as "+ 收 藏". Further down, "YES" and "NO" set it again, and any
            // other value keeps this one.
            title_txt_right.setText("+ 收 藏");
            title_txt_right.setBackground(getResources().getDrawable(R.drawable.bg_collect_shap));
            title_txt_center.setText(c_type);
            title_ib_right.setVisibility(View.VISIBLE);
            title_txt_right.setOnClickListener(this);

            // The post url is the base followed directly by the userId and then the title id. For
            // example, userId "7" and title id "42" give base + "7&title_id=42".
            url = InterfaceName.urlBaseH5 + SpUtil.getSpUtil().getSPValue("userId") +
                    "&title_id=" + recommendEntity.getTitle_id();
            initWebView();
            //初始化收藏状态
            if ("YES".equals(recommendEntity.getIs_collection())) {
                title_txt_right.setText("已收藏");
                title_txt_right.setBackground(getResources().getDrawable(R.drawable.bg_collect_shap));
            } else if ("NO".equals(recommendEntity.getIs_collection())) {
                title_txt_right.setText("+ 收 藏");
                title_txt_right.setBackground(getResources().getDrawable(R.drawable.bg_collect_shap));
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//加载图片时自动缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Mixed content mode can only be set from API 21; here it is set to always allow.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDomStorageEnabled(true);
        // The bridge is decided for the first url before it loads, because
        // shouldOverrideUrlLoading only sees later navigations.
        updateJsInterface(url);
        mWebView.setWebChromeClient(new WebViewClient());
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            // Each link is checked again, so the bridge is added or removed before the new page
            // loads. Returning true after loadUrl keeps the WebView from loading the same url a
            // second time.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                updateJsInterface(url);
                view.loadUrl(url);// 如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }

            // Runs after every page, including advertisement pages, and removes the elements
            // listed in the adBlockDiv array.
            @Override
            public void onPageFinished(WebView view, String url) {
                String adJs = getClearAdDivJs(ArticleDetailActivity.this);
                Log.v("adJs", adJs);
                view.loadUrl(adJs);
            }

        });
    }

    /**
     * 仅对本站H5页面提供js接口
     */
    @SuppressLint("JavascriptInterface")
    private void updateJsInterface(String pageUrl) {
        // One of the two branches runs on every check, so moving from an app page to an outside
        // page removes "pifulogin" again.
        if (isAppPage(pageUrl)) {
            if (jsin == null) {
                jsin = new Jsin(ArticleDetailActivity.this);
            }
            mWebView.addJavascriptInterface(jsin, "pifulogin");
        } else {
            mWebView.removeJavascriptInterface("pifulogin");
        }
    }

    /**
     * A page counts as an app page only when its scheme and host match the H5 base, ignoring case,
     * and the ports are equal; path and query are not compared. A null url or base, or a base
     * without a host or scheme, gives false. For example, the same host on a different port is
     * rejected.
     */
    private boolean isAppPage(String pageUrl) {
        if (pageUrl == null || InterfaceName.urlBaseH5 == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(InterfaceName.urlBaseH5);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    /**
     * 获取清除广告元素的js
     *
     * @return
     */
    private String getClearAdDivJs(Context context) {
        // Builds one "javascript:" url with a numbered variable per id. For ids a and b, it sets
        // adDiv0 to getElementById('a') and removes it from its parent if it is not null, then
        // does the same with adDiv1 and b. An empty array yields just "javascript:".
        String js = "javascript:";
        String[] adDivs = context.getResources().getStringArray(R.array.adBlockDiv);
        for (int i = 0; i < adDivs.length; i++) {
            js += "var adDiv" + i + "= document.getElementById('" + adDivs[i] + "');" + "if(adDiv"
                    + i + " != null)adDiv" + i + ".parentNode.removeChild(adDiv" + i + ");";
        }
        return js;
    }

    @Override
    public void onClick(View v) {
        // Logged-out users go to LoginActivity on any click, so collect and share never run for
        // them.
        if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
            IntentUtil.gotoActivity(this, LoginActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.title_txt_right:
                    getCollectType();
                    break;
                case R.id.rightShare:
                    titleHeight = title.getHeight();//顶部bar的高度
                    shareDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据收藏状态收藏或取消收藏帖子
     */
    public void getCollectType() {
        // Only "YES" is treated as collected and calls the cancel endpoint with target "NO"; any
        // other value collects with target "YES". With a missing title id or userId, nothing
        // happens and no tip is shown.
        if ("YES".equals(recommendEntity.getIs_collection())) {//已收藏
            if (recommendEntity.getTitle_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                collectStatus(recommendEntity, InterfaceName.URL_CANCEL_COLLECT, getResources().getString(R.string.str_cancel_collect_success), getResources().getString(R.string.str_cancel_collect_fail), "NO");
            }
        } else {//未收藏
            if (recommendEntity.getTitle_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                collectStatus(recommendEntity, InterfaceName.URL_COLLECT_ART, getResources().getString(R.string.str_collect_success), getResources().getString(R.string.str_collect_fail), "YES");
            }
        }
    }

    /***
     * 收藏或取消收藏
     *
     * @param recommendEntity
     * @param url             接口
     * @param success         提示成功的字符串
     * @param fail            提示失败的字符串
     * @param status          请求成功后的收藏状态
     */
    private void collectStatus(final RecommendEntity recommendEntity, String url, final String success, final String fail, final String status) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                getParams_2(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The message field decides success. Only on success is the post's
                        // collection state updated and the label refreshed. A reply that is not
                        // JSON, or has no message field, is only printed.
                        final String result = responseInfo.result;
                        if (result != null && result.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String msg_ = jsonObject.getString("message");
                                if (msg_.equals("success")) {
                                    recommendEntity.setIs_collection(status);
                                    setIsCollectStatus();
                                    ToastUtil.showTip(ArticleDetailActivity.this, success);
                                } else {
                                    ToastUtil.showTip(ArticleDetailActivity.this, fail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showTip(ArticleDetailActivity.this, fail);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The toast depends on NetUtil.isNetworkAvailable: when it returns true,
                        // the connection message is shown; otherwise the fail tip passed in is
                        // shown.
                        boolean flag = NetUtil.isNetworkAvailable(ArticleDetailActivity.this);
                        if (flag) {
                            ToastUtil.showTip(ArticleDetailActivity.this, "网络连接失败，请坚持网络设置");
                        } else {
                            ToastUtil.showTip(ArticleDetailActivity.this, fail);
                        }
                    }
                }
        );
    }

    /**
     * 传递的参数
     *
     * @return
     */
    public RequestParams getParams_2() {
        // Body sends the stored userId and the post's title id; the same parameters serve both
        // collect and cancel.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        params.addBodyParameter("title_id", recommendEntity.getTitle_id());
        return params;
    }

    /***
     * 根据收藏状态刷新按钮文字
     */
    public void setIsCollectStatus() {
        if ("YES".equals(recommendEntity.getIs_collection())) {
            title_txt_right.setText("已收藏");
        } else {
            title_txt_right.setText("+收藏");
        }
    }

    private ProgressDialog dilog = null;

    /**
     * 分享dialog
     */
    private void shareDialog() {
        // On Android 6.0 and later, sharing waits for the permission result, so shareMethod runs
        // from onRequestPermissionsResult instead of here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            quanXian();
        } else {
            shareMethod();
        }
    }

    /**
     * 点击截屏然后点击分享
     */
    private void shareMethod() {
        BitmapUtil bitmapUtil = new BitmapUtil();
        // The screenshot path goes both into App.path and into the popup.
        String path = bitmapUtil.GetandSaveCurrentImage(ArticleDetailActivity.this);//整个页面截屏
        App.path = path;
        PopupShareSelect popupSexSelect = new PopupShareSelect(ArticleDetailActivity.this);
        popupSexSelect.setMonthed(1);
        popupSexSelect.setPath(path);
        popupSexSelect.setPlatformActionListener(listener);
        popupSexSelect.showAtLocation(findViewById(R.id.ulrllMian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void quanXian() {//sd卡读取权限
        // Request code 111 ties this request to the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(ArticleDetailActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Only the first result, READ_EXTERNAL_STORAGE, is checked. If it is denied,
                // nothing further happens and no tip is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("tag", "获取权限成功");
                    shareMethod();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Share results are passed to the main thread through UIHandler, with this activity as the
     * callback. Completion sets arg1 to 1, arg2 to the action code and obj to the platform; an
     * error sets what to 1; a cancel sets what to 0.
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = i;
            msg.obj = platform;
            UIHandler.sendMessage(msg, ArticleDetailActivity.this);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Message msg = new Message();
            msg.what = 1;
            UIHandler.sendMessage(msg, ArticleDetailActivity.this);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Message msg = new Message();
            msg.what = 0;
            UIHandler.sendMessage(msg, ArticleDetailActivity.this);
        }
    };

    /**
     * Drives the progress bar from page load progress and hides it once progress reaches 100.
     */
    private class WebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
