/*
 * Fades in the splash image over two seconds and then sends the user to one screen before closing
 * this one. On first launch that is the guide; otherwise a saved login flag with phone and
 * password, or a stored userId, leads to MainActivity, and anything else to LoginActivity. JPush
 * is told about each resume and pause.
 */
package com.hg.skinanalyze.activity;

import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.SplashUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.img_splash)
    private ImageView img_splash;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void widgetListener() {
        // init is empty, so the fade started here is what drives the screen: its end callback is
        // the only path onward.
        startAnim();
    }



    private void startAnim() {
        // Alpha rises from 0.1 to 1 over 2000 ms; onAnimationEnd then calls startAction.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(2000);
        img_splash.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                startAction();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    private void startAction() {
        // SplashUtils.isFirst decides between the guide (first launch) and the login checks.
        if (!SplashUtils.isFirst(this)) {
            boolean logined = SpUtil.getSpUtil().getSPValue("logined", false);
            String phone = SpUtil.getSpUtil().getSPValue("phone");
            String password = SpUtil.getSpUtil().getSPValue("password");
            // Auto-login needs all three: the logined flag true and both phone and password
            // non-empty.
            if (logined && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {//自动登录条件
                IntentUtil.gotoActivityToTopAndFinish(this, MainActivity.class);
            } else {//无自动登录条件
                //判断是否登录
                String userId = SpUtil.getSpUtil().getSPValue("userId");
                // Without auto-login data, a stored userId still counts as signed in and goes
                // straight to the main screen, with the back stack cleared to it.
                if (!TextUtils.isEmpty(userId)) {
                    IntentUtil.gotoActivityToTopAndFinish(this, MainActivity.class);
                } else {
                    // No stored user means the login screen; this path uses plain finish instead
                    // of clearing to top.
                    IntentUtil.gotoActivityAndFinish(this, LoginActivity.class);
                }
            }
        } else {//第一次登陆显示引导页
            IntentUtil.gotoActivityAndFinish(this, GuideActivity.class);
        }
    }

    //------------极光---------------
    @Override
    protected void onResume() {
        super.onResume();
        // JPush is given each resume and pause so it can track this screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
