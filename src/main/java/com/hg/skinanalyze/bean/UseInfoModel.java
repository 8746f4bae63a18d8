/*
 * Holds a login or profile response: the status text, the first-login flag as YES/NO text, and the
 * user record. Each field, the user reference included, is null until set.
 */
package com.hg.skinanalyze.bean;

/**
 * 登录（login.do）和用户信息（getUserInfo.do）返回的数据
 */
public class UseInfoModel {
    // 返回状态，"success" 表示成功
    private String message;
    // 是否第一次登录 YES/NO
    private String first;
    // 用户信息
    private UserBean user;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
