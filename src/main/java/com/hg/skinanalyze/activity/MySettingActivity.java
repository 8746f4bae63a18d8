/*
 * Settings screen whose buttons lead to password change, help and policy articles, feedback, cache
 * clearing, logout and an update check. The update check posts the installed version to
 * Updateversion.do. A reply carrying a "pd" object opens an upgrade dialog, and accepting it shows
 * a progress dialog and downloads the APK on a background thread into external storage. After the
 * download, the file goes to the system installer only if its package name and signatures match
 * this app. A broadcast receiver, registered only between onResume and onPause, also drives the
 * shared progress dialog from "current" and "total" extras.
 */
package com.hg.skinanalyze.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.utils.IntentUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.utils.Tools;
import com.hg.skinanalyze.view.CustomDialog;
import com.hg.skinanalyze.view.TitleView;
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
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.title)
	private TitleView title;

	@ViewInject(R.id.setting_btn_modif)
	private TextView btnModif;

	@ViewInject(R.id.setting_btn_check)
	private TextView btnCheck;

	@ViewInject(R.id.setting_btn_help)
	private TextView btnHelp;

	@ViewInject(R.id.setting_btn_feedback)
	private TextView btnFeedback;

	@ViewInject(R.id.setting_btn_about)
	private TextView btnAbout;

	@ViewInject(R.id.setting_btn_server)
	private TextView btnServer;

	@ViewInject(R.id.setting_btn_exit)
	private Button btnExit;

	@ViewInject(R.id.setting_btn_clear)
	private TextView btnClear;

	/**
	 * Created when the user accepts an upgrade and then shared by the download thread, the
	 * progress receiver and the install step; it is null until then.
	 */
	ProgressDialog pd;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_setting;
	}

	@Override
	protected void widgetListener() {
		btnModif.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnServer.setOnClickListener(this);

	}

	@Override
	protected void init() {
		title.setRightBtnShow(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn_modif:
			// 修改密码
			String password = SpUtil.getSpUtil().getSPValue("password");

			// An empty stored password is taken to mean a third-party login, which has no password
			// here to change.
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showTip(this, "第三方登录不能修改密码！");

			} else {

				if (NetUtil.isNetworkAvailable(this)) {
					IntentUtil.gotoActivity(this, ModifPswActivity.class);
				} else {
					ToastUtil.showTip(this, "网络连接失败，请检查网络设置");
				}

			}

			break;

		case R.id.setting_btn_check:
			// 检查更新
			if (NetUtil.isNetworkAvailable(this)) {
				// Only the current version is sent; the server's reply decides whether a newer one
				// exists.
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("version", getVersion());
				CheckVersion(requestParams);
			} else {
				ToastUtil.showTip(this, "网络连接失败，请检查网络设置");
			}

			break;

		case R.id.setting_btn_help:
			// 帮助
			if (NetUtil.isNetworkAvailable(this)) {
				// The help, about and terms buttons all open Article2Activity and differ only in
				// the "id" string put in the bundle.
				Bundle bundle = new Bundle();
				bundle.putString("id", "3");
				IntentUtil.gotoActivity(this, Article2Activity.class, bundle);
			} else {
				ToastUtil.showTip(this, "网络连接失败，请检查网络设置");

			}

			break;

		case R.id.setting_btn_feedback:
			// 意见反馈
			IntentUtil.gotoActivity(this, FeedbackActivity.class);
			break;

		case R.id.setting_btn_about:
			// 关于我们
			if (NetUtil.isNetworkAvailable(this)) {
				Bundle bundle = new Bundle();
				bundle.putString("id", "8");
				IntentUtil.gotoActivity(this, Article2Activity.class, bundle);
			} else {
				ToastUtil.showTip(this, "网络连接失败，请检查网络设置");

			}
			break;

		case R.id.setting_btn_server:
			// 服务条款
			if (NetUtil.isNetworkAvailable(this)) {
				Bundle bundle = new Bundle();
				bundle.putString("id", "7");
				IntentUtil.gotoActivity(this, Article2Activity.class, bundle);
			} else {
				ToastUtil.showTip(this, "网络连接失败，请检查网络设置");

			}

			break;

		case R.id.setting_btn_clear:
			// 清除缓存
			App.cleanDiskCache();
			ToastUtil.showTip(mContext, "正在清理");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showTip(mContext, "清理完成");
				}
			}, 2 * 1000);

			break;

		case R.id.setting_btn_exit:
			// 退出
			final CustomDialog dialog = new CustomDialog(this, "确认要退出吗？", "确定", "取消");
			dialog.setOnDialogClickListern(new CustomDialog.OnDialogClick() {

				@Override
				public void onConfrim() {

					// Logout finishes the main screen through its static instance and wipes every
					// key in the "skinnanlyze" preferences. It then opens login and finishes this
					// screen.
					MainActivity.getInstance().finish();
					App.mContext.getSharedPreferences("skinnanlyze", Context.MODE_PRIVATE).edit().clear().commit();
					IntentUtil.gotoActivityAndFinish(MySettingActivity.this, LoginActivity.class);

				}

				@Override
				public void onCancel() {

					dialog.dismiss();
				}
			});

			dialog.show();
			break;
		default:
			break;
		}

	}

	private void CheckVersion(RequestParams requestParams) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, InterfaceName.URL_BASE_1 + "Updateversion.do",
				requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				// A null or empty body is ignored, and onFailure is empty, so network errors show
				// nothing to the user.
				if (result != null && result.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// optJSONObject gives null when "pd" is absent or not an object, and that
						// case is read as already up to date.
						if (jsonObject.optJSONObject("pd") != null) {

							showUpdataDialog(jsonObject.getJSONObject("pd").getString("app_version"),
									jsonObject.getJSONObject("pd").getString("app_url"));

						} else {
							ToastUtil.showTip(MySettingActivity.this, "您当前版本为最新版本");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void updateRequest() {
		if (flag == 1) {
			ToastUtil.showTip(MySettingActivity.this, "您当前版本为最新版本");

		} else if (flag == 2) {
			ToastUtil.showTip(MySettingActivity.this, "您当前版本为最新版本");

		}
	}

	private int flag = 0;

	Handler mhandler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			updateRequest();
		}
	};

	// 版本升级下载进度广播
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1.
			long current = intent.getLongExtra("current", -1L);
			long total = intent.getLongExtra("total", -1L);

			pd.setMax((int) total);
			pd.setProgress((int) current);
			// Byte counts are shown in megabytes by dividing by 1000 twice; for example, 2,500,000
			// bytes becomes 2.5 before Tools.formatPriceStr formats it.
			pd.setProgressNumberFormat(String.format(getString(R.string.download_progress),
					Tools.formatPriceStr(current / 1000.0 / 1000.0), Tools.formatPriceStr(total / 1000.0 / 1000.0)));

			// The dialog closes once the reported bytes reach the reported total.
			if (current == total) {
				pd.dismiss();
			}
		}
	};

	@Override
	protected void onResume() {

		// 注册版本升级下载进度广播
		IntentFilter intentFilter = new IntentFilter();
		// Registered here and unregistered in onPause, so the receiver only runs while the screen
		// is in the foreground; progress sent while paused is not received.
		intentFilter.addAction("com.hg.skinanalyze.downloadprogress");
		registerReceiver(br, intentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {

		// 注销版本升级下载进度广播
		unregisterReceiver(br);
		super.onPause();
	}

	/**
	 * 提示更新版本
	 * 
	 * @param versionName
	 */
	protected void showUpdataDialog(String versionName, final String url) {
		UpdateDialog.Builder builer = new UpdateDialog.Builder(mContext);
		builer.setMessage("发现新版本:\t" + "v" + versionName);
		builer.setTitle("版本升级");
		builer.setPositiveButton("马上升级", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Each accept creates a new dialog in pd. It is not cancelable, so the user cannot
				// dismiss it mid-download.
				pd = new ProgressDialog(MySettingActivity.this);
				pd.setTitle("正在下载");
				pd.setMessage("请稍后..");
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setCancelable(false);
				pd.show();
				// The download runs off the main thread because HttpURLConnection blocks on
				// network I/O, which Android does not allow on the UI thread.
				Thread thread = new Thread() {
					@Override
					public void run() {
						downLoadApk(url);
					}
				};
				thread.start();
			}
		});

		builer.setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builer.create().show();

	}

	/**
	 * 下载安装包
	 * 
	 * @param string
	 */
	private void downLoadApk(String string) {
		try {

			URL url = new URL("http://" + string);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream is = connection.getInputStream();
			pd.setMax(100);
			// The file name and location at the external storage root are always the same, so each
			// download overwrites the previous one.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SkinTest.apk");
			file.createNewFile();
			OutputStream os = new FileOutputStream(file);
			int len = 0;
			byte buff[] = new byte[1024];
			int total = 0;
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
				total += len;
				// Percent so far is bytes read times 100 over the declared length; for example,
				// 512,000 of 1,024,000 bytes gives 50.
				int pro = (total * 100) / connection.getContentLength();
				pd.setProgress(pro);
			}
			Log.d("@@", "@@");
			os.flush();
			is.close();
			os.close();
			// Reached only after the whole stream is copied; update then closes the dialog and
			// hands the file to the installer.
			update();

		} catch (IOException e) {
			e.printStackTrace();
			// The dialog and toast are touched through runOnUiThread because this catch runs on
			// the download thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
					ToastUtil.showTip(MySettingActivity.this, "下载失败");
				}
			});
		}
	}

	/**
	 * 安装APK
	 */
	public void update() {
		pd.cancel();
		updateAPK();
	}

	/**
	 * 安装Apk
	 */
	public void updateAPK() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SkinTest.apk");
		// If the file is missing or fails the signature check, nothing happens and no message is
		// shown.
		if (file.exists() && isSignedLikeThisApp(file)) {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);

		}
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		// Reads the archive's package info, with signatures, without installing it; null means the
		// file could not be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so the APK
			// must carry exactly the installed app's signers.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
