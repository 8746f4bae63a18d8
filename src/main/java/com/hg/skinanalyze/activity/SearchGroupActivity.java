/*
 * Runs a search against the server and shows the results in three sections: groups, topics and
 * videos. The first query comes from the Intent extras that SearchActivity sets. After that, every
 * edit of the search field clears the three lists and sends a new POST, and each successful reply
 * refills the lists and sets which sections are visible. The three entity lists are shared by the
 * adapters, the text watcher and the HTTP callback, so they are cleared and refilled in place
 * rather than replaced.
 */
package com.hg.skinanalyze.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.ArticleAdapter;
import com.hg.skinanalyze.adapter.MyGroupAdapter;
import com.hg.skinanalyze.adapter.SearchVideoAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.bean.SearcGroupBean;
import com.hg.skinanalyze.bean.VideoBean;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.ListVIewUtil;
import com.hg.skinanalyze.utils.LogUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.view.NoScrollListVIew;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.view_search)
	private EditText search;
	@ViewInject(R.id.title)
	private TitleView title;
	@ViewInject(R.id.about_group)
	private LinearLayout about_group;
	@ViewInject(R.id.about_artic)
	private LinearLayout about_artic;
	@ViewInject(R.id.about_video)
	private LinearLayout about_video;
	@ViewInject(R.id.search_group_list)
	private NoScrollListVIew groupList;
	
	@ViewInject(R.id.search_article_list)
	private NoScrollListVIew articleList;
	@ViewInject(R.id.search_video_list)
	private NoScrollListVIew videoList;
	private MyGroupAdapter myGroupAdapter;
	private ArticleAdapter articleAdapter;
	private SearchVideoAdapter videoAdapter;
	/**
	 * This single HttpUtils sends every search request and is also handed to MyGroupAdapter.
	 */
	HttpUtils httpUtils = new HttpUtils();
	private List<GroupEntity> groupEntityList = new ArrayList<GroupEntity>();
	private List<RecommendEntity> articleEntities = new ArrayList<RecommendEntity>();
	private List<VideoEntity> list = new ArrayList<>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_search_group;
	}

	@Override
	protected void widgetListener() {
		groupList.setOnItemClickListener(this);
		videoList.setOnItemClickListener(this);
		// 监听文本框输入变化
		search.addTextChangedListener(searchWatcher);
	}

	@Override
	protected void init() {
		title.setRightBtnShow(false);

		// 从Intent中取出查找条件，并查找相关数据
		intentDataAndRequest();

		// 初始化"圈子"列表
		myGroupAdapter = new MyGroupAdapter(this, groupEntityList, httpUtils, "23");
		// Each adapter wraps one of the field lists that requestData fills later. That same list
		// instance must stay attached, or notifyDataSetChanged will not show the new results.
		groupList.setAdapter(myGroupAdapter);
		ListVIewUtil.setListViewHeightBasedOnChildren(groupList);

		// 初始化"话题"列表
		articleAdapter = new ArticleAdapter(mContext, articleEntities);
		articleList.setAdapter(articleAdapter);
		ListVIewUtil.setListViewHeightBasedOnChildren(articleList);

		// 初始化"视频"列表
		videoAdapter = new SearchVideoAdapter(mContext, list);
		videoList.setAdapter(videoAdapter);
		ListVIewUtil.setListViewHeightBasedOnChildren(videoList);

	}

	private void intentDataAndRequest() {
		// The typed text is shown first. A category type from 1 to 6 then overwrites it with a
		// fixed query word and sets the title, while the default 0 (no type extra) keeps the typed
		// text. For example, type 6 sets the query to the video word, which requestData then
		// routes to video parsing.
		String searchInfo = getIntent().getStringExtra(getString(R.string.intent_search_info));
		int btnType = getIntent().getIntExtra(getString(R.string.intent_search_type), 0);
		search.setText(searchInfo);
		switch (btnType) {
		case 1:
			search.setText("美妆");
			title.setTextInfoCenter("查找美妆");
			break;
		case 2:
			search.setText("圈子");
			title.setTextInfoCenter("查找圈子");
			break;
		case 3:
			search.setText("话题");
			title.setTextInfoCenter("查找话题");
			break;
		case 4:
			search.setText("化妆品");
			title.setTextInfoCenter("查找化妆品");
			break;
		case 5:
			search.setText("补水保湿");
			title.setTextInfoCenter("查找补水保湿");
			break;
		case 6:
			search.setText("视频");
			title.setTextInfoCenter("查找视频");
			break;
		default:
			break;
		}

		// 为了防止输入条件是空的的情况
		if (!TextUtils.isEmpty(search.getText().toString())) {
			requestData(search.getText().toString());
		}
	}

	// 文本框输入变化
	TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty edit clears all three lists before the new request, so old results
			// disappear at once. The section headers keep their current visibility until the reply
			// decides it.
			if (s.length() > 0) {//用户输入了字符
				groupEntityList.clear();
				myGroupAdapter.notifyDataSetChanged();
				articleEntities.clear();
				articleAdapter.notifyDataSetChanged();
				list.clear();
				videoAdapter.notifyDataSetChanged();
				requestData(s.toString());
			} else {//用户把之前输入过的字符全都删去了
				// Deleting all the text sends no request and hides all three sections.
				groupEntityList.clear();
				myGroupAdapter.notifyDataSetChanged();
				articleEntities.clear();
				articleAdapter.notifyDataSetChanged();
				about_group.setVisibility(View.GONE);
				about_artic.setVisibility(View.GONE);
				
				list.clear();
				videoAdapter.notifyDataSetChanged();
				about_video.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Posts the query as condition, together with the stored userId, to the group search endpoint.
	 * The parameter s is final because the callback reads it to decide how to parse the reply.
	 */
	private void requestData(final String s) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("condition", s);
		params.addBodyParameter("user_id",
				SpUtil.getSpUtil().getSPValue("userId"));

		Log.i("codition", s);
		Log.i("user_id", SpUtil.getSpUtil().getSPValue("userId") + "::::");
		String url = InterfaceName.URL_SEARCH_MY_GROUP;
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.e("-------------------------" + result);
				if (null != result && result.length() > 0) {
					// The reply format is chosen from the query text, not from the response. Any
					// query containing the video word, such as the one type 6 sets, is parsed as a
					// VideoBean.
					if(s.contains("视频")){
						VideoBean bean = JSONObject.parseObject(result, VideoBean.class);
						// On a non-success message, the video list and its section stay as they
						// were.
						if(bean.getMessage().equals("success")){
							list.clear();
							list.addAll(bean.getPd());
							videoAdapter.notifyDataSetChanged();
							about_video.setVisibility(View.VISIBLE);
						}
					}else {//搜索群和话题
						// For a non-video query, the video section is hidden, but the video list
						// itself is not cleared here.
						about_video.setVisibility(View.GONE);
						SearcGroupBean bean = JSONObject.parseObject(result, SearcGroupBean.class);
						if (bean != null && bean.getMessage().equals("success")) {
							// Each section is shown only when its array is present and non-empty.
							// So a success reply with no circles hides the group header while the
							// topics can still appear.
							if (bean.getCircle() != null && bean.getCircle().size() > 0) {
								about_group.setVisibility(View.VISIBLE);
								groupEntityList.clear();
								groupEntityList.addAll(bean.getCircle());
								myGroupAdapter.notifyDataSetChanged();
							} else {
								about_group.setVisibility(View.GONE);
							}
							if (bean.getTitle() != null && bean.getTitle().size() > 0) {
								about_artic.setVisibility(View.VISIBLE);
								articleEntities.clear();
								articleEntities.addAll(bean.getTitle());
								articleAdapter.notifyDataSetChanged();
							} else {
								about_artic.setVisibility(View.GONE);
							}
						} 
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d(error.toString());
				NetUtil.showTip(SearchGroupActivity.this);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatches on the list's id; only the group and video lists register this listener. A
		// group click reads its entity from groupEntityList by position, while a video click reads
		// it from the adapter, which wraps the same video list.
		switch (parent.getId()) {
		case R.id.search_group_list:
			Bundle bundle1 = new Bundle();
			// ArticleActivity receives type "0" together with the circle id of the tapped group.
			bundle1.putString("type", "0");
			bundle1.putString("thin_circle_id", groupEntityList.get(position).getCircle_id());
			IntentUtil.gotoActivity(SearchGroupActivity.this, ArticleActivity.class, bundle1);
			break;
		case R.id.search_video_list:
			Bundle bundle3 = new Bundle();
			VideoEntity v = (VideoEntity) videoList.getAdapter().getItem(position);
			bundle3.putSerializable("videoEntity", v);
			IntentUtil.gotoActivity(SearchGroupActivity.this, TVPlayActivity.class, bundle3);
			break;
		default:
			break;
		}
	}

}
