/*
 * Shows a user profile screen, either the signed-in user's own (type 1) or another user's (type
 * 2), chosen by an intent extra. init builds two fragment tabs and the photo dialog, and shows a
 * cached avatar from shared preferences. onResume then posts the profile request, whose result
 * fills the header and the user field. Tapping the avatar opens the photo dialog; the camera or
 * gallery image is cropped, the cropped file is uploaded, and then the profile is fetched again.
 * The follow button posts to a follow or unfollow URL chosen by the user's current follow flag,
 * and on success flips both the flag and the label.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.UseInfoModel;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.callback.BitMapCallBack;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.FileConfig;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.fragment.TrendsFragment;
import com.hg.skinanalyze.fragment.UserFragment;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.hg.skinanalyze.utils.GetPathUtil;
import com.hg.skinanalyze.utils.ImageUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.LogUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.PhotoUtils;
import com.hg.skinanalyze.utils.ProgressDialogUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.CircleImageView;
import com.hg.skinanalyze.view.PhotoSelectedDialog;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, TrendsFragment.CallBackValue, FragmentTabUtils.OnRgsExtraCheckedChangedListener {

    /**
     * Built in init; the avatar click listener calls it, so it is null until init has run.
     */
    private PhotoSelectedDialog mPhotoDialog;
    /**
     * Tab pages in order: index 0 is the UserFragment and index 1 the TrendsFragment, matching the
     * index values handled in OnRgsExtraCheckedChanged.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @ViewInject(R.id.user_head_pic)
    private CircleImageView userHeadPic;
    @ViewInject(R.id.head_rgs)
    private RadioGroup rgs;
    @ViewInject(R.id.ivLineOne)
    private ImageView ivLineOne;
    @ViewInject(R.id.ivLineTwo)
    private ImageView ivLineTwo;
    @ViewInject(R.id.user_info_title)
    private TitleView mUserTitle;
    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.user_attention)
    private TextView userAtt;
    @ViewInject(R.id.title_txt_right)
    private TextView txtRight;
    @ViewInject(R.id.other_user_info_title)
    private LinearLayout mOtherUserTitle;
    @ViewInject(R.id.title_ib_back)
    private ImageButton ibBack;    //普通用户界面标题栏的返回键

    @ViewInject(R.id.title_ib_back1)
    private ImageButton title_ib_back1;
    @ViewInject(R.id.title_txt_center1)
    private TextView title_txt_center;
    @ViewInject(R.id.title_txt_right1)
    private TextView title_txt_right1;
    /**
     * Last profile returned by the info request; it stays null until a response with message
     * success and a non-null user arrives, and the follow action and the title edit listener check
     * it before use.
     */
    private UserBean user;
    /**
     * Head image path taken from the upload response and also written into App.userBean.
     */
    private String picPath;

    /**
     * One client shared by the upload, profile and follow requests.
     */
    HttpUtils httpUtils = new HttpUtils();

    /*** 1表示本人界面，2表示其他用户界面*/
    private int userType;
    /**
     * Id of the profile being viewed in type 2; it is sent as attention_user_id and compared with
     * the stored userId.
     */
    private String otherUserId;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void widgetListener() {
        // Type 2 swaps the editable title bar for the one with back and follow buttons; in other
        // types the second title bar keeps its layout visibility and its buttons get no listener.
        if (userType == 2) {    //其他用户界面
            mUserTitle.setVisibility(View.GONE);
            mOtherUserTitle.setVisibility(View.VISIBLE);
            //其他用户界面的点击事件
            title_ib_back1.setOnClickListener(this);
            title_txt_right1.setOnClickListener(this);
        }
        //设置头像信息
        userHeadPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = NetUtil.isNetworkAvailable(UserInfoActivity.this);
                // Permissions are requested and the picker dialog opens in the same tap; the
                // dialog does not wait for the permission result.
                if (flag) {
                    checkPromiss();
                    mPhotoDialog.showImagePickDialog();
                } else {
                    ToastUtil.showTip(UserInfoActivity.this, "网络连接失败，请坚持网络设置");
                }
            }
        });

        //点击编辑，更改用户信息
        mUserTitle.setRightTextInfoListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // user is set only by a successful info response, so null here means no fetch has
                // succeeded yet; the toast then tells a missing network apart from a failed fetch.
                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    IntentUtil.gotoActivity(UserInfoActivity.this, EditUserInfoActivity.class, bundle);
                } else {
                    boolean flag = NetUtil.isNetworkAvailable(UserInfoActivity.this);
                    if (!flag) {
                        ToastUtil.showTip(UserInfoActivity.this, "网络连接失败，请检查网络设置");
                    } else {
                        ToastUtil.showTip(UserInfoActivity.this, "编辑信息失败");
                    }

                }

            }
        });
    }

    /**
     * Collects which of storage read and camera are not granted and requests only those, under
     * request code 101, so the array has one or two entries. For example, storage granted and
     * camera denied gives a one-entry array holding CAMERA. shouldShowRequestPermissionRationale
     * returns true once the user has denied a permission, so the request is made only when neither
     * permission is in that state.
     */
    private void checkPromiss() {
        boolean sdRequiresPermiss = false;
        boolean camara = false;
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkCamaraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            sdRequiresPermiss = true;
        }
        if (checkCamaraPermission != PackageManager.PERMISSION_GRANTED) {
            camara = true;
        }
        if (sdRequiresPermiss || camara) {
            // 用户拒绝过其中任一权限时不再请求
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                String[] permissions;
                if (sdRequiresPermiss && camara) {
                    permissions = new String[2];
                    permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                    permissions[1] = Manifest.permission.CAMERA;
                } else if (sdRequiresPermiss) {
                    permissions = new String[1];
                    permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                } else {
                    permissions = new String[1];
                    permissions[0] = Manifest.permission.CAMERA;
                }
                ActivityCompat.requestPermissions(this, permissions, 101);
            }
        }
    }

    @Override
    protected void init() {

        // The style extra defaults to 0 when absent, which is neither 1 nor 2; the same two extras
        // are read again in userInfoRequest.
        userType = getIntent().getIntExtra(getString(R.string.intent_user_style), 0);
        otherUserId = getIntent().getStringExtra(getString(R.string.other_user_id));
        // Both fragments receive the same type and other user id, and their order sets the tab
        // index.
        fragments.add(UserFragment.newInstance(userType, otherUserId));
        fragments.add(TrendsFragment.newInstance(userType, otherUserId));
        FragmentTabUtils fragmentTabUtils = new FragmentTabUtils(this.getSupportFragmentManager(),
                fragments, R.id.fragment_container, rgs);
        fragmentTabUtils.setOnRgsExtraCheckedChangedListener(this);
        mPhotoDialog = new PhotoSelectedDialog(mContext);

        // The cached path shows an avatar at once, before the profile request returns a server
        // image.
        String path = SpUtil.getSpUtil().getSPValue("head_path");

        if (TextUtils.isEmpty(path)) {
            userHeadPic.setImageBitmap(ImageUtil.getBitmap(mContext, getResources().getDrawable(R.mipmap.default_head_pic)));
        } else {
            userHeadPic.setImageURI(Uri.fromFile(new File(path)));
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code of 0 returns without any handling, and super is not called in that case.
        if (requestCode != 0) {
            // Camera result: the photo sits at the fixed temp path and is shown and cached as
            // head_path before cropping returns; the upload happens only on the crop result.
            if (requestCode == Mcontact.REQUEST_CODE_SELECT_PHOTOGRAPH && resultCode == RESULT_OK) {
                PhotoUtils.cropImage(this, Uri.fromFile(new File(FileConfig.PATH_IMAGE_TEMP)));
                userHeadPic.setImageURI(Uri.fromFile(new File(FileConfig.PATH_IMAGE_TEMP)));
                SpUtil.getSpUtil().putSPValue("head_path", FileConfig.PATH_IMAGE_TEMP);
            } else if (requestCode == Mcontact.REQUEST_CODE_SELECT_LOCAL && resultCode == RESULT_OK) {
                if (data != null) {

                    Uri uri = data.getData();
                    String path = null;
                    if (uri.toString().indexOf("file://") != -1) {
                        path = uri.toString().replaceAll("file://", "");
                    } else {
                        //Android  版本在4.4以上的使用新方法获取路径
                        if (Build.VERSION.SDK_INT >= 19) {
                            path = GetPathUtil.getPath(this, uri);
                        } else {
                            path = GetPathUtil.getDataColumn(this, uri, null, null);
                        }
                    }
                    PhotoUtils.cropImage(this, Uri.fromFile(new File(path)));
                    userHeadPic.setImageURI(Uri.fromFile(new File(path)));
                    SpUtil.getSpUtil().putSPValue("head_path", path);

                }
            } else if (requestCode == PhotoUtils.REQUEST_CODE_CROP && resultCode == RESULT_OK) {
                // Crop result: PhotoUtils.cropImageUri points at the cropped image, which is
                // turned into a File and posted.
                File file = PhotoUtils.uri2File(this, PhotoUtils.cropImageUri);
                upLoadPortrait(file);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //上传头像
    private void upLoadPortrait(File file) {
        // The progress dialog is closed in onFailure and at the end of onSuccess, after any JSON
        // error has been caught.
        ProgressDialogUtil.showProgressDialog(mContext, "正在上传，请稍后...", true);
        // 实例化对象，用于获取参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        // The image goes as the multipart field head_image next to the stored user id.
        params.addBodyParameter("head_image", file);
        httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_IMAGE_UPLOAD, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String jsonData = arg0.result;

                if (jsonData != null && jsonData.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // getString throws JSONException when message is missing; that lands in
                        // the catch and shows no toast.
                        if (jsonObject.getString("message").equals("success")) {
                            //更新了头像就放服务器路径
                            ToastUtil.showTip(mContext, "上传成功");

                            String picUri = jsonObject.getString("url");

                            // Only the text before the first colon is kept; for example a value of
                            // a/b.jpg:120 gives a/b.jpg.
                            String[] s = picUri.toString().split(":");
                            picPath = s[0];

                            App.userBean.setHead_image(picPath);
                            // Refetching the profile puts the new head image into the header
                            // through refreshUserInfoData.
                            userInfoRequest();
                        } else {
                            ToastUtil.showTip(mContext, "上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showTip(mContext, "上传失败");

                }

                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.e("UserInfoActivity error:", msg);
                ProgressDialogUtil.dismissProgressDialog();
                ToastUtil.showTip(mContext, "上传失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, so edits made in EditUserInfoActivity show
        // up on return.
        userInfoRequest();
    }

    private void userInfoRequest() {
        userType = getIntent().getIntExtra(getString(R.string.intent_user_style), 0);
        otherUserId = getIntent().getStringExtra(getString(R.string.other_user_id));
        // 实例化对象，用于获取参数
        RequestParams params = new RequestParams();
        // userType decides the body. Type 1 sends only the stored user id, type 2 adds
        // attention_user_id, and any other value sends no parameters.
        if (userType == 1) {
            //本人
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        }
        if (userType == 2) {
            //其他人
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
            params.addBodyParameter("attention_user_id", otherUserId);
            // In type 2 the avatar stops taking taps, so the photo picker opens only in the other
            // types.
            userHeadPic.setClickable(false);
            if (!TextUtils.isEmpty(otherUserId)) {
                // Viewing one's own id through the type 2 screen relabels the title as the user's
                // own profile.
                if (otherUserId.equals(SpUtil.getSpUtil().getSPValue("userId"))) {
                    title_txt_center.setText("我的资料");
                }
            }
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_USER_INFOR, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String jsonData = arg0.result;
                // A body holding the server's exception text is reported as a fetch failure before
                // any parsing.
                if (!jsonData.contains("应用程序异常")) {
                    if (jsonData != null && jsonData.length() > 0) {
                        // fastjson maps the body onto UseInfoModel; a success message without a
                        // user leaves the screen and the user field unchanged.
                        UseInfoModel useInfoModel = com.alibaba.fastjson.JSONObject.parseObject(jsonData, UseInfoModel.class);
                        if (useInfoModel.getMessage().equals("success")) {
                            if (useInfoModel.getUser() != null) {
                                user = useInfoModel.getUser();
                                LogUtil.e("-------user-------", user.toString());
                                refreshUserInfoData(user);
                            }
                        } else {
                            ToastUtil.showTip(mContext, "信息更新失败");
                        }
                    }
                } else {
                    ToastUtil.showTip(mContext, "数据获取失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Failures are only logged, and the header keeps its previous values.
                Log.e("UserInfoActivity error:", msg);
            }
        });
    }

    /**
     * Fills the header from the fetched user. A null nickname leaves the name text unchanged,
     * while a null follow count shows 0. The follow button is hidden when the profile's user_id
     * equals the stored userId; otherwise its label comes from is_follow, where only the exact
     * value yes counts as following. An empty head image falls back to the bundled default avatar.
     */
    private void refreshUserInfoData(UserBean user) {
        if (user.getNick_name() != null) {
            userName.setText(user.getNick_name());
        }
        if (user.getFollow() != null) {
            userAtt.setText(user.getFollow());
        } else {
            userAtt.setText("0");
        }

        if (user.getUser_id().equals(SpUtil.getSpUtil().getSPValue("userId"))) {
            title_txt_right1.setVisibility(View.GONE);
        } else {
            if ("yes".equals(user.getIs_follow())) {
                title_txt_right1.setText("已关注");
            } else {
                title_txt_right1.setText("+关注");
            }
        }
        if (!TextUtils.isEmpty(user.getHead_image())) {
            App.bitmapUtils.display(userHeadPic, user.getHead_image(), new BitMapCallBack());
        } else {
            userHeadPic.setImageBitmap(ImageUtil.getBitmap(mContext,
                    getResources().getDrawable(R.mipmap.default_head_pic)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ib_back://标题栏的返回键(普通用户界面)
                finish();
                break;
            case R.id.title_ib_back1://标题栏的返回键(其他人的界面)
                finish();
                break;
            case R.id.title_txt_right1: //其他人的关注与取消关注

                // Follow actions need the logged-in flag. Without it the login screen opens; with
                // it nothing happens until user has been fetched.
                if (!SpUtil.getSpUtil().getSPValue("logined", false)) {
                    IntentUtil.gotoActivity(this, LoginActivity.class);
                } else if (user != null) {
                    attFriendDialog();
                }
                break;
            // Unlike the title edit listener, this case passes user even when it is still null.
            case R.id.title_txt_right:
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                IntentUtil.gotoActivity(this, EditUserInfoActivity.class, bundle);
                break;
        }
    }

    /**
     * is_follow equal to yes picks the unfollow URL and anything else the follow URL. Both need
     * the profile id and the stored user id; if either is null, an id error toast is shown
     * instead.
     */
    private void attFriendDialog() {
        if ("yes".equals(user.getIs_follow())) {
            if (user.getUser_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                //实现取消关注
                attStatus(InterfaceName.URL_CANCEL_ATT, getResources().getString(R.string.str_cancel_att_success), getResources().getString(R.string.str_cancel_att_fail));
            } else {
                ToastUtil.showTip(this, getResources().getString(R.string.error_id));
            }
        } else {
            if (user.getUser_id() != null && SpUtil.getSpUtil().getSPValue("userId") != null) {
                //实现关注
                attStatus(InterfaceName.URL_SAVE_ATT, getResources().getString(R.string.str_att_success), getResources().getString(R.string.str_att_fail));
            } else {
                ToastUtil.showTip(this, getResources().getString(R.string.error_id));
            }
        }
    }

    /**
     * 关注与取消关注状态方法
     */
    public void attStatus(String url,
                          final String success, final String fail) {
        // 实例化对象，用于获取参数
        RequestParams params = new RequestParams();
        // The profile owner is sent as the followed user and the stored id as the follower;
        // success and fail are the toast texts chosen by attFriendDialog.
        params.addBodyParameter("attention_user_id", user.getUser_id());
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String jsonData = arg0.result;
                if (jsonData != null && jsonData.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.getString("message").equals("success")) {
                            //关注功能
                            ToastUtil.showTip(UserInfoActivity.this, success);
                            String status;
                            // The new label is derived from the label on screen, while is_follow
                            // is flipped separately, and both change only on a success message.
                            // For example, +关注 becomes 已关注 while no becomes yes.
                            if (title_txt_right1.getText().toString().trim().equals("+关注")) {
                                status = "已关注";
                            } else {
                                status = "+关注";
                            }
                            //更新关注状态
                            user.setIs_follow("yes".equals(user.getIs_follow()) ? "no" : "yes");
                            title_txt_right1.setText(status);

                        } else {
                            ToastUtil.showTip(UserInfoActivity.this, fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty body shows the str_att_fail text for both follow and unfollow
                    // calls, not the passed fail text.
                    ToastUtil.showTip(UserInfoActivity.this, getString(R.string.str_att_fail));
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.e("UserInfoActivity error:", msg);
            }
        });
    }

    /**
     * TrendsFragment passes a value back here that replaces the follow count text, and the count
     * then stops taking taps.
     */
    @Override
    public void SendMessageValue(String strValue) {
        userAtt.setText(strValue);
        userAtt.setClickable(false);
    }

    @Override
    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
                                         int index) {
        // Only indexes 0 and 1 exist in fragments. The matching underline image is shown and the
        // other is made invisible but keeps its layout space.
        if (index == 0) {
            ivLineOne.setVisibility(View.VISIBLE);
            ivLineTwo.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            ivLineOne.setVisibility(View.INVISIBLE);
            ivLineTwo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the screen and consumes the event; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
