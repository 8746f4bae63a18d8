/*
 * Lists the videos the logged-in user has collected, with pull-to-refresh at both the top and the
 * bottom. onCreateView builds the adapter over videoEntities, sends the first request, and
 * registers the fragment as both refresh listeners. Each refresh waits three seconds, ends its
 * indicator, adjusts page and calls requestData again. The response then replaces videoEntities in
 * place. Tapping a row opens TVPlayActivity with the tapped VideoEntity.
 */
package com.hg.skinanalyze.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.TVPlayActivity;
import com.hg.skinanalyze.adapter.MyVideoAdapter;
import com.hg.skinanalyze.bean.VideoCollectBean;
import com.hg.skinanalyze.bean.VideoEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.refresh.MyListView;
import com.hg.skinanalyze.view.refresh.PullToRefreshView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class VideoCollectFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.collect_ptrlistview)
    private MyListView collect_ptrlistview;
    @ViewInject(R.id.refreshView)
    private PullToRefreshView refreshView;

    /**
     * Starts at 1; the footer refresh increments it and the header refresh resets it to 1.
     */
    private int page = 1;
    private int numPerPage = 10;
    /**
     * Shared with myVideoAdapter. requestData's callback clears and refills this list, then
     * notifies the adapter.
     */
    private ArrayList<VideoEntity> videoEntities = new ArrayList<>();
    private MyVideoAdapter myVideoAdapter;
    private HttpUtils httpUtils = new HttpUtils();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_collect, container, false);
        ViewUtils.inject(this,view);
        // initView must run before requestData so that myVideoAdapter exists when the response
        // callback notifies it.
        initView();
        requestData();
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        return view;
    }

    private void initView() {
        myVideoAdapter = new MyVideoAdapter(getActivity(),videoEntities);
        collect_ptrlistview.setAdapter(myVideoAdapter);
        collect_ptrlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle3 = new Bundle();
                // The entity goes into the Bundle under "videoEntity" through putSerializable, so
                // VideoEntity must implement Serializable for this call to compile.
                bundle3.putSerializable("videoEntity", (VideoEntity) myVideoAdapter.getItem(position));
                IntentUtil.gotoActivity(getActivity(), TVPlayActivity.class, bundle3);
            }
        });
    }

    /*
   * Json请求
   * */
    private void requestData() {

        RequestParams params = new RequestParams();
        // The collection is looked up by the logged-in user's id stored in SpUtil.
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));

        httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_BASE_1 + "getCollectionVideo.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                if (result != null && result.length() > 0) {
                    VideoCollectBean bean = JSONObject.parseObject(result, VideoCollectBean.class);
                    if (bean != null && bean.getMessage().equals("success")) {
                        // A success reply with an empty or missing viList clears the list, so
                        // videos no longer collected disappear from the screen.
                        if (bean.getViList() != null && bean.getViList().size() > 0) {
                            videoEntities.clear();
                            videoEntities.addAll(bean.getViList());

                            myVideoAdapter.notifyDataSetChanged();
                        } else {
                            videoEntities.clear();
                            myVideoAdapter.notifyDataSetChanged();

                        }
                    } else {
                        // Non-success and empty replies end both refresh indicators. The success
                        // branches skip this because the refresh runnables already end their
                        // indicator before calling requestData.
                        refreshView.onFooterRefreshComplete();
                        refreshView.onHeaderRefreshComplete();
                    }
                } else {
                    refreshView.onFooterRefreshComplete();
                    refreshView.onHeaderRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!isAdded()) {//界面已离开，不再处理
                    return;
                }
                // The toast needs an attached fragment for getString, which is why the isAdded
                // check comes first.
                ToastUtil.showTip(getActivity(), getString(R.string.cannot_get_data));
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }
        });

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The 3000 ms delay runs before the indicator closes and the next request starts. For
        // example, with page at 1, a pull-up waits three seconds, sets page to 2, then reloads.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onFooterRefreshComplete();
                page++;
                requestData();
            }
        }, 3000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.onHeaderRefreshComplete();
                // A pull-down resets page to 1 before reloading, so a later pull-up counts again
                // from 2.
                page = 1;
                requestData();
            }
        }, 3000);
    }


}
