/*
 * Gets one location and reports it through LocationCallBack. The network provider is preferred
 * over GPS; a cached last-known fix is returned at once, otherwise a single update is requested
 * and delivered later on the main looper. Callbacks may come synchronously inside
 * getCurrentLocation or afterwards, and if no fix ever arrives neither one fires.
 */
package com.health.zc.commonlibrary.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 取当前位置：先用系统最近一次的定位，没有时请求一次新定位
 */
public final class LocationUtil {

    public interface LocationCallBack {
        void onSuccess(Location location);

        void onFail(String message);
    }

    private LocationUtil() {
    }

    @SuppressLint("MissingPermission")
    public static void getCurrentLocation(Activity activity, final LocationCallBack callBack) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        // Also reached when the LocationManager is null, so manager is non-null past this point.
        if (provider == null) {
            callBack.onFail("定位服务未开启");
            return;
        }
        try {
            // The last known fix is used as-is, with no check of its age.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                callBack.onSuccess(last);
                return;
            }
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callBack.onSuccess(location);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                    // A provider turned off while waiting ends the request with the same message
                    // as a disabled service.
                    callBack.onFail("定位服务未开启");
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            callBack.onFail("没有定位权限");
        }
    }
}
