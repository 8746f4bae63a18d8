/*
 * Describes one profile entry: an icon resource id, a title, the key sent when submitting, the
 * options to display and whether only one option may be picked. Until the setters run, the fields
 * read as 0, null, null, null and false.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 我的档案中的一项（图标、标题、可选项）
 */
public class FileEntity {
    // 图标资源id
    private int imageId;
    // 标题
    private String title;
    // 提交时的参数名，如 age、skin_color
    private String key;
    // 可选项
    private List<String> showDatas;
    // 是否单选
    private boolean singleChecked;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getShowDatas() {
        return showDatas;
    }

    public void setShowDatas(List<String> showDatas) {
        this.showDatas = showDatas;
    }

    /**
     * Returns false until setIsSingleChecked has been called with true.
     */
    public boolean isSingleChecked() {
        return singleChecked;
    }

    public void setIsSingleChecked(boolean singleChecked) {
        this.singleChecked = singleChecked;
    }
}
