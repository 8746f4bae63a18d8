/*
 * Bottom-anchored dialog offering camera, album or cancel. Choosing any option dismisses it.
 * Camera and album each launch an intent with startActivityForResult and one of two request codes
 * from Mcontact, so the host activity can tell the two results apart. The camera writes its
 * picture to the fixed path FileConfig.PATH_IMAGE_TEMP.
 */
package com.hg.skinanalyze.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.config.FileConfig;
import com.hg.skinanalyze.config.Mcontact;

import java.io.File;

/**
 * 选择头像来源：拍照（结果写到 FileConfig.PATH_IMAGE_TEMP）或从相册选择，结果在调用方的 onActivityResult 中处理
 */
public class PhotoSelectedDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    public PhotoSelectedDialog(Context context) {
        super(context, R.style.dialog_translucent);
        // The context is cast to Activity, so the dialog must be built from an Activity; any other
        // context throws ClassCastException here.
        this.activity = (Activity) context;
        setContentView(R.layout.popup_photo_select);
        findViewById(R.id.photo_select_camera).setOnClickListener(this);
        findViewById(R.id.photo_select_album).setOnClickListener(this);
        findViewById(R.id.photo_select_cancel).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 显示选择框 */
    public void showImagePickDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first for every button means cancel needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.photo_select_camera:
                // 拍照
                File file = new File(FileConfig.PATH_IMAGE_TEMP);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri;
                // 7.0及以上需要通过FileProvider获取Uri
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, "com.hg.skinanalyze.fileprovider", file);
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                // EXTRA_OUTPUT tells the camera to write the full picture to that Uri, so the host
                // reads the file instead of relying on the result intent's data.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(camera, Mcontact.REQUEST_CODE_SELECT_PHOTOGRAPH);
                break;
            case R.id.photo_select_album:
                // 从相册选择
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(pick, Mcontact.REQUEST_CODE_SELECT_LOCAL);
                break;
        }
    }
}
