/*
 * Shows a form for publishing a post with a title, body text and one to three picked photos, then
 * uploads it as a multipart POST and closes on success. Taps on the image button first pass
 * through checkPermission, which either opens the photo picker directly via onClick(int) or
 * requests storage and camera permissions and resumes in onRequestPermissionsResult. The picker's
 * result replaces selectedPhotos in place, and the same list feeds the grid adapter and the upload
 * parameters. The publish button validates the fields in order, shows a progress dialog, and
 * requestData dismisses it in either callback.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.adapter.PhotoAdapter;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.ProgressDialogUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布页面
 */
public class MyPublishActivity extends BaseActivity {
    @ViewInject(R.id.edit_et_title)
    private EditText et_title ;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView ;

    @ViewInject(R.id.publish_img_pick)
    private ImageView imgPick;

    @ViewInject(R.id.edit_et_content)
    private EditText et_content ;

    @ViewInject(R.id.text_input_info)
    private TextView inputNumInfo ;

    @ViewInject(R.id.title)
    private TitleView title;

    @ViewInject(R.id.title_txt_right)
    private TextView txtRight ;

    private PhotoAdapter photoAdapter;

    private String titleInfo ;

    private String contentInfo ;

    /**
     * Holds local file paths of the chosen photos; it is cleared and refilled in place because the
     * adapter and the picker's setSelected were both handed this same list object.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();

    private HttpUtils httpUtils = new HttpUtils();

    /**
     * 权限id
     */
    enum RequestCode {
        /**
         * The ordinal of each constant is used as the permission request code and mapped back with
         * values()[requestCode], so reordering constants changes which view a permission result
         * opens.
         */
        ImgPick(R.id.publish_img_pick) ;
        @IdRes
        final int mViewId ;

        RequestCode(@IdRes int viewId ){
            mViewId = viewId ;
        }
    }
    @Override
    protected int getContentViewId(){
        return R.layout.activity_my_publish;
    }

