/*
 * Lists circles with their title, article and follower counts, image and a follow toggle, and
 * sends follow or unfollow requests when the toggle is tapped. A tap goes from the click listener
 * to attGroupDialog, which picks the endpoint from the entity's is_follow value, then to
 * requestAtt, which posts user_id and circle_id through the HttpUtils given to the constructor. On
 * success, an adapter built with type "23" flips is_follow in place; any other adapter removes the
 * circle from its list. When the my-circles list view was handed in through setlistview, a newly
 * followed circle also moves into that list's adapter. Every success then shows a progress dialog
 * for three seconds before MyGroupFragment is asked to reload.
 */
package com.hg.skinanalyze.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.fragment.MyGroupFragment;
import com.hg.skinanalyze.utils.LogUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.refresh.MyListView;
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

public class MyGroupAdapter extends AppBaseAdapter<GroupEntity> {

    private HttpUtils httpUtils;
    /**
     * Shadows the inherited list with the same reference passed to super, so additions and
     * removals made here change that one list.
     */
    private List<GroupEntity> list;
    /**
     * "23" selects an in-place flip of the follow flag after a successful request; any other value
     * makes a successful request remove the circle from this list.
     */
    private String type;
    /**
     * Both stay null until setlistview is called. On a non-"23" adapter, a set mygroupListView
     * implies recomendListView is set too, and both must hold MyGroupAdapter instances because
     * requestAtt casts their adapters.
     */
    private MyListView mygroupListView;
    private MyListView recomendListView;

    public MyGroupAdapter(Context context, List<GroupEntity> list, HttpUtils httpUtils, String type) {
        super(context, list);
        this.list = list;
        this.httpUtils = httpUtils;
        this.type = type;
    }

    /**
     * Appends without notifying; the caller must call notifyDataSetChanged afterwards, as
     * requestAtt does.
     */
    public void changeItem(GroupEntity ge) {
        list.add(ge);
    }

    @Override
    public View getItemView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_mygroup_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final GroupEntity groupEntity = list.get(position);
        holder.title.setText(groupEntity.getCircle_title());
        // An empty or null count shows as 0.
        holder.arc_total.setText(TextUtils.isEmpty(groupEntity.getTitle_count()) ? "0" : groupEntity.getTitle_count());
        holder.person_total.setText(TextUtils.isEmpty(groupEntity.getFollow_count()) ? "0" : groupEntity.getFollow_count());
        bitmapUtils.display(holder.image, groupEntity.getCircle_image());

