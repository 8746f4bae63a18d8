/*
 * Lets the user create or edit a reminder with a topic, a time and a set of weekdays, then posts
 * it to the add or update alarm endpoint. When an AlarmPushBean arrives in the "alarm" extra, init
 * fills the form from it and the later request updates that alarm by its jpush_id; without one a
 * new alarm is added. Weekdays travel as digits, with 1 for Sunday through 7 for Saturday. init
 * turns stored digits into Chinese day labels, and returnData turns the shown labels back into a
 * "#"-joined digit string. The weekday text can also be replaced by the result of
 * ChoiceWeeksActivity.
 */
package com.hg.skinanalyze.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.AlarmPushBean;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.timepick.basetime.TimePicker;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.TreeSet;

/**
 * 增加或修改提醒界面
 */
public class RemindeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.title)
	private TitleView title;

	@ViewInject(R.id.edit_topic)
	private EditText mTopic;

	@ViewInject(R.id.txt_time)
	private TextView mTime;

	@ViewInject(R.id.txt_frequency)
	private TextView mFrequency;

	@ViewInject(R.id.btn_complete)
	private Button mComplete;

	private TimePicker picker;
	/**
	 * Non-null only when editing; it decides both the endpoint and the toast wording.
	 */
	private AlarmPushBean alarm;

	private String url;
	private TreeSet<String> treeSet;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_reminde_detail;
	}

	@Override
	protected void widgetListener() {
		mTime.setOnClickListener(this);
		mFrequency.setOnClickListener(this);
		mComplete.setOnClickListener(this);
	}

	@Override
	protected void init() {
		title.setRightBtnShow(false);
		picker = new TimePicker(this, 0);

		StringBuffer sb = new StringBuffer("");
		alarm = (AlarmPushBean) getIntent().getSerializableExtra("alarm");
		if (alarm != null) {
			mTopic.setText(alarm.getTitle());
			// push_time is split on ":" and only hour and minute are shown; returnData adds ":00"
			// back, so "08:30:00" shows as "08:30" and is sent again as "08:30:00".
			String hour = alarm.getPush_time().split(":")[0];
			String minute = alarm.getPush_time().split(":")[1];
			mTime.setText(hour + ":" + minute);

			// Each digit test adds one label, Monday first and Sunday last; for week "1#2#4" the
			// text becomes "星期一 星期三 星期日".
			String times = alarm.getWeek();
			if (times.contains("2")) {
				sb.append("星期一 ");
			}

			if (times.contains("3")) {
				sb.append("星期二 ");
			}
			if (times.contains("4")) {
				sb.append("星期三 ");
			}
			if (times.contains("5")) {
				sb.append("星期四 ");
			}
			if (times.contains("6")) {
				sb.append("星期五 ");
			}
			if (times.contains("7")) {
				sb.append("星期六 ");
			}
			if (times.contains("1")) {
				sb.append("星期日");
			}
			mFrequency.setText(sb.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ib_back:
			// 返回数据
			returnData();
			break;
		case R.id.txt_time:
			// 选择时间
			picker.setRangeStart(0, 0);
			picker.setRangeEnd(23, 59);
			picker.setTopLineVisible(false);
			// The listener is set again on each tap, and the chosen time replaces the text as
			// hour:minute.
			picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
				@Override
				public void onTimePicked(String hour, String minute) {
					mTime.setText(hour + ":" + minute);
				}
			});
			picker.show();

			break;
		case R.id.txt_frequency:
			// Both branches open ChoiceWeeksActivity, with request code 111 when editing and 0
			// when adding; onActivityResult accepts either code.
			if (alarm != null) {
				Bundle bundle = new Bundle();
				IntentUtil.gotoActivityForResult(this, ChoiceWeeksActivity.class, bundle, 111);
			} else {
				IntentUtil.gotoActivityForResult(RemindeDetailActivity.this,
						ChoiceWeeksActivity.class, 0);
			}
			break;
		case R.id.btn_complete:
			returnData();
			break;
		default:
			break;
		}
	}

	/***
	 * 返回数据给闹钟列表
	 */
	private void returnData() {
		// The topic needs at least two characters, counted before trimming, and a time must be
		// shown before anything is sent.
		if (TextUtils.isEmpty(mTopic.getText().toString())
				|| mTopic.getText().length() < 2) {
			ToastUtil.showTip(mContext, getString(R.string.error_remind_topic_error));
		} else if (TextUtils.isEmpty(mTime.getText().toString())) {
			ToastUtil.showTip(mContext, getString(R.string.error_remind_time_error));
		} else {
			String week = mFrequency.getText().toString().trim();
			// No chosen days means every day, which is sent as all seven digits.
			if (TextUtils.isEmpty(week)) {
				week = "每天";
			}
			StringBuffer sb = new StringBuffer();
			if (week.equals("每天")) {
				sb.append("1#2#3#4#5#6#7");
			} else {
				// Each label present adds its digit followed by "#", with Sunday last; "星期一 星期三
				// 星期日" gives "2#4#1#", and the trailing "#" is then removed to give "2#4#1".
				if (week.contains("一")) {
					sb.append("2#");
				}

				if (week.contains("二")) {
					sb.append("3#");
				}
				if (week.contains("三")) {
					sb.append("4#");
				}
				if (week.contains("四")) {
					sb.append("5#");
				}
				if (week.contains("五")) {
					sb.append("6#");
				}
				if (week.contains("六")) {
					sb.append("7#");
				}
				if (week.contains("日")) {
					sb.append("1#");
				}
				sb.deleteCharAt(sb.toString().length() - 1);
			}

			RequestParams params = new RequestParams();
			params.addBodyParameter("title", mTopic.getEditableText()
					.toString().trim());
			// The topic is used for both title and content.
			params.addBodyParameter("content", mTopic.getEditableText()
					.toString().trim());
			params.addBodyParameter("push_time", mTime.getText().toString()
					.trim()
					+ ":00");
			params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue(
					"userId"));
			params.addBodyParameter("week", sb.toString());

			if (alarm != null) {
				url = InterfaceName.URL_UPDATE_ALARM;
				params.addBodyParameter("is_push", "1");
				params.addBodyParameter("jpush_id", alarm.getJpush_id());
			} else {
				url = InterfaceName.URL_ADD_ALARM;
				params.addBodyParameter("is_push", "1");
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (TextUtils.isEmpty(result)) {
								ToastUtil.showTip(RemindeDetailActivity.this,
										"获取数据失败");
							} else {
								String message = JSON.parseObject(result)
										.getString("message");
								// A response counts as success only when its "message" field
								// equals "success"; any other value shows the failure toast.
								if (message.equals("success")) {
									if (alarm != null) {
										ToastUtil.showTip(
												RemindeDetailActivity.this,
												"闹钟修改成功");
									} else {
										ToastUtil.showTip(
												RemindeDetailActivity.this,
												"闹钟添加成功");
									}
									
									// Reloads the reminder list screen through its static instance
									// before this screen returns result code 333.
									MyRemindeActivity.getInstance().initData();

									Intent intent = getIntent();
									setResult(333, intent);
									finish();
								} else {
									if (alarm != null) {
										ToastUtil.showTip(
												RemindeDetailActivity.this,
												"闹钟修改失败");
									} else {
										ToastUtil.showTip(
												RemindeDetailActivity.this,
												"闹钟添加失败");
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							NetUtil.showTip(RemindeDetailActivity.this);
						}
					});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike: result code 111 with a non-empty "week" extra
		// replaces the shown weekday text, otherwise the text stays unchanged.
		if (requestCode == 111 && resultCode == 111) {
			String week = data.getStringExtra("week");
			if (!TextUtils.isEmpty(week)) {
				mFrequency.setText(week);
			}
		} else if (requestCode == 0 && resultCode == 111) {
			String week = data.getStringExtra("week");
			if (!TextUtils.isEmpty(week)) {
				mFrequency.setText(week);
			}
		}
	}
}
