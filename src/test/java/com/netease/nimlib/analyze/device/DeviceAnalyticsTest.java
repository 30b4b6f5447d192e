/*
 * Checks that DeviceAnalytics.collect fills the static deviceInfo and appInfo from the device and
 * the app. The IMEI is read only once READ_PHONE_STATE is granted: the first collect runs without
 * the permission and must leave imei null, while the second returns the id set on the shadow
 * TelephonyManager.
 */
package com.netease.nimlib.analyze.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceAnalyticsTest {

    @Test
    public void imInitCollectsDeviceAndAppInfoAndTheImeiOnlyWithPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        DeviceAnalytics.collect(app);
        DeviceInfo device = DeviceAnalytics.deviceInfo;
        assertNull(device.imei);
        assertEquals(Build.MODEL, device.model);
        assertEquals("android", device.os);
        assertEquals(Build.VERSION.SDK_INT, device.sdk);
        // en_US is the locale Robolectric sets by default.
        assertEquals("en_US", device.locale);
        assertTrue(device.memory > 0);
        assertEquals("com.health.wxapp", DeviceAnalytics.appInfo.packageName);
        assertEquals(app.getString(com.health.wxapp.R.string.app_name), DeviceAnalytics.appInfo.name);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceAnalytics.collect(app);
        assertEquals("860000000000001", DeviceAnalytics.deviceInfo.imei);
    }
}
