/*
 * Lists the user's collected videos with title, read count, creation day, a collected label and a
 * round head image. A video is removed from the list when its collect button is tapped and the
 * server accepts the cancel request. The click reads the row position from the button's tag and
 * calls collect, which checks for a stored user id and hands off to attStatus. attStatus posts
 * video_id and user_id on a new HttpUtils and, on a "success" message, deletes the row and
 * refreshes the list.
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

public class MyVideoAdapter extends AppBaseAdapter<VideoEntity> {

    public MyVideoAdapter(Context context, List<VideoEntity> list) {
        super(context, list);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_vido_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoEntity videoEntity = list.get(position);
        holder.content.setText(videoEntity.getVideo_title());
        holder.txt_total_read.setText(videoEntity.getRead_count());
        // Keeps the text before the first space, so a value shaped like "yyyy-MM-dd HH:mm:ss"
        // shows only its date part; a null create_time throws.
        holder.txt_time.setText(videoEntity.getCreate_time().split(" ")[0]);
        //判断收藏字体显示
        if (videoEntity.getIs_collection().equals("YES")) {
            // Only "YES" gets the collected label; is_collection must be non-null because equals
            // is called on it.
            holder.collect.setText("已收藏");
        } else {
            holder.collect.setText("+ 收 藏");
        }
        bitmapUtils.display(holder.head_img, videoEntity.getImg());
        // The tag is rewritten on every bind, so a recycled button resolves to the row it
        // currently shows when clicked.
        holder.collect.setTag(position);
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect((Integer) v.getTag());
            }
        });

        return convertView;
    }


    private static class ViewHolder {
        @ViewInject(R.id.content)
        private TextView content;
        @ViewInject(R.id.txt_img)
        private ImageView img;
        @ViewInject(R.id.txt_total_read)
        private TextView txt_total_read;
        @ViewInject(R.id.txt_time)
        private TextView txt_time;
        @ViewInject(R.id.collect)
        private TextView collect;
        @ViewInject(R.id.head_img)
        private CircleImageView head_img;


        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    /**
     * Whatever is_collection holds, a stored non-empty user id leads to the cancel-collection
     * request; without one, only an error toast is shown.
     */
    public void collect(int position) {
        VideoEntity videoEntity = list.get(position);
        String status = videoEntity.getIs_collection();
        if (!TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
            attStatus(position, InterfaceName.URL_BASE_1 + "cancelCollection.do", context.getResources().getString(R.string.str_cancel_collect_success), context.getResources().getString(R.string.str_cancel_collect_fail), "NO");

        } else {
            ToastUtil.showTip(context, context.getResources().getString(R.string.error_id));
        }

    }

    /**
     * The body carries the video id of the entity at position and the stored user id.
     */
    public RequestParams getParams(int position) {
        VideoEntity videoEntity = list.get(position);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("video_id", videoEntity.getVideo_id());
        requestParams.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        return requestParams;
    }

    private void attStatus(final int position, String url, final String success, final String fail, String status) {
        // Each request uses its own HttpUtils instance.
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams(position), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null && result.length() > 0) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        if (message.equals("success")) {
                            // The row is removed by the index captured at click time, not by
                            // entity.
                            list.remove(position);
                            MyVideoAdapter.this.notifyDataSetChanged();
                            ToastUtil.showTip(context, success);
                        } else {
                            ToastUtil.showTip(context, fail);
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing message field is only printed; no toast
                        // follows.
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply shows the generic follow-failure string rather than the fail
                    // text for this action.
                    ToastUtil.showTip(context, context.getString(R.string.str_att_fail));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The failure toast depends on connectivity: with no network a check-your-settings
                // hint is shown, otherwise the fail text for the cancel action.
                boolean flag = NetUtil.isNetworkAvailable(context);
                if (!flag) {
                    ToastUtil.showTip(context, "网络连接失败，请坚持网络设置");
                } else {
                    ToastUtil.showTip(context, fail);
                }
            }
        });


    }

}
