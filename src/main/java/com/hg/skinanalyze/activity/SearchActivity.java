/*
 * Shows a search screen where each click opens SearchGroupActivity with a Bundle that describes
 * what to search. The search icon sends the typed text under the search-info key. Each of six
 * category labels instead sends a fixed type number from 1 to 6 under the search-type key, which
 * the next screen turns back into a query word.
 */
package com.hg.skinanalyze.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.img_search)
	private ImageView imgSearch;
	@ViewInject(R.id.view_search)
	private EditText search;
	@ViewInject(R.id.hot_search)
	private LinearLayout hot_search;
	@ViewInject(R.id.title)
	private TitleView title;
	
	@ViewInject(R.id.txt_beauty)
	private TextView txt_beauty;
	@ViewInject(R.id.txt_group)
	private TextView txt_group;
	@ViewInject(R.id.txt_article)
	private TextView txt_article;
	@ViewInject(R.id.txt_slip)
	private TextView txt_slip;
	@ViewInject(R.id.txt_water)
	private TextView txt_water;
	@ViewInject(R.id.txt_video)
	private TextView txt_video;
	

	@Override
	protected int getContentViewId() {
		return R.layout.activity_search;
	}

	@Override
	protected void widgetListener() {
		imgSearch.setOnClickListener(this);
		txt_beauty.setOnClickListener(this);
		txt_article.setOnClickListener(this);
		txt_group.setOnClickListener(this);
		txt_slip.setOnClickListener(this);
		txt_water.setOnClickListener(this);
		txt_video.setOnClickListener(this);
	}

	@Override
	protected void init() {
		title.setRightBtnShow(false);

	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle is built on every click, so the text and type extras never mix. Any other
		// view id leaves the Bundle empty, but the next screen is still opened; there an empty
		// query sends no request.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.img_search:
			// The text is sent exactly as typed, even when it is empty.
			String searInfo = search.getText().toString();
			bundle.putString(getString(R.string.intent_search_info), searInfo);
			break;
		case R.id.txt_beauty:
			// The type numbers 1 to 6 must match the cases in
			// SearchGroupActivity.intentDataAndRequest. For example, 1 becomes the beauty query
			// there and 6 becomes the video query.
			bundle.putInt(getString(R.string.intent_search_type), 1);
			break;
		case R.id.txt_group:
			bundle.putInt(getString(R.string.intent_search_type), 2);
			break;
		case R.id.txt_article:
			bundle.putInt(getString(R.string.intent_search_type), 3);
			break;
		case R.id.txt_slip:
			bundle.putInt(getString(R.string.intent_search_type), 4);
			break;
		case R.id.txt_water:
			bundle.putInt(getString(R.string.intent_search_type), 5);
			break;
		case R.id.txt_video:
			bundle.putInt(getString(R.string.intent_search_type), 6);
			break;
		default:
			break;
		}
		IntentUtil.gotoActivity(mContext, SearchGroupActivity.class, bundle);
	}
}
