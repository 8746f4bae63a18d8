/*
 * Third-party login through ShareSDK: login() looks up the platform set by setPlatform and
 * requests its user profile, authorizing first when needed. Results arrive on a ShareSDK callback,
 * and both success and error are re-posted to the main looper before the listener is called or a
 * toast is shown. setPlatform must be called before login.
 */
package com.hg.skinanalyze.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hg.skinanalyze.utils.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方登录：授权并获取用户信息，成功后在主线程回调 OnLoginListener.onLogin
 */
public class LoginApi {

    private String platform;
    private OnLoginListener loginListener;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread ShareSDK
     * calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(final Context context) {
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform plat, int action, final HashMap<String, Object> res) {
                // Only the user-info action counts as a login; other completed actions are
                // ignored.
                if (action == Platform.ACTION_USER_INFOR) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginListener != null) {
                                // The platform name and the raw profile map from ShareSDK are
                                // passed on unchanged.
                                loginListener.onLogin(plat.getName(), res);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                t.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTip(context, "授权失败");
                    }
                });
            }

            @Override
            public void onCancel(Platform plat, int action) {
            }
        });
        // 获取用户资料（未授权时会先授权）
        plat.showUser(null);
    }
}
