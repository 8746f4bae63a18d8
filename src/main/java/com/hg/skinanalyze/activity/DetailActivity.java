/*
 * Shows a detail page in a WebView and lets the user collect (favorite) or share it. Initdata
 * picks one of two modes from the launching intent: an ad page loaded from a passed URL, or an
 * entity page whose H5 URL is built from the stored user id and the entity's title id. Both modes
 * end in initWebView, which strips ad elements after each page load. Clicks go to getCollectType,
 * which either asks the user to log in or posts a collect or cancel request, or to shareDialog,
 * which checks storage permission before opening the share popup. A login result reruns Initdata,
 * and share callbacks are posted through UIHandler to handleMessage.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.BitmapUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.CustomDialog;
import com.hg.skinanalyze.view.PopupShareSelect;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the share listener can pass its results to this activity's
 * handleMessage through UIHandler.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    private ImageButton left;
    private TextView right;
    private TextView title;
    /**
     * Set only in the entity branch of Initdata, but getCollectType, getParams_2 and
     * setIsCollectStatus all read it.
     */
    private RecommendEntity recommendEntity;
    private WebView webview;
    /**
     * Shared by Initdata and initWebView, so it must be assigned before initWebView runs.
     */
    private String url;
    private String c_type;
    private ImageView rightShrae;
    private ProgressBar pb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // InitView must run before Initdata, because Initdata writes to the title, right and pb
        // views.
        InitView();
        Initdata();
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        rightShrae.setOnClickListener(this);
    }

    private void Initdata() {
        pb.setMax(100);
        // Only the presence of the "type" extra selects ad mode; its value is never read.
        if(getIntent().hasExtra("type")){
            right.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            title.setText("广告");
            url = getIntent().getStringExtra("url");
            initWebView();
        }else{
            recommendEntity = (RecommendEntity) getIntent().getSerializableExtra("recommendEntity");
            // A "c_title" extra, when present, replaces the entity's own title in the header.
            c_type = getIntent().getStringExtra("c_title");
            if (c_type != null) {
                title.setText(c_type);
            } else {
                title.setText(recommendEntity.getTitle());
            }
            String userId = SpUtil.getSpUtil().getSPValue("userId");
            // The collect button is shown when no user is stored or when the stored user is not
            // the entity's author. Its label follows Is_collection, and a value other than YES or
            // NO leaves the text as it was.
            if (userId.equals("") || !userId.equals(recommendEntity.getUser_id()) || userId == null) {
                right.setVisibility(View.VISIBLE);
                if (recommendEntity.getIs_collection() != null) {
                    if (recommendEntity.getIs_collection().equals("YES")) {
                        right.setText("已收藏");
                    } else if (recommendEntity.getIs_collection().equals("NO")) {
                        right.setText("+ 收 藏");
                    }
                }
            }else{
                right.setVisibility(View.GONE);
            }
            right.setOnClickListener(this);
            //获取url数据
            url = InterfaceName.urlBaseH5 + SpUtil.getSpUtil().getSPValue("userId") + "&title_id=" + recommendEntity.getTitle_id();
            initWebView();
        }
    }

    private void initWebView() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置禁止缩放功能
        webSettings.setSupportZoom(false);
        //设置自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //支持Js
        webSettings.setJavaScriptEnabled(true);
        // The inner class of this name is a WebChromeClient, and here it only drives the progress
        // bar.
        webview.setWebChromeClient(new WebViewClient());
        webview.loadUrl(url);
        webview.setWebViewClient(new android.webkit.WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each navigation itself instead of passing
                // it to another app.
                return false;
            }
                @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完成后移除广告节点
                String adJs = getClearAdDivJs(DetailActivity.this);
                Log.v("adJs", adJs);
                view.loadUrl(adJs);
            }

        });
    }

    /**
     * 清理广告的javascript
     * @param context
     * @return javascript string
     */
    private String getClearAdDivJs(Context context) {
        // Builds a single javascript: URL that the WebView runs as script.
        String js = "javascript:";
        String[] adDivs = context.getResources().getStringArray(R.array.adBlockDiv);
        for (int i = 0; i < adDivs.length; i++) {
            // Each id gets its own numbered variable so the declarations don't clash, and the null
            // check skips ids that are not on the page. The array ["a","b"] gives "javascript:var
            // adDiv0= document.getElementById('a');if(adDiv0 != null)..." followed by the same for
            // adDiv1. An empty array returns only "javascript:".
            js += "var adDiv" + i + "= document.getElementById('" + adDivs[i] + "');" +
                    "if(adDiv" + i + " != null)adDiv"+i+".parentNode.removeChild(adDiv"+i+");";
        }
        return js;
    }

    private void InitView() {
        title = (TextView) findViewById(R.id.title);
        left = (ImageButton) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        webview = (WebView) findViewById(R.id.webview);
        rightShrae = (ImageView) findViewById(R.id.rightShrae);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // Going back returns result code 555 to the caller, along with the launching
                // intent.
                Intent intent = getIntent();
                if (intent != null) {
                    setResult(555, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.right:
                //点击收藏
                getCollectType();
                break;
            case R.id.rightShrae:
                //分享
                shareDialog();
                break;
        }
    }

    public void getCollectType() {
        // An empty stored userId means no one is logged in. Confirming starts LoginActivity with
        // request code 11, which onActivityResult handles.
        if ("".equals(SpUtil.getSpUtil().getSPValue("userId"))) {
            //去登录
            final CustomDialog dialog = new CustomDialog(this, "确认要登录吗？", "确定", "取消");
            dialog.setOnDialogClickListern(new CustomDialog.OnDialogClick() {
                public void onConfrim() {
                    Bundle bd = new Bundle();
                    bd.putString("flag", "DetailActivity");
                    IntentUtil.gotoActivityForResult(DetailActivity.this, LoginActivity.class, bd, 11);
                }

                public void onCancel() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            // The current state picks the endpoint: YES calls cancelCollection.do with the target
            // state NO, and any other value, null included, calls saveTitleCollection.do with the
            // target YES. Nothing is sent when the title id is null.
            if ("YES".equals(recommendEntity.getIs_collection())) {
                if (recommendEntity.getTitle_id() != null) {
                    if (SpUtil.getSpUtil().getSPValue("userId") != null) {
                        String url = InterfaceName.URL_BASE_71 + "cancelCollection.do";
                        collectStatus(recommendEntity, url, getResources().getString(R.string.str_cancel_collect_success), getResources().getString(R.string.str_cancel_collect_fail), "NO");
                    }
                }
            } else {
                if (recommendEntity.getTitle_id() != null) {
                    if (SpUtil.getSpUtil().getSPValue("userId") != null) {
                        String url = InterfaceName.URL_BASE_71 + "saveTitleCollection.do";
                        collectStatus(recommendEntity, url, getResources().getString(R.string.str_collect_success), getResources().getString(R.string.str_collect_fail), "YES");
                    }
                }
            }
        }
    }

    /**
     * Changes the entity's state and the button label only when the JSON "message" equals
     * "success". An empty body or an HTTP failure shows the fail toast. A parse error, including a
     * missing "message", only prints a stack trace and shows no toast.
     */
    private void collectStatus(final RecommendEntity recommendEntity, String url, final String success, final String fail, final String status) {
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams_2(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultJson = responseInfo.result;
                if (resultJson != null && resultJson.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String message = jsonObject.getString("message");
                        if (message.equals("success")) {
                            recommendEntity.setIs_collection(status);
                            setIsCollectStatus();
                            ToastUtil.showTip(DetailActivity.this, success);
                        } else {
                            ToastUtil.showTip(DetailActivity.this, fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showTip(DetailActivity.this, fail);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showTip(DetailActivity.this, fail);
            }
        });
    }

    public RequestParams getParams_2() {
        RequestParams params = new RequestParams();
        // Reads the stored user id and the entity's title id each time it is called, so the
        // request uses the values current at that moment.
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        params.addBodyParameter("title_id", recommendEntity.getTitle_id());
        return params;
    }

    public void setIsCollectStatus() {
        // Any state other than YES, null included, shows the uncollected label.
        if ("YES".equals(recommendEntity.getIs_collection())) {
            right.setText("已收藏");
        } else {
            right.setText("+收藏");
        }
    }

    private class WebViewClient extends WebChromeClient {
        /**
         * Progress runs from 0 to 100, matching the max set in Initdata, and the bar is hidden
         * once it reaches 100.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                // A login that returns result 22 for request 11 reruns Initdata. This refreshes
                // the button with the new user id and rebuilds and reloads the URL.
                if (resultCode == 22) {
                    Initdata();
                }
                break;
        }
    }

    /**
     * 分享
     */
    private void shareDialog() {

        // From API 23, storage access needs a runtime grant. Without it, the grant is requested
        // and this method returns, and sharing resumes in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            //获取权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                quanXian();
                return;
            } else {
                //调分享dialog
                shareMethod();
            }

        } else {
            //版本低调分享
            shareMethod();
        }
    }

    private void shareMethod() {
        BitmapUtil bitmapUtil = new BitmapUtil();
        // Saves a screenshot of the current screen. Its path is stored in App.path and passed to
        // the popup, which opens at the bottom of the root layout ulrllMian.
        String path = bitmapUtil.GetandSaveCurrentImage(this);
        App.path = path;
        PopupShareSelect popupSexSelect = new PopupShareSelect(this);
        popupSexSelect.setMonthed(1);
        popupSexSelect.setPath(path);
        popupSexSelect.setPlatformActionListener(listener);
        popupSexSelect.showAtLocation(findViewById(R.id.ulrllMian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void quanXian() {
        // Request code 111 must match the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_FORMAT_FILESYSTEMS}, 111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Only the first result, read storage, is checked. If it is denied, nothing
                // happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareMethod();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 分享回调
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        //分享成功
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // Completion sets arg1 to 1 and carries the action and platform, error sets what to 1,
            // and cancel sets what to 0. All three are delivered to handleMessage.
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg, DetailActivity.this);
        }

        //分享失败
        public void onError(Platform platform, int i, Throwable throwable) {
            Message msg = new Message();
            msg.what = 1;
            UIHandler.sendMessage(msg, DetailActivity.this);
        }

        //分享取消
        public void onCancel(Platform platform, int i) {
            Message msg = new Message();
            msg.what = 0;
            UIHandler.sendMessage(msg, DetailActivity.this);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so no share result is handled here.
        return false;
    }
}
