/*
 * Shows four skin categories as option lists in MyFileAdapter, with the display mode taken from
 * the "Status" argument set in newInstance. Unlike the habit screen, onCreateView only inflates
 * and injects the view. The list is filled when setSelect stores the parameter map and calls
 * initData. Because of that, setSelect must run after onCreateView, and the adapter is created
 * only on the first such call.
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

public class MySkinFragment extends Fragment {

    @ViewInject(R.id.listview)
    private ListView listView;
    public MyFileAdapter myFileAdapter;
    private int status;
    /**
     * Starts as an empty map, so the adapter gets a non-null map even if setSelect is given one
     * only later; a map set after the first setSelect call never reaches the adapter.
     */
    private HashMap<String, String> upparams = new HashMap<String, String>();
    private static MySkinFragment mySkinFragment;

    public static MySkinFragment newInstance(int status) {
        MySkinFragment fragment = new MySkinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_skin, container, false);
        // This key is "Status" with a capital S, matching newInstance here; the habit fragment
        // uses "status".
        status = getArguments().getInt("Status");
        ViewUtils.inject(this, view);

        return view;
    }

    private void initData() {
        mySkinFragment = this;
        setData();
    }

    /**
     * Entries for every row are rebuilt on each call, but the adapter and the map it holds are
     * kept from the first call.
     */
    public void setData() {
        String[][] totalDatas = {
                Mcontact.SKIN_AGRS,
                Mcontact.SKIN_COLORS,
                Mcontact.SKIN_QUALITY,
                Mcontact.SKIN_QUS
        };

        List<FileEntity> fileEntities = new ArrayList<>();
        for (int i = 0; i < totalDatas.length; i++) {
            FileEntity fileEntity = new FileEntity();
            fileEntity.setImageId(Mcontact.SKIN_IMGS[i]);
            fileEntity.setTitle(Mcontact.SKIN_TITLES[i]);
            fileEntity.setKey(Mcontact.SKIN_KEY[i]);
            LogUtil.e("initData", "size====" + totalDatas[i].length);
            fileEntity.setShowDatas(Arrays.asList(totalDatas[i]));
            // All rows except the last allow one choice; with four arrays, rows 0 to 2 are
            // single-choice and row 3, SKIN_QUS, allows several.
            fileEntity.setIsSingleChecked(i != totalDatas.length - 1);
            fileEntities.add(fileEntity);
        }
        // Without this check, each setSelect would replace the adapter and drop the user's current
        // selections.
        if (myFileAdapter == null) {
            myFileAdapter = new MyFileAdapter(getActivity(), fileEntities, status, upparams);
            listView.setAdapter(myFileAdapter);
        }
    }

    /**
     * Returns the live selection list of the adapter, which is null until setSelect has run once.
     */
    public List<String> getSelectCheckBox() {
        return myFileAdapter.getSelectedCheckbox();
    }

    @Override
    public void onResume() {
        super.onResume();
        mySkinFragment = this;
        if (myFileAdapter != null) {
            myFileAdapter.getSelectedCheckbox().clear();
        }
    }

    /**
     * Dereferences the injected listView through setData, so it must be called after onCreateView.
     */
    public void setSelect(HashMap<String, String> upparams) {
        this.upparams = upparams;
        initData();
    }

    public static MySkinFragment getinstance() {

        return mySkinFragment;
    }
}
