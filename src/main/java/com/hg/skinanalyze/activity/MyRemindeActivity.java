/*
 * Loads the user's alarms from the server and shows them in two lists: three fixed default
 * reminders and the user-added ones. init stores this instance in a static field, then initData
 * posts the user id and setData splits the response between the two adapters. Tapping a default
 * row opens RemindeSkinWaterActivity with a type of 1 to 3, tapping an added row opens
 * RemindeDetailActivity for editing, and long-pressing asks for confirmation and deletes it on the
 * server before removing it locally. Returning from the detail screen with result code 333 reloads
 * everything.
 */
package com.hg.skinanalyze.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.AddRemindeAdapter;
import com.hg.skinanalyze.adapter.AlarmItemBean;
import com.hg.skinanalyze.adapter.AlarmPushBean;
import com.hg.skinanalyze.adapter.AllAlarmBean;
import com.hg.skinanalyze.adapter.DefaultRemindeAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.hg.skinanalyze.view.city.DelDialog;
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
 * 我的提醒主页面
 */
public class MyRemindeActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TitleView title;

    @ViewInject(R.id.remind_btn_add)
    private LinearLayout remindAdd ;

    @ViewInject(R.id.remind_default_listview)
    private ListView defaultListView ;

    @ViewInject(R.id.remind_add_listview)
    private ListView addListView ;
    private AddRemindeAdapter addAdapter ;
    private DefaultRemindeAdapter defaultAdapter ;

    private List<AlarmItemBean> defaultDatas ;

    private List<AlarmPushBean> addDatas ;

    /**
     * Selects the request kind in initData; only 0, the alarm lookup, sets a URL and parameters.
     */
    private int flag = 0 ;

    /**
     * Filled in by initData when flag is 0; with any other flag the empty URL is sent unchanged.
     */
    private String url = "" ;

    private int pos = -1 ;

    /**
     * Set in init to the latest created instance so other classes can reach it through
     * getInstance.
     */
    private static MyRemindeActivity mra;

    @Override
    protected int getContentViewId(){
        return R.layout.activity_myreminde;
    }

    @Override
    protected void widgetListener() {
        //添加新的提醒
        remindAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 444 marks adding a new alarm; onActivityResult reloads when it
                // returns with result 333.
                IntentUtil.gotoActivityForResult(mContext, RemindeDetailActivity.class, 444);
            }
        });

        //默认提醒跳转页面监听
        defaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Rows 0, 1 and 2 match list1, list2 and list3 as added in setData and become
                // types "1", "2" and "3"; any other row would open with no type.
                switch (position){
                    case 0:
                        bundle.putString("type", "1");
                        break;
                    case 1:
                        bundle.putString("type", "2");
                        break;
                    case 2:
                        bundle.putString("type", "3");
                        break;
                }
                IntentUtil.gotoActivityToTop(MyRemindeActivity.this, RemindeSkinWaterActivity.class,bundle);
            }
        });
//添加提醒部分长按删除点击事件
        addListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (addAdapter != null) {
                    delMethod(position);
                }
                // Returning true consumes the long press so the row's normal click does not also
                // open the editor.
                return true;
            }
        });
        addListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the tapped alarm as a Serializable under "alarm"; request code 333 marks
                // editing.
                bundle.putSerializable("alarm", addDatas.get(position));
                IntentUtil.gotoActivityForResult(mContext, RemindeDetailActivity.class, bundle,333);
            }
        });
    }
//删除提醒方法
    private void delMethod(final int position){

        DelDialog popupSexSelect = new DelDialog(this);
        // The dialog is anchored to the bottom center of the view with id naoLay.
        popupSexSelect.showAtLocation(findViewById(R.id.naoLay),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupSexSelect.setDelListener(new DelDialog.delListener() {
            @Override
            public void retrunStr(int pos) {
                RequestParams params = new RequestParams();
                // The server deletes by the alarm's jpush id; position is captured when the dialog
                // opens and used again after the reply to remove the local row.
                params.addBodyParameter("jpush_id", addDatas.get(position).getJpush_id());
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_DEL_ALARM, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // fastjson reads the top-level "message"; only "success" removes the item
                        // from addDatas and refreshes the list.
                        if (JSON.parseObject(result).getString("message").equals("success")) {
                            addDatas.remove(position);
                            if (addAdapter != null) {
                                addAdapter.notifyDataSetChanged();
                                ToastUtil.showTip(MyRemindeActivity.this,"删除成功");
                            }
                        } else {
                            ToastUtil.showTip(MyRemindeActivity.this,"操作失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        boolean flag = NetUtil.isNetworkAvailable(MyRemindeActivity.this);
                        if (!flag) {
                            ToastUtil.showTip(MyRemindeActivity.this,"网络连接失败，请坚持网络设置");
                        } else {
                            ToastUtil.showTip(MyRemindeActivity.this,"操作失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null until an instance has run init.
     */
    public static MyRemindeActivity getInstance() {
        return mra;
    }


    @Override
    protected void init(){
        // Overwritten on every init, so it refers to the most recently created screen.
        mra = this;
        title.setRightBtnShow(false);
        initData();
    }

    public void initData(){
        RequestParams params = new RequestParams();
        if (flag == 0) {
            url = InterfaceName.URL_FIND_ALARM;
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // A non-success message shows a load error and leaves both lists as they were.
                if (JSON.parseObject(result).getString("message").equals("success")) {
                    if (flag == 0) {
                        setData(result);
                    } else if (flag == 1) {
                    }
                } else {
                    ToastUtil.showTip(MyRemindeActivity.this,"获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                NetUtil.showTip(MyRemindeActivity.this);
            }
        });
    }

    /**
     * 初始加载界面的提醒数据到界面
     */
    private void setData(String result) {
        // Parses the whole response into AllAlarmBean, rebuilding both data lists and adapters on
        // every load.
        AllAlarmBean alarmBean = JSONObject.parseObject(result, AllAlarmBean.class);
        defaultDatas = new ArrayList<AlarmItemBean>();
        // Fixed order of list1, list2, list3 gives the default list its three positions used by
        // the click listener.
        defaultDatas.add(alarmBean.getList1());
        defaultDatas.add(alarmBean.getList2());
        defaultDatas.add(alarmBean.getList3());
        defaultAdapter = new DefaultRemindeAdapter(this, defaultDatas);
        defaultAdapter.notifyDataSetChanged();
        defaultListView.setAdapter(defaultAdapter);
        addDatas = new ArrayList<AlarmPushBean>();
        List<AlarmPushBean> pushList = alarmBean.getPushList();
        for (int i = 0; i < pushList.size(); i++) {
            // Pushed alarms whose title contains "提醒" are left out, so only the remaining ones
            // show as user-added entries.
            if (!pushList.get(i).getTitle().contains("提醒")) {
                addDatas.add(pushList.get(i));
            }
        }
        // A new adapter is set on each load, so the list reflects exactly the latest server data.
        addAdapter = new AddRemindeAdapter(this, addDatas);
        addAdapter.notifyDataSetChanged();
        addListView.setAdapter(addAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add (444) and edit (333) flows reload from the server only when the detail
        // screen returns result code 333; other results change nothing.
        if (requestCode == 444 && resultCode == 333) {
            flag = 0;
            initData();
        }else if (requestCode == 333 && resultCode == 333) {
            flag = 0;
            initData();
        }
    }
}
