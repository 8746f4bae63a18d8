/*
 * Hosts two collection tabs, topics and videos, switched by a RadioGroup through FragmentTabUtils
 * into one container. Results from screens the tab fragments start via getActivity() come back to
 * this activity. They are passed on to every fragment that implements OnTabActivityResultListener.
 */
package com.hg.skinanalyze.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.fragment.TopicCollectFragment;
import com.hg.skinanalyze.fragment.VideoCollectFragment;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的收藏：话题、视频两个标签
 */
public class MyCollectActivity extends BaseActivity {

    @ViewInject(R.id.collect_rgs)
    private RadioGroup collectRgs;

    /**
     * Order matters: this list is passed with the RadioGroup to FragmentTabUtils, topic fragment
     * first, then video.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void init() {
        fragments.add(new TopicCollectFragment());
        fragments.add(new VideoCollectFragment());
        new FragmentTabUtils(getSupportFragmentManager(), fragments, R.id.collect_fragment_container, collectRgs);
    }

    @Override
    protected void widgetListener() {
    }

    /**
     * 标签页里的Fragment通过getActivity()启动的页面，结果回到这里，再转给实现了监听的Fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each listening fragment receives every result, whatever the request code. Each one has
        // to check requestCode itself to ignore results meant for the other tab.
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            if (fragment instanceof OnTabActivityResultListener) {
                ((OnTabActivityResultListener) fragment).onTabActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** 标签页Fragment接收页面返回结果 */
    public interface OnTabActivityResultListener {
        /**
         * Receives the same three values the activity's onActivityResult got, unchanged.
         */
        void onTabActivityResult(int requestCode, int resultCode, Intent data);
    }
}
