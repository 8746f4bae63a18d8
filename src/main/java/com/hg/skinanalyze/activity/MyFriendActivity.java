/*
 * Shows two follow lists in tabs: the users this user follows and the users following this user.
 * Each tab is an AttentionFragment built with its own request URL. FragmentTabUtils switches
 * between the fragments when a radio button is checked. This activity only moves the underline
 * image to the selected tab and hides the title's right button.
 */
package com.hg.skinanalyze.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.fragment.AttentionFragment;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的朋友
 */
public class MyFriendActivity extends BaseActivity implements FragmentTabUtils.OnRgsExtraCheckedChangedListener {
    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.friend_head_rgs)
    private RadioGroup rgs;
    @ViewInject(R.id.ivLineOne)
    private ImageView ivLineOne;
    @ViewInject(R.id.ivLineTwo)
    private ImageView ivLineTwo;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_friend;
    }

    @Override
    protected void widgetListener() {
    }

    @Override
    protected void init() {
        title.setRightBtnShow(false);
        //我关注的
        fragments.add(AttentionFragment.newInstance(InterfaceName.URL_MY_ATT_OTHER));
        //关注我的
        fragments.add(AttentionFragment.newInstance(InterfaceName.URL_MY_ATT_ME));
        FragmentTabUtils fragmentTabUtils = new FragmentTabUtils(getSupportFragmentManager(), fragments,R.id.friend_fragment_container, rgs);
        fragmentTabUtils.setOnRgsExtraCheckedChangedListener(this);
    }

    /**
     * Index 0 shows the first underline and index 1 the second. Any other index leaves both
     * underlines unchanged.
     */
    @Override
    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        switch (index) {
            case 0:
                ivLineOne.setVisibility(View.VISIBLE);
                ivLineTwo.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ivLineOne.setVisibility(View.INVISIBLE);
                ivLineTwo.setVisibility(View.VISIBLE);
                break;
        }
    }
}
