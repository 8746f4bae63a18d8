/*
 * Shows the drink-water reminder list by binding a RemindeDrinkWaterAdapter over an AlarmPushBean
 * list in init.
 */
package com.hg.skinanalyze.activity;

import android.widget.ListView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.AlarmPushBean;
import com.hg.skinanalyze.adapter.RemindeDrinkWaterAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/***
 * 喝水提醒界面
 */
public class RemindeDrinkWaterActivity extends BaseActivity {

	@ViewInject(R.id.remind_view_listview)
	private ListView listView;

	private RemindeDrinkWaterAdapter adapter;

	/**
	 * Handed to the adapter in init; it starts empty, so the rows shown depend on what is later
	 * added to it.
	 */
	List<AlarmPushBean> list = new ArrayList<AlarmPushBean>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_reminde_drink_water;
	}

	@Override
	protected void widgetListener() {
	}

	@Override
	protected void init() {
		 adapter = new RemindeDrinkWaterAdapter(this,list);
	      listView.setAdapter(adapter);
		
	}

}