        // The listener is replaced on every bind, so the position it captures matches the row
        // being shown.
        holder.att_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attGroupDialog(list, position);
            }
        });

        if ("YES".equals(groupEntity.getIs_follow())) {
            holder.att_status.setText(context.getString(R.string.string_attention));
        } else {
            holder.att_status.setText(context.getString(R.string.string_un_attention));
        }

        // The toggle is hidden when the "logined" preference is false or absent.
        if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
            holder.att_status.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setlistview(MyListView mygroupListView, MyListView recomendListView) {
        this.mygroupListView = mygroupListView;
        this.recomendListView = recomendListView;
    }


    private static class ViewHolder {
        @ViewInject(R.id.item_group_title)
        private TextView title;
        @ViewInject(R.id.item_att_status)
        private TextView att_status;
        @ViewInject(R.id.item_group_img)
        private ImageView image;
        @ViewInject(R.id.item_ariticle_total)
        private TextView arc_total;
        @ViewInject(R.id.item_person_total)
        private TextView person_total;


        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }

    }

    /**
     * Chooses the request from the current is_follow. "YES" leads to cellCircle.do with the cancel
     * messages, and anything else leads to attentionCircle.do with the follow messages. The old
     * value is passed on as status for the success handler.
     */
    private void attGroupDialog(List<GroupEntity> list, final int position) {
        final GroupEntity groupEntity = list.get(position);
        final String status = groupEntity.getIs_follow();
        if ("YES".equals(status)) {
            if (groupEntity.getCircle_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {

                requestAtt(position, InterfaceName.URL_BASE_1 + "cellCircle.do", context.getResources().getString(R.string.str_cancel_att_success), context.getResources().getString(R.string.str_cancel_att_fail), "NO", status);

            } else {
                // Without a circle id or stored user id, the unfollow path shows a toast, while
                // the follow path below only logs.
                ToastUtil.showTip(context, context.getResources().getString(R.string.error_id));
            }

        } else {
            if (groupEntity.getCircle_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                requestAtt(position, InterfaceName.URL_BASE_1 + "attentionCircle.do", context.getResources().getString(R.string.str_att_success), context.getResources().getString(R.string.str_att_fail), "YES", status);
            } else {
                LogUtil.d(context.getResources().getString(R.string.error_id));
            }

        }
    }


    /**
     * Builds the POST body from the stored user id and the circle id of the entity at position.
     */
    public RequestParams getParams(String status, int position) {

        GroupEntity groupEntity = list.get(position);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        requestParams.addBodyParameter("circle_id", groupEntity.getCircle_id());
        return requestParams;
    }


    private void requestAtt(final int position, String url, final String success, final String fail, final String statusTitle, final String status) {
        final GroupEntity groupEntity = list.get(position);//应答回来时列表可能已变，按圈子而不是位置修改
        httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams(status, position), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null && result.length() > 0) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("message");
                        // The body must be JSON with a message field; a malformed body or a
                        // missing field raises JSONException, which is only printed, so no toast
                        // appears then.
                        if (message.equals("success")) {

                            //判断点击的是哪个页面的按钮，分别对应的修改逻辑也不同
                            if ("23".equals(type)) {
                                // status is the value from before the request, so "NO" means the
                                // user just followed and the flag becomes "YES"; any other value
                                // sets it to "NO".
                                if ("NO".equals(status)) {
                                    groupEntity.setIs_follow("YES");
                                } else {
                                    groupEntity.setIs_follow("NO");
                                }
                                notifyDataSetChanged();
                            }
                            else {
                                if (mygroupListView != null) {
                                    // A circle followed from this list is handed to the my-circles
                                    // adapter and dropped here, then both list views are
                                    // refreshed; an unfollow only drops it from this list.
                                    if ("NO".equals(status)) {
                                        ((MyGroupAdapter) mygroupListView.getAdapter()).changeItem(groupEntity);
                                        list.remove(groupEntity);
                                        ((MyGroupAdapter) mygroupListView.getAdapter()).notifyDataSetChanged();
                                        ((MyGroupAdapter) recomendListView.getAdapter()).notifyDataSetChanged();
                                    } else {
                                        list.remove(groupEntity);
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    list.remove(groupEntity);
                                    notifyDataSetChanged();
                                }

                            }
                            // The dialog stays up for a fixed 3000 ms; then it is dismissed, the
                            // stored user's circles are requested again and the success toast
                            // appears.
                            final ProgressDialog dilog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                            SpannableString msp = new SpannableString("正在刷新数据...");
                            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#fcb6be")), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dilog.setMessage(msp);
                            dilog.show();
                            // The Handler binds to the looper of the thread running onSuccess, so
                            // the delayed runnable runs on that same thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dilog.dismiss();
                                    if (MyGroupFragment.getInstance() != null) {//“我的圈子”已显示过才刷新
                                        MyGroupFragment.getInstance().requestData(SpUtil.getSpUtil().getSPValue("userId"));
                                    }
                                    ToastUtil.showTip(context, success);
                                }
                            }, 3000);


                        } else {
                            ToastUtil.showTip(context, fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply shows the generic follow-failure string, not the fail text
                    // passed in.
                    ToastUtil.showTip(context, context.getString(R.string.str_att_fail));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure shows the fail message for the action attempted.
                ToastUtil.showTip(context, fail);
            }
        });
    }
}
