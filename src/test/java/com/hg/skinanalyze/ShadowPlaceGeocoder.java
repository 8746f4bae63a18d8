/*
 * Replaces Geocoder during Robolectric tests so that getFromLocation always returns a one-element
 * list. The single Address uses Locale.CHINA, echoes the given coordinates, and takes its admin
 * area and locality from the two static fields. A test can overwrite those fields before it
 * triggers a lookup.
 */
package com.hg.skinanalyze;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** 本机的地址解析：Robolectric 的 Geocoder 不返回地址，这里把任何坐标解析到 province/city */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    /**
     * Static, so a value a test assigns here stays in effect for every later lookup in the same
     * JVM until it is assigned again.
     */
    public static String province = "广东省";
    public static String city = "深圳市";

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // maxResults is not consulted, so even a request for zero results gets this one address
        // back.
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAdminArea(province);
        address.setLocality(city);
        List<Address> list = new ArrayList<>();
        list.add(address);
        return list;
    }
}
