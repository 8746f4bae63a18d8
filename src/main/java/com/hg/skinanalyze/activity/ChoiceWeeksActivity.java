/*
 * Shows the reminder-day choices from the reminde_weeks array in a list driven by
 * ChoiceWeeksAdapter. Chosen days collect in the static datas list. Pressing back joins them with
 * ";" and returns them as "week" with result code 111.
 */
package com.hg.skinanalyze.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.ChoiceWeeksAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择提醒天数界面
 */
public class ChoiceWeeksActivity extends BaseActivity{
	
	/**
	 * Static, so it outlives this instance; init clears it so each opening starts with no days
	 * chosen.
	 */
	public static List<String> datas = new ArrayList<String>();//所选择的天数集合
	@ViewInject(R.id.listview)
	private ListView mListView;
	@ViewInject(R.id.title_ib_back)
	private ImageButton ibBack;
	private ChoiceWeeksAdapter adapter;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_choice_weeks;
	}

	@Override
	protected void widgetListener() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no days chosen, no result is set and the caller gets the default result.
				// For ["Mon","Wed"] the loop builds "Mon;Wed;" and deleteCharAt drops the trailing
				// separator.
				if(datas.size()>0){
					StringBuffer sb=new StringBuffer("");
					Intent intent =getIntent();
					for(int j =0 ;j<datas.size();j++){
						sb.append(datas.get(j)+";");
					}
					sb.deleteCharAt(sb.length()-1);
					intent.putExtra("week", sb.toString());
					setResult(111, intent);
				}
				finish();
			}
		});
	}

	@Override
	protected void init() {
		datas.clear();
		initData();
	}

	private void initData() {
		String[] weeks = getResources().getStringArray(R.array.reminde_weeks);
		adapter = new ChoiceWeeksAdapter(mContext,Arrays.asList(weeks));
		mListView.setAdapter(adapter);
	}
}
