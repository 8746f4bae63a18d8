/*
 * Shows the signed-in user's groups in a pull-to-refresh list that has a header view. init builds
 * the list and its adapter over the shared groupEntities list, then posts a request with the
 * stored user id. The reply comes back to handleMessage as a Message whose what is MINE_GROUP_CODE
 * and whose obj is the response string. A successful, non-empty reply replaces the list contents
 * and notifies the adapter. Pulling the header or footer waits 1.8 seconds, resets or advances
 * page, and requests again.
 */
package com.hg.skinanalyze.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.MineGroupAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.bean.MineGroupBean;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.hg.skinanalyze.view.refresh.MyListView;
import com.hg.skinanalyze.view.refresh.PullToRefreshView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MineGroupActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView refreshView;
    @ViewInject(R.id.ptrlistview)
    private MyListView ptrlistview;
    private View headView;
    private MineGroupAdapter myGroupAdapter;
    /**
     * page starts at 1. A header refresh sets it back to 1, and each footer pull adds one.
     */
    private int page = 1, numPerPage = 10;
    /**
     * The adapter gets this same list instance in initView. The list must be changed in place with
     * clear and addAll, not reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<GroupEntity> groupEntities = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_group;
    }

    @Override
    protected void init() {
        // initView must run before requestData, so the adapter already exists when a reply reaches
        // handleMessage and calls notifyDataSetChanged.
        initView();
        requestData();
    }

    @Override
    protected void widgetListener() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    private void initView() {
        title.setRightBtnShow(false);
        // Passing the list as parent with attachToRoot false gives the header the list's layout
        // params without attaching it; addHeaderView attaches it once.
        headView = LayoutInflater.from(this).inflate(R.layout.my_group_head_view, ptrlistview, false);
        ptrlistview.addHeaderView(headView);
        myGroupAdapter = new MineGroupAdapter(this, groupEntities);
        ptrlistview.setAdapter(myGroupAdapter);
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        // Without a stored user id, no request is sent and only an error toast is shown.
        if (SpUtil.getSpUtil().getSPValue("userId") != null) {
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
            RequestUtil.request(InterfaceName.URL_MINE_GROUP, params, handler, Mcontact.MINE_GROUP_CODE);
        } else {
            ToastUtil.showTip(mContext, getResources().getString(R.string.error_data_request));
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Mcontact.MINE_GROUP_CODE:
                String result = (String) msg.obj;
                if (result != null && result.length() > 0) {
                    MineGroupBean bean = JSONObject.parseObject(result, MineGroupBean.class);
                    // Rows are replaced only when message is exactly "success" and pd holds at
                    // least one item. A failed or empty-pd reply leaves the previous rows on
                    // screen.
                    if (bean.getMessage().equals("success") && bean.getPd() != null && bean.getPd().size() > 0) {
                        groupEntities.clear();
                        groupEntities.addAll(bean.getPd());
                        myGroupAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null or empty reply ends both refresh indicators. The refresh runnables
                    // also end them right after sending, before any reply arrives.
                    refreshView.onHeaderRefreshComplete();
                    refreshView.onFooterRefreshComplete();
                }
                break;
        }
        return true;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // postDelayed runs the runnable on the UI thread after 1800 ms, so the request and the
        // completion call both happen on the main thread.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                requestData();
                refreshView.onFooterRefreshComplete();
            }
        }, 1800);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                requestData();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1800);
    }
}
