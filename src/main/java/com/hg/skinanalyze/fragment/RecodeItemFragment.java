/*
 * A fragment that charts a user's skin-test history for one time range (day, week or month, fixed
 * by the "timeType" argument) and one face position. The position is shared through the
 * test_position field of the RecodeSkinActivity instance. initView and getDate move a millisecond
 * anchor (displaytime) and derive the query date from it. request then posts the user id, that
 * date, the position and the range type, and getData feeds the returned records to the chart. The
 * arrow and position buttons all run through onClick, which recomputes the date and always sends a
 * fresh request.
 */
package com.hg.skinanalyze.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.RecodeSkinActivity;
import com.hg.skinanalyze.bean.SkinRecord;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.ChatLineView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能：历史记录内容加载
 */
public class RecodeItemFragment extends Fragment implements View.OnClickListener {

	private HttpUtils httpUtils = new HttpUtils();
	@ViewInject(R.id.txt_center_content)
	private TextView txtCenter;
	@ViewInject(R.id.left_arrow)
	private ImageView left_arrow;
	@ViewInject(R.id.right_arrow)
	private ImageView right_arrow;
	@ViewInject(R.id.lineChart)
	private ChatLineView mChart;
	@ViewInject(R.id.btn_face)
	private LinearLayout btnFace;
	@ViewInject(R.id.btn_nose)
	private LinearLayout btnNose;
	@ViewInject(R.id.btn_forehead)
	private LinearLayout btnForehead;
	@ViewInject(R.id.ivShow)
	private ImageView ivShow;
	/**
	 * Position buttons by index: 0 face, 1 nose, 2 forehead. setselect and oldposition index into
	 * this array, so it stays empty until initData fills it.
	 */
	private LinearLayout[] linear = new LinearLayout[3];
	/**
	 * Anchor time in epoch milliseconds for the period being shown. getDate shifts it back or
	 * forward by a day, 7 days or 30 days, and its default case resets it to now.
	 */
	private long displaytime;
	private String timeType;
	/**
	 * Date sent as "findDate", zero-padded as year-MM-dd.
	 */
	private String findDate;
	private int year;
	private int month;
	private int day;
	/**
	 * Sent as "dateType"; initView sets it to DAY, WEEK or MONTH to match timeType.
	 */
	private String type = "DAY";
	/**
	 * Index in linear of the currently selected button, so setselect can clear it before selecting
	 * another.
	 */
	private int oldposition = 0;
	private List<SkinRecord> srlist;


