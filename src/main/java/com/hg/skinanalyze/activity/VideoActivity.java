/*
 * Plays a video in a MyVideoView and lets a logged-in user collect or uncollect the VideoEntity
 * passed in the intent extra "videoEntity". On creation it wires up the views, starts playback of
 * the URI in InterfaceName.URL_VIDEO_DEMO, and posts the video id to URL_COLLECT_VIDEO_SEE without
 * using the reply. Tapping the collect icon goes through getCollectType to collectStatus, which
 * posts to the collect or cancel endpoint. On a "success" reply it flips the entity's
 * is_collection flag between "YES" and "NO" and redraws the icon through setIsCollectStatus. When
 * playback ends a resume icon appears, and tapping it starts playback again.
 */
package com.hg.skinanalyze.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.MyVideoView;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends Activity  implements View.OnClickListener,MediaPlayer.OnCompletionListener{
    private ImageView collect,resume_icon;
    private MyVideoView videoView;
    private TitleView mtitle;
    private TextView finish;
    private VideoEntity videoEntity;
    /**
     * Shared client for the collect and cancel requests; the view-count request in initView builds
     * its own.
     */
    private HttpUtils httpUtils = new HttpUtils();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Registers this activity in the app-wide App.activitys list.
        App.activitys.add(this);
        initView();
    }

    private void initView() {
        // Must run first in initView, because the icon choice and the view-count request both read
        // this entity; a missing extra leaves it null.
        videoEntity = (VideoEntity) getIntent().getSerializableExtra("videoEntity");

        collect = (ImageView) findViewById(R.id.collect_icon);
        videoView = (MyVideoView) findViewById(R.id.video);
        resume_icon = (ImageView) findViewById(R.id.resume_icon);
        finish = (TextView) findViewById(R.id.finish);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collect.setOnClickListener(this);
        resume_icon.setOnClickListener(this);

        showVideo();
        collect.setVisibility(View.GONE);
        // Comparing from the literal side means only "YES" shows the collected icon, and any other
        // value, including null, shows the uncollected one.
        if ("YES".equals(videoEntity.getIs_collection())) {
            collect.setImageResource(R.mipmap.icon_to_collect);
        } else{
            collect.setImageResource(R.mipmap.icon_un_collect);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("video_id",videoEntity.getVideo_id());
        HttpUtils httpUtil = new HttpUtils();
        // Both callbacks are empty, so the result of this request never affects the screen.
        httpUtil.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_COLLECT_VIDEO_SEE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void showVideo(){
        Uri uri = Uri.parse(InterfaceName.URL_VIDEO_DEMO);
        // A new MediaController gives the user play, pause and seek controls over the video view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.requestFocus();
        // With this activity as the listener, the end of playback reaches onCompletion, which
        // reveals the resume icon.
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collect_icon:
                getCollectType();
                break;
            case R.id.resume_icon:
                videoView.start();
                // The icon stays hidden until the next onCompletion, so it shows once for each
                // finished playback.
                resume_icon.setVisibility(View.GONE);
                break;
        }
    }

    private void getCollectType() {
        // equals is called on the stored flag, so is_collection must be non-null here. "YES"
        // chooses the cancel endpoint with target state "NO"; any other value chooses the collect
        // endpoint with target "YES".
        if (videoEntity.getIs_collection().equals("YES")) {
            // Nothing is sent and no toast is shown unless both the video id and the saved
            // "userId" preference are present.
            if (videoEntity.getVideo_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                collectStatus(videoEntity, InterfaceName.URL_CANCEL_COLLECT, getResources().getString(R.string.str_cancel_collect_success), getResources().getString(R.string.str_cancel_collect_fail), "NO");
            }
        } else{
            if (videoEntity.getVideo_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                collectStatus(videoEntity, InterfaceName.URL_COLLECT_VIDEO, getResources().getString(R.string.str_collect_success),getResources().getString(R.string.str_collect_fail), "YES");
            }
        }
    }

    /**
     * 收藏或取消收藏
     * @param conturl 地址
     * @param ok_msg 成功提示
     * @param not_msg 失败提示
     * @param type 收藏状态
     */
    private void collectStatus(final VideoEntity videoEntity, String conturl, final String ok_msg, final String not_msg, final String type){
        // The body comes from getParams_2, which reads the field videoEntity and the saved user
        // id, not the videoEntity parameter.
        httpUtils.send(HttpRequest.HttpMethod.POST,conturl, getParams_2(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String text = responseInfo.result;
                // A null or empty body counts as a failure and shows not_msg.
                if (text == null || text.length() <= 0) {
                    ToastUtil.showTip(VideoActivity.this, not_msg);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    // Only a "message" of exactly "success" changes state. The flag is set to type
                    // before setIsCollectStatus runs, so the new state is drawn. Example: a
                    // collected video, cancel succeeds, type "NO", and the uncollected icon is
                    // shown.
                    if (json.getString("message").equals("success")) {
                        videoEntity.setIs_collection(type);
                        setIsCollectStatus();
                        ToastUtil.showTip(VideoActivity.this,ok_msg);
                    } else{
                        ToastUtil.showTip(VideoActivity.this,not_msg);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showTip(VideoActivity.this, not_msg);
            }
        });
    }

    /*
     * 设置收藏状态
     */
    public void setIsCollectStatus(){
        // Uses the same icon rule as initView, but calls equals on the flag, so the flag must be
        // non-null here.
        if(videoEntity.getIs_collection().equals("YES")){
            collect.setImageResource(R.mipmap.icon_to_collect);
        }else{
            collect.setImageResource(R.mipmap.icon_un_collect);
        }
    }

    public RequestParams getParams_2(){
        RequestParams requestParams = new RequestParams();
        // Both values are read at call time, so a user id saved after the screen opened is still
        // sent.
        requestParams.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        requestParams.addBodyParameter("video_id",videoEntity.getVideo_id());
        return requestParams;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Runs at every end of playback; the resume_icon branch of onClick hides the icon again.
        resume_icon.setVisibility(View.VISIBLE);
    }
}
