/*
 * Describes one article with its title, HTML body, cover image, time, read count and collect
 * state, all stored as Strings. It is Serializable, so instances can go through Java
 * serialization. Unset fields read as null.
 */
package com.hg.skinanalyze.bean;

import java.io.Serializable;

/**
 * 资讯（测试报告、美容课堂）
 */
public class TestOrBeautyEntity implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // 资讯id
    private String information_id;
    // 标题
    private String title;
    // 内容（HTML）
    private String content;
    // 封面图地址，末尾多一个分隔符
    private String pic;
    // 发布时间（秒）
    private String create_time;
    // 阅读数
    private String read_count;
    // 是否已收藏 YES/NO
    private String is_collection;

    public String getInformation_id() {
        return information_id;
    }

    public void setInformation_id(String information_id) {
        this.information_id = information_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw value including its trailing separator, so callers must strip or split it
     * before loading the image.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * The value is in seconds, so multiply it by 1000 to get the milliseconds a java.util.Date
     * needs: for example, "60" becomes 60000L.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }
}
