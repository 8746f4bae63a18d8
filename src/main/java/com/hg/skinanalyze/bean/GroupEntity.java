/*
 * Describes one circle with its id, title, image, type, two counts and a membership flag. Every
 * field is a String, including the counts and the YES/NO flag. Callers must parse the counts and
 * compare the flag text themselves, because nothing here converts or validates values. Unset
 * fields read as null.
 */
package com.hg.skinanalyze.bean;

/**
 * 圈子
 */
public class GroupEntity {
    // 圈子id
    private String circle_id;
    // 圈子名称
    private String circle_title;
    // 圈子图片地址
    private String circle_image;
    // 圈子类型
    private String circle_type;
    // 话题数
    private String title_count;
    // 关注人数
    private String follow_count;
    // 是否已加入 YES/NO
    private String is_follow;

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getCircle_title() {
        return circle_title;
    }

    public void setCircle_title(String circle_title) {
        this.circle_title = circle_title;
    }

    public String getCircle_image() {
        return circle_image;
    }

    public void setCircle_image(String circle_image) {
        this.circle_image = circle_image;
    }

    public String getCircle_type() {
        return circle_type;
    }

    public void setCircle_type(String circle_type) {
        this.circle_type = circle_type;
    }

    /**
     * The count is kept as text, so parse it with Integer.parseInt before doing arithmetic.
     */
    public String getTitle_count() {
        return title_count;
    }

    public void setTitle_count(String title_count) {
        this.title_count = title_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    /**
     * Returns the raw flag text, such as "YES" or "NO", or null when the value was never set.
     */
    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }
}
