/*
 * Shows a profile's nickname, city, sex and age, fetched from getUserInfo.do. It loads the
 * logged-in user's profile for type 1 and another user's profile for type 2. onCreateView reads
 * the arguments and binds the views. onResume then sends the request each time the fragment comes
 * back to the foreground, so values changed elsewhere appear on return. The callback keeps the
 * reply in user and copies its fields into the text views.
 */
package com.hg.skinanalyze.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.bean.UseInfoModel;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.LogUtil;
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

public class UserFragment extends Fragment {

    private int userType;

    @ViewInject(R.id.txt_et_nickname)
    private TextView mNickname;
    @ViewInject(R.id.txt_et_city)
    private TextView mCity;
    @ViewInject(R.id.txt_et_sex)
    private TextView mSex;
    @ViewInject(R.id.txt_et_age)
    private TextView mAge;
    @ViewInject(R.id.info_setting)
    private TextView infoSetting;

    private Handler handler;
    /**
     * The last user loaded by userInfoRequest, overwritten on every successful reply.
     */
    private UserBean user;
    private String otherUserId;

    public static UserFragment newInstance(int type,String otherUserId) {

        UserFragment fragment = new UserFragment();
        Bundle b = new Bundle();
        b.putString("otherUserId",otherUserId);
        b.putInt("userType",type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Read before initview, which uses userType to decide whether the settings entry is shown.
        userType = getArguments().getInt("userType");
        otherUserId = getArguments().getString("otherUserId");
        ViewUtils.inject(this, view);
        initview();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here instead of in onCreateView repeats the lookup on every resume, not only
        // when the view is built.
        userInfoRequest();
    }

    private void initview() {
        if (userType == 1) {
            // Type 1 hides info_setting; every other type keeps the visibility set by the layout.
            infoSetting.setVisibility(View.GONE);
        }
    }

    /*
     * 用户个人信息请求
     * */
    private void userInfoRequest() {

        RequestParams params = new RequestParams();
        // For a type other than 1 or 2, the request goes out with no user_id parameter.
        if (userType == 1) {
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        }
        if (userType == 2) {
            params.addBodyParameter("user_id", otherUserId);
        }


        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_BASE_1 + "getUserInfo.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!isAdded()) {//界面已离开，不再处理
                    return;
                }
                String result = responseInfo.result;
                // An empty body and a non-success message both produce the same toast, while a
                // failed request is only logged.
                if (!TextUtils.isEmpty(result)) {
                    UseInfoModel useInfoModel = JSONObject.parseObject(result, UseInfoModel.class);
                    if (useInfoModel != null && useInfoModel.getMessage().equals("success")) {
                        user = useInfoModel.getUser();
                        LogUtil.e("-------user-------", user.toString());
                        refreshUserInfoData(user);
                    } else {
                        ToastUtil.showTip(getActivity(),getString(R.string.cannot_get_data));
                    }
                } else {
                    ToastUtil.showTip(getActivity(),getString(R.string.cannot_get_data));
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("UserInfoActivity error:", msg);
            }
        });
    }

    /**
     * userinfo数据更新
     * @param user
     */
    private void refreshUserInfoData(UserBean user) {


        // Each view is null-checked, so a binding that did not resolve skips that field instead of
        // throwing.
        if (mNickname != null) {
            mNickname.setText(user.getNick_name());
        }

        if (mCity !=null) {
            mCity.setText(user.getAddress_city());
        }

        if (mSex !=null) {
            mSex.setText(user.getUser_sex());
        }

        if (mAge != null) {
            mAge.setText(user.getUser_age());
        }

    }
}
