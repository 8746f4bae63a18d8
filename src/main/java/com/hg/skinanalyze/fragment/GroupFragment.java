/*
 * Two-tab container in which a RadioGroup switches between MyGroupFragment and MoreGroupFragment
 * inside group_fragment_container. FragmentTabUtils does the switching and shows the first tab
 * right away. The child fragment manager keeps both fragments owned by this fragment.
 */
package com.hg.skinanalyze.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页第三个标签“圈子”：切换“我的圈子”和“更多圈子”
 */
public class GroupFragment extends Fragment {

    @ViewInject(R.id.group_head_rgs)
    private RadioGroup rgs;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        ViewUtils.inject(this, view);
        // onCreateView can run again when the view is re-created, so the list is rebuilt rather
        // than appended to.
        fragments.clear();
        //我的圈子
        fragments.add(new MyGroupFragment());
        //更多圈子
        fragments.add(new MoreGroupFragment());
        new FragmentTabUtils(getChildFragmentManager(), fragments, R.id.group_fragment_container, rgs);
        return view;
    }
}
