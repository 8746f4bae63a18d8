/*
 * Binds one list of entities to rows in one of four modes chosen by holderType: recommended posts,
 * test reports, videos and courses. getItemView routes every row by that mode to a builder, which
 * reuses or inflates the row, fills its holder and wires click handlers. Taps on a follow or
 * collect label go through attFriendDialog or collect. These pick an endpoint and a target flag,
 * then attStatus posts getParams and, on a "success" reply, writes the flag into the list entity
 * and refreshes the list. Each builder casts list items to its own entity class, so holderType
 * must match what the list holds.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.UserInfoActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.bean.TestOrBeautyEntity;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.IntentUtil;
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

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestAdapter extends AppBaseAdapter<Object> {
    /**
     * Display mode for every row. It also decides which body getParams builds and how attStatus
     * reads a reply, so changing it while a request is in flight changes how that reply is
     * handled.
     */
    private int holderType = Mcontact.TAG_TODAY_RECOMMEND;
    /**
     * Client supplied by the caller and used for every follow and collect request.
     */
    private HttpUtils httpUtils;

    public TestAdapter(Context context, List<Object> list,HttpUtils httpUtils) {
        super(context, list);
        this.httpUtils=httpUtils;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, the current holderType, so the list only ever
        // holds one kind of row at a time.
        return holderType;
    }
    public int getHolderType() {
        return holderType;
    }
    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Each case drops a recycled view whose tag is not the holder class that case expects, so
        // its builder inflates a fresh row instead of casting the wrong holder.
        switch (holderType) {
            case Mcontact.TAG_TODAY_RECOMMEND://推荐-->热门
                if (convertView != null) {
                    if (!(convertView.getTag() instanceof ViewHolder)) {
                        convertView = null;
                    }
                }
                convertView = getHotView(position,convertView,parent);
                break;
            case Mcontact.TAG_TEST_REPORT://报告
                if (convertView != null) {
                    if (!(convertView.getTag() instanceof ViewHolder2)) {
                        convertView = null;
                    }
                }
                convertView = getReport(position,convertView,parent);
                break;
            case Mcontact.TAG_VIDEO_COLLECT://视频
                if (convertView != null) {
                    if (!(convertView.getTag() instanceof  ViewHolder3)) {
                        convertView = null;
                    }
                }
                convertView = getVideoView(position,convertView,parent);
                break;
            // Course rows use the same layout as report rows but carry ViewHolder4, so a row built
            // in report mode fails this check and is inflated again.
            case Mcontact.TAG_BEAUTY_COUSE://课程
                if (convertView != null) {
                    if (!(convertView.getTag() instanceof  ViewHolder4)) {
                        convertView = null;
                    }
                }
                convertView = getCouseView(position,convertView,parent);
                break;
        }
        // A holderType outside the four cases returns convertView exactly as it was passed in.
        return convertView;
    }
    private View getHotView(final int position,View convertView,ViewGroup parent){
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Throws ClassCastException if the list holds another entity type while in recommend mode.
        final RecommendEntity testBean= (RecommendEntity) list.get(position);
        holder.name.setText(testBean.getNick_name());
        holder.content.setText(testBean.getTitle());
        holder.time.setText(testBean.getCreate_time());
        holder.total_discuss.setText(testBean.getComment_count());
        holder.total_read.setText(testBean.getRead_count());
        // The follow label is hidden on the user's own posts, and no click listener is set for
        // them.
        if (SpUtil.getSpUtil().getSPValue("userId").equals(testBean.getUser_id())) {
            holder.att_status.setVisibility(View.GONE);
        } else {
            holder.att_status.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so the captured position always belongs to
            // the item now shown in this recycled row.
            holder.att_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests are sent to login instead of getting a follow request.
                    if(!SpUtil.getSpUtil().getSPValue("logined",false)) {
                        IntentUtil.gotoActivity(context,LoginActivity.class);
                    }else {
                        attFriendDialog(list,position);
                    }


                }
            });
        }
        // With no stored user id, the label is hidden even if the branch above made it visible.
        if (TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
            holder.att_status.setVisibility(View.GONE);
        }
        // The label text mirrors is_follow. attStatus updates that field, and the refresh it
        // triggers rebinds this text.
        if (!SpUtil.getSpUtil().getSPValue("userId").equals("")) {
            if ("YES".equals(testBean.getIs_follow())) {
                holder.att_status.setText(context.getString(R.string.string_attention));
            } else {
                holder.att_status.setText(context.getString(R.string.string_un_attention));
            }
        }
        if (!TextUtils.isEmpty(testBean.getTitle_image())) {
            // Only the first '#'-separated entry is shown, e.g. "a.jpg#b.jpg" displays "a.jpg".
            String[] imgArray=testBean.getTitle_image().split("#");
            List<String> imgUrls=Arrays.asList(imgArray);
            bitmapUtils.display(holder.img,imgUrls.get(0));
        } else {//没有标题图片：清掉复用行里上一条的图片
            bitmapUtils.display(holder.img, "");
        }
        bitmapUtils.display(holder.headImg,testBean.getHead_image());
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the avatar opens the poster's profile, passing style value 2 and the
                // poster's user id.
                Bundle bundle=new Bundle();
                bundle.putInt(context.getString(R.string.intent_user_style),2);
                bundle.putString(context.getString(R.string.other_user_id),testBean.getUser_id());
                IntentUtil.gotoActivity(context,UserInfoActivity.class,bundle);
            }
        });

        return convertView;
    }

    private View getReport(int position,View convertView,ViewGroup parent){
        final ViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_test_layout, parent, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        final TestOrBeautyEntity testBean= (TestOrBeautyEntity) list.get(position);
        holder.content.setText(testBean.getTitle());
        holder.txt_total_read.setText(testBean.getRead_count());
        holder.txt_time.setText(getDateToString(testBean.getCreate_time()));
        // A non-empty pic loses its final character before display, e.g. a 10-character value
        // becomes its first 9. An empty pic displays "", which clears a reused image.
        bitmapUtils.display(holder.img,TextUtils.isEmpty(testBean.getPic())?"":testBean.getPic().substring(0,testBean.getPic().length()-1));
        return convertView;
    }
    private String getDateToString(String time) {
        // The value is read as seconds and multiplied by 1000 for Date, e.g. "86400" gives
        // 86400000 ms and "1970-01-02" in a UTC zone. The output uses the device's default zone. A
        // non-numeric or null time throws NumberFormatException.
        Date d = new Date(new Long(time) * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }
    private View getVideoView(int position,View convertView,ViewGroup parent){
        final ViewHolder3 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vido_layout, parent, false);
            holder = new ViewHolder3(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder3) convertView.getTag();
        }
        final VideoEntity videoEntity= (VideoEntity) list.get(position);
        holder.content.setText(videoEntity.getVideo_title());
        holder.time.setText(videoEntity.getCreate_time());
        // Shows the collected label when is_collection is "YES" and the add-to-collection label
        // otherwise.
        holder.collect.setText("YES".equals(videoEntity.getIs_collection())?"已收藏":"+ 收 藏");
        holder.total_read.setText(videoEntity.getRead_count());
        bitmapUtils.display(holder.img,videoEntity.getImg());
        // The position travels as the view's tag and is read back on click, so the shared listener
        // always acts on the current item.
        holder.collect.setTag(position);
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect((int) v.getTag());
            }
        });
        // Guests get no collect label. The view is only hidden here, never made visible again in
        // this method.
        if (TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
            holder.collect.setVisibility(View.GONE);
        }
        return convertView;
    }
    private View getCouseView(int position,View convertView,ViewGroup parent){
        final ViewHolder4 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_test_layout, parent, false);
            holder = new ViewHolder4(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder4) convertView.getTag();
        }
        final TestOrBeautyEntity testBean= (TestOrBeautyEntity) list.get(position);
        holder.content.setText(testBean.getTitle());
        holder.txt_total_read.setText(testBean.getRead_count());
        holder.txt_time.setText(getDateToString(testBean.getCreate_time()));
        bitmapUtils.display(holder.img,TextUtils.isEmpty(testBean.getPic())?"":testBean.getPic().substring(0,testBean.getPic().length()-1));
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.txt_title)
        private TextView name;
        @ViewInject(R.id.txt_decribe)
        private TextView content;
        @ViewInject(R.id.txt_time)
        private TextView time;
        @ViewInject(R.id.txt_total_discuss)
        private TextView total_discuss;
        @ViewInject(R.id.txt_total_read)
        private TextView total_read;
        @ViewInject(R.id.txt_img)
        private ImageView img;
        @ViewInject(R.id.head_img)
        private CircleImageView headImg;
        @ViewInject(R.id.item_att_status)
        private TextView att_status;
        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }

    private static class ViewHolder2 {
        @ViewInject(R.id.content)
        private TextView content;
        @ViewInject(R.id.txt_img)
        private ImageView img;
        @ViewInject(R.id.txt_time)
        private TextView txt_time;
        @ViewInject(R.id.txt_total_read)
        private TextView txt_total_read;

        public ViewHolder2(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
    /**
     * head_img is injected but never set by getVideoView.
     */
    private static class ViewHolder3 {
        @ViewInject(R.id.content)
        private TextView content;
        @ViewInject(R.id.collect)
        private TextView collect;
        @ViewInject(R.id.txt_img)
        private ImageView img;
        @ViewInject(R.id.txt_time)
        private TextView time;
        @ViewInject(R.id.txt_total_read)
        private TextView total_read;
        @ViewInject(R.id.head_img)
        private CircleImageView head_img;
        public ViewHolder3(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
    private static class ViewHolder4 {
        @ViewInject(R.id.content)
        private TextView content;
        @ViewInject(R.id.txt_time)
        private TextView txt_time;
        @ViewInject(R.id.txt_img)
        private ImageView img;
        @ViewInject(R.id.txt_total_read)
        private TextView txt_total_read;
        public ViewHolder4(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
    /**
     * 收藏视频
     */
    public void collect(int position) {
        // A missing or false "logined" flag sends the user to login and sends no request.
        if(!SpUtil.getSpUtil().getSPValue("logined",false)){
            IntentUtil.gotoActivity(context,LoginActivity.class);
        }else {
            VideoEntity videoEntity = (VideoEntity) list.get(position);
            String status=videoEntity.getIs_collection();
            // is_collection "YES" chooses the cancel endpoint with target "NO". Any other value,
            // null included, chooses the collect endpoint with target "YES".
            if("YES".equals(status)) {
                // An empty stored user id shows the error_id tip and sends no request.
                if (!TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
                    attStatus(position, InterfaceName.URL_CANCEL_COLLECT, context.getResources().getString(R.string.str_cancel_collect_success), context.getResources().getString(R.string.str_cancel_collect_fail), "NO");
                } else {
                    ToastUtil.showTip(context, context.getResources().getString(R.string.error_id));
                }
            }else {
                if (!TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
                    attStatus(position, InterfaceName.URL_COLLECT_VIDEO, context.getResources().getString(R.string.str_collect_success), context.getResources().getString(R.string.str_collect_fail), "YES");
                } else {
                    ToastUtil.showTip(context, context.getResources().getString(R.string.error_id));
                }
            }
        }
    }

    /**
     * 关注好友
     */
    private void attFriendDialog(List<Object> list, int position) {
        RecommendEntity testBean= (RecommendEntity) list.get(position);
        // is_follow "YES" chooses the cancel-follow endpoint with target "NO". Any other value
        // chooses the save-follow endpoint with target "YES".
        if (testBean.getIs_follow().equals("YES")) {
            // Both ids must be non-null for a request. An empty stored id still passes this check.
            if (testBean.getUser_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                attStatus(position, InterfaceName.URL_CANCEL_ATT, context.getResources().getString(R.string.str_cancel_att_success), context.getResources().getString(R.string.str_cancel_att_fail), "NO");
            } else {
                ToastUtil.showTip(context, context.getResources().getString(R.string.error_id));
            }
        }else {
            if (testBean.getUser_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                attStatus(position, InterfaceName.URL_SAVE_ATT, context.getResources().getString(R.string.str_att_success), context.getResources().getString(R.string.str_att_fail), "YES");
            } else {
                ToastUtil.showTip(context, context.getResources().getString(R.string.error_id));
            }
        }
    }
    /**
     * Builds the POST body for the current mode.
     */
    public RequestParams getParams(int position) {
        RequestParams requestParams = new RequestParams();

        // Recommend mode sends the followed user and the current user. Video mode sends the video
        // and the current user. Report and course modes get an empty body.
        if (getItemViewType(position) == Mcontact.TAG_TODAY_RECOMMEND) {
            requestParams.addBodyParameter("attention_user_id", ((RecommendEntity) list.get(position)).getUser_id());
            requestParams.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        } else if (getItemViewType(position) == Mcontact.TAG_VIDEO_COLLECT) {
            requestParams.addBodyParameter("video_id",((VideoEntity)list.get(position)).getVideo_id());
            requestParams.addBodyParameter("user_id",SpUtil.getSpUtil().getSPValue("userId"));

        }
        return requestParams;
    }
    private void attStatus(final int position, String url, final String success, final String fail, final String status) {
        // The success and fail texts and the target status are captured here and used when the
        // reply arrives.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams(position), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // A null or empty body shows str_att_fail in both modes, even for collect
                // requests.
                if (result != null && result.length() > 0) {
                    try {
                        // The mode is checked again when the reply arrives. In report or course
                        // mode neither branch runs and no tip is shown.
                        if (getItemViewType(position) == Mcontact.TAG_TODAY_RECOMMEND) {
                            JSONObject json = new JSONObject(result);
                            String resultEntity = json.getString("message");
                            // Only a "message" of exactly "success" changes state. Any other
                            // message leaves the entity untouched and shows the fail text.
                            if (resultEntity.equals("success")) {
                                RecommendEntity recommendEntity = (RecommendEntity) list.get(position);
                                recommendEntity.setIs_follow(status);
                                // Rebinding all rows lets getHotView redraw the follow label from
                                // the updated is_follow.
                                notifyDataSetChanged();
                                ToastUtil.showTip(context,success);
                            } else {
                                ToastUtil.showTip(context,fail);
                            }
                        } else if (getItemViewType(position) == Mcontact.TAG_VIDEO_COLLECT) {
                            JSONObject jsonObject=new JSONObject(result);
                            String message=jsonObject.getString("message");
                            if(message.equals("success")) {
                                VideoEntity videoEntity = (VideoEntity) list.get(position);
                                videoEntity.setIs_collection(status);
                                // Rebinding redraws the collect label from the new is_collection
                                // value.
                                notifyDataSetChanged();
                                ToastUtil.showTip(context,success);
                            }else {
                                ToastUtil.showTip(context,fail);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or has no "message" key, is only logged, with
                        // no tip and no state change.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showTip(context, context.getString(R.string.str_att_fail));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // If the network is reported available, a fixed connection-failure tip is shown;
                // otherwise the caller's fail text is shown.
                boolean flag = NetUtil.isNetworkAvailable(context);
                if (flag) {
                    ToastUtil.showTip(context,"网络连接失败，请坚持网络设置");
                } else {
                    ToastUtil.showTip(context,fail);
                }
            }
        });
    }

}
