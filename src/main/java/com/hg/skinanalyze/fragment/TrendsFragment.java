/*
 * Shows a list of posts for either the logged-in user or another user, depending on the type
 * passed to newInstance. onCreateView reads the arguments and starts one asynchronous POST, then
 * builds the adapter over testBeans. The response callback later clears and refills that same list
 * and notifies the adapter, so the request code and the adapter share it. The pending request is
 * kept in httpHandler so onDestroyView can cancel it once the view is gone.
 */
package com.hg.skinanalyze.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.ArticleAdapter;
import com.hg.skinanalyze.bean.ArticleBean;
import com.hg.skinanalyze.bean.OtherChatBean;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.EmptyViewUtil;
import com.hg.skinanalyze.utils.ListVIewUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.NoScrollListVIew;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class TrendsFragment extends Fragment {

    /**
     * Value 1 selects the current user's posts and value 2 another user's posts; it is read from
     * the arguments in onCreateView.
     */
    private int userType;
    private CallBackValue callBackValue;

    @ViewInject(R.id.trends_ptrlistview)
    private NoScrollListVIew listView;

    private int page = 1;
    private int numPerPage = 10;
    private ArticleAdapter chatAdapter;
    /**
     * Handle of the request started during this view's lifetime, and the only reference
     * onDestroyView uses to cancel it.
     */
    private HttpHandler<String> httpHandler;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Backing list handed to chatAdapter; both request callbacks clear and refill it in place
     * before notifying the adapter.
     */
    private ArrayList<RecommendEntity> testBeans = new ArrayList<>();
    private String otherUserId;

    /**
     * Both values go into the arguments Bundle rather than fields so they survive when the system
     * recreates the fragment; onCreateView reads both keys back.
     */
    public static TrendsFragment newInstance(int type,String otherUserId) {

        TrendsFragment fragment = new TrendsFragment();
        Bundle b = new Bundle();
        b.putString("otherUserId",otherUserId);
        b.putInt("userType",type);
        fragment.setArguments(b);
        return fragment;
    }

    public interface CallBackValue {

        public void SendMessageValue(String strValue);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //当fragment与activity关联的时候我们可以将CallBackValue的实例转化为Activity，此时Activity已经实现了CallBackValue接口，这样这个Activity的对象就已经指向了CallBackValue的实例的引用。
        callBackValue =(CallBackValue) getActivity();  //当碎片和活动建立关联的时候调用。
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trends, container, false);
        ViewUtils.inject(this,view);

        // The fragment must be created through newInstance; without arguments, getArguments()
        // returns null and this line throws.
        userType = getArguments().getInt("userType");
        otherUserId = getArguments().getString("otherUserId");

        // The request completes asynchronously, so initView below creates chatAdapter before
        // either response callback calls setC_type or notifyDataSetChanged on it.
        requestData();
        initView();
        return view;
    }




    private void initView() {
        chatAdapter = new ArticleAdapter(getActivity(), testBeans);
        listView.setAdapter(chatAdapter);
        // Sets the list's height from the rows it holds at this moment.
        ListVIewUtil.setListViewHeightBasedOnChildren(listView);
        listView.clearFocus();
    }



    /*
    * Json请求
    * */
    private void requestData() {
        // Any userType other than 1 or 2 sends no request, and the list stays empty.
        if (userType == 1) {
            userRequest();
        }

        if (userType == 2) {
            otherUserRequest();
        }

    }

    /*
    * 他人个人中心，帖子信息
    * */
    private void otherUserRequest() {
        // attention_user_id is the profile being viewed, and user_id is the logged-in user's id
        // read from SpUtil.
        RequestParams params = new RequestParams();
        params.addBodyParameter("attention_user_id", otherUserId);
        Log.i("attention_user_id",otherUserId);
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                InterfaceName.URL_BASE_1 + "findOtherUser.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // An empty body shows the empty view. A reply whose message is not
                        // "success", or that has no posts, shows a toast instead and leaves the
                        // earlier rows untouched.
                        if (!TextUtils.isEmpty(result)) {
                            OtherChatBean bean = JSONObject.parseObject(result, OtherChatBean.class);
                            if (bean !=null && bean.getMessage().equals("success")) {
                                if (bean.getPd()!=null && bean.getPd().size()>0) {
                                    testBeans.clear();
                                    testBeans.addAll(bean.getPd());

                                    // The adapter takes one circle type from the first post. For
                                    // example, a reply with three posts applies pd[0]'s
                                    // circle_type to all three rows.
                                    chatAdapter.setC_type(bean.getPd().get(0).getCircle_type());
                                    chatAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTip(getActivity(),getString(R.string.cannot_get_data));
                                }
                            } else {
                                ToastUtil.showTip(getActivity(),getString(R.string.cannot_get_data));
                            }
                        } else {
                            EmptyViewUtil.setEmptyView(getActivity(),listView);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure the list shows the empty view rather than a toast.
                        EmptyViewUtil.setEmptyView(getActivity(),listView);
                    }
                });
    }

    /*
     * 用户个人中心，帖子信息
     * */
    private void userRequest() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                InterfaceName.URL_BASE_1 + "findTitleByUId.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // Unlike otherUserRequest, an empty body here gives a toast. An empty post
                        // list uses the cannot_get_data_null text instead of cannot_get_data.
                        if (result != null && result.length() > 0) {
                            ArticleBean bean = JSONObject.parseObject(result, ArticleBean.class);
                            if (bean.getMessage().equals("success")) {
                                if (bean.getPd() != null && bean.getPd().size() > 0) {
                                    testBeans.clear();
                                    testBeans.addAll(bean.getPd());

                                    chatAdapter.setC_type(bean.getPd().get(0).getCircle_type());
                                    chatAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTip(getActivity(), getString(R.string.cannot_get_data_null));
                                }
                            } else {
                                ToastUtil.showTip(getActivity(), getString(R.string.cannot_get_data));
                            }
                        } else {
                            ToastUtil.showTip(getActivity(), getString(R.string.cannot_get_data));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure is reported through NetUtil's tip rather than the empty view.
                        NetUtil.showTip(getActivity());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recent handler is held, which is the single request started when this view
        // was created.
        if (httpHandler != null) {//界面已离开，不再接收帖子应答
            httpHandler.cancel();
        }
    }

}
