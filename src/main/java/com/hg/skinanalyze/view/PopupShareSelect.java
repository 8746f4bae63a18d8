/*
 * Bottom PopupWindow that shares through ShareSDK to QQ or Wechat. Before the user taps, the
 * caller chooses a mode with setMonthed: 1 shares a local image from setPath, and any other value
 * shares a web page described by the ShareModel from initShareParams. A tap builds
 * Platform.ShareParams for that mode and hands them to the chosen platform together with the
 * caller's PlatformActionListener. Every button dismisses the popup, and cancel only dismisses it.
 */
package com.hg.skinanalyze.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.ShareModel;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 底部弹出的分享面板：QQ / 微信 / 取消
 * 方式 1 分享截图（setPath），方式 2 分享链接（initShareParams）
 */
public class PopupShareSelect extends PopupWindow implements View.OnClickListener {

    /**
     * The default of 0 is treated as link mode by share, not screenshot mode.
     */
    private int monthed;
    private String path;
    private ShareModel shareModel;
    private PlatformActionListener platformActionListener;

    public PopupShareSelect(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /** 分享方式：1 截图，2 链接 */
    public void setMonthed(int monthed) {
        // Must be set before a button is tapped, because share reads it at tap time.
        this.monthed = monthed;
    }

    /** 截图路径 */
    public void setPath(String path) {
        this.path = path;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /** 链接分享的内容 */
    public void initShareParams(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_qq:
                share(QQ.NAME);
                break;
            case R.id.share_wechat:
                share(Wechat.NAME);
                break;
        }
        // dismiss runs after the switch for every button, so cancel needs no case of its own.
        dismiss();
    }

    private void share(String name) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Only 1 selects image sharing; 0, 2 or any other value takes the web page branch, which
        // reads shareModel.
        if (monthed == 1) {
            sp.setShareType(Platform.SHARE_IMAGE);
            // The image is taken from a local file path, so setPath must be called before sharing
            // in mode 1.
            sp.setImagePath(path);
        } else {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            // Title, text, link and image URL all come from the ShareModel given to
            // initShareParams.
            sp.setTitle(shareModel.getTitle());
            sp.setText(shareModel.getText());
            sp.setUrl(shareModel.getUrl());
            sp.setTitleUrl(shareModel.getUrl());
            sp.setImageUrl(shareModel.getImageUrl());
        }
        Platform platform = ShareSDK.getPlatform(name);
        // The listener is attached to the platform object on every share, so the one most recently
        // given by the caller receives this share's result.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(sp);
    }
}
