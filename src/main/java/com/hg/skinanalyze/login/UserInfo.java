package com.hg.skinanalyze.login;

/**
 * 第三方平台的用户信息
 */
public class UserInfo {
}
