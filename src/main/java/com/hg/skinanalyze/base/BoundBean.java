/*
 * Holds the third-party login result as plain fields: two YES/NO flags and the nested UserBean,
 * each with a getter and setter.
 */
package com.hg.skinanalyze.base;

/**
 * 第三方登录（login.do）返回的数据
 */
public class BoundBean {
    // 是否已绑定手机号 YES/NO
    private String is_bound;
    // 是否第一次登录 YES/NO
    private String first;
    // 用户信息
    private UserBean user;

    /**
     * A string flag, not a boolean; compare it with equals against "YES" or "NO".
     */
    public String getIs_bound() {
        return is_bound;
    }

    public void setIs_bound(String is_bound) {
        this.is_bound = is_bound;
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
