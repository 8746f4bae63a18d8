/*
 * Holds one home-page banner: its image address and the HTML content for a tap. It is Serializable
 * so it can be passed between screens.
 */
package com.hg.skinanalyze.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class AdList implements Serializable {
    /**
     * Fixed so serialized banners stay readable if fields are added.
     */
    private static final long serialVersionUID = 1L;

    // 图片地址
    private String image_path;
    // 点击后显示的内容（HTML）
    private String content;

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
