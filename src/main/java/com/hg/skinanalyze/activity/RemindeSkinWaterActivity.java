/*
 * Loads the small-alarm reminders of the stored user for one reminder type and lists them. init
 * records the instance in a static field, reads the "type" extra and calls requestReminde.
 * requestReminde sets the title from the type and posts user_id and type to the find endpoint. On
 * a "success" message it binds a fresh RemindeDrinkWaterAdapter over the returned push list.
 * requestReminde is public and reachable through getInstance, so the list can be reloaded from
 * outside.
 */
package com.hg.skinanalyze.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.RemindeDrinkWaterAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.RemindeDrinkWaterBean;
import com.hg.skinanalyze.bean.SmallAlarmBean;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.hg.skinanalyze.view.refresh.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/***
 * 提醒皮肤补水
 */
public class RemindeSkinWaterActivity extends BaseActivity {

	/**
	 * Set in init and never cleared here; getInstance returns null until an instance has run init.
	 */
	private static RemindeSkinWaterActivity skw;

	@ViewInject(R.id.tvTitle)
	private TitleView tvTitle;

	@ViewInject(R.id.title_txt_center)
	private TextView title_txt_center;

	@ViewInject(R.id.remind_view_listview)
	private MyListView listView;

	private RemindeDrinkWaterAdapter adapter;

	List<RemindeDrinkWaterBean> list = new ArrayList<RemindeDrinkWaterBean>();

	private String type;

	public static RemindeSkinWaterActivity getInstance() {
		return skw;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_reminde_skin_water;
	}

	@Override
	protected void widgetListener() {

	}

	@Override
	protected void init() {
		skw = this;
		tvTitle.setRightBtnShow(false);
		type = getIntent().getStringExtra("type");

		requestReminde();
	}

	/***
	 * 请求数据
	 */
	public void requestReminde() {

		// Type "1" is skin hydration, "2" drinking water and "3" exercise; any other or missing
		// type leaves the title as it is.
		if (!TextUtils.isEmpty(type) && type.equals("1")) {
			tvTitle.setTextInfoCenter("护肤补水提醒");
		} else if (!TextUtils.isEmpty(type) && type.equals("2")) {
			tvTitle.setTextInfoCenter("健康喝水提醒");

		} else if (!TextUtils.isEmpty(type) && type.equals("3")) {
			tvTitle.setTextInfoCenter("健康运动提醒");
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", SpUtil.getSpUtil()
				.getSPValue("userId"));

		// Without a type the request carries only user_id.
		if (!TextUtils.isEmpty(type)) {
			params.addBodyParameter("type", type);
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_FIND_SMALL_ALARM,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						SmallAlarmBean alarmBean = JSONObject.parseObject(
								result, SmallAlarmBean.class);
						if (alarmBean.getMessage().equals("success")) {
							// Each successful reply builds a new adapter that replaces the old
							// one, and the type is passed on to it before binding.
							adapter = new RemindeDrinkWaterAdapter(
									RemindeSkinWaterActivity.this,
									alarmBean.getPushList());
							adapter.notifyDataSetChanged();
							adapter.setRemindTyep(type);
							listView.setAdapter(adapter);
						} else {
							ToastUtil.showTip(RemindeSkinWaterActivity.this,
									"获取数据失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						NetUtil.showTip(RemindeSkinWaterActivity.this);
					}
				});
	}
}
