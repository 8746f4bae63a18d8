// 替代高德定位 SDK 的 AMapLocation（无可用仓库）：一次定位结果，错误码 0 表示成功。
package com.amap.api.location;

/**
 * Does not extend android.location.Location, unlike AMap's class.
 */
public class AMapLocation {

    int errorCode;
    String errorInfo;
    double latitude;
    double longitude;
    String province;
    String city;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
