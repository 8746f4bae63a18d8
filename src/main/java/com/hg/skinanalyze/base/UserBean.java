/*
 * Holds the user data returned by a third-party login as plain string fields with getters and
 * setters. There is a field for each platform's open id alongside the login type code, head image,
 * user id and age range. Nothing is converted or checked here, so callers read every value as raw
 * text.
 */
package com.hg.skinanalyze.base;

/**
 * 第三方登录返回的用户信息
 */
public class UserBean {
    // 用户id
    private String user_id;
    // 头像地址
    private String head_image;
    // 登录方式 1 QQ、2 微信、3 微博
    private String login_type;
    // QQ 的 open_id
    private String qq_open_id;
    // 微信的 open_id
    private String wx_open_id;
    // 微博的 open_id
    private String wb_open_id;
    // 年龄段
    private String age;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    /**
     * A string code, not an int; compare it with equals against "1", "2" or "3".
     */
    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getQq_open_id() {
        return qq_open_id;
    }

    public void setQq_open_id(String qq_open_id) {
        this.qq_open_id = qq_open_id;
    }

    public String getWx_open_id() {
        return wx_open_id;
    }

    public void setWx_open_id(String wx_open_id) {
        this.wx_open_id = wx_open_id;
    }

    public String getWb_open_id() {
        return wb_open_id;
    }

    public void setWb_open_id(String wb_open_id) {
        this.wb_open_id = wb_open_id;
    }

    /**
     * An age range as text, not a number, so it is not parsed or compared numerically here.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
