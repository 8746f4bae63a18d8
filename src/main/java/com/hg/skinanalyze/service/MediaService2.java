/*
 * Bound service that plays songs from the static MusicList through a static MediaPlayer and
 * reports to listeners held on MediaBinder2. The UI sends numeric commands to control. play wraps
 * the index, prepares synchronously and starts playback. A Runnable on the main Handler then
 * reports the position and a 0–100 volume level every 500 ms while playing. When a song ends, the
 * next one follows the current mode (list, repeat one or shuffle). An error clears prepared. A
 * broadcast resends the current song to the device screen. The player is released and nulled in
 * onDestroy.
 */
package com.hg.skinanalyze.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.IBinder;

import com.hg.skinanalyze.bean.MediaEntity;
import com.hg.skinanalyze.bean.MusicInfo;
import com.hg.skinanalyze.list.MusicList;
import com.hg.skinanalyze.utils.FormatUtil;
import com.hg.skinanalyze.utils.ScanUtil;
import com.hg.skinanalyze.utils.ToastUtil;

import java.util.Random;

/**
 * 音乐播放服务（002设备的音乐模式）：播放 MusicList 里的歌曲，播放时把音量大小回调给界面
 */
public class MediaService2 extends Service {

    private static final String ACTION_SERVICE = "com.cwd.cmeplayer.action.service";
    // 002设备主界面
    public static final int ACTIVITY_DEVICE002 = 0x103;

    /**
     * Static and shared; it is null before onCreate and after onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    // 当前歌曲在 MusicList 中的下标
    public static int position;

    private MediaBinder2 binder;
    // 播放模式 0列表循环，1单曲循环，2随机播放
    private int mode;
    // 是否已加载歌曲
    private boolean prepared;
    private MediaEntity current;
    private Visualizer visualizer;
    private Handler handler = new Handler();
    private Random random = new Random();

    // 播放进度回调，每500毫秒一次
    private Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the player stops playing, so pause and completion need
            // no explicit removal.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (binder.onPlayingListener != null) {
                    binder.onPlayingListener.onPlay(mediaPlayer.getCurrentPosition(), getVoiceLevel());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    // 界面切换广播：回到002主界面时告诉它当前歌曲
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The song is resent only when the broadcast names the device-002 screen and a song
            // has already been loaded.
            if (intent.getIntExtra("activity", 0) == ACTIVITY_DEVICE002 && current != null
                    && binder.onPlayStartListener != null) {
                binder.onPlayStartListener.onStart(current);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new MediaBinder2(this);
        mode = getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("mode", 0);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopProgress();
                if (binder.onPlayCompleteListener != null) {
                    binder.onPlayCompleteListener.onPlayComplete();
                }
                // Mode 1 replays the same index; modes 0 and 2 go through next, which picks a
                // random index only in mode 2.
                if (mode == 1) {
                    play(position);
                } else {
                    next();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, new IntentFilter(ACTION_SERVICE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopProgress();
        unregisterReceiver(receiver);
        if (visualizer != null) {
            visualizer.release();
        }
        // The visualizer is released first because it is attached to this player's audio session.
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
    }

    /** 执行界面的控制命令 */
    void control(int command) {
        switch (command) {
            case 0: // 播放/暂停
                // prepared stays false until a play succeeds, so the first toggle starts the song
                // at position instead of resuming.
                if (!prepared) {
                    play(position);
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    stopProgress();
                    if (binder.onPlayPauseListener != null) {
                        binder.onPlayPauseListener.onPause();
                    }
                } else {
                    mediaPlayer.start();
                    startProgress();
                }
                break;
            case 1: // 上一首
                // In shuffle mode "previous" also picks at random; otherwise position - 1 is
                // wrapped by play, so going back from 0 reaches the last song.
                play(mode == 2 ? randomPosition() : position - 1);
                break;
            case 2: // 下一首
                next();
                break;
            case 3: // 切换播放模式
                // Cycles 0 → 1 → 2 → 0.
                mode = (mode + 1) % 3;
                if (binder.onModeChangeListener != null) {
                    binder.onModeChangeListener.onModeChange(mode);
                }
                break;
            case 7: // 播放列表中选中的歌曲
                play(position);
                break;
            case 9: // 已获录音权限，开启音量采集
                startVisualizer();
                break;
        }
    }

