/*
 * Gathers device and app facts from Android system services, build constants and /proc/meminfo
 * into DeviceInfo and AppInfo values, with the IMEI and Android ID also offered as separate
 * lookups. Most lookups catch failures, log them through AnalyzeLog or print the stack trace, and
 * return null, zero or a sentinel instead of throwing. getDeviceInfo chains the IMEI, storage,
 * memory and locale lookups, while getTotalMemory reads the MemTotal line with readMemInfoValue
 * and scales it with parseMemorySize. getAppInfo fetches the app's PackageInfo and hands it to
 * buildAppInfo, which picks a display name.
 */
package com.netease.nimlib.analyze.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nimlib.analyze.common.log.AnalyzeLog;
import com.netease.nimlib.analyze.common.utils.PermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

final class DeviceInfoCollector {
    static DeviceInfo getDeviceInfo(Context context) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String imei = getImei(context);
        getMacAddress(context);
        long[] storageStats = getStorageStats();
        // Only the total size, index 0, is passed on; the available size in index 1 is not used
        // here.
        long totalStorage = storageStats[0];
        long totalMemory = getTotalMemory();
        int sdkInt = Build.VERSION.SDK_INT;
        String systemVersion = SystemInfo.getSystemVersion();
        Locale locale = context.getResources().getConfiguration().locale;
        // The locale is joined as language_country, for example "en" and "US" give "en_US", and an
        // empty country gives "en_"; the time zone uses its short standard-time name, ignoring
        // daylight saving.
        return new DeviceInfo(brand, model, imei, totalStorage, totalMemory, "android", sdkInt, systemVersion, locale.getLanguage() + "_" + locale.getCountry(), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
    }

    private static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (packageManager == null) {
            AnalyzeLog.warn("getActiveMacAddress pm null");
            return null;
        } else if (packageManager.checkPermission("android.permission.ACCESS_WIFI_STATE", context.getApplicationContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            AnalyzeLog.warn("getActiveMacAddress without permission!");
            return null;
        } else {
            try {
                // A null connection info yields null, and any throwable from the WiFi service is
                // caught and logged.
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    return connectionInfo.getMacAddress();
                }
                return null;
            } catch (Throwable t) {
                t.printStackTrace();
                AnalyzeLog.warn("getActiveMacAddress error, e=" + t.getMessage());
                return null;
            }
        }
    }

    static String getImei(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            AnalyzeLog.warn("getIMEI tm null");
            return null;
        }
        // Checking READ_PHONE_STATE first avoids the SecurityException getDeviceId raises without
        // it; the catch below still handles any other failure.
        if (!PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            AnalyzeLog.warn("getIMEI without permission!");
            return null;
        }
        try {
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the total and the available size of the external storage in bytes.
     */
    private static long[] getStorageStats() {
        // Both slots stay 0 when external storage is not mounted or StatFs fails, so a caller
        // cannot tell a failure from an empty volume.
        long[] stats = {0, 0};
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The long getters exist from API 18; on older builds the int results are stored
                // in long locals before multiplying, so 4096-byte blocks times 1,000,000 blocks
                // gives 4,096,000,000 without int overflow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSizeLong = statFs.getBlockSizeLong();
                    long blockCountLong = statFs.getBlockCountLong();
                    long availableBlocksLong = statFs.getAvailableBlocksLong();
                    stats[0] = blockCountLong * blockSizeLong;
                    stats[1] = availableBlocksLong * blockSizeLong;
                } else {
                    long blockSize = statFs.getBlockSize();
                    long blockCount = statFs.getBlockCount();
                    long availableBlocks = statFs.getAvailableBlocks();
                    stats[0] = blockCount * blockSize;
                    stats[1] = availableBlocks * blockSize;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return stats;
    }

    /**
     * Returns the total memory in bytes, 0 if unknown and -1 if the unit is not recognized.
     */
    private static synchronized long getTotalMemory() {
        long totalMemory = 0L;
        try {
            String memTotal = readMemInfoValue(new File("/proc/meminfo"), "MemTotal");
            if (!TextUtils.isEmpty(memTotal)) {
                // Upper-casing lets the "kB" suffix written in /proc/meminfo match "KB": "3882456
                // kB" becomes "3882456 KB", which parses to 3882456 times 1024, or 3,975,634,944
                // bytes.
                String upperCase = memTotal.toUpperCase(Locale.US);
                if (upperCase.endsWith("KB")) {
                    totalMemory = parseMemorySize(upperCase, "KB", 1024);
                } else if (upperCase.endsWith("MB")) {
                    totalMemory = parseMemorySize(upperCase, "MB", 1048576);
                } else if (upperCase.endsWith("GB")) {
                    totalMemory = parseMemorySize(upperCase, "GB", 1073741824);
                } else {
                    // A missing file or MemTotal line leaves 0, and a non-numeric prefix throws
                    // NumberFormatException, which the catch below turns into 0 as well.
                    totalMemory = -1L;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            AnalyzeLog.warn("getTotalMemory error=" + t.getMessage());
        }
        return totalMemory;
    }

    /**
     * Reads the value of a "key: value" line from a file such as /proc/meminfo.
     */
    private static String readMemInfoValue(File file, String key) {
        String value = null;
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file), 1024);
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // The limit of 2 keeps any later colons inside the value: "MemTotal:   3882456
                    // kB" splits into "MemTotal" and "3882456 kB"; the key match is exact and
                    // case-sensitive, and the first matching line wins.
                    String[] split = Pattern.compile("\\s*:\\s*").split(readLine, 2);
                    if (split != null && split.length > 1 && split[0].equals(key)) {
                        value = split[1];
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the reader whether the loop ends normally, breaks on a
                // match or fails while reading.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    private static long parseMemorySize(String value, String unit, int multiplier) {
        // The unit is used as a regex split, so "512 MB" gives "512 " before trim, then 512 times
        // 1048576 is 536,870,912; the long from parseLong keeps the product from overflowing int.
        return Long.parseLong(value.split(unit)[0].trim()) * multiplier;
    }

    static AppInfo getAppInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AnalyzeLog.warn("getAppInfo pm null");
            return null;
        }
        PackageInfo packageInfo;
        try {
            // Any throwable, including an unknown package name, leaves packageInfo null, which is
            // logged and returned as null below.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Throwable t) {
            t.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            AnalyzeLog.warn("getAppInfo pi null!");
            return null;
        }
        return buildAppInfo(context, packageInfo, packageManager);
    }

    private static AppInfo buildAppInfo(Context context, PackageInfo info, PackageManager manager) {
        String label = null;
        // A null context or PackageInfo skips everything and returns null.
        if (context != null && info != null) {
            String packageName = info.packageName;
            String versionName = info.versionName;
            if (manager != null) {
                label = manager.getApplicationLabel(info.applicationInfo).toString();
            }
            // When the PackageManager label is empty, the label resource is looked up through the
            // context; a missing resource throws, is caught and leaves the label empty, so the
            // package name fallback applies.
            if (TextUtils.isEmpty(label)) {
                try {
                    int labelRes = info.applicationInfo.labelRes;
                    label = context.getResources().getString(labelRes);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // fall back to the package name when no label is available
            String appName = TextUtils.isEmpty(label) ? info.packageName : label;
            return new AppInfo(packageName, appName, versionName);
        }
        return null;
    }

    static String getAndroidId(Context context) {
        String androidId;
        try {
            // Any failure, such as a null context, is caught and logged, and null is returned.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            t.printStackTrace();
            AnalyzeLog.warn("get android id error, e=" + t.getMessage());
            androidId = null;
        }
        return androidId;
    }
}
