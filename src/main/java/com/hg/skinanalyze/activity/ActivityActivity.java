/*
 * Shows a list of hot activities fetched from the server and opens a detail screen when one is
 * tapped. init hands the shared lists field to the adapter, then getData posts the stored user_id
 * with type 2 through RequestUtil under message code 1. handleMessage takes the response string,
 * parses its "data" object into a TestOrBeautyBean and refills lists in place so the adapter shows
 * the new rows. Item clicks read from that same list, so a click position matches the row the
 * adapter drew.
 */
package com.hg.skinanalyze.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.MyCollectAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.TestOrBeautyBean;
import com.hg.skinanalyze.bean.TestOrBeautyEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日活动：热门活动列表，点击进入详情
 */
public class ActivityActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listview;

    /**
     * The adapter holds this same list instance, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep drawing the old list.
     */
    private List<TestOrBeautyEntity> lists = new ArrayList<TestOrBeautyEntity>();
    private MyCollectAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_activity;
    }

    @Override
    protected void init() {
        adapter = new MyCollectAdapter(this, lists);
        listview.setAdapter(adapter);
        // The request is sent only after the adapter is attached, so the response always has an
        // adapter to notify.
        getData();
    }

    @Override
    protected void widgetListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳入详情界面
                TestOrBeautyEntity entity = lists.get(position);
                Bundle options = new Bundle();
                options.putString("content", entity.getContent());
                // The whole entity goes into the bundle next to its content string, so the detail
                // screen gets both.
                options.putSerializable("testOrBeautyEntity", entity);
                IntentUtil.gotoActivity(ActivityActivity.this, TestDetailActivity.class, options);
            }
        });
    }

    /** 请求热门活动列表（type=2） */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        params.addBodyParameter("type", "2");
        // The 1 is the message code that handleMessage checks to recognise this response.
        RequestUtil.request(InterfaceName.URL_TEST_ACTIVITY, params, handler, 1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) {
                NetUtil.showTip(this);
                return true;
            }
            // 列表在 data 中
            JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
            // A missing "data" object becomes an empty bean rather than a null, so the success
            // check below runs instead of throwing.
            TestOrBeautyBean bean = data == null ? new TestOrBeautyBean() : JSONObject.parseObject(data.toJSONString(), TestOrBeautyBean.class);
            // Both a success message and a non-null list are required; otherwise the previous rows
            // stay on screen and only the network tip appears.
            if ("success".equals(bean.getMessage()) && bean.getInList() != null) {
                lists.clear();
                lists.addAll(bean.getInList());
                adapter.notifyDataSetChanged();
            } else {
                NetUtil.showTip(this);
            }
            return true;
        }
        return super.handleMessage(msg);
    }
}