    private void next() {
        play(mode == 2 ? randomPosition() : position + 1);
    }

    private int randomPosition() {
        // Returns 0 for an empty list; play then handles the empty case itself.
        return MusicList.list.isEmpty() ? 0 : random.nextInt(MusicList.list.size());
    }

    /** 播放列表中第index首，超出列表时循环 */
    private void play(int index) {
        if (MusicList.list.isEmpty()) {
            // An empty list triggers a scan before play gives up.
            new ScanUtil(this).scanMusic();
        }
        int size = MusicList.list.size();
        if (size == 0) {
            ToastUtil.showTip(this, "没有找到音乐");
            return;
        }
        // Floor modulo keeps the index in range both ways: with size 5, index -1 gives (-1 % 5 +
        // 5) % 5 = 4 and index 5 gives 0.
        position = (index % size + size) % size;
        MusicInfo info = MusicList.list.get(position);
        stopProgress();
        try {
            // reset returns the player to idle from any state, so setDataSource can be called
            // again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(info.getPath());
            mediaPlayer.prepare();
        } catch (Exception e) {
            // position already points at the failed song, so a later toggle retries that same
            // song.
            playError();
            return;
        }
        prepared = true;
        mediaPlayer.start();
        // A new entity is built for each song, so listeners holding the previous one keep its old
        // values.
        current = new MediaEntity();
        current.title = info.getName();
        current.path = info.getPath();
        current.duration = mediaPlayer.getDuration();
        current.durationStr = FormatUtil.formatTime(current.duration);
        if (binder.onPlayStartListener != null) {
            binder.onPlayStartListener.onStart(current);
        }
        startProgress();
    }

    private void playError() {
        prepared = false;
        stopProgress();
        if (binder.onPlayErrorListener != null) {
            binder.onPlayErrorListener.onPlayError();
        }
    }

    private void startProgress() {
        // Removing first makes sure repeated starts never run two loops at once.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    void stopProgress() {
        handler.removeCallbacks(progress);
    }

    /** 跳到指定位置（毫秒） */
    void seekTo(int msec) {
        // Seeking is skipped until a song has been prepared.
        if (prepared) {
            mediaPlayer.seekTo(msec);
            if (mediaPlayer.isPlaying()) {
                // Restarting the loop sends the new position right away instead of after up to 500
                // ms.
                startProgress();
            }
        }
    }

    /** 在播放器的音频会话上开启波形采集 */
    private void startVisualizer() {
        if (visualizer != null) {
            // Only one visualizer is created per service.
            return;
        }
        try {
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            visualizer.setCaptureSize(512);
            visualizer.setEnabled(true);
        } catch (Throwable e) {
            // Any failure leaves the field null, so getVoiceLevel keeps returning 0 and a later
            // command 9 can try again.
            visualizer = null;
        }
    }

    /** 当前波形的峰值，0-100；未开启采集时为0 */
    private int getVoiceLevel() {
        if (visualizer == null) {
            return 0;
        }
        byte[] wave = new byte[visualizer.getCaptureSize()];
        visualizer.getWaveForm(wave);
        int max = 0;
        for (byte b : wave) {
            // Waveform bytes are unsigned 8-bit with 128 as the midpoint: byte 0xFF gives 127 →
            // 127*100/128 = 99, byte 0x00 gives 128 → 100.
            max = Math.max(max, Math.abs((b & 0xFF) - 128));
        }
        return max * 100 / 128;
    }
}
