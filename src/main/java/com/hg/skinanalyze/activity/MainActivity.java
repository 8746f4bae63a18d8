/*
 * Hosts the four bottom tabs, keeps a binding to UartService, and checks for an app update and
 * installs it. init binds the service and registers the fragments with FragmentTabUtils in tab
 * order. It also requests storage permissions, and the version check runs only when the first
 * permission is granted. A reply whose URL contains "apk" opens UpdateDialog. Accepting it
 * downloads the file on a background thread with a progress bar and then starts the package
 * installer. onResume republishes the static instance for getInstance and, while flag is set,
 * selects the tab held in curritem.
 */
package com.hg.skinanalyze.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.bluth.UartService;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.fragment.GroupFragment;
import com.hg.skinanalyze.fragment.MainFragment;
import com.hg.skinanalyze.fragment.MineFragment;
import com.hg.skinanalyze.fragment.TestFragment;
import com.hg.skinanalyze.utils.DrawableUtils;
import com.hg.skinanalyze.utils.FragmentTabUtils;
import com.hg.skinanalyze.utils.LogUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.UpdateDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件的主Activity，下面有首页，测肤仪，群组，我的这四个底部标签。
 */
public class MainActivity extends BaseActivity implements FragmentTabUtils.OnRgsExtraCheckedChangedListener {

    private static final String TAG = "MainActivity";

    @ViewInject(R.id.main_footer_rgs)
    private RadioGroup footGroups;//底部标签的的容器

    /**
     * The order of this list is the tab index order that FragmentTabUtils uses with the radio
     * buttons.
     */
    private List<Fragment> fragments = new ArrayList<>();//存放切换fragment
    public FragmentTabUtils ft;

    /**
     * Set in each onResume, so getInstance returns null until the first resume.
     */
    private static MainActivity mainactivity;

    /**
     * Updated by tab changes and by setCurritem. It only takes effect in onResume while flag is
     * true.
     */
    private int curritem;// 标签选中的item

    /**
     * pd and file are shared across the update flow: the dialog is created by the positive button,
     * and file is written by downLoadApk and read by updateAPK.
     */
    ProgressDialog pd;
    File file;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void widgetListener() {

    }

