/*
 * Shows the profile passed in the intent for editing. Sex, the birth field and city are chosen
 * through pop-up pickers, and all four values are sent to the server when the title's right button
 * is tapped. Tapping the avatar checks camera and storage permissions and opens a photo dialog.
 * The camera or gallery result is cropped and the cropped file is uploaded, then the returned path
 * is sent in a second request. Network replies arrive in handleMessage as message 30 (profile
 * update), 31 (image upload) and 32 (head-image update), so a successful 31 leads on to 32, with
 * picPath carrying the uploaded path between them.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.callback.BitMapCallBack;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.FileConfig;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.GetPathUtil;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.JsonHelper;
import com.hg.skinanalyze.utils.PhotoUtils;
import com.hg.skinanalyze.utils.ProgressDialogUtil;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.CircleImageView;
import com.hg.skinanalyze.view.OptionPicker;
import com.hg.skinanalyze.view.PhotoSelectedDialog;
import com.hg.skinanalyze.view.PopupSexSelect;
import com.hg.skinanalyze.view.TitleView;
import com.hg.skinanalyze.view.city.AddressInitTask;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 完善个人信息页面
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sex, birth and city get their text either from the intent's user in init or from the pickers
     * opened in onClick; all four fields are read back and validated on save.
     */
    @ViewInject(R.id.edit_et_nickname)
    private EditText mNickname;

    @ViewInject(R.id.edit_et_sex)
    private TextView mSex;

    @ViewInject(R.id.edit_et_age)
    private TextView mBirth;

    @ViewInject(R.id.edit_et_city)
    private TextView mCity;

    @ViewInject(R.id.edit_head_pic)
    private CircleImageView userHeadPic;

    @ViewInject(R.id.user_info_title)
    private TitleView mTitle;

    /**
     * Built once in init and reused for every avatar tap.
     */
    private PhotoSelectedDialog mPhotoDialog;

    private String nicknameStr;
    private String sexStr;
    private String birthStr;
    private String cityStr;
    private UserBean user;
    /**
     * Server path of the last uploaded head image: set by message 31 and displayed by message 32,
     * and empty until an upload succeeds.
     */
    private String picPath = "";
    /**
     * Head image path cached in preferences under head_path and read once in init. When it is
     * non-empty it wins over the intent's image, and it also decides whether a new upload
     * refreshes the cache.
     */
    private String headImg;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void init() {
        headImg = SpUtil.getSpUtil().getSPValue("head_path");
        // Fields are prefilled only when the intent carries a user; each attribute falls back to
        // an empty string when null or empty.
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");
        if (user != null) {
            mNickname.setText(TextUtils.isEmpty(user.getNick_name()) ? "" : user.getNick_name());
            mCity.setText(TextUtils.isEmpty(user.getAddress_city()) ? "" : user.getAddress_city());
            mSex.setText(TextUtils.isEmpty(user.getUser_sex()) ? "" : user.getUser_sex());
            mBirth.setText(TextUtils.isEmpty(user.getUser_age()) ? "" : user.getUser_age());
        }

        mPhotoDialog = new PhotoSelectedDialog(mContext);
        SpUtil.getSpUtil().getSPValue("head_path");
        // Avatar choice: the default image when there is no user or the user has no head image;
        // otherwise the cached head_path if set, else the user's own head image.
        if (user == null || TextUtils.isEmpty(user.getHead_image())) {
            userHeadPic.setImageResource(R.mipmap.default_head_pic);
        } else {
            if (!TextUtils.isEmpty(headImg)) {
                App.bitmapUtils.display(userHeadPic, headImg, new BitMapCallBack());
            } else {
                App.bitmapUtils.display(userHeadPic, user.getHead_image(), new BitMapCallBack());
            }
        }
    }

    @Override
    protected void widgetListener() {
        mSex.setOnClickListener(this);
        mBirth.setOnClickListener(this);
        mCity.setOnClickListener(this);

        userHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check does not wait for the user's answer, so the picker dialog
                // opens at once either way.
                checkPromiss();
                mPhotoDialog.showImagePickDialog();
            }
        });

        mTitle.setRightTextInfoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first problem is shown. The request is
                // sent only when all four are non-empty and sex is exactly 女 or 男.
                nicknameStr = mNickname.getText().toString().trim();
                sexStr = mSex.getText().toString().trim();
                birthStr = mBirth.getText().toString().trim();
                cityStr = mCity.getText().toString().trim();

                if (TextUtils.isEmpty(nicknameStr)) {
                    ToastUtil.showTip(EditUserInfoActivity.this, getString(R.string.info_modify_nickname));
                } else if (TextUtils.isEmpty(sexStr)) {
                    ToastUtil.showTip(EditUserInfoActivity.this, getString(R.string.info_modify_sex));
                } else if (!(sexStr.equals("女") || sexStr.equals("男"))) {
                    ToastUtil.showTip(EditUserInfoActivity.this, getString(R.string.eror_info_sex));
                } else if (TextUtils.isEmpty(birthStr)) {
                    ToastUtil.showTip(EditUserInfoActivity.this, getString(R.string.info_modify_birth));
                } else if (TextUtils.isEmpty(cityStr)) {
                    ToastUtil.showTip(EditUserInfoActivity.this, getString(R.string.info_modify_city));
                } else {
                    // This progress dialog stays up until message 30 arrives in handleMessage.
                    ProgressDialogUtil.showProgressDialog(mContext, "正在更新，请稍后...", true);
                    requestUpdateData(nicknameStr, sexStr, birthStr, cityStr);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked. When it is granted, checkPromiss runs again so any
        // permission still missing can be requested, subject to its rationale test.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            checkPromiss();
        else
            ToastUtil.showTip(this, "No read storage permission! Cannot perform the action.");
    }

    private void checkPromiss() {
        int readStoragePermissionState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each flag here is true when the permission is still missing, not when it is held.
        boolean readStoragePermission = (readStoragePermissionState != PackageManager.PERMISSION_GRANTED);

        int cameraPermissionState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        boolean cameraPermission = (cameraPermissionState != PackageManager.PERMISSION_GRANTED);

        // A request is made only if at least one permission is missing and the system reports no
        // rationale to show for either; as soon as either needs a rationale, nothing is requested
        // here.
        if ((readStoragePermission || cameraPermission) &&
                !( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) )
        {
            // Both permissions are requested when both are missing; otherwise a one-slot array
            // gets whichever one is missing. Example: storage held and camera missing makes
            // readStoragePermission false, so the array holds just CAMERA.
            String[] permissions = readStoragePermission && cameraPermission ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                    : new String[1] ;
            if (!readStoragePermission || !cameraPermission) {
                permissions[0] = readStoragePermission? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.CAMERA;
            }
            // 101 is the request code; onRequestPermissionsResult does not look at it.
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the photo is in the fixed temp file, which is handed to the cropper.
        if (requestCode == Mcontact.REQUEST_CODE_SELECT_PHOTOGRAPH && resultCode == RESULT_OK) {
            PhotoUtils.cropImage(this, Uri.fromFile(new File(FileConfig.PATH_IMAGE_TEMP)));
        } else if (requestCode == Mcontact.REQUEST_CODE_SELECT_LOCAL && resultCode == RESULT_OK && data != null) {
            // Gallery result: the chosen content URI is turned into a file path before cropping.
            PhotoUtils.cropImage(this, Uri.fromFile(new File(GetPathUtil.getPath(this, data.getData()))));
        } else if (requestCode == PhotoUtils.REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            //上传头像
            ProgressDialogUtil.showProgressDialog(mContext, "正在上传，请稍后...", true);
            // Crop result: the cropped image file is posted together with the stored userId, and
            // the reply comes back as message 31.
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
            params.addBodyParameter("head_image", PhotoUtils.uri2File(this, PhotoUtils.cropImageUri));
            RequestUtil.request(InterfaceName.URL_IMAGE_UPLOAD, params, handler, 31);
        }
        // The base class still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 30:
                // Reply to requestUpdateData. The page is left after it whatever the result.
                JsonHelper.jsonStr(mContext, msg, "更新信息成功!", "更新信息失败！请稍后重试！");
                ProgressDialogUtil.dismissProgressDialog();
                // When the intent carries a non-empty first extra, MainActivity is opened at the
                // top of the stack and this page finished; otherwise the page just finishes.
                String first = getIntent().getStringExtra("first");
                if (!TextUtils.isEmpty(first)) {
                    IntentUtil.gotoActivityToTopAndFinish(this, MainActivity.class);
                } else {
                    finish();
                }
                break;

            case 31:
                // An empty or null body, a message other than success, or JSON that fails to parse
                // all end in the failure toast.
                String result = (String) msg.obj;
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("message").equals("success")) {
                            ToastUtil.showTip(mContext, "上传成功");
                            String url = jsonObject.getString("url");
                            // Only the text before the first colon of the returned url is kept;
                            // for a url value x:y this gives x.
                            picPath = url.toString().split(":")[0];
                            // The cached head_path is refreshed only when one was already cached
                            // at init.
                            if (!TextUtils.isEmpty(headImg)) {
                                SpUtil.getSpUtil().putSPValue("head_path", picPath);
                            }
                            // The shared App.userBean gets the new path before the head-image
                            // update request is sent.
                            App.userBean.setHead_image(picPath);
                            requestUpdateHeadImg(picPath);
                        } else {
                            ToastUtil.showTip(mContext, "上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showTip(mContext, "上传失败");
                    }
                } else {
                    ToastUtil.showTip(mContext, "上传失败");
                }
                // Reached on every outcome of the upload reply.
                ProgressDialogUtil.dismissProgressDialog();
                break;

            case 32:
                // On success the avatar view is reloaded from the picPath that message 31 set.
                String result2 = (String) msg.obj;
                if (result2 != null && result2.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result2);
                        if (jsonObject.getString("message").equals("success")) {
                            ToastUtil.showTip(mContext, "更新头像成功!");
                            App.bitmapUtils.display(userHeadPic, picPath, new BitMapCallBack());
                        } else {
                            ToastUtil.showTip(mContext, "更新头像失败，请稍后重试！");
                        }
                    } catch (JSONException e) {
                        // A parse error here shows no toast, but the dialog is still dismissed
                        // below.
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showTip(mContext, "更新头像失败，请稍后重试！");
                }
                ProgressDialogUtil.dismissProgressDialog();
        }
        return true;
    }

    /**
     * 更新数据
     */
    private void requestUpdateData(String nicknameStr, String sexStr, String birthStr, String cityStr) {
        // The birth text is sent as user_age and the userId comes from shared preferences; the
        // reply arrives as message 30.
        RequestParams params = new RequestParams();
        params.addBodyParameter("nick_name", nicknameStr);
        params.addBodyParameter("user_sex", sexStr);
        params.addBodyParameter("address_city", cityStr);
        params.addBodyParameter("user_age", birthStr);
        params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
        RequestUtil.request(InterfaceName.URL_USER_INFOR_UPDATE, params, handler, 30);
    }


    private void requestUpdateHeadImg(String picPath) {
        // Shows its own progress dialog before posting the uploaded picture path; the reply
        // arrives as message 32.
        ProgressDialogUtil.showProgressDialog(mContext, "正在保存数据，请稍后...", false, 3000L);
        RequestParams params = new RequestParams();
        params.addBodyParameter("picture", picPath);
        RequestUtil.request(InterfaceName.URL_IMAGE_DOWNLOAD, params, handler, 32);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_et_sex:
                // The sex picker pops up at the bottom of the root view R.id.main and writes its
                // choice straight into mSex.
                PopupSexSelect popupSexSelect = new PopupSexSelect(this);
                popupSexSelect.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupSexSelect.setSexOnClick(new PopupSexSelect.SexOnClick() {
                    @Override
                    public void returnSex(String sex) {
                        mSex.setText(sex);
                    }
                });
                break;
            case R.id.edit_et_age:
                // This picker lists the select_sex string array, opens with index 10 selected and
                // writes the picked option into mBirth.
                OptionPicker picker = new OptionPicker(this, getResources().getStringArray(R.array.select_sex));
                picker.setOffset(2);
                picker.setSelectedIndex(10);
                picker.setTextSize(15);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int position, String option) {
                        mBirth.setText(option);
                    }
                });
                picker.show();
                break;
            case R.id.edit_et_city:
                // The city picker loads address data in an AsyncTask and writes the chosen city
                // into mCity; it is started with two fixed place names as arguments.
                AddressInitTask task = new AddressInitTask(this, true, new AddressInitTask.CityOnclcikListener() {
                    @Override
                    public void resultCity(String city) {
                        mCity.setText(city);
                    }
                });
                task.execute("广东", "深圳");
                break;
        }
    }
}
