/*
 * Shows an HTML article, passed in the intent extra "content", in a WebView with a loading bar,
 * plus a collect toggle and a share button in the title bar. init reads the TestOrBeautyEntity
 * from the intent and labels the collect button from its is_collection flag. It also posts a read
 * notice whose reply is ignored. Tapping the collect label needs the stored "logined" flag.
 * getCollectType then picks the collect or cancel endpoint, and collectStatus posts the request
 * and, on a "success" reply, flips the entity flag and relabels the button. Sharing on API 23+
 * first requests storage permissions, and onRequestPermissionsResult opens the share popup only
 * when the first one is granted.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import com.hg.skinanalyze.bean.TestOrBeautyEntity;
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

public class TestDetailActivity extends BaseActivity implements View.OnClickListener {

    private Object collectType;
    /**
     * Shared client used only by collectStatus; the read notice in init builds its own.
     */
    private HttpUtils httpUtils = new HttpUtils();
    @ViewInject(R.id.webview)
    private WebView mWebView;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.title_txt_right)
    private TextView title_txt_right;
    @ViewInject(R.id.rightShare)
    private ImageView ibRight;
    @ViewInject(R.id.pb)
    private ProgressBar pb;
    @ViewInject(R.id.title)
    private TitleView mtitle;
    /**
     * Holds information_id and is_collection; collectStatus mutates is_collection, and the button
     * label is redrawn from it.
     */
    private TestOrBeautyEntity testOrBeautyEntity;

    @Override
    protected int getContentViewId() {

        return R.layout.activity_test_detail;
    }

    @Override
    protected void init() {
        // Without a stored userId the title bar's right layout is hidden.
        if (TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
            mtitle.setRightLayVisibility(false);
        }
        // WebChromeClient reports progress as 0 to 100, so this maximum maps it directly onto the
        // bar.
        pb.setMax(100);
        testOrBeautyEntity = (TestOrBeautyEntity) getIntent().getSerializableExtra("testOrBeautyEntity");
        setResult(555); // 返回时我的收藏（TopicCollectFragment 等的就是 555）重新加载
        String content = getIntent().getStringExtra("content");
        ibRight.setVisibility(View.VISIBLE);
        title_txt_right.setOnClickListener(this);
        webView(content);
        // Calling equals on the constant means a null flag counts as not collected instead of
        // throwing.
        if ("YES".equals(testOrBeautyEntity.getIs_collection())) {
            title_txt_right.setText("已收藏");
            title_txt_right.setBackgroundResource(R.drawable.bg_title_collect_shap);
        } else {
            title_txt_right.setText("+ 收 藏");
            title_txt_right.setBackgroundResource(R.drawable.bg_title_collect_shap);
        }
        //单独写一个新的Http
        RequestParams params = new RequestParams();
        // Only information_id is sent, and both callbacks are empty, so this request's outcome
        // never changes the screen.
        params.addBodyParameter("information_id", testOrBeautyEntity.getInformation_id());
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_COLLECT_READ, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    public void webView(String content) {
        // Configures the WebView and renders the given HTML string in place, with no page fetch.
        WebSettings settings = mWebView.getSettings();//获取mWebView 窗口

        settings.setDefaultTextEncodingName("UTF-8");              //设置显示的编码
        settings.setSupportZoom(false);              //设置是否缩放

        settings.setLoadWithOverviewMode(true);
        // Scripts are enabled so any JavaScript inside the supplied HTML can run.
        settings.setJavaScriptEnabled(true);//设置可能支持脚本
        mWebView.setWebChromeClient(new WebViewClient());
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        // The chrome client is installed before loading, but this client is set after
        // loadDataWithBaseURL, so the initial render may start before it is attached.
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
                                      //记载网页的回调函数
                                      @Override
                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                          // Clicked links load inside this same WebView; returning
                                          // true marks the navigation as handled here.
                                          view.loadUrl(url);
                                          return true;
                                      }

                                      //页面加载完成
                                      @Override
                                      public void onPageFinished(WebView view, String url) {
                                      }
                                  }

        );
    }

    /**
     * Installed through setWebChromeClient; because it shadows the platform name, the anonymous
     * client above must use the fully qualified android.webkit.WebViewClient.
     */
    private class WebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            // Once a load reaches 100 the bar is hidden, and nothing here makes it visible again
            // for later link loads.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    protected void widgetListener() {
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否分享
                shareDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The flag defaults to false, so a missing entry sends the user to LoginActivity.
        if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
            IntentUtil.gotoActivity(this, LoginActivity.class);
        } else {
            // Only the collect label registers this activity as its click listener, so it is the
            // one id handled.
            switch (v.getId()) {
                //收藏
                case R.id.title_txt_right:
                    //是否收藏
                    getCollectType();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: is_collection "YES" calls URL_CANCEL_COLLECT with target "NO"; any other value
     * calls URL_COLLECT_TOPIC with target "YES". If information_id or the stored userId is null,
     * nothing is sent and no message shows.
     */
    public void getCollectType() {
        if ("YES".equals(testOrBeautyEntity.getIs_collection())) {
            if (testOrBeautyEntity.getInformation_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                //取消收藏
                collectStatus(testOrBeautyEntity, InterfaceName.URL_CANCEL_COLLECT, getResources().getString(R.string.str_cancel_collect_success), getResources().getString(R.string.str_cancel_collect_fail), "NO");
            }
        } else {
            if (testOrBeautyEntity.getInformation_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                //收藏
                collectStatus(testOrBeautyEntity, InterfaceName.URL_COLLECT_TOPIC, getResources().getString(R.string.str_collect_success), getResources().getString(R.string.str_collect_fail), "YES");
            }
        }
    }

    /**
     * 改变收藏状态
     */
    private void collectStatus(final TestOrBeautyEntity testOrBeautyEntity, String url, final String collectSuccess, final String collectFail, final String collectStatus) {
        // The body is rebuilt at send time, so it carries the userId stored at that moment.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams_2(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null && result.length() > 0) {
                    //变更收藏状态
                    try {
                        JSONObject resp = new JSONObject(result);
                        String msg = resp.getString("message");
                        // Only a "message" of "success" changes state; a reply lacking that key
                        // throws JSONException, which is printed with no toast.
                        if (msg.equals("success")) {
                            // The entity is updated before relabeling because setIsCollectStatus
                            // reads the label from this field.
                            testOrBeautyEntity.setIs_collection(collectStatus);
                            setIsCollectStatus();
                            ToastUtil.showTip(TestDetailActivity.this, collectSuccess);
                        } else {
                            ToastUtil.showTip(TestDetailActivity.this, collectFail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showTip(TestDetailActivity.this, collectFail);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request shows the network warning when no connection is available, and
                // otherwise the caller's failure text.
                boolean network = NetUtil.isNetworkAvailable(TestDetailActivity.this);
                if (!network) {
                    ToastUtil.showTip(TestDetailActivity.this, "网络连接失败，请坚持网络设置");
                } else {
                    ToastUtil.showTip(TestDetailActivity.this, collectFail);
                }
            }
        });
    }

    /**
     * Body for both collect endpoints: the stored userId plus the current entity's information_id.
     */
    public RequestParams getParams_2() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        requestParams.addBodyParameter("information_id", testOrBeautyEntity.getInformation_id());
        return requestParams;
    }

    /**
     * 根据收藏状态更新按钮文字
     */
    public void setIsCollectStatus() {
        // Only the text changes; both states share the background set in init.
        if (testOrBeautyEntity.getIs_collection().equals("YES")) {
            title_txt_right.setText("已收藏");
        } else {
            title_txt_right.setText("+ 收 藏");
        }
    }

    private void shareDialog() {
        // Runtime permission requests exist from API 23; older versions go straight to capturing
        // and sharing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            quanXian();
        } else {
            shareMethod();
        }
    }

    private void shareMethod() {
        BitmapUtil bitmapUtil = new BitmapUtil();
        // The current screen is captured and saved, and the returned path is also put in the
        // global App.path for other code to read.
        String path = bitmapUtil.GetandSaveCurrentImage(TestDetailActivity.this);
        App.path = path;
        PopupShareSelect popupSexSelect = new PopupShareSelect(this);
        popupSexSelect.setMonthed(1);
        popupSexSelect.setPath(path);
        // Share outcomes come back through the listener below.
        popupSexSelect.setPlatformActionListener(listener);
        // The popup is anchored at the bottom centre of the view with id ulrllMian.
        popupSexSelect.showAtLocation(findViewById(R.id.ulrllMian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Each platform callback builds a Message and posts it through UIHandler with this activity as
     * target: completion sets arg1 to 1 with the action and platform, error sets what to 1, cancel
     * sets what to 0.
     */
    private PlatformActionListener listener = new PlatformActionListener() {//回调信息，可以再这里执行分享成功后的操作

        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> hashMap) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, TestDetailActivity.this);
        }

        ;

        public void onError(Platform platform, int action, Throwable t) {
            Message msg = new Message();
            msg.what = 1;
            UIHandler.sendMessage(msg, TestDetailActivity.this);
        }

        ;

        public void onCancel(Platform platform, int action) {
            Message msg = new Message();
            msg.what = 0;
            UIHandler.sendMessage(msg, TestDetailActivity.this);
        }

        ;
    };

    private void quanXian() {
        // Request code 111 is the value matched in onRequestPermissionsResult to resume sharing.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111: {
                // Only the first entry, READ_EXTERNAL_STORAGE, is checked; if it is denied, or the
                // result array is empty, no popup appears.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareMethod();
                }
                break;
            }
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
