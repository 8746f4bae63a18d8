/*
 * Shows the signed-in user's points history in a list. init builds an empty list shared with the
 * adapter, adds a header view and calls getData, which posts the stored user id to findIntegral.do
 * through RequestUtil with this screen's handler. The reply comes back to handleMessage under
 * Mcontact.USER_INFO_INTEGREL. There, a parsed "success" response is appended to the shared list
 * and the adapter is told to redraw. The title bar's right text opens the points rules screen.
 */
package com.hg.skinanalyze.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.Integral;
import com.hg.skinanalyze.bean.IntegralList;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends BaseActivity {

	@ViewInject(R.id.title_right_btn)
	private TitleView title_right_btn;

	@ViewInject(R.id.listview)
	private ListView listview;

	@Override
	protected int getContentViewId() {

		return R.layout.activity_my_score;
	}

	@Override
	protected void widgetListener() {

		title_right_btn.setRightTextInfoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 积分规则
				IntentUtil.gotoActivity(MyScoreActivity.this, JiFenRuleActivity.class);

			}
		});
	}

	@Override
	protected void init() {

		lists = new ArrayList<IntegralList>();
		mia = new MyIntegraAdapter(lists);
		// The header is inflated from the same layout as each row. It is added before setAdapter
		// because older ListView versions reject headers added after an adapter is set.
		View view = LayoutInflater.from(this).inflate(R.layout.integral_layout, null, false);
		listview.addHeaderView(view);
		listview.setAdapter(mia);

		getData();
	}

	/**
	 * Owned by the activity but also held by reference in the adapter, so entries added here are
	 * exactly what the list shows.
	 */
	private List<IntegralList> lists;

	private MyIntegraAdapter mia;

	private void getData() {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
		rp.addBodyParameter("type", "0");

		// The reply is not handled here; it arrives later in handleMessage, tagged with the
		// USER_INFO_INTEGREL code.
		RequestUtil.request(InterfaceName.URL_BASE_1 + "findIntegral.do", rp, handler, Mcontact.USER_INFO_INTEGREL);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case Mcontact.USER_INFO_INTEGREL:

			Integral il = JSONObject.parseObject((String) msg.obj, Integral.class);
			// Any other message leaves the list as it is. Entries from each successful reply are
			// added after those already present rather than replacing them.
			if ("success".equals(il.getMessage())) {

				lists.addAll(il.getIntegralList());
				mia.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}

		return super.handleMessage(msg);
	}

	private class MyIntegraAdapter extends BaseAdapter {

		List<IntegralList> integralList;

		public MyIntegraAdapter(List<IntegralList> integralList) {

			this.integralList = integralList;
		}

		@Override
		public int getCount() {

			return integralList.size();
		}

		@Override
		public Object getItem(int position) {

			return integralList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are inflated once and their three text views cached in a ViewHolder tag, so
			// recycled views skip findViewById.
			if (convertView == null) {

				convertView = LayoutInflater.from(MyScoreActivity.this).inflate(R.layout.integral_layout, null, false);
				vh = new ViewHolder();
				vh.integral = (TextView) convertView.findViewById(R.id.integral);
				vh.operation = (TextView) convertView.findViewById(R.id.operation);
				vh.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Points get a leading plus, so 5 is shown as "+5". The operation label is the same
			// fixed text on every row, whatever the entry.
			vh.integral.setText("+" + integralList.get(position).getIntegral_number());
			vh.operation.setText("签到");
			vh.time.setText(integralList.get(position).getCreate_time());

			return convertView;
		}

		class ViewHolder {
			TextView integral, operation, time;

		}
	}
}
