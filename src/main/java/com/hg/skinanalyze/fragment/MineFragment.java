package com.hg.skinanalyze.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.LoginActivity;
import com.hg.skinanalyze.activity.MineGroupActivity;
import com.hg.skinanalyze.activity.MyCollectActivity;
import com.hg.skinanalyze.activity.MyFileActivity;
import com.hg.skinanalyze.activity.MyFriendActivity;
import com.hg.skinanalyze.activity.MyMessageActivity;
import com.hg.skinanalyze.activity.MyRemindeActivity;
import com.hg.skinanalyze.activity.MyScoreActivity;
import com.hg.skinanalyze.activity.MySettingActivity;
import com.hg.skinanalyze.activity.RecodeSkinActivity;
import com.hg.skinanalyze.activity.UserInfoActivity;
import com.hg.skinanalyze.bean.ShareModel;
import com.hg.skinanalyze.bean.UseInfoModel;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.callback.BitMapCallBack;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.DrawableUtils;
import com.hg.skinanalyze.utils.ImageUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.CircleImageView;
import com.hg.skinanalyze.view.PopupShareSelect;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * Profile tab. Handler.Callback receives the HTTP replies (what 44 for sign-in,
 * Mcontact.USER_INFO_CODE for user info) and the share results relayed from
 * PlatformActionListener. The what codes that are sent and the cases in handleMessage must stay in
 * step.
 */
