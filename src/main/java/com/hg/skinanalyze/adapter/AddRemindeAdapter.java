/*
 * Binds AlarmPushBean reminders into list rows and lets the user switch each one on or off.
 * getItemView recycles rows through a ViewHolder. It turns the item's "#"-separated weekday codes
 * and space-separated push times into a single schedule line, shows an hour or minute lead text,
 * and draws the switch from the item's button flag. Toggling the switch shows a progress dialog
 * and posts to URL_ON_OFF_ALARM. On a "success" reply it redraws the switch, if the row still
 * shows the same item, and asks MyRemindeActivity to run initData.
 */
package com.hg.skinanalyze.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.MyRemindeActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.config.InterfaceName;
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

public class AddRemindeAdapter extends AppBaseAdapter<AlarmPushBean>{
    public AddRemindeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it; the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.item_reminde_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.img.setImageResource(R.mipmap.icon_notice);
        holder.title.setTextColor(context.getResources().getColor(R.color.color_red_reminde));
        holder.title.setText(list.get(position).getTitle());

        StringBuffer sb = new StringBuffer("");
        // Weekday codes count from Sunday: "1" is 星期日, and "2" to "7" are 星期一 to 星期六; unknown
        // codes add nothing. Example: "2#4" becomes "星期一 星期三 ".
        String[] m_time = list.get(position).getWeek().split("#");

        for (int i = 0; i <m_time.length ; i++) {
            if (m_time[i].equals("2")) {
                sb.append("星期一 ");
            } else  if (m_time[i].equals("3")) {
                sb.append("星期二 ");
            } else  if (m_time[i].equals("4")) {
                sb.append("星期三 ");
            } else  if (m_time[i].equals("5")) {
                sb.append("星期四 ");
            } else  if (m_time[i].equals("6")) {
                sb.append("星期五 ");
            } else  if (m_time[i].equals("7")) {
                sb.append("星期六 ");
            } else  if (m_time[i].equals("1")) {
                sb.append("星期日");
            }

        }
        // Each non-empty token is cut at its last colon, which drops the seconds. Example:
        // "08:30:00 20:15:00" becomes "08:30 20:15 ". Empty tokens produced by doubled spaces are
        // skipped.
        String[] tiems = list.get(position).getPush_time().split(" ");
        StringBuffer sbTime = new StringBuffer("");

        for (int i = 0; i < tiems.length; i++) {
            if (!TextUtils.isEmpty(tiems[i])){
             int end =  tiems[i].toString().lastIndexOf(":");
                 String time =  tiems[i].subSequence(0,end).toString();
                sbTime.append(time+" ");
            }
        }

        holder.setTime.setText(sb.toString()+sbTime.toString());
        // The hour lead takes priority over the minute lead. With neither, the text is cleared so
        // a recycled row keeps no old value.
        if (list.get(position).getHouse() != null) {
            holder.content.setText(list.get(position).getHouse()+"小时后提醒");
        } else if(list.get(position).getMinute() != null){
            holder.content.setText(list.get(position).getMinute()+"分钟后提醒");
        }else {
            holder.content.setText("");
        }

        // Only "YES" draws the switch as on; the status is shown by the CheckBox background image,
        // not by its checked state.
        if (list.get(position).getButton().equals("YES")) {
            holder.viewSwitch.setBackgroundResource(R.mipmap.check_box_on);
        }else {
            holder.viewSwitch.setBackgroundResource(R.mipmap.check_box_off);
        }

        // The tag records which position this view shows now, so a late reply can tell whether the
        // view has since been reused for another row.
        holder.viewSwitch.setTag(position);
        // The listener is replaced on every bind so that it captures the current position.
        holder.viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // The dialog is dismissed in both callbacks, so it stays up for exactly as long as
                // the request runs.
                final ProgressDialog dilog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                dilog.setMessage("正在修改...");
                dilog.show();
                String remind_type = "";
                final String type;//每次切换各用各的，应答回来时按它显示开关

                //系统提醒关闭（0），开启（1）

                if(list.get(position).getButton().equals("YES")){
                    type = "0";
                }else {
                    type = "1";
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("jpush_id",list.get(position).getJpush_id());
                params.addBodyParameter("user_id",SpUtil.getSpUtil().getSPValue("userId"));
                params.addBodyParameter("status","oneself");
                params.addBodyParameter("type",type);
                params.addBodyParameter("remind_type",remind_type);
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_ON_OFF_ALARM, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dilog.dismiss();
                        String text = responseInfo.result;
                        JSONObject json = JSON.parseObject(text);
                        if (json.getString("message").equals("success")) {
                            // If scrolling rebound this view to another row while the request ran,
                            // the tag no longer equals position and the background is left alone.
                            int po = (Integer) buttonView.getTag();
                            if(type.equals("1")){
                                if (position == po){
                                    buttonView.setBackgroundResource(R.mipmap.check_box_on);
                                }
                            }else {
                                if (position == po){
                                    buttonView.setBackgroundResource(R.mipmap.check_box_off);
                                }
                            }
                            // Runs initData on the MyRemindeActivity instance after every
                            // successful switch.
                            MyRemindeActivity.getInstance().initData();
                        }else {
                            ToastUtil.showTip(context,"操作失败");
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        dilog.dismiss();
                        ToastUtil.showTip(context,"操作失败");
                    }
                });
            }
        });
        return convertView;
    }
    private class ViewHolder {
        @ViewInject(R.id.item_img)
        private ImageView img;
        @ViewInject(R.id.reminde_txt_title)
        private TextView title;
        @ViewInject(R.id.reminde_txt_content)
        private TextView content;
        @ViewInject(R.id.reminde_set_time)
        private TextView setTime;
        @ViewInject(R.id.reminde_view_switch)
        private CheckBox viewSwitch;
        @ViewInject(R.id.remove)
        private ImageView remove;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
