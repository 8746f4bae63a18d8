/*
 * Shows the user's skin and habit profile in two tabs and lets the user edit and submit it. init
 * loads the saved profile through getUserRecord into the shared upparams map. Both tab fragments
 * read that map through setSelect, and updateRequest posts it back entry by entry. The title's
 * right button switches between 编辑 and 确定. In 编辑 state a tap only switches to 确定 and refreshes the
 * fragment lists. In 确定 state a tap checks that all nine fields are non-empty, submits them, then
 * leaves according to the status extra. getinstance exposes the most recently initialized
 * instance.
 */
package com.hg.skinanalyze.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.fragment.MyHabitFragment;
import com.hg.skinanalyze.fragment.MySkinFragment;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 我的档案
 */
public class MyFileActivity extends BaseActivity implements FragmentTabUtils
        .OnRgsExtraCheckedChangedListener {
    /**
     * One HttpUtils instance serves both the load request and the update request.
     */
    private HttpUtils httpUtils = new HttpUtils();
    @ViewInject(R.id.file_head_rgs)
    public RadioGroup rgs;
    @ViewInject(R.id.title)
    private TitleView mTitle;
    /**
     * Set in init and returned by getinstance. It is null until the first init runs, and after
     * that it points at the most recently initialized instance.
     */
    private static MyFileActivity myfileactivity;
    /**
     * Profile values keyed by their server parameter names. The map starts with only user_id. It
     * gains the eight profile keys when getUserRecord receives a user object, which gives the nine
     * keys the confirm check requires.
     */
    public HashMap<String, String> upparams;
    /**
     * Values 1 and 2 choose where a successful confirm navigates. Any other value, including the
     * default 0, stays on this screen.
     */
    private int status;//从什么进入便是什么

    private MySkinFragment myskin;               //我的皮肤，我的习惯Fragment对象
    private MyHabitFragment myhabit;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> selectCheckBoxs = new ArrayList<String>();
    @ViewInject(R.id.ivLineOne)
    private ImageView ivLineOne;
    @ViewInject(R.id.ivLineTwo)
    private ImageView ivLineTwo;
    /**
     * Index of the selected tab (0 skin, 1 habit). OnRgsExtraCheckedChanged updates it and setStr
     * reads it.
     */
    private int pos=0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_file;
    }


    public static MyFileActivity getinstance() {
        return myfileactivity;
    }

    /**
     * Puts the title into the 确定 state and refreshes the fragment lists through their static
     * instances. On the skin tab only the skin adapter is refreshed; on the habit tab both are.
     * Both fragment instances and their adapters must already exist, because the getinstance
     * results are dereferenced directly.
     */
    public void setStr(){
        mTitle.setTextInfoRight("确定");
        if(pos==0){
            MySkinFragment.getinstance().myFileAdapter.notifyDataSetChanged();
        }else{
            MySkinFragment.getinstance().myFileAdapter.notifyDataSetChanged();
            MyHabitFragment.getinstance().myFileAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Returns the current right-button text. init and setStr only ever set it to 编辑 or 确定.
     */
    public String getStr() {
        return mTitle.getTextInfoRight().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void init() {
        // Stored first, so getinstance returns this activity for the rest of init.
        myfileactivity = this;
        upparams = new HashMap<String, String>();
        upparams.put("user_id",
                SpUtil.getSpUtil().getSPValue(
                        "userId"));
        // Read from the intent with 0 as the default. It is passed to both fragments and checked
        // again after a successful confirm.
        status = getIntent().getIntExtra(getString(R.string.my_file_status), 0);
        // A user whose first preference is YES starts directly in the 确定 state; anyone else opens
        // in 编辑 state. A successful updateRequest stores first as NO, so later visits open in 编辑.
        if ("YES".equals(SpUtil.getSpUtil().getSPValue(
                "first"))) {
            mTitle.setTextInfoRight("确定");
        } else {
            mTitle.setTextInfoRight("编辑");
        }
        // Sent before the fragments are built. Its success callback later calls setSelect on
        // myskin, which is assigned on the next line.
        getUserRecord();
        myskin = MySkinFragment.newInstance(status);
        myhabit = MyHabitFragment.newInstance(status);
        fragments.add(myskin);
        fragments.add(myhabit);
        // The list order here decides the index that OnRgsExtraCheckedChanged receives: 0 for the
        // skin fragment and 1 for the habit fragment.
        FragmentTabUtils ftu = new FragmentTabUtils(getSupportFragmentManager(), fragments,
                R.id.file_fragment_container, rgs);
        ftu.setOnRgsExtraCheckedChangedListener(MyFileActivity.this);
    }
    @Override
    protected void widgetListener() {

        mTitle.setRightTextInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap only shows a toast and disables the tab group. With a
                // network the tab group is re-enabled before the edit or confirm logic runs.
                if (NetUtil.isNetworkAvailable(MyFileActivity.this) == false) {
                    ToastUtil.showTip(MyFileActivity.this,
                            "网络连接失败，请检查网络设置");
                    rgs.setEnabled(false);
                } else {
                    rgs.setEnabled(true);
                    // In 编辑 state a tap only enters editing; nothing is validated or sent.
                    if (mTitle.getTextInfoRight().equals("编辑")) {
                        setStr();
                    } else {
                        // Fewer than nine keys means the profile never loaded, since upparams then
                        // holds only user_id, so the user is asked to complete the form.
                        if (upparams.size() >= 9) {
                            // Builds a comma-separated list of the known keys whose values are
                            // non-empty, in map iteration order. For example, with only user_id,
                            // age and skin filled it could read user_id,age,skin, and the checks
                            // below look for each key in that text.
                            Set<String> keySet = upparams.keySet();
                            StringBuffer sb = new StringBuffer("");
                            for (String key : keySet) {
                                if (key.equals("age")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {

                                        sb.append(key + ",");
                                    }
                                } else if (key.equals("skin_color")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }

                                } else if (key.equals("skin")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }

                                } else if (key.equals("skin_problme")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }
                                } else if (key.equals("diet_habit")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }
                                } else if (key.equals("sleep_habit")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }

                                } else if (key.equals("exercise_habit")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }

                                } else if (key.equals("beauty_habit")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }

                                } else if (key.equals("user_id")) {
                                    if (!TextUtils.isEmpty(upparams.get(key))) {
                                        sb.append(key + ",");
                                    }

                                }
                            }
                            // Every missing or empty field produces the same toast. The first key
                            // missing in this order ends the chain.
                            if (!sb.toString().contains("age")) {
                                ToastUtil.showTip(mContext, "请把信息填写完整");
                            } else if (!sb.toString().contains("skin_color")) {
                                ToastUtil.showTip(mContext, "请把信息填写完整");
                            } else if (!sb.toString().contains("skin,"))

                            {
                                ToastUtil.showTip(mContext, "请把信息填写完整");

                            } else if (!sb.toString().contains("skin_problme"))

                            {
                                ToastUtil.showTip(mContext, "请把信息填写完整");

                            } else if (!sb.toString().contains("diet_habit"))

                            {
                                ToastUtil.showTip(mContext, "请把信息填写完整");

                            } else if (!sb.toString().contains("sleep_habit"))

                            {
                                ToastUtil.showTip(mContext, "请把信息填写完整");

                            } else if (!sb
                                    .toString()
                                    .contains("exercise_habit")

                                    ) {
                                ToastUtil.showTip(mContext, "请把信息填写完整");

                            } else if (!sb
                                    .toString()
                                    .contains("beauty_habit")
                                    ) {
                                ToastUtil.showTip(mContext, "请把信息填写完整");

                            } else if (!sb.toString().contains("user_id")) {
                                ToastUtil.showTip(mContext, "请把信息填写完整");

                            } else {
                                // updateRequest only sends the POST. The navigation below runs at
                                // once without waiting for the response; the toast and saved
                                // preferences come later from its callback.
                                updateRequest();
                                // Status 2 closes this screen. Status 1 moves on to a test screen
                                // chosen by the connect preference, which defaults to true:
                                // SkinTestActivity when it is true, otherwise MobShakeActivity
                                // with test status 2.
                                if (status == 2) {
                                    finish();
                                } else if (status == 1) {
                                    if (SpUtil.getSpUtil().getSPValue("connect", true)) {
                                        IntentUtil.gotoActivityAndFinish(mContext, com.hg.skinanalyze.activity.SkinTestActivity.class);

                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(getString(R.string.intent_test_status), 2);
                                        IntentUtil.gotoActivityAndFinish(mContext, MobShakeActivity.class, bundle);
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showTip(mContext, "请把信息填写完整");
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts every entry of upparams as a body parameter to the update-record URL. A success
     * message stores age and sets first to NO, so the next init opens in 编辑 state. An empty body
     * or any other message shows a failure toast. On a request failure the toast wording depends
     * on whether the network is reachable.
     */
    public void updateRequest() {
        RequestParams params = new RequestParams();
        Set<String> keySet = upparams.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            params.addBodyParameter(key, upparams.get(key));
        }

        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                InterfaceName.URL_UPDATE_USERRECORD, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String results = responseInfo.result;

                        if (results == null || results.length() <= 0) {
                            ToastUtil.showTip(mContext,
                                    "提交失败");
                        } else {
                            JSONObject jsonObject = JSONObject.parseObject(results);
                            if (jsonObject.getString("message").equals("success")) {
                                ToastUtil.showTip(mContext,
                                        "提交成功！");
                                SpUtil.getSpUtil().putSPValue("age", upparams.get(
                                        "age"));
                                SpUtil.getSpUtil().putSPValue(
                                        "first",
                                        "NO");
                            } else {
                                ToastUtil.showTip(mContext,
                                        "提交失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        boolean flag = NetUtil
                                .isNetworkAvailable(MyFileActivity.this);
                        if (flag == false) {
                            ToastUtil
                                    .showTip(
                                            MyFileActivity.this,
                                            "网络连接失败，请坚持网络设置");
                        } else {
                            ToastUtil.showTip(MyFileActivity.this,
                                    "提交失败");
                        }

                    }
                });

    }

    /**
     * Loads the saved profile for the stored userId. If the response has a user object, each of
     * the eight profile fields is copied into upparams, with null or empty values turned into an
     * empty string, and the skin fragment is told to show the selection. Without a user object
     * upparams keeps only user_id, so confirm keeps refusing.
     */
    public void getUserRecord() {
        RequestParams params = new RequestParams();
        params.addBodyParameter(
                "user_id",
                SpUtil.getSpUtil().getSPValue(
                        "userId"));
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                InterfaceName.URL_GET_USERRECORD, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        JSONObject userInfo = jsonObject.getJSONObject("user");
                        if (userInfo != null) {
                            upparams.put(
                                    "age",
                                    TextUtils.isEmpty(userInfo
                                            .getString("age")) ? "" : userInfo
                                            .getString("age"));
                            upparams.put(
                                    "skin_color",
                                    TextUtils.isEmpty(userInfo
                                            .getString("skin_color")) ? ""
                                            : userInfo
                                                    .getString("skin_color"));
                            upparams.put(
                                    "skin",
                                    TextUtils.isEmpty(userInfo
                                            .getString("skin")) ? ""
                                            : userInfo
                                                    .getString("skin")
                            );
                            upparams.put(
                                    "skin_problme",
                                    TextUtils.isEmpty(userInfo
                                            .getString("skin_problme")) ? ""
                                            : userInfo
                                                    .getString(
                                                            "skin_problme")
                            );
                            upparams.put(
                                    "diet_habit",
                                    TextUtils.isEmpty(userInfo
                                            .getString("diet_habit")) ? ""
                                            : userInfo
                                                    .getString(
                                                            "diet_habit")
                            );
                            upparams.put(
                                    "sleep_habit",
                                    TextUtils.isEmpty(userInfo
                                            .getString("sleep_habit")) ? ""
                                            : userInfo
                                                    .getString(
                                                            "sleep_habit")
                            );
                            upparams.put(
                                    "exercise_habit",
                                    TextUtils.isEmpty(userInfo
                                            .getString("exercise_habit")) ? ""
                                            : userInfo
                                                    .getString(
                                                            "exercise_habit")
                            );
                            upparams.put(
                                    "beauty_habit",
                                    TextUtils.isEmpty(userInfo
                                            .getString("beauty_habit")) ? ""
                                            : userInfo
                                                    .getString(
                                                            "beauty_habit")
                            );
                            // Only the skin fragment is updated here. The habit fragment receives
                            // these values when its tab is selected.
                            myskin.setSelect(upparams);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failures are only logged, with the exception message used as the log
                        // tag. upparams keeps only user_id.
                        Log.e(e.getLocalizedMessage(), s);
                    }
                });
    }

    /**
     * Records the tab for setStr, pushes the shared upparams into the newly shown fragment, and
     * moves the underline image to that tab.
     */
    @Override
    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        pos = index;
        if (index == 0) {//我的皮肤
            myskin.setSelect(upparams);
            ivLineOne.setVisibility(View.VISIBLE);
            ivLineTwo.setVisibility(View.INVISIBLE);


        } else {//我的习惯
            myhabit.setSelect(upparams);
            ivLineOne.setVisibility(View.INVISIBLE);
            ivLineTwo.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Back finishes the activity and still passes the event on to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

}
