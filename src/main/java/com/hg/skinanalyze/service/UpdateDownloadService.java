/*
 * Downloads an update package over HTTP into a Download folder and then opens the system package
 * installer on it. A start intent with backgroundDownload true only sets up a progress
 * notification; otherwise the url extra is downloaded at once, and bound clients can reach the
 * service through UpdateBinder to call prepareDownload themselves. Progress goes either to that
 * notification or, in foreground mode, to the com.hg.skinanalyze.downloadprogress broadcast. The
 * xUtils callbacks post DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler, which launches the
 * installer or reports failure, and both paths set the shared App.DOWNLOADING flag and
 * backgroundDownload back to false.
 */
package com.hg.skinanalyze.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.config.App;
import com.hg.skinanalyze.utils.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UpdateDownloadService extends Service {
    /**
     * DOWNLOAD_COMPLETE 完成
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    /**
     * DOWNLOAD_FAIL 失败
     */
    private static final int DOWNLOAD_FAIL = 1;
    /**
     * APPNAME 下载目录名称
     */
    private static final String APPNAME = "Download";

    /**
     * One client for every download of this service; the HttpHandler it returns is kept in
     * httpHandler so onDestroy and the failure path can cancel the transfer.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private HttpHandler httpHandler;

    /**
     * Target of the current download; the completion handler builds the installer Uri from it, so
     * it must be set before downloadUpdateFile runs.
     */
    private File updateFile = null;
    private String fileName = "";
    /**下载通知 */
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;

    /**下载通知 */
    private Intent updateIntent = null;
    /**
     * Tap action for the notification; it starts as a wrapper of an empty intent and is replaced
     * by one that opens the installer when a background download completes.
     */
    private PendingIntent updatePendingIntent = null;
    /**下载的链接 */
    private String downloadUrl = "";

    // 是否使用后台下载
    private boolean backgroundDownload = false;
    // 用于通知前台下载进度
    private Intent broadcastIntent = new Intent("com.hg.skinanalyze.downloadprogress");

    /**
     * Returned from onBind so a bound client can get this instance and call prepareDownload or
     * showNotification on it directly.
     */
    public class UpdateBinder extends Binder {
        public UpdateDownloadService getService() {
            return UpdateDownloadService.this;
        }

    }

    /** * * 判断是否有SD卡. @return true有SD卡，false没有SD卡. */
    private boolean hasSDCard() {
        // External storage counts as usable only when its state is exactly MEDIA_MOUNTED;
        // read-only or removed media falls back to the cache directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The flag is read on each start and overwrites the field, so the last start command
            // decides how progress is reported.
            backgroundDownload = intent.getBooleanExtra("backgroundDownload", false);
            if (backgroundDownload) {
                // Background mode only posts the 0% notification here; no download is started in
                // this branch.
                initUpdateNotification();
            } else {
                // Foreground mode starts downloading the url extra right away.
                prepareDownload(intent.getStringExtra("url"));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /** * 获取文件目录. @return 目录路径. */
    private String getDir() {
        // On a mounted card this gives the external storage root followed by /Download/; storage
        // state is checked on every call, so the choice can change between calls.
        return hasSDCard() ? Environment.getExternalStorageDirectory() + File.separator + APPNAME + File.separator
                : getCacheDir() + APPNAME + File.separator;
    }

    /**下载待更新 */
    public void prepareDownload(String url) {
        // Marks a download as running for the rest of the app; completion, failure and onDestroy
        // set it back to false.
        App.DOWNLOADING = true;
        this.downloadUrl = url;

        if (downloadUrl != null) {
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
            if (fileName != null) {

                File dir = new File(UpdateDownloadService.this.getDir());
                // Creates the directory and any missing parents before the file is placed in it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                updateFile = new File(getDir(), fileName);
                // A file left from an earlier download is removed first so the new download starts
                // from an empty target.
                if (updateFile.exists()) {
                    updateFile.delete();
                }

                updateFile = new File(UpdateDownloadService.this.getDir(), fileName);
                LogUtil.e("apk路径" + updateFile.getAbsolutePath());
                try {
                    downloadUpdateFile(
                            downloadUrl,
                            updateFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure to start the request is reported through the same handler path as
                    // a failed transfer.
                    updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                }
            }
        }
    }

    @TargetApi(16)
    public void showNotification(CharSequence contentTitle, CharSequence contentText) {
        // Rebuilt on each call; posting under id 0 replaces the previous notification, so progress
        // updates overwrite one entry rather than stacking.
        updateNotification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.app_logo)
                .setTicker(contentTitle)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(updatePendingIntent)
                .setWhen(System.currentTimeMillis()).build();
        updateNotificationManager.notify(0, updateNotification);
    }

    /**初始化升级通知 */
    private void initUpdateNotification() {
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        updateIntent = new Intent();
        // Wraps an empty intent, so tapping the progress notification carries no target of its
        // own.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        showNotification("后台下载", "正在下载0%");
    }

    /**
     * 更新方法
     * @param url 下载的链接
     * @param saveFile 存储对象
     * @throws Exception 抛出的异常
     */
    public void downloadUpdateFile(String url, final File saveFile) throws Exception {
        // Returns at once; the callbacks below report progress and the outcome.
        httpHandler = httpUtils.download(url, saveFile.getAbsolutePath(), true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Whole percent of bytes received, e.g. 512000 of 2048000 gives 25; multiplying
                // before dividing keeps the fraction, and the long result is cast to int
                // afterwards.
                int per = (int) (current * 100 / total);
                if (backgroundDownload) {
                    showNotification("正在下载", per + "%");
                } else {
                    // Foreground listeners get raw byte counts and compute their own progress.
                    broadcastIntent.putExtra("current", current);
                    broadcastIntent.putExtra("total", total);
                    sendBroadcast(broadcastIntent);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Results go through updateHandler so the installer launch and notification run on
                // the handler's thread.
                updateHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops an unfinished transfer when the service goes away; a handler that is already
        // cancelled is left alone.
        if (httpHandler != null && !httpHandler.isCancelled()) {
            httpHandler.cancel(true);
        }
        backgroundDownload = false;
        App.DOWNLOADING = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateBinder();
    }

    /**
     * Created when the service instance is constructed, so messages run on that thread's looper;
     * it turns the download outcome into an installer launch or a failure notice.
     */
    @SuppressWarnings("all")
    private Handler updateHandler = new Handler() {
        @TargetApi(16)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // Opens the downloaded file in the activity that handles the package-archive
                    // MIME type; NEW_TASK is set because the call comes from a service, not an
                    // activity.
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installIntent);
                    if (backgroundDownload) {
                        // In background mode the progress notification is replaced by one with
                        // sound whose tap reopens the installer intent.
                        updateNotification = new Notification.Builder(UpdateDownloadService.this)
                                .setSmallIcon(R.mipmap.app_logo)
                                .setDefaults(Notification.DEFAULT_SOUND)// 铃声提醒
                                .setAutoCancel(true)
                                .setContentTitle(UpdateDownloadService.this.getString(R.string.app_name))
                                .setWhen(System.currentTimeMillis()).build();
                        updatePendingIntent = PendingIntent
                                .getActivity(UpdateDownloadService.this, 0, installIntent, 0);
                        updateNotification.contentIntent = updatePendingIntent;
                        updateNotificationManager.notify(0, updateNotification);
                    }
                    App.DOWNLOADING = false;
                    backgroundDownload = false;
                    break;

                case DOWNLOAD_FAIL:
                    // Cancels the transfer before reporting; the argument passed is the service's
                    // isRestricted result.
                    httpHandler.cancel(isRestricted());
                    if (backgroundDownload) {
                        showNotification(UpdateDownloadService.this.getString(R.string.app_name), "下载失败，请Clear并返回重新下载");
                    }
                    App.DOWNLOADING = false;
                    backgroundDownload = false;
                    break;
                default:
                    stopService(updateIntent);
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
