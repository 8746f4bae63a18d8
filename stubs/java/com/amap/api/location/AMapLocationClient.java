// 替代高德定位 SDK 的 AMapLocationClient（无可用仓库，高德服务在此无法访问）：
// 取系统 LocationManager 的最近位置（没有时等一次定位），用 Geocoder 解析省市，在主线程回调。
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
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
     * 开始定位：取已开启的定位方式中最新的一次位置，没有时请求一次定位
     */
    public void startLocation() {
        // Each call gives at most one result and reads only needAddress from the option. AMap, by
        // contrast, keeps locating at intervals unless onceLocation is set.
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last == null && !providers.isEmpty()) {
                lm.requestSingleUpdate(providers.get(0), new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        report(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
                return;
            }
        } catch (SecurityException e) {
            deliver(error(1, "缺少定位权限"));
            return;
        }
        if (last == null) {
            deliver(error(2, "没有可用的位置信息"));
        } else {
            report(last);
        }
    }

    /** 地址解析要联网，放在后台线程，结果回到主线程 */
    private void report(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(locate(location));
            }
        }).start();
    }

    private void deliver(final AMapLocation result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation result = new AMapLocation();
        result.errorCode = code;
        result.errorInfo = info;
        return result;
    }

    private AMapLocation locate(Location last) {
        AMapLocation result = new AMapLocation();
        result.latitude = last.getLatitude();
        result.longitude = last.getLongitude();
        if (!option.needAddress) {
            return result;
        }
        try {
            // Province and city come from Android's Geocoder rather than AMap's own address
            // service. When the Geocoder gives nothing, the result is error 3.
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
