package com.hg.skinanalyze.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.ArticleActivity;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.adapter.MyGroupAdapter;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.bean.MoreGroupBean;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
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

/**
 * 更多群组
 */

public class MoreGroupFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    @ViewInject(R.id.refreshView)
    private PullToRefreshView refreshView;
    @ViewInject(R.id.ptrlistview)
    private ListView ptrListView;
    private MyGroupAdapter myGroupAdapter;
    /**
     * Backing list of the adapter. It is refilled in place with clear and addAll, so the adapter
     * keeps the same list instance.
     */
    private ArrayList<GroupEntity> groupEntities = new ArrayList<>();
    private HttpUtils httpUtils = new HttpUtils();
    private GroupEntity groupEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_group, container, false);
        ViewUtils.inject(this, view);
        initView();
        // Without a stored user id, LoginActivity is opened instead of loading the groups.
        String user_id = SpUtil.getSpUtil().getSPValue("userId");
        if (user_id != null) {
            requestData(user_id);
        } else {
            IntentUtil.gotoActivity(getActivity(), LoginActivity.class);
        }
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        return view;
    }

    private void initView() {
        myGroupAdapter = new MyGroupAdapter(getActivity(), groupEntities, httpUtils,"");
        ptrListView.setAdapter(myGroupAdapter);
        setListViewHeightBasedOnChildren(ptrListView);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                // position indexes groupEntities directly. This holds because no header views are
                // added to this list.
                bundle.putString("thin_circle_id", groupEntities.get(position).getCircle_id());
                IntentUtil.gotoActivity(getActivity(), ArticleActivity.class, bundle);

            }
        });
    }

    public void requestData(String user_id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_MORE_GROUP, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!isAdded()) {//界面已离开，不再处理
                    return;
                }
                String result = responseInfo.result;
                if (result != null && result.length() > 0) {
                    MoreGroupBean bean = JSONObject.parseObject(result, MoreGroupBean.class);
                    if (bean.getMessage().equals("success")) {
                        // 群聊
                        if (bean.getJoinCircle() != null
                                && bean.getJoinCircle().size() > 0) {
                            if (groupEntities != null) {
                                groupEntities.clear();
                            }
                            groupEntities.addAll(bean.getJoinCircle());
                            myGroupAdapter.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(ptrListView);
                        } else {//一个圈子也没有了：清空旧列表
                            groupEntities.clear();
                            myGroupAdapter.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(ptrListView);
                        }

                    } else {
                        ToastUtil.showTip(getActivity(), getResources()
                                .getString(R.string.error_data_request));
                    }
                } else {
                    // The refresh indicators are stopped only here and on failure. A successful
                    // reply leaves them to the timers in the refresh listeners.
                    refreshView.onFooterRefreshComplete();
                    refreshView.onHeaderRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!isAdded()) {//界面已离开，不再处理
                    return;
                }
                NetUtil.showTip(getActivity());
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }
        });

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // There is no paging. Pulling up only shows the footer indicator for 3000 ms.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onFooterRefreshComplete();
            }
        }, 3000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 3000 ms, the header indicator is closed first and then the group list is requested
        // again.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onHeaderRefreshComplete();
                String user_id = SpUtil.getSpUtil().getSPValue("userId");
                if (user_id != null) {
                    requestData(user_id);
                }
            }
        }, 3000);
    }

    /**
     * Sets the ListView to the full height of all its rows, so it shows every row without
     * scrolling itself. Example: 3 rows of 120 px with 2 px dividers give 3×120 + 2×2 = 364 px.
     * Every row is built afresh with getView, so the cost grows with the row count.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED, so each row reports its natural height without being
            // limited to the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
