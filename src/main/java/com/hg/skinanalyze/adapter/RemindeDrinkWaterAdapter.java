/*
 * Renders one row per reminder in a list whose kind is set by setRemindTyep: water, glasses of
 * water or exercise. Each row gets a time-of-day header and icon, a numbered title with the push
 * times and an on/off switch. setShow decides whether that header repeats the previous row's
 * period or is hidden. Tapping the switch posts the opposite state to the server. On a success
 * reply it redraws the switch image and asks RemindeSkinWaterActivity to reload the list.
 * setRemindTyep must run before any row is drawn, because getItemView calls equals on remind_type.
 */
package com.hg.skinanalyze.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.RemindeSkinWaterActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RemindeDrinkWaterAdapter extends AppBaseAdapter<AlarmPushBean> {
    /**
     * Unit suffix appended after the row number in the title; it stays empty until setRemindTyep
     * matches a known type.
     */
    private String tipStr = "";
    private String remind_type;


    public RemindeDrinkWaterAdapter(Context context, List<AlarmPushBean> list) {
        super(context, list);
    }

    /**
     * Accepts only "1", "2" or "3"; any other value leaves remind_type and tipStr unchanged. The
     * same code is later sent as the remind_type request parameter.
     */
    public void setRemindTyep(String remindType){
        if(remindType.equals("1")){
            remind_type = "1";
            tipStr="次补水";
        }else if(remindType.equals("2")){
            remind_type = "2";
            tipStr="杯水";
        }else if(remindType.equals("3")){
            remind_type = "3";
            tipStr="次运动";
        }
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every row and convertView is ignored, so no visibility or
        // listener state carries over between rows.
        View view = inflater.inflate(R.layout.item_reminde_drink_water, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The hour is the text before the first colon of push_time, e.g. "08:30:00" gives 8. Hours
        // 0–11 map to the morning label, 12–19 to the noon label and 20–24 to the night label.
        int time = Integer.parseInt(list.get(position).getPush_time().split(":")[0]);
        if (time < 12 && time >= 0) {
            holder.timeType.setText("早上");
            holder.img.setImageResource(R.mipmap.moring);

        } else if (time >= 12 && time <= 19) {
            holder.timeType.setText("中午");
            holder.img.setImageResource(R.mipmap.noon);
        } else if (time > 19 && time <= 24) {
            holder.timeType.setText("晚上");
            holder.img.setImageResource(R.mipmap.night);
        }
        if (remind_type.equals("1")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.main_color));
        } else if (remind_type.equals("2")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.color_green_reminde));
        } else if (remind_type.equals("3")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.zishe));
        }



        holder.reminde_txt_content.setText(list.get(position).getPush_content());

        // push_time may hold several space-separated times. Each non-empty one is cut at its last
        // colon to drop the seconds, e.g. "08:30:00" becomes "08:30". Each result is followed by a
        // space.
        String[] tiems = list.get(position).getPush_time().split(" ");
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < tiems.length; i++) {
            if (!TextUtils.isEmpty(tiems[i])) {
                int end = tiems[i].toString().lastIndexOf(":");
                String _time = tiems[i].subSequence(0, end).toString();
                sb.append(_time + " ");
            }
        }
        // Rows are numbered from 1, so position 0 gives a title like "第1次补水：  08:30 " when the
        // type is "1".
        int pos=position+1;

        holder.title.setText("第"+pos+tipStr + "：  " + sb.toString());


        // The on/off look comes from the background image chosen from the item's button field, not
        // from the CheckBox checked state.
        if (list.get(position).getButton().equals("OPEN")) {
            holder.switchButton.setBackgroundResource(R.mipmap.check_box_on);
        } else {
            holder.switchButton.setBackgroundResource(R.mipmap.check_box_off);
        }

        setShow(position, holder);

        // The tag records which row this switch was bound to; the reply callback compares it with
        // position before redrawing.
        holder.switchButton.setTag(position);
        holder.switchButton.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // "0" requests off when the item is currently OPEN, and "1" requests on otherwise.
                // The value is captured per tap so that the reply redraws the switch for that
                // request.
                final String type;//每次切换各用各的，应答回来时按它显示开关
                if (list.get(position).getButton().equals("OPEN")) {
                    type = "0";
                } else {
                    type = "1";
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("jpush_id", list.get(position).getJpush_id());
                params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
                params.addBodyParameter("status", "system");
                params.addBodyParameter("type", type);
                params.addBodyParameter("remind_type", remind_type);
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_ON_OFF_ALARM, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        String message = JSON.parseObject(result).getString("message");
                        // Only a "success" message changes the switch image and triggers a reload;
                        // any other message leaves the view as it was.
                        if (message.equals("success")) {
                            int po = (int) buttonView.getTag();
                            if (type.equals("1")) {
                                if (position == po){
                                    buttonView.setBackgroundResource(R.mipmap.check_box_on);
                                }
                                // Reloading from the activity refreshes the list data, so each
                                // item's button field reflects the server state on the next draw.
                                RemindeSkinWaterActivity.getInstance().requestReminde();
                            } else {

                                if (position == po) {
                                    buttonView.setBackgroundResource(R.mipmap.check_box_off);
                                }
                                RemindeSkinWaterActivity.getInstance().requestReminde();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The toast chosen depends on whether NetUtil reports a network
                        // connection.
                        boolean flag = NetUtil.isNetworkAvailable(context);
                        if (flag == true) {
                            ToastUtil.showTip(context, "网络连接失败，请坚持网络设置");
                        } else {
                            ToastUtil.showTip(context, "修改失败");
                        }
                    }
                });
            }
        });
        return view;
    }

    // Hides the time-of-day header when the previous item's hour falls in the same period
    private void setShow(int position, ViewHolder holder) {
        // Position 0 keeps the header as inflated. For later rows the header and icon are hidden
        // only when the current hour is equal to or later than the previous one and both fall in
        // the same period. For example, previous 9 and current 10 hide it, while previous 13 and
        // current 9 show it.
        if (position != 0) {
            int last = Integer.parseInt(list.get(position - 1).getPush_time().split(":")[0]);
            int current = Integer.parseInt(list.get(position).getPush_time().split(":")[0]);
            if (current > last && current < 12 && current >= 0 && last < 12 && last >= 0) {
                holder.timeType.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
            } else if (current > last && current >= 12 && current <= 19 && last >= 12 && last <= 19) {
                holder.timeType.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
            } else if (current > last && current > 19 && current <= 24 && last > 19 && last <= 24) {
                holder.timeType.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
            } else if (current == last && current < 12 && current >= 0 && last < 12 && last >= 0) {
                holder.timeType.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
            } else if (current == last && current >= 12 && current <= 19 && last >= 12 && last <= 19) {
                holder.timeType.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
            } else if (current == last && current > 19 && current <= 24 && last > 19 && last <= 24) {
                holder.timeType.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
            } else {
                holder.timeType.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.VISIBLE);
            }
        }
    }

    private static class ViewHolder {
        @ViewInject(R.id.reminde_drink_time)
        private TextView timeType;
        @ViewInject(R.id.reminde_txt_title)
        private TextView title;
        @ViewInject(R.id.img)
        private ImageView img;
        @ViewInject(R.id.reminde_view_switch)
        private CheckBox switchButton;
        @ViewInject(R.id.reminde_txt_content)
        private TextView reminde_txt_content;
        @ViewInject(R.id.title_lin)
        private LinearLayout title_lin;


        public ViewHolder(View convertView) {
            ViewUtils.inject(this, convertView);
        }
    }
}
