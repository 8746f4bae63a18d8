/*
 * Shows two lists of circles, the user's joined circles and recommended circles, and fills both
 * from one POST request keyed by the stored user id. The request runs on every resume and after a
 * pull-down refresh, but only while the stored "logined" flag is true. requestData empties both
 * lists first, then refills each one from the parsed response. Tapping a row in either list opens
 * ArticleActivity for that circle. A static reference to the live instance is kept for getInstance
 * and dropped when that instance's view is destroyed.
 */
package com.hg.skinanalyze.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.ArticleActivity;
import com.hg.skinanalyze.adapter.MyGroupAdapter;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.bean.MyGroupBean;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.ListVIewUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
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

public class MyGroupFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.mygroup_listview)
    private MyListView mygroupListView;
    @ViewInject(R.id.recomend_listview)
    private MyListView recomendListView;

    /**
     * Each adapter holds its backing list below, so the lists are changed in place with clear and
     * addAll and are never reassigned; a new list object would not reach the adapter.
     */
    private MyGroupAdapter myGroupAdapter1;
    private MyGroupAdapter myGroupAdapter2;
    private ArrayList<GroupEntity> myGroupEntities = new ArrayList<>();
    private ArrayList<GroupEntity> recommendGroupEntities = new ArrayList<>();

    @ViewInject(R.id.recomend_info)
    private LinearLayout recomendInfo;
    @ViewInject(R.id.add_info)
    private LinearLayout addInfo;

    @ViewInject(R.id.refreshView)
    private PullToRefreshView refreshView;

    /**
     * One client instance is shared by requestData and both adapters.
     */
    private HttpUtils httpUtils = new HttpUtils();

    private GroupEntity groupEntity;
    /**
     * Set in initView and cleared in onDestroyView only if it still points at this instance, so an
     * older instance being torn down does not wipe a newer one's registration.
     */
    private static MyGroupFragment myGroupFragment;

    /**
     * Returns null before any view has been created and after the registered instance's view is
     * destroyed, so callers must check for null.
     */
    public static MyGroupFragment getInstance() {
        return myGroupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_group, container, false);
        // Injection must come before initView, because initView dereferences the injected list
        // views and the refresh view.
        ViewUtils.inject(this, view);
        initView();
        SpUtil.getSpUtil().getSPValue("userId");
        return view;
    }

    private void initView() {
        myGroupFragment = this;
        //我的圈子
        myGroupAdapter1 = new MyGroupAdapter(getActivity(), myGroupEntities, httpUtils, "");
        mygroupListView.setAdapter(myGroupAdapter1);
        // The height pass runs here, when the adapters hold the current lists, which are empty on
        // first creation.
        ListVIewUtil.setListViewHeightBasedOnChildren(mygroupListView);
        //精选推荐
        myGroupAdapter2 = new MyGroupAdapter(getActivity(), recommendGroupEntities, httpUtils, "");
        recomendListView.setAdapter(myGroupAdapter2);
        setListViewHeightBasedOnChildren(recomendListView);

        ListVIewUtil.setListViewHeightBasedOnChildren(recomendListView);
        mygroupListView.setOnItemClickListener(this);
        recomendListView.setOnItemClickListener(this);

        // Both adapters receive both list views.
        myGroupAdapter1.setlistview(mygroupListView, recomendListView);
        myGroupAdapter2.setlistview(mygroupListView, recomendListView);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits 3000 ms, closes the header indicator, then starts the request; the request is
        // asynchronous, so the indicator closes before any data arrives.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshView.onHeaderRefreshComplete();
                if (SpUtil.getSpUtil().getSPValue("logined", false)) {
                    requestData(SpUtil.getSpUtil().getSPValue("userId"));//数据请求
                }
            }
        }, 3000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The footer pull loads nothing; it only closes its indicator after 2000 ms.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshView.onFooterRefreshComplete();
            }
        }, 2000);
    }

    /**
     * Both lists are cleared and redrawn before the request is sent, so the screen is empty while
     * the request is pending. Afterwards each list is refilled only if the server returns a
     * non-empty array for it, so an empty joinCircle leaves the joined list blank.
     */
    public void requestData(String user_id) {
        if (myGroupEntities != null) {
            myGroupEntities.clear();
        }
        if (recommendGroupEntities != null) {
            recommendGroupEntities.clear();
        }
        myGroupAdapter1.notifyDataSetChanged();
        myGroupAdapter2.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_MY_GROUP, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // After the fragment detaches, getActivity returns null and getResources throws,
                // so a late callback has to stop here.
                if (!isAdded()) {//界面已离开，不再处理
                    return;
                }
                String result = responseInfo.result;
                // A null or empty body is ignored without a message, and both lists stay empty.
                if (result != null && result.length() > 0) {
                    MyGroupBean bean = JSONObject.parseObject(result, MyGroupBean.class);
                    // Any message other than exactly "success" shows the data-error toast and
                    // leaves the lists empty.
                    if (bean.getMessage().equals("success")) {
                        if (bean.getJoinCircle() != null && bean.getJoinCircle().size() > 0) {
                            // Clearing again here matters because onResume and header refresh can
                            // send overlapping requests. With the clear, a later response replaces
                            // the earlier rows instead of appending to them.
                            myGroupEntities.clear();
                            myGroupEntities.addAll(bean.getJoinCircle());
                            myGroupAdapter1.notifyDataSetChanged();
                        }
                        if (bean.getRecommendCircle() != null && bean.getRecommendCircle().size() > 0) {
                            recommendGroupEntities.clear();
                            recommendGroupEntities.addAll(bean.getRecommendCircle());
                            myGroupAdapter2.notifyDataSetChanged();
                        } else {
                            Log.e("11111", "暂无推荐圈子");
                        }
                    } else {
                        ToastUtil.showTip(getActivity(), getResources().getString(R.string.error_data_request));
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!isAdded()) {//界面已离开，不再处理
                    return;
                }
                NetUtil.showTip(getActivity());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked ListView's id picks the backing list, and position is used directly as an
        // index into that list.
        switch (parent.getId()) {
            case R.id.mygroup_listview:
                Bundle bundle1 = new Bundle();
                // Both branches open the article screen with type "0" and the tapped circle's id.
                bundle1.putString("type", "0");
                bundle1.putString("thin_circle_id", myGroupEntities.get(position).getCircle_id());
                IntentUtil.gotoActivity(getActivity(), ArticleActivity.class, bundle1);
                break;
            case R.id.recomend_listview:
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "0");
                bundle2.putString("thin_circle_id", recommendGroupEntities.get(position).getCircle_id());
                IntentUtil.gotoActivity(getActivity(), ArticleActivity.class, bundle2);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on every resume, not only the first time, using the userId saved
        // in preferences.
        if (SpUtil.getSpUtil().getSPValue("logined", false)) {
            requestData(SpUtil.getSpUtil().getSPValue("userId"));//数据请求
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myGroupFragment == this) {//列表已不在，不再刷新
            myGroupFragment = null;
        }
    }

    /**
     * Sizes a ListView to show all rows at once by adding up the measured height of every row and
     * the dividers between them. Nothing is changed if no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // getView is called with a null convertView, so each row is built fresh. measure(0, 0)
        // passes UNSPECIFIED for both dimensions, so each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count-1 gaps between rows; for example, 3 rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
