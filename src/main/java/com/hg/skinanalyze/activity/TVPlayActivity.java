/*
 * Plays a video described by a VideoEntity from the intent with SuperPlayer and shows its comment
 * page in a WebView under the player. onCreate injects views, then runs initData (reading url,
 * videoId and the comment URL, which needs a stored userId), initPlayer and initWebView in that
 * order, because the later steps read fields the earlier ones set. Pause, resume, destroy,
 * configuration and back events are passed on to the player, and each resume rebuilds and reloads
 * the web view.
 */
package com.hg.skinanalyze.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.superplayer.library.SuperPlayer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@ContentView(R.layout.activity_tv_play_view)
public class TVPlayActivity extends AppCompatActivity implements View.OnClickListener, SuperPlayer.OnNetChangeListener {
    @ViewInject(R.id.view_super_player)
    private SuperPlayer player;

    @ViewInject(R.id.webview)
    private WebView flVideo;

    @ViewInject(R.id.pb)
    private ProgressBar pb;
    //流媒体视频url，播放直播视频也需要填写该参数
    private String url;


    /**
     * videoId and wbPath stay null when the intent has no VideoEntity; wbPath also stays null when
     * no userId is stored.
     */
    private String videoId;
    private String wbPath;
    //true 表示直播视频 false 表示非直播视频
    private boolean isLive;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
        initPlayer();
        initWebView();
    }

    private void initData() {
        // Matches WebChromeClient progress, which runs from 0 to 100.
        pb.setMax(100);
       isLive = false;
        // Without a VideoEntity extra, url, videoId and wbPath stay null, and the player and web
        // view are set up with those nulls.
        VideoEntity videoEntity = (VideoEntity) getIntent().getSerializableExtra("videoEntity");
        if (videoEntity != null) {
            url = videoEntity.getVideo_path();
            videoId = videoEntity.getVideo_id();
            String userId = SpUtil.getSpUtil().getSPValue("userId");
            if (TextUtils.isEmpty(userId)) {
                ToastUtil.showTip(TVPlayActivity.this, "请先进行登录后，才能显示评论");
            } else {
                // Built by plain concatenation; e.g. userId "42" and video id "7" give
                // URL_VIDEO_COMMENT + "42&video_id=7".
                wbPath = InterfaceName.URL_VIDEO_COMMENT + userId + "&video_id=" + videoId;
                Log.i("TVPlayActivity",wbPath);
            }
        }


    }

    private void initPlayer() {
        // Looks up the same view id the injection used, so the field points to the same player.
        player = (SuperPlayer) findViewById(R.id.view_super_player);
        if (isLive) {
            player.setLive(true);
        }
        // Enabling network monitoring routes changes to onWifi, onMobile, onDisConnect and
        // onNoAvailable; the title shown is the stream url itself, and play(url) starts playback
        // last.
        player.setNetChangeListener(true)//设置监听手机网络状态，在4G网络下提示用户
                .setOnNetChangeListener(this)//实现网络变化回调
                .onPrepared(new SuperPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                    }
                })
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                    }
                })
                .onInfo(new SuperPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                    }
                })
                .onError(new SuperPlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                    }
                })
                .setTitle(url)
                //设置播放地址
                .play(url);
         player.setScaleType("fitXY");
    }

    /**
     * 设置webview
     */
    public void initWebView() {
        WebSettings settings = flVideo.getSettings();
        settings.setDisplayZoomControls(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultFontSize(15);
        settings.setJavaScriptEnabled(true);
        // The inner WebViewClient class is a WebChromeClient that feeds page-load progress to pb.
        flVideo.setWebChromeClient(new WebViewClient());
        // initWebView also runs from onResume, which follows onCreate, so settings are reapplied
        // and wbPath reloaded each time the screen returns.
        flVideo.loadUrl(wbPath);
        //链接在当前WebView中打开
        flVideo.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * 设置进度条的进度
     */
    private class WebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                // The bar is hidden at full progress; nothing here shows it again on later loads.
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWifi() {
        // Each of these four callbacks comes from the listener set in initPlayer and only shows a
        // toast.
        ToastUtil.showTip(TVPlayActivity.this, "当前网络环境是WIFI");
    }

    @Override
    public void onMobile() {
        ToastUtil.showTip(TVPlayActivity.this, "当前网络环境是手机网络");
    }

    @Override
    public void onDisConnect() {
        ToastUtil.showTip(TVPlayActivity.this, "网络链接断开");
    }

    @Override
    public void onNoAvailable() {
        ToastUtil.showTip(TVPlayActivity.this, "无网络链接");

    }

    @Override
    protected void onPause() {
        // 应用退到后台时停止播放
        super.onPause();
        // Playback stops when the screen leaves the foreground; onResume calls player.onResume to
        // continue.
        if (player != null)
            player.stop();
    }

    @Override
    protected void onResume() {
        // 应用返回前台，显式调用此接口恢复播放
        super.onResume();
        if (player != null)
            player.onResume();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // 释放播放器
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 实现物理返回按钮处理方法
     */
    @Override
    public void onBackPressed() {
        // The activity's default back action runs only when there is no player or the player's own
        // back handling returns false.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }
    /**
     * 将html中图片宽度设为100%、高度自适应
     * @param htmltext html代码
     * @return 替换后的html代码
     */
    private String getNewContent(String htmltext){
         // Parses the HTML, sets width "100%" and height "auto" on every img element, and returns
         // the whole document serialised back to a string.
         Document doc= Jsoup.parse(htmltext);
         Elements elements=doc.getElementsByTag("img");
         for(Element element:elements){
             element.attr("width","100%").attr("height","auto");

         }



        Log.d("VACK", doc.toString());
         return  doc.toString();
    }
}