    @Override
    protected void init() {
        Intent bindIntent = new Intent(MainActivity.this, UartService.class);
        // BIND_AUTO_CREATE starts the service if needed. mService is filled later, asynchronously,
        // by mServiceConnection.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        fragments.add(new TestFragment());
        fragments.add(new MainFragment());
        fragments.add(new GroupFragment());
        fragments.add(new MineFragment());


        ft = new FragmentTabUtils(getSupportFragmentManager(), fragments, R.id.fragment_main_container, footGroups);

        // Called before curritem is set, so button 0 is checked first and onResume then switches
        // to tab 1.
        setMeasure();

        // 首次显示时选中下标1的标签
        curritem = 1;

        //动态权限申请
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The version check needs request code 103 and a first result (write storage) that was not
        // denied. Denying it skips the check silently.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("version", getVersion());
            Log.e(TAG, "当前的版本号====" + getVersion() + "====");
            CheckVersion(params);
        }
    }

    /**
     * Lets outside code choose which tab the next onResume selects, which happens only while flag
     * is true.
     */
    public void setCurritem(int item) {
        curritem = item;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
            com.hg.skinanalyze.utils.LogUtil.d("mService", "onServiceConnected mService= " + mService);

            // If the service fails to initialize, this whole screen is finished.
            if (!mService.initialize()) {
                finish();
            }

        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    @Override
    protected void onResume() {

        super.onResume();
        mainactivity = this;
        Intent bindIntent = new Intent(MainActivity.this, UartService.class);
        // The service is bound again on every resume as well as in init.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // flag starts true, so the first resume checks the button at curritem (1 unless changed)
        // and then clears flag. It is public, so setting it true again makes the next resume
        // reapply curritem.
        if (flag) {
            flag = false;
            RadioButton radioButton = (RadioButton) footGroups.getChildAt(curritem);//找到当前下标对应的标签
            radioButton.setChecked(true);//进行选中操作
        }


    }

    public static MainActivity getInstance() {
        return mainactivity;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same double-press exit as the login screen, but it also clears the "connect" preference
        // before ending the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - App.getInstance().exitTime > 2000) {
                ToastUtil.showTip(MainActivity.this, getString(R.string.exit_notice));
                App.getInstance().exitTime = System.currentTimeMillis();
                return true;
            } else {
                App.clearAllActivity();
                SpUtil.getSpUtil().putSPValue("connect", false);//切换测肤仪碎片时用来标记设备是否断开
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 底部标签图标的宽，高
     */
    private void setMeasure() {
        // Assumes the group holds exactly four buttons. Each top drawable is sized to 80 by 80,
        // and only index 0 is checked.
        for (int i = 0; i < 4; i++) {
            RadioButton rb = (RadioButton) footGroups.getChildAt(i);
            if (i == 0) {
                rb.setChecked(true);
            }
            DrawableUtils.setRtnDrawableTop(rb, 80, 80);
        }
    }

    @Override
    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        // Keeps curritem in sync with the tab the user picks.
        curritem = index;
    }


    /**
     * 检测当前是否为最新版本，否则更新
     * @param requestParams 请求参数
     */
    private void CheckVersion(RequestParams requestParams) {

        HttpUtils utils = new HttpUtils();
        // POSTs the current version to the version-check endpoint. The callback runs on the UI
        // thread, so it can show the dialog directly.
        utils.send(HttpRequest.HttpMethod.POST, InterfaceName.VERSION_CHECK, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing "pd" object or field raises JSONException, which is caught and
                        // printed, so no dialog appears.
                        if (object.getJSONObject("pd") != null) {
                            String downUrl = object.getJSONObject("pd").getString("app_url");
                            Log.e(TAG, "下载地址===" + downUrl + "===");
                            // Only a download URL containing "apk" counts as an available update.
                            if (downUrl.contains("apk")) {
                                showUpdataDialog(object.getJSONObject("pd").getString("app_version"), downUrl);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request is ignored, so no update prompt appears.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    protected void showUpdataDialog(String version, final String url) {
        UpdateDialog.Builder builer = new UpdateDialog.Builder(mContext);
        builer.setMessage("发现新版本:\t" + "v" + version);
        builer.setTitle("版本升级");
        builer.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The horizontal progress bar cannot be cancelled, so it stays up until the
                // download ends or fails.
                pd = new ProgressDialog(MainActivity.this);
                pd.setTitle("正在下载");
                pd.setMessage("请稍后..");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setCancelable(false);
                pd.show();

                // Network and file I/O run off the main thread, which Android requires for
                // HttpURLConnection.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        downLoadApk(url);
                    }
                };
                thread.start();
            }
        });
        builer.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builer.create().show();
    }


    private void downLoadApk(String mHttpUrl) {
        try {
            if (!mHttpUrl.startsWith("http")) {
                mHttpUrl = "http://" + mHttpUrl;
            }
            URL url = new URL(mHttpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = conn.getInputStream();
            pd.setMax(100);
            // Always writes SkinTest.apk in the root of external storage. An existing file is
            // truncated when the output stream opens.
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "SkinTest.apk");
            file.createNewFile();
            OutputStream os = new FileOutputStream(file);
            int hasRead = 0;
            int count = 0;
            byte[] buf = new byte[1024];

            while ((hasRead = is.read(buf)) != -1) {
                os.write(buf, 0, hasRead);
                count += hasRead;
                // The long multiply keeps count * 100 from overflowing. For example, 512000 bytes
                // read of 1024000 gives 51200000 / 1024000 = 50 percent.
                int progress = (int) ((count * 100L) / conn.getContentLength());
                pd.setProgress(progress);
            }
            Log.d("@@", "@@");
            os.flush();
            is.close();
            os.close();
            update();
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();
                    ToastUtil.showTip(MainActivity.this, "下载失败");
                }
            });
        }
    }

    public void update() {
        pd.cancel();
        updateAPK();
    }

    public void updateAPK() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断安卓版本,7.0及以上需要通过FileProvider获取Uri
        Uri uri = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 24, the installer needs a FileProvider content Uri with read permission
        // granted; older versions use a plain file Uri.
        if (sdkVersion >= 24) { // 7.0
            uri = FileProvider.getUriForFile(MainActivity.this, "com.hg.skinanalyze.fileprovider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type makes the system open the package installer for the downloaded file.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    public boolean flag = true;

    /**
     * Set when the service connects and cleared when it disconnects. It is public, and other code
     * can reach it through getInstance().
     */
    public UartService mService;
}
