/*
 * Serializable user profile whose fields are all Strings, counts and flags included. fastjson maps
 * the JSON key user_name onto the userName property through the field annotation. toString lists
 * every field except password.
 */
package com.hg.skinanalyze.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户信息（login.do、getUserInfo.do 返回的 user）
 */
public class UserBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // 用户id
    private String user_id;
    // 用户名（手机号），服务器字段为 user_name
    @JSONField(name = "user_name")
    private String userName;
    // 密码
    private String password;
    // 昵称
    private String nick_name;
    // 头像地址
    private String head_image;
    // 性别 男/女
    private String user_sex;
    // 年龄
    private String user_age;
    // 年龄段（档案中的选项下标）
    private String age;
    // 所在城市
    private String address_city;
    // 积分
    private String integral;
    // 关注人数
    private String follow;
    // 是否已关注该用户 yes/no
    private String is_follow;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The field annotation binds this property to the key user_name. Java code uses the camel-case
     * name while the JSON keeps user_name.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    /**
     * This is different from getAge, which returns a profile option index rather than a number of
     * years.
     */
    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    /**
     * The index is text: for example, "2" selects the third option in the profile's age list.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress_city() {
        return address_city;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    /**
     * The points are text, so parse them before doing arithmetic.
     */
    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    /**
     * This flag is lowercase yes/no, unlike the uppercase YES/NO flags in the other beans, so
     * check the case when comparing.
     */
    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    // 日志输出用，不含密码
    @Override
    public String toString() {
        // String concatenation prints unset fields as the text null, so this method still works
        // when values are missing.
        return "UserBean{user_id=" + user_id + ", userName=" + userName + ", nick_name=" + nick_name
                + ", head_image=" + head_image + ", user_sex=" + user_sex + ", user_age=" + user_age
                + ", age=" + age + ", address_city=" + address_city + ", integral=" + integral
                + ", follow=" + follow + ", is_follow=" + is_follow + "}";
    }
}
