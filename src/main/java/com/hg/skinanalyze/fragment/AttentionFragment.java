/*
 * Fragment that shows a list of users fetched from a server endpoint chosen by the caller.
 * newInstance stores the URL in the arguments, and onCreateView injects the ListView, reads the
 * URL back, binds the adapter to the users list and starts requestData. The POST response is
 * parsed with fastjson. On a "success" message the contents of the same list object are replaced
 * so the adapter sees them, and an empty-state view is added when no users come back. Tapping a
 * row opens UserInfoActivity for that user.
 */
package com.hg.skinanalyze.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.UserInfoActivity;
import com.hg.skinanalyze.base.AppBaseAdapter;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.utils.EmptyViewUtil;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的朋友：我关注的 / 关注我的 用户列表（接口地址由 newInstance 传入）
 */
public class AttentionFragment extends Fragment {

    /**
     * Filled by ViewUtils.inject in onCreateView; it is null before that.
     */
    @ViewInject(R.id.attention_listview)
    private ListView listView;

    private String url;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<UserBean> users = new ArrayList<>();
    private AttentionAdapter adapter;

    public static AttentionFragment newInstance(String url) {
        AttentionFragment fragment = new AttentionFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments so the URL is still there when the system re-creates the
        // fragment.
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention, container, false);
        // Injection must run before listView is used below.
        ViewUtils.inject(this, view);
        url = getArguments().getString("url");
        adapter = new AttentionAdapter(getActivity(), users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入该用户的个人中心
                Bundle bundle = new Bundle();
                // Both extras are keyed by string resources; style 2 is passed together with the
                // tapped user's id.
                bundle.putInt(getString(R.string.intent_user_style), 2);
                bundle.putString(getString(R.string.other_user_id), users.get(position).getUser_id());
                IntentUtil.gotoActivity(getActivity(), UserInfoActivity.class, bundle);
            }
        });
        requestData();
        return view;
    }

    /**
     * 请求用户列表
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        // The current user's id, read from SpUtil under "userId", is the only request parameter.
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response can arrive after the fragment has left its activity. getActivity()
                // is then null, and the method returns before touching views or resources.
                if (getActivity() == null) {
                    return;
                }
                String result = responseInfo.result;
                // An empty or missing body is treated as a failed reply and leads to the error
                // toast.
                JSONObject jsonObject = result == null || result.length() == 0 ? null : JSON.parseObject(result);
                if (jsonObject != null && "success".equals(jsonObject.getString("message"))) {
                    users.clear();
                    String pd = jsonObject.getString("pd");
                    // A missing "pd" field leaves the list empty instead of failing, which then
                    // triggers the empty view.
                    if (pd != null) {
                        users.addAll(JSON.parseArray(pd, UserBean.class));
                    }
                    adapter.notifyDataSetChanged();
                    if (users.size() == 0) {
                        // setEmptyView adds its view only once, and the ListView then shows it
                        // whenever the adapter count is 0.
                        EmptyViewUtil.setEmptyView(getActivity(), listView);
                    }
                } else {
                    // Reached for any message other than "success", including a reply with no
                    // message field.
                    ToastUtil.showTip(getActivity(), getString(R.string.error_data_request));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    NetUtil.showTip(getActivity());
                }
            }
        });
    }

    /**
     * 用户列表：头像 + 昵称
     */
    private static class AttentionAdapter extends AppBaseAdapter<UserBean> {

        public AttentionAdapter(Context context, List<UserBean> list) {
            super(context, list);
            // The default head picture is used both while loading and when loading fails.
            bitmapUtils.configDefaultLoadFailedImage(R.mipmap.default_head_pic);
            bitmapUtils.configDefaultLoadingImage(R.mipmap.default_head_pic);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated, and its holder stored as its tag, only
            // when there is no convertView to reuse.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_attention, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserBean user = list.get(position);
            holder.name.setText(user.getNick_name());
            // A reused row starts a new load into the same image view for the current user.
            bitmapUtils.display(holder.headImg, user.getHead_image());
            return convertView;
        }

        private static class ViewHolder {
            @ViewInject(R.id.attention_head_img)
            private CircleImageView headImg;
            @ViewInject(R.id.attention_txt_name)
            private TextView name;

            public ViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }
}
