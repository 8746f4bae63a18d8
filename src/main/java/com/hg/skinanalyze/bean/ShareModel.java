/*
 * Bundles four pieces of share content as separate strings: image address, text, title and link.
 * Nothing checks that the addresses are well formed or that any field is set, and unset fields
 * return null.
 */
package com.hg.skinanalyze.bean;

/**
 * 分享的内容
 */
public class ShareModel {
    // 分享图片地址
    private String imageUrl;
    // 分享文字
    private String text;
    // 分享标题
    private String title;
    // 分享链接
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
