/*
 * Links a RadioGroup to a list of fragments by position. The constructor checks the first button,
 * shows fragment 0 and then starts listening for changes. Each change maps the checked id to the
 * button's child index and lets an optional extra listener run first. It then commits a
 * transaction that adds the chosen fragment if needed, shows it and hides the rest. Fragments are
 * therefore added only when first shown.
 */
package com.hg.skinanalyze.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup 控制的 Fragment 切换工具：选中第 i 个 RadioButton 显示第 i 个 Fragment
 */
public class FragmentTabUtils implements RadioGroup.OnCheckedChangeListener {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private int containerId;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabUtils(FragmentManager fragmentManager, List<Fragment> fragments, int containerId, RadioGroup rgs) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.containerId = containerId;
        // 默认选中并显示第一个标签
        ((RadioButton) rgs.getChildAt(0)).setChecked(true);
        showFragment(0);
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        View checked = radioGroup.findViewById(checkedId);
        // Guards against an id that matches no child, such as the -1 sent when the group is
        // cleared.
        if (checked == null) {
            return;
        }
        // This is the index among all of the group's children. It matches the fragment index only
        // when the group holds just the buttons, in the same order as the fragments.
        int index = radioGroup.indexOfChild(checked);
        // 先回调，使调用者能在 Fragment 创建视图前传入数据
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
        }
        showFragment(index);
    }

    /** 显示第 index 个 Fragment，隐藏其余的 */
    private void showFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    ft.add(containerId, fragment);
                }
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        // commit() is asynchronous; the switch takes effect when the manager runs its pending
        // transactions.
        ft.commit();
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
