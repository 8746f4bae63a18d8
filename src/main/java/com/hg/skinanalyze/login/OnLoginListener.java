/*
 * Callbacks for login and registration, each returning a boolean result to its caller.
 */
package com.hg.skinanalyze.login;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onLogin(String account, HashMap<String, Object> loginFormInfo);

    boolean onRegister(UserInfo userInfo);
}
