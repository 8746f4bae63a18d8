/*
 * Describes one topic post: its author, text, images, counts, and whether the viewer follows the
 * author and has collected the post. It is Serializable, so instances can go through Java
 * serialization. Every field is a String, including the counts, the time and the YES/NO flags, so
 * parsing and comparing them is the caller's job. Unset fields read as null.
 */
package com.hg.skinanalyze.bean;

import java.io.Serializable;

/**
 * 话题（帖子）
 */
public class RecommendEntity implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // 话题id
    private String title_id;
    // 发布者id
    private String user_id;
    // 发布者昵称
    private String nick_name;
    // 发布者头像地址
    private String head_image;
    // 话题标题
    private String title;
    // 话题内容
    private String title_content;
    // 话题图片地址，多张以 # 分隔
    private String title_image;
    // 发布时间
    private String create_time;
    // 阅读数
    private String read_count;
    // 评论数
    private String comment_count;
    // 是否已关注发布者 YES/NO
    private String is_follow;
    // 是否已收藏 YES/NO
    private String is_collection;
    // 所属圈子类型
    private String circle_type;

    public String getTitle_id() {
        return title_id;
    }

    public void setTitle_id(String title_id) {
        this.title_id = title_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_content() {
        return title_content;
    }

    public void setTitle_content(String title_content) {
        this.title_content = title_content;
    }

    /**
     * Returns the raw joined string. Split it on "#" to get separate addresses: for example,
     * "a.jpg#b.jpg" gives two entries.
     */
    public String getTitle_image() {
        return title_image;
    }

    public void setTitle_image(String title_image) {
        this.title_image = title_image;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * The count is text, so convert it with Integer.parseInt before incrementing and store it back
     * with setRead_count.
     */
    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    /**
     * Kept as text like the read count, so parse it before doing arithmetic.
     */
    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Returns raw flag text such as "YES", or null if the value was never set.
     */
    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * Uses the same YES/NO text convention as getIs_follow.
     */
    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public String getCircle_type() {
        return circle_type;
    }

    public void setCircle_type(String circle_type) {
        this.circle_type = circle_type;
    }
}
