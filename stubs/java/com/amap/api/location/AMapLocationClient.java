// 替代高德定位 SDK 的 AMapLocationClient（无可用仓库，高德服务在此无法访问）：
// 取系统 LocationManager 的最近位置，用 Geocoder 解析省市，在主线程回调。
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * 开始定位（地址解析要联网，放在后台线程）
     */
    public void startLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }).start();
    }

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation();
        Location last = null;
        try {
            // 在已开启的定位方式中取最新的一次位置
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            result.errorCode = 1;
            result.errorInfo = "缺少定位权限";
            return result;
        }
        if (last == null) {
            result.errorCode = 2;
            result.errorInfo = "没有可用的位置信息";
            return result;
        }
        result.latitude = last.getLatitude();
        result.longitude = last.getLongitude();
        if (!option.needAddress) {
            return result;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                result.province = addresses.get(0).getAdminArea();
                result.city = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            // 下面按没有地址处理
        }
        if (result.province == null || result.city == null) {
            result.errorCode = 3;
            result.errorInfo = "无法获取地址信息";
        }
        return result;
    }
}
