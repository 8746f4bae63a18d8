/*
 * Shows search results as video rows with title, time, read count, thumbnail and a collect button,
 * reusing row views through a ViewHolder stored in the view tag. Tapping collect reads the row
 * position from the button's tag and calls collect. collect sends a collect or cancel request
 * through attStatus, based on the item's is_collection value. On a success reply, attStatus
 * updates that item and refreshes the list so the button label follows the new state.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoAdapter extends AppBaseAdapter<VideoEntity> {

	public SearchVideoAdapter(Context context, List<VideoEntity> list) {
		super(context, list);
	}
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vido_layout, null);
			holder = new ViewHolder(convertView);
			// The holder is kept in the view tag so recycled rows skip the findViewById work done
			// by ViewUtils.inject.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoEntity videoEntity = list.get(position);
		holder.content.setText(videoEntity.getVideo_title());
		holder.time.setText(videoEntity.getCreate_time());
		// Any value other than "YES", including null, shows the add-to-collection label.
		holder.collect.setText("YES".equals(videoEntity.getIs_collection())?"已收藏":"+ 收 藏");
		holder.total_read.setText(videoEntity.getRead_count());
		bitmapUtils.display(holder.img, videoEntity.getImg());
		// The position is stored on the button so one listener shape can resolve the current row
		// when clicked.
		holder.collect.setTag(position);
		holder.collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collect((Integer)v.getTag());
				
			}
		});
		
		// The collect button is hidden when no userId is stored; this branch does not set it back
		// to visible.
		if(TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))){
			holder.collect.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Items marked "YES" go to the cancel URL with target status "NO", and all others go to the
	 * collect URL with target status "YES". Without a stored userId, no request is sent and an
	 * error toast is shown.
	 */
	public void collect(final int position) {
		VideoEntity videoEntity = list.get(position);
		String status = videoEntity.getIs_collection();

		if (!TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {



			if ("YES".equals(status)) {
				attStatus(position, InterfaceName.URL_CANCEL_COLLECT,context.getResources().getString(R.string.str_cancel_collect_success),context.getResources().getString(R.string.str_cancel_collect_fail),"NO");
			} else {
				attStatus(position, InterfaceName.URL_COLLECT_VIDEO,context.getResources().getString(R.string.str_collect_success),context.getResources().getString(R.string.str_collect_fail),"YES");
			}



		} else {
			ToastUtil.showTip(context, context.getResources().getString(R.string.error_id));
		}
	}
	/**
	 * The body carries the item's video_id and the stored userId.
	 */
	public RequestParams getParams(int position) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("video_id", list.get(position).getVideo_id());
		requestParams.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
		return requestParams;
	}

	/**
	 * status is the is_collection value to write into the item after the server replies "success".
	 * success and fail are the toast texts for the two reply outcomes.
	 */
	private void  attStatus(final int position,String url,final String success,final String fail,final String status){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams(position), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				// A null or empty body shows the generic failure string. JSON that cannot be
				// parsed is only printed, with no toast.
				if(result!=null&&result.length()>0){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String message = jsonObject.getString("message");
						if(message.equals("success")){
							list.get(position).setIs_collection(status);
							// The refresh redraws the rows, so the collect label switches between
							// the collected text and the add-to-collection text.
							notifyDataSetChanged();
							ToastUtil.showTip(context, success);
						}else{
							ToastUtil.showTip(context, fail);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.showTip(context,context.getString(R.string.str_att_fail));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The toast chosen depends on whether NetUtil reports a network connection.
				boolean flag = NetUtil.isNetworkAvailable(context);
				if(flag==true){
					ToastUtil.showTip(context,"网络连接失败，请坚持网络设置" );
				}else{
					ToastUtil.showTip(context, fail);
				}

			}
		});
	}


	private static class ViewHolder{
		@ViewInject(R.id.head_img)
		private CircleImageView head_img;
		@ViewInject(R.id.content)
		private TextView content;
		@ViewInject(R.id.txt_time)
		private TextView time;
		@ViewInject(R.id.txt_total_read)
		private TextView total_read;
		@ViewInject(R.id.collect)
		private TextView collect;
		@ViewInject(R.id.txt_img)
		private ImageView img;

		public ViewHolder(View view){
			ViewUtils.inject(this, view);
		}
	}
}
