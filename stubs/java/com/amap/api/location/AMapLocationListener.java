// 替代高德定位 SDK 的 AMapLocationListener（无可用仓库）：定位结果回调。
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
