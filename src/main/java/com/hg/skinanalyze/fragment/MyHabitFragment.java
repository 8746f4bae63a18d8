/*
 * Shows four habit categories (eat, sleep, sport, beauty) as option lists in MyFileAdapter. The
 * adapter is built in onCreateView from parallel arrays in Mcontact. The mode passed to the
 * adapter comes from the "status" argument set in newInstance. A map stored through setSelect is
 * passed to the adapter only if setSelect runs before the view is created. The current selections
 * are read through getSelectCheckBox and cleared on each resume.
 */
package com.hg.skinanalyze.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.MyFileAdapter;
import com.hg.skinanalyze.bean.FileEntity;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyHabitFragment extends Fragment {

    @ViewInject(R.id.listview)
    private ListView listView;

    public MyFileAdapter myFileAdapter;
    private int Status = 0;
    /**
     * Set when the view is created and on every resume, and never cleared; getinstance returns it.
     */
    private static MyHabitFragment HabitFragment;
    private HashMap<String, String> upparams;
    private String url;

    public static MyHabitFragment newInstance(int status) {
        MyHabitFragment fragment = new MyHabitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_habit, container, false);
        ViewUtils.inject(this, view);
        Status = getArguments().getInt("status");
        initData();
        return view;
    }

    private void initData() {
        HabitFragment = this;
        setData();
    }

    /**
     * Row i takes its image, title and key from index i of HABIT_IMGS, HABIT_TITLES and HABIT_KEY.
     * Each of those arrays therefore needs at least as many entries as totalDatas (four) and must
     * follow the same order. Each call builds a new adapter, so any selections made in the old one
     * are lost.
     */
    public void setData() {
        String[][] totalDatas = {
                Mcontact.HABIT_EAT,
                Mcontact.HABIT_SLEEP,
                Mcontact.HABIT_SPOR,
                Mcontact.HABIT_BEAUTY
        };

        List<FileEntity> fileEntities = new ArrayList<>();
        for (int i = 0; i < totalDatas.length; i++) {
            FileEntity fileEntity = new FileEntity();
            fileEntity.setImageId(Mcontact.HABIT_IMGS[i]);
            fileEntity.setTitle(Mcontact.HABIT_TITLES[i]);
            fileEntity.setKey(Mcontact.HABIT_KEY[i]);
            LogUtil.e("initData", "size====" + totalDatas[i].length);
            fileEntity.setShowDatas(Arrays.asList(totalDatas[i]));
            fileEntity.setIsSingleChecked(i == 1 || i == 2);//睡眠和运动单选
            fileEntities.add(fileEntity);
        }
        // upparams is read at this point, so a later setSelect call does not reach this adapter.
        myFileAdapter = new MyFileAdapter(getActivity(), fileEntities, Status, upparams);
        listView.setAdapter(myFileAdapter);
    }

    /**
     * Works only after onCreateView has built the adapter; before that myFileAdapter is null.
     */
    public List<String> getSelectCheckBox() {
        return myFileAdapter.getSelectedCheckbox();
    }

    @Override
    public void onResume() {
        super.onResume();
        HabitFragment = this;
        if (myFileAdapter != null) {
            // The selection list is emptied on every resume.
            myFileAdapter.getSelectedCheckbox().clear();
        }
    }

    public void setSelect(HashMap<String, String> upparams) {
        this.upparams = upparams;
    }

    public static MyHabitFragment getinstance() {
        return HabitFragment;
    }
}
