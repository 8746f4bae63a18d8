/*
 * Application subclass that sets up process-wide services at start-up and holds shared state in
 * static and instance fields. onCreate configures the shared BitmapUtils, starts ShareSDK, JPush
 * and crash reporting, fills Time from the device calendar, and starts a one-shot location
 * request. The location callback calls setWeatherInof, which derives the city, sends a weather
 * GET, and on success overwrites Time, temperature and weather_name. onCreate then wraps the
 * default uncaught-exception handler, so a crash goes to the earlier handler or, when there is
 * none, restarts MainActivity.
 */
package com.hg.skinanalyze.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hg.skinanalyze.R;
import com.hg.skinanalyze.activity.MainActivity;
import com.hg.skinanalyze.bean.UserBean;
import com.hg.skinanalyze.utils.CacheUtils;
import com.hg.skinanalyze.utils.LogUtil;
import com.hg.skinanalyze.utils.NetUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class App extends Application {

    /** 内存缓存百分比 **/
    private static final float MEMORY_CACHE_PERCENT = 0.125F;
    /** 磁盘缓存大小 **/
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;

    /**
     * These are defaults until real data arrives. onCreate replaces Time right away, and CityName
     * changes as soon as a location fix succeeds. Temperature, weather_name and Time change again
     * only when the weather reply reports success, and any failure leaves the earlier values in
     * place.
     */
    public String Time="11月17日";
    public String temperature="21°c";
    public String weather_name="大雨";
    public String CityName="深圳";
    private HttpHandler<String> httpHandler;
    private LocationListener listener;
    private LocationManager locationManager;
    private static App app = null;

    public static Context mContext;
    /** 账号信息 */
    public static UserBean userBean;
    /** 全局图片加载器 */
    public static BitmapUtils bitmapUtils;

    /** 用于保存Activity的集合，便于退出程序**/
    public static ArrayList<Activity> activitys = new ArrayList<Activity>();
    public static long exitTime = 0;


    /**
     * 应用保存路径
     */
    public static String path;
    /** 是否正在下载 */
    public static boolean DOWNLOADING = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        app = this;
        initImageLoadGlobalConfig();
        ShareSDK.initSDK(this);
        initJpush();

        final Calendar calendar= Calendar.getInstance();
        String[] WeekDay={"日","一","二","三","四","五","六"};
        // Calendar months are zero-based, hence the +1. DAY_OF_WEEK runs from 1 for Sunday to 7,
        // hence the -1 index into WeekDay. A Sunday with month index 2 and day 5 gives "3月5日  周日",
        // with two spaces before 周.
        Time=(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日"+"  "+"周"+WeekDay[calendar.get(Calendar.DAY_OF_WEEK)-1];

        // 初始化崩溃上报
        CrashReport.initCrashReport(getApplicationContext());
        // 获取当前位置
        placeLocation();
        // The current default handler must be read before restartHandler is installed; reading it
        // afterwards would capture restartHandler itself, and it would then call itself forever.
        // Because crash reporting was set up just above, whatever handler is the default at this
        // point is the one restartHandler forwards to.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);
    }


    /** 之前装好的异常处理器（崩溃上报） */
    private Thread.UncaughtExceptionHandler crashHandler;
    /** 捕获异常信息的Handler */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // When an earlier handler exists, the crash is passed on and restartApp is not called.
            // The app restarts itself only when no such handler existed.
            if (crashHandler != null) {
                crashHandler.uncaughtException(thread, ex);// 交给崩溃上报记录并处理
            } else {
                restartApp();// 没有崩溃上报时，重启到主界面
            }
        }
    };
    /** 重启应用方法 */
    public void restartApp() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // Kills the current process once the start request has been sent, so none of the crashed
        // state keeps running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public AMapLocationListener mLocationListener;
    public void placeLocation(){
        mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // An error code of 0 marks a successful fix. Any other code only logs the
                    // error, so the weather fields keep their current values.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LogUtil.i("纬度",aMapLocation.getLatitude()+"");
                        LogUtil.i("经度",aMapLocation.getLongitude()+"");
                        setWeatherInof(aMapLocation);

                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };



        // Uses the application context, so the client is not tied to any Activity. The options
        // below ask for a single high-accuracy fix with address data, which setWeatherInof needs
        // for the province and city names.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数

        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //关闭WiFi主动扫描
        mLocationOption.setWifiActiveScan(false);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    private void setWeatherInof(AMapLocation aMapLocation ) {
        String life_url;
        // Keeps the text before the first 省 or 市, so "广东省" gives "广东" and "深圳市" gives "深圳"; a name
        // without the suffix is kept whole. CityName is assigned here, before the request is sent,
        // so it changes even if the weather lookup fails.
        String province = aMapLocation.getProvince().split("省")[0];
        CityName = aMapLocation.getCity().split("市")[0];
        life_url=InterfaceName.URL_WEATHER_QUERY
                + CityName + "&province=" + province;
        HttpUtils httpUtils=new HttpUtils();
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, life_url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String results= responseInfo.result;
                        JSONObject weather= JSONObject.parseObject(results);
                        try {

                            // Only a reply whose msg is "success" updates the fields, and only the
                            // first element of the result array is read.
                            if("success".equals(weather.getString("msg"))){
                                temperature=weather.getJSONArray("result").getJSONObject(0).getString("temperature");
                                // Drops the last character, taken as the unit, and appends °c, so
                                // a value such as "21℃" becomes "21°c".
                                temperature=temperature.substring(0,temperature.length()-1)+"°c";;
                                String time=weather.getJSONArray("result").getJSONObject(0).getString("updateTime");
                                StringBuffer sb=new StringBuffer("");
                                // Characters 4-5 of updateTime are read as the month and
                                // characters 6-7 as the day, with any leading zero dropped: month
                                // digits "09" give "9月" and day digits "12" give "12日".
                                if('0'==time.charAt(4))
                                {
                                    String day=time.substring(5,6);
                                    sb.append(day+"月");
                                }
                                else
                                {
                                    String day=time.substring(4,6);
                                    sb.append(day+"月");
                                }
                                if('0'==time.charAt(6))
                                {
                                    String day=time.substring(7,8);
                                    sb.append(day+"日");
                                }
                                else
                                {
                                    String day=time.substring(6,8);
                                    sb.append(day+"日");
                                }
                                Time=sb.toString()+" "+weather.getJSONArray("result").getJSONObject(0).getString("week");

                                weather_name=weather.getJSONArray("result").getJSONObject(0).getString("weather");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    NetUtil.showTip(getApplicationContext());
                }
            });


    }

    public  AMapLocationClient mLocationClient=null;
    public  AMapLocationClientOption mLocationOption=null;

    /** 获取应用实例 */
    public static synchronized App getInstance() {
        if (app == null) {
            app = new App();
        }
        return app;
    }

    private void initJpush (){
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /** 清空SharedPreferences数据 */
    public static void clearSp() {
        SpUtil.getSpUtil().clearSp();

    }

    public static void cleanDiskCache() {
        File file = new File(CacheUtils.getAppPath());
        // Deletes the directory returned by CacheUtils.getAppPath(), which is the same root the
        // shared image loader uses for its disk cache.
        CacheUtils.clearFile(file);
    }

    /** 默认图片加载器全局配置 */
    private void initImageLoadGlobalConfig() {
        // The loader is built only once, with a memory cache share of 0.125 and a disk cache of
        // 1024*1024*100 = 104,857,600 bytes under CacheUtils.getAppPath(). The default images and
        // bitmap config below are reapplied on every call.
        if (bitmapUtils == null) {// 默认加载器（主要第一次调用加载图片时使用）
            bitmapUtils = new BitmapUtils(this, CacheUtils.getAppPath(), MEMORY_CACHE_PERCENT, DISK_CACHE_SIZE);
        }
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.head_portrait);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.loading);// 加载中显示的图片
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        BitmapGlobalConfig config = BitmapGlobalConfig.getInstance(this, CacheUtils.getImageCache());
        // Disk cache file names are MD5 hashes of the image key, so the same address always maps
        // to the same file.
        config.setFileNameGenerator(new MD5FileNameGenerator());// 指定Bitmap磁盘缓存文件命名生产策略 MD5一致性
    }

    /** 结束所有已保存的Activity */
    public static void clearAllActivity(){
        for (int i = 0; i < App.activitys.size(); i++) {
            Activity activity = activitys.get(i);
            if (activity != null) {
                activity.finish();
            }
        }

    }
}
