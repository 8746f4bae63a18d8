/*
 * Lists two kinds of test records: the skin record opens RecodeSkinActivity, while the ultraviolet
 * record only shows a not-yet-developed tip.
 */
package com.hg.skinanalyze.activity;

import android.view.View;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.utils.DrawableUtils;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的记录主页面
 */
public class MyRecodeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.test_skin_recode)
    private TextView skinRecode ;

    @ViewInject(R.id.test_ultraviolet_recode)
    private TextView ultravioletRecode ;


    @Override
    protected int getContentViewId(){
        return R.layout.activity_my_recode;
    }

    @Override
    protected void widgetListener() {
        skinRecode.setOnClickListener(this);
        ultravioletRecode.setOnClickListener(this);
    }

    @Override
    protected void init(){
        //肤测仪记录
        DrawableUtils.setTxtDrawableLeftAndArrow(this, skinRecode, R.mipmap.icon_face, 90,90, false);
        //紫外线记录
        DrawableUtils.setTxtDrawableLeftAndBlueArrow(this, ultravioletRecode, R.mipmap.icon_water, 90,90, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //皮肤测试记录
            case R.id.test_skin_recode:
                IntentUtil.gotoActivity(mContext, RecodeSkinActivity.class);
                break;
            //紫外线测试记录
            case R.id.test_ultraviolet_recode:
                // The toast uses the application-wide context from App rather than this activity.
                ToastUtil.showTip(App.mContext, getString(R.string.reminde_no_develop_info));
                break;

        }
    }

}
