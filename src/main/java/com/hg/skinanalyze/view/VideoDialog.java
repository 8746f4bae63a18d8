/*
 * Shows a themed dialog that plays one video from a URI, with the platform media controller
 * attached to the video view. The URI is fixed at construction and only read in onCreate, so the
 * video loads once the dialog is first created for display. A close icon dismisses the dialog.
 * When playback completes, a resume icon appears; tapping it starts playback again and hides the
 * icon.
 */
package com.hg.skinanalyze.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.hg.skinanalyze.R;

public class VideoDialog extends AlertDialog implements View.OnClickListener,MediaPlayer.OnCompletionListener {

    private MyVideoView videoView;
    private ImageView resume_icon;
    private OnDialogClick onDialogClick;
    private View bg;
    /** 要播放的视频 */
    private Uri uri;

    public VideoDialog(Context context, Uri uri) {
        super(context, R.style.DialogTheme);
        this.uri = uri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_layout);
        ImageView delete = (ImageView)findViewById(R.id.delete_icon);
        videoView = (MyVideoView)findViewById(R.id.video);
        resume_icon = (ImageView)findViewById(R.id.resume_icon);
        delete.setOnClickListener(this);
        resume_icon.setOnClickListener(this);
                    // Playback begins right after the URI is set, without waiting for user input,
                    // and the controller gives the user pause and seek.
                    videoView.setVideoURI(uri);
        MediaController mediaController = new MediaController(getContext());
                    videoView.setMediaController(mediaController);
                    videoView.start();
                    videoView.requestFocus();

        // From here on each completion shows the resume icon, which onClick hides again.
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_icon:
                dismiss();
                break;
            // Starts playback again and hides the icon until onCompletion shows it once more.
            case R.id.resume_icon:
                videoView.start();
                resume_icon.setVisibility(View.GONE);
                break;
            default:break;
        }
    }

    public void setOnDialogClickListern(OnDialogClick onDialogClick){
        this.onDialogClick = onDialogClick;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        resume_icon.setVisibility(View.VISIBLE);
    }

    public interface  OnDialogClick{
        void onCancel();
    }
}