    @Override
    protected void init(){
        //初始显示最少输入字数
        inputNumInfo.setText(Mcontact.WORD_MIN_LENGTH+ getString(R.string.input_wave_line)+Mcontact.WORD_MAX_LENGTH);
        photoAdapter = new PhotoAdapter(this,selectedPhotos) ;
        // Four columns, so with the picker's limit of three photos they fit on one row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL));
        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    protected void widgetListener() {
        //文本内容监听
        et_content.addTextChangedListener(textWatcher);
        //添加图片
        imgPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(RequestCode.ImgPick);
            }
        });
        //发布
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure: empty title, title
                // under 4 characters, empty body, body shorter than WORD_MIN_LENGTH, then no
                // photos.
                titleInfo = et_title.getText().toString() ;
                contentInfo = et_content.getText().toString() ;
                if (TextUtils.isEmpty(titleInfo)){
                    ToastUtil.showTip(mContext,"请输入您的标题");
                    return;
                }
                if (!TextUtils.isEmpty(titleInfo) && titleInfo.length()<4){
                    ToastUtil.showTip(mContext,"标题还未满4个字哟");
                    return ;
                }
                if (TextUtils.isEmpty(contentInfo)){
                    ToastUtil.showTip(mContext,"请输入您的内容");
                    return;
                }
                if (contentInfo.length()< Mcontact.WORD_MIN_LENGTH){
                    ToastUtil.showTip(mContext,"您还未满15字哟");
                    return ;
                }
                // This check guarantees getRequestParams can read photos.get(0) without an index
                // error.
                if (selectedPhotos.size()==0){
                    ToastUtil.showTip(mContext,"需要添加图片才能发布");
                    return ;
                }
                // The dialog stays up until onSuccess or onFailure in requestData dismisses it.
                ProgressDialogUtil.showProgressDialog(mContext,"正在发布",true);
                //请求数据
                requestData(titleInfo,contentInfo,selectedPhotos);
            }
        });
    }

    /**
     * TextWatcher 实例化对象
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Empty text shows the allowed range "min~max"-style hint again, as set in init.
            if (s.length() == 0) {
                inputNumInfo.setText(Mcontact.WORD_MIN_LENGTH+ getString(R.string.input_wave_line)+Mcontact.WORD_MAX_LENGTH);
            } else if (s.length() > 0 && s.length() < Mcontact.WORD_MIN_LENGTH) {
                // Remaining-to-minimum count, e.g. with a minimum of 15 and 10 characters typed it
                // reports 5.
                inputNumInfo.setText("你还差" + (Mcontact.WORD_MIN_LENGTH - s.length()) + "个字才可以提交");
            } else {
                // Counts down toward WORD_MAX_LENGTH; the value would go negative if the text grew
                // past that limit.
                inputNumInfo.setText("你最多还可以输入" + (Mcontact.WORD_MAX_LENGTH - s.length()) + "字");

            }

        }
    };

    /**
     * 获取请求数据
     */
    public RequestParams getRequestParams(String titleInfo, String contentInfo, ArrayList<String>  photos){
        RequestParams requestParams = new RequestParams() ;
        requestParams.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId")) ;
        requestParams.addBodyParameter("title",titleInfo ) ;
        requestParams.addBodyParameter("title_content", contentInfo) ;
        // The first photo goes under the key "title_image" and later ones under "title_image1",
        // "title_image2", so three photos give three distinct file parts.
        requestParams.addBodyParameter("title_image", new File(photos.get(0).toString())) ;
        for (int i = 1; i < photos.size(); i++) {
            requestParams.addBodyParameter("title_image"+i, new File(photos.get(i).toString())) ;
        }
        // The circle id comes from the launching Intent extra; if the extra is absent
        // getStringExtra returns null.
        requestParams.addBodyParameter("circle_id", getIntent().getStringExtra("circle_id")) ;
        return requestParams ;
    }

    /**
     * 请求网络数据
     */
    public void requestData(String titleInfo, String contentInfo, ArrayList<String>  photos) {
        RequestParams requestParams = getRequestParams(titleInfo,contentInfo,photos) ;
        Log.i("requestParams",requestParams.toString());
        // The callback runs on the main thread in xUtils, which is why it can dismiss the dialog,
        // show toasts and finish the activity directly.
        httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_MY_PUBLISH, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                ProgressDialogUtil.dismissProgressDialog();
                String results = responseInfo.result ;
                // An empty or null body counts as failure without trying to parse it.
                if (null == results || results.length() <= 0) {
                    ToastUtil.showTip(mContext, "发布话题失败");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    String message = jsonObject.getString("message");
                    // Only a top-level "message" equal to "success" closes the screen; getString
                    // throws JSONException when the key is missing.
                    if (message.equals("success")) {
                        ToastUtil.showTip(mContext, "发布话题成功！");
                        MyPublishActivity.this.finish();
                    } else {
                        ToastUtil.showTip(mContext, "发布话题失败");
                    }

                } catch (JSONException e) {
                    // On unparsable JSON the dialog has already been dismissed but no toast is
                    // shown and the screen stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                // Distinguishes an offline device from a server or request error so the user gets
                // a network hint in the first case.
                boolean flag = NetUtil.isNetworkAvailable(MyPublishActivity.this);
                if (!flag) {
                    ToastUtil.showTip(MyPublishActivity.this, "网络连接失败，请坚持网络设置");
                } else {
                    ToastUtil.showTip(MyPublishActivity.this, "发布话题失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker and the preview screen return the full current selection, so either
        // result replaces the list.
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            // Clearing before adding means a null Intent or missing extra leaves the selection
            // empty rather than unchanged.
            selectedPhotos.clear() ;
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取权限返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, so when both permissions were requested the camera
        // grant is not examined here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(RequestCode.values()[requestCode].mViewId);
        } else {
            ToastUtil.showTip(this,"No read storage permission! Cannot perform the action.");

        }
    }


    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // ActivityCompat.shouldShowRequestPermissionRationale calls this method on API 23 and
        // later, so for storage and camera it reports false and checkPermission goes straight to
        // the system request.
        boolean ret = false;
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.CAMERA:
                break;
            default:
                ret = true;
                break;
        }
        return ret;
    }


    private void checkPermission(@NonNull RequestCode requestCode) {
        int readStoragePermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        boolean havePermission = true;
        boolean readStorage = readStoragePermissionState != PackageManager.PERMISSION_GRANTED;
        boolean camera = cameraPermissionState != PackageManager.PERMISSION_GRANTED;
        // Both storage read and camera must already be granted to skip the request.
        havePermission = !readStorage && !camera;
        if (havePermission) {
            onClick(requestCode.mViewId);
        } else {
            final boolean showExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            if (!showExplanation) {
                String[] permission = null;
                if (readStorage && camera) {
                    permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                } else {
                    // Requests only the permission that is still missing.
                    permission = new String[]{(readStorage ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.CAMERA)};
                }
                // The request code is the enum ordinal, read back in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permission, requestCode.ordinal());
            }
        }
    }


    private void onClick(@IdRes int viewId) {
        switch (viewId) {
            case R.id.publish_img_pick:
                // Caps the picker at three photos and passes the current selection so it opens
                // with them preselected.
                PhotoPicker.builder()
                        .setPhotoCount(3)
                        .setShowCamera(true)
                        .setSelected(selectedPhotos)
                        .start(this);
                break;
        }
    }

}
