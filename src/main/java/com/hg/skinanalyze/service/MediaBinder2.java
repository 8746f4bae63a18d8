/*
 * Binder that MediaService2 hands to bound clients. Commands and seek requests are forwarded
 * straight to the service. The client registers listeners into the package-private fields so the
 * service side can call them. Each setter keeps one listener per event, so registering again
 * replaces the previous one.
 */
package com.hg.skinanalyze.service;

import android.os.Binder;
import android.view.View;

import com.hg.skinanalyze.bean.MediaEntity;

/**
 * 音乐播放服务的Binder：界面通过它控制播放并接收播放状态
 */
public class MediaBinder2 extends Binder {

    /**
     * Final and set only through the package-private constructor, so binders are created from
     * within this package only.
     */
    private final MediaService2 service;

    /**
     * Package-private so the service can call them; each stays null until the client registers
     * one.
     */
    OnPlayStartListener onPlayStartListener;
    OnPlayingListener onPlayingListener;
    OnPlayPauseListener onPlayPauseListener;
    OnPlayCompleteListener onPlayCompleteListener;
    OnPlayErrorListener onPlayErrorListener;
    OnModeChangeListener onModeChangeListener;

    MediaBinder2(MediaService2 service) {
        this.service = service;
    }

    /**
     * 控制命令：0播放/暂停，1上一首，2下一首，3切换播放模式，7播放MediaService2.position，9开启音量采集（已获录音权限）
     */
    public void setControlCommand(int command) {
        // The number is passed on unchanged; MediaService2.control decides what each value does.
        service.control(command);
    }

    public void setOnPlayStartListener(OnPlayStartListener listener) {
        onPlayStartListener = listener;
    }

    public void setOnPlayingListener(OnPlayingListener listener) {
        onPlayingListener = listener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        onPlayPauseListener = listener;
    }

    public void setOnPlayCompletionListener(OnPlayCompleteListener listener) {
        onPlayCompleteListener = listener;
    }

    public void setOnPlayErrorListener(OnPlayErrorListener listener) {
        onPlayErrorListener = listener;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        onModeChangeListener = listener;
    }

    /**
     * 设置歌词视图：本应用没有歌词界面，忽略
     */
    public void setLyricView(View lyricView, boolean isKLOK) {
    }

    /** 开始拖动进度条：暂停进度回调 */
    public void seekBarStartTrackingTouch() {
        // Progress callbacks are paused so they do not move the seek bar under the user's finger;
        // call seekBarStopTrackingTouch when the drag ends.
        service.stopProgress();
    }

    /** 拖动结束：跳到该位置（毫秒） */
    public void seekBarStopTrackingTouch(int progress) {
        service.seekTo(progress);
    }

    /** 开始播放一首歌 */
    public interface OnPlayStartListener {
        void onStart(MediaEntity info);
    }

    /** 播放中，约每500毫秒回调一次：当前位置（毫秒）和音量大小（0-100） */
    public interface OnPlayingListener {
        void onPlay(int currentPosition, int voicelevel);
    }

    /** 暂停 */
    public interface OnPlayPauseListener {
        void onPause();
    }

    /** 一首歌播放完 */
    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    /** 播放出错 */
    public interface OnPlayErrorListener {
        void onPlayError();
    }

    /** 播放模式改变：0列表循环，1单曲循环，2随机播放 */
    public interface OnModeChangeListener {
        void onModeChange(int mode);
    }
}