public class MineFragment extends Fragment implements View.OnClickListener, Handler.Callback,
        PlatformActionListener {

    public BitmapUtils bitmapUtils;
    @ViewInject(R.id.mine_sign_in)
    private TextView txtSign;
    @ViewInject(R.id.mine_head_pic)
    private CircleImageView viewHead;
    @ViewInject(R.id.mine_txt_score)
    private LinearLayout txtScore;
    @ViewInject(R.id.mine_txt_file)
    private LinearLayout txtFile;
    @ViewInject(R.id.mine_btn_recode)
    private TextView btnRecode;
    @ViewInject(R.id.mine_btn_reminde)
    private TextView btReminde;
    @ViewInject(R.id.mine_btn_news)
    private TextView btnNews;
    @ViewInject(R.id.mine_btn_setting)
    private TextView btnSetting;
    @ViewInject(R.id.mine_btn_msg)
    private TextView btnMsg;
    @ViewInject(R.id.mine_btn_group)
    private TextView btnGroup;
    @ViewInject(R.id.mine_btn_collect)
    private TextView btnCollect;
    @ViewInject(R.id.mine_btn_invite)
    private TextView btnInvite;
    @ViewInject(R.id.mine_btn_friend)
    private TextView btnFriend;
    @ViewInject(R.id.mine_user_name)
    private TextView txtUserName;
    @ViewInject(R.id.integral_num)
    private TextView integral_num;

    private UserBean user;

    private Context context;
    /**
     * Local head picture path, read only once in onCreateView. A later change to "head_path" is
     * not picked up by onResume until the view is created again.
     */
    private String path;
    private Handler handler;
    /**
     * Text, image, title and link that go into the ShareModel for the invite popup.
     */
    private String text = "芒果美妆，让你变得更美丽！";
    private String imageurl = "http://h.hiphotos.baidu.com/image/pic/item/ac4bd11373f082028dc9b2a749fbfbedaa641bca.jpg";
    private String title = "芒果美妆";
    private String url = InterfaceName.URL_DOWNLOAD_APP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_mine, container, false);
        ViewUtils.inject(this, view);
        context = getActivity();
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.default_head_pic);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.loading);
        // Created on the main thread in onCreateView, so the replies posted to it are handled on
        // the main thread, where views may be touched.
        handler = new Handler(this);
        // The stored picture is shown right away. The user info reply may replace it with the
        // server picture later.
        path = SpUtil.getSpUtil().getSPValue("head_path");
        if (TextUtils.isEmpty(path)) {
            viewHead.setImageResource(R.mipmap.default_head_pic);
        } else {
            bitmapUtils.display(viewHead, path);
        }

        widgetListener();
        setMeasure();

        return view;
    }

    // 控件监听
    private void widgetListener() {
        txtSign.setOnClickListener(this);
        viewHead.setOnClickListener(this);
        txtScore.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        txtFile.setOnClickListener(this);
        btnRecode.setOnClickListener(this);
        btReminde.setOnClickListener(this);
        btnNews.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnMsg.setOnClickListener(this);
        btnGroup.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        btnFriend.setOnClickListener(this);
    }

    // 设置
    private void setMeasure() {
        // 签到
        DrawableUtils.setTxtDrawableRight(getActivity(), txtSign,
                R.mipmap.icon_sign, 50, 50);
        // 记录肤色
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnRecode,
                R.mipmap.icon_myrecord, 90, 90, false);
        // 提醒
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btReminde,
                R.mipmap.icon_remind, 90, 90, false);
        // 资讯
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnNews,
                R.mipmap.icon_information, 90, 90, false);
        // 设置
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnSetting,
                R.mipmap.icon_setting, 90, 90, false);
        // 消息
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnMsg,
                R.mipmap.icon_news, 90, 90, false);
        // 群
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnGroup,
                R.mipmap.icon_group, 90, 90, false);
        // 收藏
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnCollect,
                R.mipmap.icon_collect, 90, 90, false);
        // 邀请
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnInvite,
                R.mipmap.icon_invitation, 90, 90, false);
        // 好友
        DrawableUtils.setTxtDrawableLeftAndArrow(getActivity(), btnFriend,
                R.mipmap.icon_friend, 90, 90, false);
    }

    @Override
    public void onClick(View v) {
        // Every entry except settings needs a logged-in user. Anything else tapped while logged
        // out opens LoginActivity instead.
        if (SpUtil.getSpUtil().getSPValue("logined", false)
                || v.getId() == R.id.mine_btn_setting) {
            switch (v.getId()) {
                case R.id.mine_sign_in:
                    Request();
                    break;
                case R.id.mine_head_pic:
                    // Screens that load from the server open only when a network is available.
                    // Otherwise a toast is shown and nothing opens.
                    if (NetUtil.isNetworkAvailable(getContext())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(getString(R.string.intent_user_style), 1);
                        // Passes the logged-in user's own id, so UserInfoActivity shows this
                        // user's profile.
                        bundle.putString(getString(R.string.other_user_id), SpUtil.getSpUtil().getSPValue("userId"));
                        IntentUtil.gotoActivity(getActivity(),
                                UserInfoActivity.class, bundle);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
                case R.id.mine_txt_score:
                    if (NetUtil.isNetworkAvailable(getContext())) {
                        IntentUtil.gotoActivity(getActivity(),
                                MyScoreActivity.class);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
                case R.id.mine_txt_file:
                    if (NetUtil.isNetworkAvailable(getContext())) {
                        Bundle bd = new Bundle();
                        bd.putInt(getString(R.string.my_file_status), 2);
                        IntentUtil.gotoActivity(getActivity(),
                                MyFileActivity.class, bd);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
                case R.id.mine_btn_recode:
                    if (NetUtil.isNetworkAvailable(getContext())) {
                        IntentUtil.gotoActivity(getActivity(),
                                RecodeSkinActivity.class);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
                case R.id.mine_btn_reminde:
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        IntentUtil.gotoActivity(getActivity(),
                                MyRemindeActivity.class);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
                case R.id.mine_btn_news:
                    // Uses the application context, so this toast does not depend on the
                    // fragment's activity.
                    ToastUtil.showTip(App.mContext, getString(R.string.reminde_no_develop_info));

                    break;
                case R.id.mine_btn_setting:
                    // Settings and messages open without a network check.
                    IntentUtil.gotoActivity(getActivity(),
                            MySettingActivity.class);
                    break;
                case R.id.mine_btn_msg:
                    IntentUtil.gotoActivity(getActivity(),
                            MyMessageActivity.class);
                    break;
                case R.id.mine_btn_group:
                    if (NetUtil.isNetworkAvailable(getContext())) {
                        IntentUtil.gotoActivity(getActivity(),
                                MineGroupActivity.class);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }

                    break;
                case R.id.mine_btn_invite:
                    if (NetUtil.isNetworkAvailable(getContext())) {

                        // The popup is anchored on R.id.llMian, which must exist in the host
                        // activity's layout. Share results come back through this fragment's
                        // PlatformActionListener methods.
                        PopupShareSelect popupSexSelect = new PopupShareSelect(
                                getActivity());
                        popupSexSelect.setMonthed(2);
                        popupSexSelect.setPlatformActionListener(this);
                        ShareModel model = new ShareModel();
                        model.setImageUrl(imageurl);
                        model.setText(text);
                        model.setTitle(title);
                        model.setUrl(url);
                        popupSexSelect.initShareParams(model);
                        popupSexSelect
                                .showAtLocation(
                                        (View) getActivity().findViewById(R.id.llMian),
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
                case R.id.mine_btn_collect:
                    if (NetUtil.isNetworkAvailable(getContext())) {
                        IntentUtil.gotoActivity(getActivity(),
                                MyCollectActivity.class);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
                case R.id.mine_btn_friend:
                    if (NetUtil.isNetworkAvailable(getContext())) {
                        IntentUtil.gotoActivity(getActivity(),
                                MyFriendActivity.class);
                    } else {
                        ToastUtil.showTip(getActivity(), "网络连接失败，请检查网络设置");
                    }
                    break;
            }
        } else {
            IntentUtil.gotoActivity(getActivity(), LoginActivity.class);
        }
    }
    //签到请求
    private void Request() {
        RequestParams params = new RequestParams();
        // Sign-in request. The reply reaches handleMessage with what 44.
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        params.addBodyParameter("type", "0");
        RequestUtil.request(InterfaceName.URL_USER_SIGN, params, handler, 44);
    }
    // 网络请求获取个人信息
    private void userInfoRequest() {
        // When logged out, no request is sent, so the name and points keep what they showed
        // before.
        if (SpUtil.getSpUtil().getSPValue("logined", false)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue(
                    "userId"));
            RequestUtil.request(InterfaceName.URL_USER_INFOR, params, handler, Mcontact.USER_INFO_CODE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread for both the request replies and the relayed share callbacks.
        switch (msg.what) {
            case 1:// 失败
                ToastUtil.showTip(getActivity(), "分享失败");
                break;
            case Mcontact.USER_INFO_CODE:
                // An empty or null reply is dropped without any message.
                String result = (String) msg.obj;
                if (result != null && result.length() > 0) {
                    UseInfoModel useInfoModel = JSONObject.parseObject(result, UseInfoModel.class);
                    if (useInfoModel.getMessage().equals("success")) {
                        if (useInfoModel.getUser() != null) {
                            // App.userBean must be set before refreshUserInfoData runs, because
                            // that method reads the head image from App.userBean rather than from
                            // its parameter.
                            user = useInfoModel.getUser();
                            // 保存用户信息
                            App.userBean = user;
                            refreshUserInfoData(user);
                        }
                    } else if (isAdded()) {//界面已离开时不再提示
                        // getString needs the fragment to be attached, which the isAdded check
                        // ensures.
                        ToastUtil.showTip(getActivity(), getString(R.string.cannot_get_data));
                    }
                }
                break;
            case 44:
                String sss = (String) msg.obj;
                JSONObject json = JSONObject.parseObject(sss);
                // The constant is compared first, so a missing "message" key matches neither
                // branch and shows nothing. On "fail", the server's "result" text is shown as it
                // is.
                if ("success".equals(json.getString("message"))) {
                    ToastUtil.showTip(context, "已签到");
                } else if ("fail".equals(json.getString("message"))) {
                    ToastUtil.showTip(getActivity(), json.getString("result"));
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Picture precedence is the server head image, then the locally stored path, then the default
     * picture. An empty nick name keeps the previous text, while empty points clear the field.
     */
    private void refreshUserInfoData(UserBean user) {

        if (SpUtil.getSpUtil().getSPValue("logined", false)) {
            txtUserName.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(user.getNick_name())) {
                txtUserName.setText(user.getNick_name());
            }
            if (!TextUtils.isEmpty(user.getHead_image())) {
                bitmapUtils.display(viewHead, App.userBean.getHead_image(),
                        new BitMapCallBack());
            } else if (!TextUtils.isEmpty(path)) {
                bitmapUtils.display(viewHead, path);
            } else {
                viewHead.setImageBitmap(ImageUtil.getBitmap(getActivity(),
                        getResources().getDrawable(R.mipmap.default_head_pic)));
            }

            if (!TextUtils.isEmpty(user.getIntegral())) {
                integral_num.setText(user.getIntegral() + "");
            } else {
                integral_num.setText("");
            }
        } else {
            txtUserName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Re-shows the stored picture on every resume, then asks for fresh user info, whose reply
        // may replace the picture with the server one.
        if (TextUtils.isEmpty(path)) {
            viewHead.setImageResource(R.mipmap.default_head_pic);
        } else {
            bitmapUtils.display(viewHead, path);
        }
        userInfoRequest();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the tab becomes visible: a logged-out user is passed to
        // gotoActivityAndFinish with LoginActivity.
        if (!hidden) {
            if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
                IntentUtil.gotoActivityAndFinish(getActivity(),
                        LoginActivity.class);
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> arg2) {
        // Share callbacks are relayed through UIHandler, so handleMessage runs on the main thread.
        // Only what 1 (error) has a toast. This message leaves what at 0, the cancel message sends
        // 0, and handleMessage has no case for 0.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }
}
