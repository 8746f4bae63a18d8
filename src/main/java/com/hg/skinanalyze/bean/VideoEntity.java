/*
 * Describes one video: its id, title, playback address, cover address, time, play count and
 * collect state, all stored as Strings. It is Serializable, so instances can go through Java
 * serialization.
 */
package com.hg.skinanalyze.bean;

import java.io.Serializable;

/**
 * 视频
 */
public class VideoEntity implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // 视频id
    private String video_id;
    // 视频标题
    private String video_title;
    // 视频播放地址
    private String video_path;
    // 视频封面图地址
    private String img;
    // 发布时间 yyyy-MM-dd HH:mm:ss
    private String create_time;
    // 播放数
    private String read_count;
    // 是否已收藏 YES/NO
    private String is_collection;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The text follows the pattern given on the field, so parse it with SimpleDateFormat using
     * that same pattern to get a Date.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * The count is text, so parse it before doing arithmetic.
     */
    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    /**
     * Returns YES/NO text, or null if the value was never set.
     */
    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }
}