	/**
	 * 初始化Fragment
	 */
	public static RecodeItemFragment newInstance(final String timeType) {
		// The range type is kept in the fragment's arguments and read back in onCreateView. The
		// expected values are "today", "week" and "month"; any other value leaves the chart
		// unconfigured and type at "DAY".
		RecodeItemFragment f = new RecodeItemFragment();
		Bundle args = new Bundle();
		args.putString("timeType", timeType);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_item_recode, container, false);
		ViewUtils.inject(this, v);
		v.invalidate();
		// timeType has to be read before initView, which branches on it. initView runs before
		// initData, which wires the listeners and selects the stored position.
		timeType = getArguments().getString("timeType");
		initView("");
		initData();
		return v;
	}

	private void initData() {
		// The array is filled before switchFragment, because setselect does nothing while
		// linear[oldposition] is null.
		linear[0] = btnFace;
		linear[1] = btnNose;
		linear[2] = btnForehead;
		btnFace.setOnClickListener(this);
		btnNose.setOnClickListener(this);
		btnForehead.setOnClickListener(this);
		left_arrow.setOnClickListener(this);
		right_arrow.setOnClickListener(this);
		switchFragment();
	}

	private void switchFragment() {
		// Selects the button and image that match the shared position. An unrecognised position
		// string leaves both unchanged.
		switch (RecodeSkinActivity.getInstance().test_position) {
			case "FACE":
				setselect(0);
				setShowImg(R.mipmap.pic_face);
				break;
			case "NOSE":
				setselect(1);
				setShowImg(R.mipmap.pic_nose);
				break;
			case "FOREHEAD":
				setselect(2);
				setShowImg(R.mipmap.pic_forhead);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the query date to today and refetches each time the fragment resumes. displaytime
		// and the header text are not changed here.
		findDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		request();
		btnFace.setBackgroundResource(R.drawable.button_select_red_selector);
		btnNose.setBackgroundResource(R.drawable.button_select_yellow_selector);
		btnForehead.setBackgroundResource(R.drawable.button_select_pink2_selector);
		switch (RecodeSkinActivity.getInstance().test_position) {
			case "FACE":
				setShowImg(R.mipmap.pic_face);
				break;
			case "NOSE":
				setShowImg(R.mipmap.pic_nose);
				break;
			case "FOREHEAD":
				setShowImg(R.mipmap.pic_forhead);
				break;
		}
	}

	public void request() {
		RequestParams params = new RequestParams();
		// Builds the POST body from the current fields, so findDate, type and test_position must
		// be updated before this is called.
		params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
		params.addBodyParameter("findDate", findDate);
		params.addBodyParameter("test_position", RecodeSkinActivity.getInstance().test_position); // 检测位置
		params.addBodyParameter("dateType", type); // 显示类型
		getData(params);
	}


	private void initView(String s) {
		// Sets the chart labels and range type, then moves the date: "u" steps back one period,
		// "n" steps forward, and anything else resets to today. After that it refreshes the header
		// text from the new year, month and day.
		if (timeType.equals("today")) {
			mChart.setInfo(Mcontact.xLabel1, Mcontact.yLabel);
			type = "DAY";
			if ("u".equals(s)) {
				getDate("ud");
			} else if ("n".equals(s)) {
				getDate("nd");
			} else {
				getDate("");
			}
			DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			left_arrow.setVisibility(View.VISIBLE);
			right_arrow.setVisibility(View.VISIBLE);
			txtCenter.setText(month + "月" + day + "日");
		} else if (timeType.equals("week")) {
			mChart.setInfo(Mcontact.xLabel2, Mcontact.yLabel);
			type = "WEEK";
			if ("u".equals(s)) {
				getDate("uw");
			} else if ("n".equals(s)) {
				getDate("nw");
			} else {
				getDate("");
			}
			// isMaxcurr(displaytime + 7 days) is true only when the shown week is a full week or
			// more before now. In that case the header names its anchor day; otherwise it shows
			// "本周". The month branch below does the same with 30 days.
			txtCenter.setText(isMaxcurr(displaytime + 1000L * 60 * 60 * 24 * 7) ? month + "月" + day + "日所在周" : "本周");
		} else if (timeType.equals("month")) {
			mChart.setInfo(Mcontact.xLabel3, Mcontact.yLabel);
			type = "MONTH";
			if ("u".equals(s)) {
				getDate("um");
			} else if ("n".equals(s)) {
				getDate("nm");
			} else {
				getDate("");
			}
			txtCenter.setText(isMaxcurr(displaytime + 1000L * 60 * 60 * 24 * 30) ? year + "年" + month + "月" : "本月");
		}
	}

	private String getDate(String s) {
		// Codes are "u"/"n" for back/forward plus "d", "w" or "m" for a step of 1, 7 or 30 days.
		// Any other code resets to the current time. Steps are fixed millisecond counts, so a
		// "month" is always 30 days.
		Calendar mCal;
		switch (s) {
			case "ud": //天
				displaytime -= (1000L * 60 * 60 * 24);
				mCal = Calendar.getInstance();
				mCal.setTimeInMillis(displaytime);
				year = mCal.get(Calendar.YEAR);// 获取yyyy格式
				month = mCal.get(Calendar.MONTH) + 1;// 获取mm格式
				day = mCal.get(Calendar.DAY_OF_MONTH);// 获取dd格式
				if (month > 9 && day < 9) {
					findDate = year + "-" + month + "-0" + day;
				}
				if (month < 9 && day > 9) {
					findDate = year + "-0" + month + "-" + day;
				}
				if (month < 9 && day < 9) {
					findDate = year + "-0" + month + "-0" + day;
				}
				break;
			case "nd":
				// A forward step is taken only if the new time is not after now. Otherwise the
				// method returns the old findDate and leaves displaytime, year, month and day as
				// they were.
				long tem_data = displaytime + (1000L * 60 * 60 * 24);
				if (isMaxcurr(tem_data)) {
					displaytime += (1000L * 60 * 60 * 24);
					mCal = Calendar.getInstance();
					mCal.setTimeInMillis(displaytime);
					year = mCal.get(Calendar.YEAR);// 获取yyyy格式
					month = mCal.get(Calendar.MONTH) + 1;// 获取mm格式
					day = mCal.get(Calendar.DAY_OF_MONTH);// 获取dd格式
					findDate = year + "-" + month + "-" + day;
				} else {
					return findDate;
				}
				break;
			case "uw": //周
				displaytime -= (1000L * 60 * 60 * 24 * 7);
				mCal = Calendar.getInstance();
				mCal.setTimeInMillis(displaytime);
				year = mCal.get(Calendar.YEAR);// 获取yyyy格式
				month = mCal.get(Calendar.MONTH) + 1;// 获取mm格式
				day = mCal.get(Calendar.DAY_OF_MONTH);// 获取dd格式
				if (month > 9 && day < 9) {
					findDate = year + "-" + month + "-0" + day;
				}
				if (month < 9 && day > 9) {
					findDate = year + "-0" + month + "-" + day;
				}
				if (month < 9 && day < 9) {
					findDate = year + "-0" + month + "-0" + day;
				}
				break;
			case "nw":
				long tem_week = displaytime + (1000L * 60 * 60 * 24 * 7);
				if (isMaxcurr(tem_week)) {
					displaytime += (1000L * 60 * 60 * 24 * 7);
					mCal = Calendar.getInstance();
					mCal.setTimeInMillis(displaytime);
					year = mCal.get(Calendar.YEAR);// 获取yyyy格式
					month = mCal.get(Calendar.MONTH) + 1;// 获取mm格式
					day = mCal.get(Calendar.DAY_OF_MONTH);// 获取dd格式
					if (month > 9 && day < 9) {
						findDate = year + "-" + month + "-0" + day;
					}
					if (month < 9 && day > 9) {
						findDate = year + "-0" + month + "-" + day;
					}
					if (month < 9 && day < 9) {
						findDate = year + "-0" + month + "-0" + day;
					}
				} else {
					return findDate;
				}
				break;
			case "um": //月
				displaytime -= (1000L * 60 * 60 * 24 * 30);
				mCal = Calendar.getInstance();
				mCal.setTimeInMillis(displaytime);
				year = mCal.get(Calendar.YEAR);// 获取yyyy格式
				month = mCal.get(Calendar.MONTH) + 1;// 获取mm格式
				day = mCal.get(Calendar.DAY_OF_MONTH);// 获取dd格式
				if (month > 9 && day < 9) {
					findDate = year + "-" + month + "-0" + day;
				}
				if (month < 9 && day > 9) {
					findDate = year + "-0" + month + "-" + day;
				}
				if (month < 9 && day < 9) {
					findDate = year + "-0" + month + "-0" + day;
				}
				break;
			case "nm":
				long tem_month = displaytime + (1000L * 60 * 60 * 24 * 30);
				if (isMaxcurr(tem_month)) {
					displaytime += (1000L * 60 * 60 * 24 * 30);
					mCal = Calendar.getInstance();
					mCal.setTimeInMillis(displaytime);
					year = mCal.get(Calendar.YEAR);// 获取yyyy格式
					month = mCal.get(Calendar.MONTH) + 1;// 获取mm格式
					day = mCal.get(Calendar.DAY_OF_MONTH);// 获取dd格式
					if (month > 9 && day < 9) {
						findDate = year + "-" + month + "-0" + day;
					}
					if (month < 9 && day > 9) {
						findDate = year + "-0" + month + "-" + day;
					}
					if (month < 9 && day < 9) {
						findDate = year + "-0" + month + "-0" + day;
					}
				} else {
					return findDate;
				}
				break;
			default:
				displaytime = System.currentTimeMillis();
				mCal = Calendar.getInstance();
				mCal.setTimeInMillis(displaytime);
				year = mCal.get(Calendar.YEAR);// 获取yyyy格式
				month = mCal.get(Calendar.MONTH) + 1;// 获取mm格式
				day = mCal.get(Calendar.DAY_OF_MONTH);// 获取dd格式
				if (month > 9 && day < 9) {
					findDate = year + "-" + month + "-0" + day;
				}
				if (month < 9 && day > 9) {
					findDate = year + "-0" + month + "-" + day;
				}
				if (month < 9 && day < 9) {
					findDate = year + "-0" + month + "-0" + day;
				}
				break;
		}
		// Every path that reaches here rebuilds findDate with zero padding from year, month and
		// day. For example, month 3 and day 7 give "-03-07", and month 11 and day 25 give
		// "-11-25".
		findDate = year + (month < 10 ? "-0" : "-") + month + (day < 10 ? "-0" : "-") + day;
		return findDate;
	}

	// 判断时间是否不晚于当前时间
	private boolean isMaxcurr(long time) {
		// Setting each field to its own value leaves the calendar at the current instant, so this
		// returns true when time is at or before now.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
		return time <= cal.getTimeInMillis();
	}

	@Override
	public void onClick(View v) {
		// The arrows step the period. A position button selects itself, stores the new position in
		// the shared field and resets the date to the current period.
		switch (v.getId()) {
			case R.id.left_arrow:
				initView("u");
				break;
			case R.id.right_arrow:
				initView("n");
				break;
			case R.id.btn_face:
				setselect(0);
				RecodeSkinActivity.getInstance().test_position = "FACE";
				initView("");
				break;
			case R.id.btn_nose:
				setselect(1);
				RecodeSkinActivity.getInstance().test_position = "NOSE";
				initView("");
				break;
			case R.id.btn_forehead:
				setselect(2);
				RecodeSkinActivity.getInstance().test_position = "FOREHEAD";
				initView("");
				break;
		}
		// This runs after every click, including arrow clicks that could not move forward, so the
		// same data may be fetched again.
		request();
	}

	public void setShowImg(int resid) {
		ivShow.setImageResource(resid);
	}


	public void setselect(int temp) {
		// Does nothing until initData has filled linear. After the selection changes, it also
		// swaps the displayed image to match.
		if (linear[oldposition] != null) {
			linear[oldposition].setSelected(false);
			linear[temp].setSelected(true);
			oldposition = temp;
			switch (oldposition) {
				case 0:
					setShowImg(R.mipmap.pic_face);
					break;
				case 1:
					setShowImg(R.mipmap.pic_nose);
					break;
				case 2:
					setShowImg(R.mipmap.pic_forhead);
					break;
			}
		}
	}

	private void getData(RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_FINDSKIN, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The HTTP callback can arrive after the fragment has been detached, when
				// getActivity and getString can no longer be relied on.
				if (!isAdded()) {//界面已离开，不再处理
					return;
				}
				String result = responseInfo.result;
				JSONObject json = JSON.parseObject(result);
				// A response counts as data only when "message" is "success". Its "pd" field is
				// then parsed as a JSON array of SkinRecord and handed to the chart.
				if (result != null && result.length() > 0 && "success".equals(json.getString("message"))) {
					srlist = new ArrayList<SkinRecord>();
					srlist = JSON.parseArray(json.getString("pd"), SkinRecord.class);
					mChart.setData(srlist);
				} else {
					ToastUtil.showTip(getActivity(), getString(R.string.cannot_get_data));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				if (!isAdded()) {//界面已离开，不再处理
					return;
				}
				// Network or HTTP failures show the shared network tip instead of the no-data
				// message.
				NetUtil.showTip(getActivity());
			}
		});
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Hides or shows the root view together with the fragment's menu visibility. The null
		// check covers calls made before onCreateView has built the view.
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
}
