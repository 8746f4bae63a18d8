/*
 * Lists the user's collected topics in a pull-to-refresh list. requestData posts the stored user
 * id, and a "success" reply replaces the contents of collEntities, the list handed to the adapter
 * at construction, before the adapter is notified. Header and footer pulls wait three seconds, end
 * their indicator and request again; the header resets page to 1 and the footer advances it.
 * Tapping an item opens its detail screen with request code 555, and a matching 555 result
 * reported through onTabActivityResult reloads the list.
 */
package com.hg.skinanalyze.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.MyCollectActivity;
import com.hg.skinanalyze.activity.TestDetailActivity;
import com.hg.skinanalyze.adapter.MyCollectAdapter;
import com.hg.skinanalyze.bean.TestOrBeautyBean;
import com.hg.skinanalyze.bean.TestOrBeautyEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.view.refresh.MyListView;
import com.hg.skinanalyze.view.refresh.PullToRefreshView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class TopicCollectFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, MyCollectActivity.OnTabActivityResultListener {
	@ViewInject(R.id.refreshView)
	private PullToRefreshView refreshView;
	@ViewInject(R.id.collect_ptrlistview)
	private MyListView collect_ptrlistview;
	private MyCollectAdapter myCollectAdapter;
	/**
	 * Page counter, reset to 1 by a header pull and incremented by each footer pull.
	 */
	private int page = 1;
	private int numPerPage = 10;
	/**
	 * Updated in place with clear and addAll, never reassigned, so the list given to the adapter
	 * in initView is the one that changes.
	 */
	private ArrayList<TestOrBeautyEntity> collEntities = new ArrayList<TestOrBeautyEntity>();
	/* http request */
	private HttpUtils httpUtils = new HttpUtils();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_article_collect,
				container, false);
		ViewUtils.inject(this, view);
		initView();
		// The first load starts before the refresh listeners are registered, and its reply arrives
		// asynchronously.
		requestData();
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		return view;
	}

	private void initView() {
		myCollectAdapter = new MyCollectAdapter(getActivity(), collEntities);
		collect_ptrlistview.setAdapter(myCollectAdapter);
		collect_ptrlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Bundle bundle2 = new Bundle();
				// Passes both the content string and the whole entity; putSerializable requires
				// the entity type to be Serializable.
				bundle2.putString("content",
						((TestOrBeautyEntity) myCollectAdapter.getItem(position)).getContent());
				bundle2.putSerializable("testOrBeautyEntity", (TestOrBeautyEntity) myCollectAdapter.getItem(position));
				// Request code 555 is the value onTabActivityResult checks before reloading.
				IntentUtil.gotoActivityForResult(getActivity(),
						TestDetailActivity.class, bundle2, 555);
			}
		});
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue(
				"userId"));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				InterfaceName.URL_MY_COLLECT_TOPIC,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null && result.length() > 0) {

							JSONObject jsonObject = JSONObject
									.parseObject(result);
							// The bean is read from the nested "data" object, not from the top
							// level of the reply.
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("data");
							TestOrBeautyBean testOrBeautyBean = JSONObject
									.parseObject(jsonObject2.toJSONString(),
											TestOrBeautyBean.class);
							// The message must equal "success" for the list to change; an empty or
							// null inList then clears it, so the screen shows no entries.
							if (testOrBeautyBean != null
									&& testOrBeautyBean.getMessage().equals(
											"success")) {
								if (testOrBeautyBean.getInList() != null
										&& testOrBeautyBean.getInList().size() > 0) {
									collEntities.clear();
									collEntities.addAll(testOrBeautyBean
											.getInList());
									myCollectAdapter.notifyDataSetChanged();
								} else {
									collEntities.clear();
									myCollectAdapter.notifyDataSetChanged();
								}
							} else {
								// Non-success and empty replies close both indicators here; on a
								// pull, the refresh runnables have already closed them before
								// requesting.
								refreshView.onFooterRefreshComplete();
								refreshView.onHeaderRefreshComplete();
							}
						} else {
							refreshView.onFooterRefreshComplete();
							refreshView.onHeaderRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure shows the network tip and ends both indicators, whichever pull
						// started the request.
						NetUtil.showTip(getActivity());
						refreshView.onFooterRefreshComplete();
						refreshView.onHeaderRefreshComplete();
					}
				});

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 3000 ms before ending the footer indicator and loading; a footer pull from page 2,
		// for example, moves to page 3.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载完毕
				refreshView.onFooterRefreshComplete();
				page++;
				requestData();
			}
		}, 3000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Goes back to the first page after the same 3000 ms delay.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载完毕
				refreshView.onHeaderRefreshComplete();
				page = 1;
				requestData();
			}
		}, 3000);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 555; any other result leaves the list
		// as it is.
		if (requestCode == 555 && resultCode == 555) {
			requestData();
		}
	}
}
