// 替代 SuperPlayer 库的 com.superplayer.library.SuperPlayer（无可用仓库）：
// 用系统 VideoView 播放视频地址，上方显示标题，只有 TVPlayActivity 用到的方法。
package com.superplayer.library;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Wraps a VideoView with a system MediaController under a single-line title bar, and exposes
 * chainable setters. play() reports the current network type to the listener if that is enabled,
 * then sets the URI and starts at once; an empty URL gets only the network report. stop() stops
 * playback and keeps the position (0 for live), and onResume() reloads the same URL and seeks back
 * only after such a stop. With setScaleType("fitXY"), the VideoView's onMeasure fills the whole
 * view instead of keeping the video's aspect ratio.
 */
public class SuperPlayer extends RelativeLayout {

    private VideoView videoView;
    private TextView titleView;
    private String url;
    /** 是否直播（直播恢复时不跳回原进度） */
    private boolean isLive;
    /** 铺满整个控件，不保持视频比例 */
    private boolean fitXY;
    private boolean netChangeListenerEnabled;
    private OnNetChangeListener netChangeListener;
    /** stop() 时的播放进度，onResume() 时用来恢复 */
    private int position;
    private boolean stopped;

    public SuperPlayer(Context context) {
        super(context);
        init(context);
    }

    public SuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (fitXY) {
                    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        videoView.setMediaController(new MediaController(context));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SuperPlayer setLive(boolean isLive) {
        this.isLive = isLive;
        return this;
    }

    /** 是否在开始播放时告知当前网络类型 */
    public SuperPlayer setNetChangeListener(boolean enabled) {
        this.netChangeListenerEnabled = enabled;
        return this;
    }

    public SuperPlayer setOnNetChangeListener(OnNetChangeListener listener) {
        this.netChangeListener = listener;
        return this;
    }

    public SuperPlayer onPrepared(final OnPreparedListener listener) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
        return this;
    }

    public SuperPlayer onComplete(final Runnable callback) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.run();
            }
        });
        return this;
    }

    public SuperPlayer onInfo(final OnInfoListener listener) {
        // VideoView.setOnInfoListener 从 API 17 起才有
        if (Build.VERSION.SDK_INT >= 17) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    listener.onInfo(what, extra);
                    return false;
                }
            });
        }
        return this;
    }

    public SuperPlayer onError(final OnErrorListener listener) {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError(what, extra);
                // 返回 false，由 VideoView 提示无法播放
                return false;
            }
        });
        return this;
    }

    public SuperPlayer setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public SuperPlayer play(String url) {
        this.url = url;
        if (netChangeListenerEnabled && netChangeListener != null) {
            notifyNetType();
        }
        if (!TextUtils.isEmpty(url)) {
            stopped = false;
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
        return this;
    }

    /** 告知当前网络类型 */
    private void notifyNetType() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            netChangeListener.onNoAvailable();
        } else if (!info.isConnected()) {
            netChangeListener.onDisConnect();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            netChangeListener.onMobile();
        } else {
            netChangeListener.onWifi();
        }
    }

    /** "fitXY" 铺满控件，其他值保持视频比例 */
    public SuperPlayer setScaleType(String scaleType) {
        fitXY = "fitXY".equals(scaleType);
        videoView.requestLayout();
        return this;
    }

    /** 停止播放，记下进度 */
    public void stop() {
        if (TextUtils.isEmpty(url) || stopped) {
            return;
        }
        position = isLive ? 0 : videoView.getCurrentPosition();
        videoView.stopPlayback();
        stopped = true;
    }

    /** stop() 之后恢复播放 */
    public void onResume() {
        if (!stopped) {
            return;
        }
        stopped = false;
        videoView.setVideoURI(Uri.parse(url));
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
    }

    public void onDestroy() {
        videoView.stopPlayback();
        stopped = false;
    }

    /** 横竖屏切换后按新尺寸重新布局 */
    public void onConfigurationChanged(Configuration newConfig) {
        videoView.requestLayout();
    }

    /** 没有全屏状态要退出，交给 Activity 处理 */
    public boolean onBackPressed() {
        return false;
    }

    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();

        void onNoAvailable();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }
}
