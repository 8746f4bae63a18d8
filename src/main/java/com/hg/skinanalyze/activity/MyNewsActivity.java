/*
 * Plays a video from a fixed file on device storage as soon as the listeners are set up, with a
 * standard MediaController for playback controls. When playback ends, an image and an overlay view
 * appear and the video background changes color. Tapping the image restarts the video and hides
 * them again.
 */
package com.hg.skinanalyze.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.view.MyVideoView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyNewsActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

    @ViewInject(R.id.video)
    MyVideoView videoView;
    @ViewInject(R.id.img)
    ImageView imge;
    @ViewInject(R.id.view)
    View view2;
    Uri uri;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_news;
    }

    @Override
    protected void widgetListener() {
        //设置要播放文件的位置
        uri= Uri.parse("file:///storage/emulated/0/1.mp4");
        videoView.setVideoURI(uri);
        MediaController mediaController=new MediaController(MyNewsActivity.this);//创建MediaController对象
        videoView.setMediaController(mediaController);//VideoView与MediaController建立关联
        videoView.start();//开始播放
        videoView.requestFocus();//让VideoView获取焦点
        videoView.setOnCompletionListener(this);

        imge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restarts playback and hides the image and overlay. It also resets the
                        // background to transparent, which onCompletion had set to transparent10.
                        videoView.start();
                        imge.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        videoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                });
    }

    @Override
    protected void init() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Shows the image and overlay and sets the video background to transparent10, where they
        // stay until the image is tapped.
        view2.setVisibility(View.VISIBLE);
        imge.setVisibility(View.VISIBLE);
        videoView.setBackgroundColor(getResources().getColor(R.color.transparent10));
    }
}
