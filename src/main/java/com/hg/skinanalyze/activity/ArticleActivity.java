/*
 * Shows one circle's posts. init reads the circle id, display flag and type from the Intent,
 * builds a list whose header holds the circle's image, name, counts and follow button, then posts
 * these values to the article endpoint. A successful reply refills the shared list behind
 * ArticleAdapter and passes the circle through handler to handleMessage, which fills the header.
 * When the "logined" flag is false, the follow button and the right title button open
 * LoginActivity; otherwise they follow or unfollow the circle or open MyPublishActivity. A result
 * whose request and result codes are both 555 reloads the list.
 */
package com.hg.skinanalyze.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.ArticleAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.ArticleBean;
import com.hg.skinanalyze.bean.GroupEntity;
import com.hg.skinanalyze.bean.RecommendEntity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.LogUtil;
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

import org.json.JSONException;

/**
 * 帖子界面
 *
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_txt_right)
    private TextView ibRight;
    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.article_view_list)
    private ListView mListView;
    /**
     * Backing list shared with articleAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<RecommendEntity> lstEntities = new ArrayList<>();
    private ArticleAdapter articleAdapter;

    /**
     * Last parsed reply. requestAtt later updates its circle object, which is the same object
     * stored in groupEntity.
     */
    private ArticleBean bean;
    private String circle_id;
    private TextView txtAtt;
    private TextView circle_name, follow_count, title_count;
    private ImageView att_img;

    /**
     * Circle info from the last successful reply. It stays null until then, which is why onClick
     * ignores the follow and publish buttons before data arrives.
     */
    private GroupEntity groupEntity;
    /**
     * 非空时，发布主题按钮隐藏
     */
    private String show;
    /**
     * Sent unchanged as the "type" body parameter of the article request.
     */
    private String type;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_article;
    }

    @Override
    protected void init() {
        // These extras must be read before initView and requestData, because both of them read
        // show and type.
        circle_id = getIntent().getStringExtra("thin_circle_id");
        show = getIntent().getStringExtra("show");
        type = getIntent().getStringExtra("type");
        initView();
        requestData(circle_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void widgetListener() {
        ibRight.setOnClickListener(this);
        txtAtt.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        if (!TextUtils.isEmpty(show)) {
            ibRight.setVisibility(View.GONE);
        }
        // The header is inflated with no parent and added before setAdapter, so it scrolls as the
        // list's first row. Its child views are then looked up in this header, not in the activity
        // layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.article_header_view, null);
        mListView.addHeaderView(view);
        articleAdapter = new ArticleAdapter(mContext, lstEntities);
        mListView.setAdapter(articleAdapter);

        att_img = (ImageView) view.findViewById(R.id.item_att_img);
        circle_name = (TextView) view.findViewById(R.id.txt_circle_name);
        follow_count = (TextView) view.findViewById(R.id.txt_follow_count);
        title_count = (TextView) view.findViewById(R.id.txt_title_count);
        txtAtt = (TextView) view.findViewById(R.id.item_att_status);

        // Follow button visibility follows the stored userId: an empty string hides it.
        // handleMessage hides it again when the "logined" flag is false.
        if ("".equals(SpUtil.getSpUtil().getSPValue("userId"))) {
            txtAtt.setVisibility(View.GONE);
        } else {
            txtAtt.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 网络请求
     *
     * @param circle_id
     */
    private void requestData(String circle_id) {
        // Without a stored userId only a login toast is shown and nothing is requested, so the
        // list and header stay empty.
        if (TextUtils.isEmpty(SpUtil.getSpUtil().getSPValue("userId"))) {
            ToastUtil.showTip(this, "请先进行登录");
        } else {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("type", type);
            params.addBodyParameter(this.getString(R.string.request_circle_id), circle_id);
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
            Log.i("circle_id", circle_id);
            new HttpUtils().send(HttpRequest.HttpMethod.POST,
                    InterfaceName.URL_ARTICLE,
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            final String result = responseInfo.result;
                            // An empty or null body is treated as a network problem, the same as
                            // onFailure. A body whose message is not "success" is ignored
                            // silently.
                            if (result != null && result.length() > 0) {
                                bean = JSONObject.parseObject(result, ArticleBean.class);
                                if (bean.getMessage().equals("success")) {
                                    // An empty or missing title list leaves the previous entries
                                    // in place instead of clearing them.
                                    if (bean.getTitle() != null && bean.getTitle().size() > 0) {
                                        lstEntities.clear();
                                        lstEntities.addAll(bean.getTitle());
                                        articleAdapter.notifyDataSetChanged();
                                    }
                                    if (bean.getCircle() != null) {
                                        groupEntity = bean.getCircle();
                                        // The circle travels through handler as msg.obj;
                                        // handleMessage checks that obj is non-null before using
                                        // it.
                                        Message msg = handler.obtainMessage();
                                        msg.obj = groupEntity;
                                        handler.sendMessage(msg);
                                    }
                                }
                            } else {
                                NetUtil.showTip(ArticleActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            NetUtil.showTip(ArticleActivity.this);
                        }
                    }
            );
        }
    }

    public String getC_type() {
        return groupEntity.getCircle_type();
    }

    /**
     * 接收handler信息
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            GroupEntity groupEntity = (GroupEntity) msg.obj;
            bitmapUtils.display(att_img, groupEntity.getCircle_image());
            circle_name.setText(groupEntity.getCircle_title());//圈子名
            // Missing counts display as 0. For example, a null title count shows "话题：0", while
            // "12" shows "话题：12".
            if (groupEntity.getTitle_count() == null) {
                title_count.setText("话题：0");
            } else {
                title_count.setText("话题：" + groupEntity.getTitle_count());
            }
            if (groupEntity.getFollow_count() == null) {
                follow_count.setText("人气：0");
            } else {
                follow_count.setText("人气：" + groupEntity.getFollow_count());
            }
            // Only the exact value "NO", or an empty value, shows the follow label. Any other
            // non-empty value shows the circle as followed.
            if (!TextUtils.isEmpty(groupEntity.getIs_follow())) {
                txtAtt.setText("NO".equals(groupEntity.getIs_follow()) ? "+ 关 注" : "已关注");
            } else {
                txtAtt.setText("+ 关 注");
            }
            if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
                txtAtt.setVisibility(View.GONE);
            }
            // The adapter receives the circle title, not the circle type that getC_type returns.
            articleAdapter.setC_type(groupEntity.getCircle_title());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click is gated on the "logined" flag, so a logged-out user goes to LoginActivity
        // whichever button was pressed.
        if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
            IntentUtil.gotoActivity(this, LoginActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.item_att_status:
                    if (groupEntity != null) {//圈子信息还没取到时不处理
                        attGroupDialog(groupEntity);
                    }
                    break;
                case R.id.title_txt_right://进入我的发布界面
                    if (groupEntity != null && groupEntity.getCircle_id() != null) {
                        Bundle b = new Bundle();
                        b.putString("circle_id", groupEntity.getCircle_id());
                        IntentUtil.gotoActivity(mContext, MyPublishActivity.class, b);
                    } else {
                        LogUtil.d("圈子id为空");
                    }
                    break;
            }
        }
    }

    //关注 取消圈子请求
    private void attGroupDialog(final GroupEntity groupEntity) {
        // Only "YES" counts as followed and leads to the cancel endpoint with target "NO". Null or
        // any other value leads to the follow endpoint with target "YES". Missing ids give a toast
        // when unfollowing but only a log line when following.
        String status = groupEntity.getIs_follow();
        if ("YES".equals(status)) {//已关注
            if (groupEntity.getCircle_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                requestAtt(InterfaceName.URL_CELLCIRCLE, mContext.getResources().getString(R.string.str_cancel_att_success), mContext.getResources().getString(R.string.str_cancel_att_fail), "NO", status);
            } else {
                ToastUtil.showTip(mContext, mContext.getResources().getString(R.string.error_id));
            }
        } else {//未关注
            if (groupEntity.getCircle_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                requestAtt(InterfaceName.URL_ATTENTIONCIRCLE, mContext.getResources().getString(R.string.str_att_success), mContext.getResources().getString(R.string.str_att_fail), "YES", status);
            } else {
                LogUtil.d(mContext.getResources().getString(R.string.error_id));
            }
        }
    }

    /**
     * Body carries the stored userId and the circle id taken from groupEntity.
     */
    public RequestParams getParams(String status) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        params.addBodyParameter("circle_id", groupEntity.getCircle_id());
        return params;
    }

    /***
     * 关注 取消圈子网络请求
     *
     * @param url
     * @param successTip  请求成功的提示标题
     * @param failTip     请求失败的提示标题
     * @param statusTitle 请求成功后的关注状态：YES 已关注  NO 未关注
     * @param status      当前的关注状态
     */
    private void requestAtt(String url, final String successTip, final String failTip, final String statusTitle, final String status) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                getParams(status),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // On a "success" message the new state is written to bean's circle.
                        // Because groupEntity points to that same object, the label read back from
                        // groupEntity flips at once; for example, "NO" becomes "YES" and the
                        // button shows "已关注". A JSON error is only printed, with no toast.
                        if (result != null && result.length() > 0) {
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                                String msg_ = jsonObject.getString("message");
                                if (msg_.equals("success")) {
                                    bean.getCircle().setIs_follow(statusTitle);
                                    txtAtt.setText("NO".equals(groupEntity.getIs_follow()) ? "+ 关 注" : "已关注");
                                    ToastUtil.showTip(mContext, successTip);
                                } else {
                                    ToastUtil.showTip(mContext, failTip);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showTip(mContext, mContext.getString(R.string.str_att_fail));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        ToastUtil.showTip(mContext, failTip);
                    }
                }
        );
    }

    //接收刷新标识
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result where both codes are 555 triggers a reload with the same circle id.
        if (requestCode == 555 && resultCode == 555) {
            requestData(circle_id);
        }
    }
}
