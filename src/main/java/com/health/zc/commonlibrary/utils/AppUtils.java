/*
 * Static helpers shared across screens: logout and navigation to login, keyboard hiding, image URL
 * building, click debouncing, files for chat audio and saved images, Base64 and view-to-bitmap
 * conversion, installed-app and location checks, and comma splitting. Each method stands on its
 * own; isFastClick is the only one that keeps state between calls, in lastClickTime.
 */
package com.health.zc.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.health.zc.commonlibrary.BuildConfig;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.config.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用工具
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** 登录失效：清除登录状态，去登录页 */
    public static void reLogin() {
        // The flag is cleared before navigating, so anything reading PrefUtils once the login
        // screen opens already sees the user as logged out.
        PrefUtils.getInstance().setLogin(false);
        ARouterUtils.navigation("/login/LoginActivity");
    }

    /** 点在输入框外时收起键盘 */
    public static void hideKeyboard(MotionEvent event, View view, Activity activity) {
        if (view instanceof EditText) {
            // The field's top-left in window coordinates plus its width and height give its
            // rectangle; a touch inside it keeps the keyboard open.
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int right = left + view.getWidth(), bottom = top + view.getHeight();
            if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /** 图片地址：服务器给的相对路径接在图片服务器地址后；已是完整地址的原样用；去掉 JSON 字符串带的引号 */
    public static String loadUrl(String path) {
        if (path == null) return "";
        path = path.trim();
        // The length check keeps a lone quote character from being cut to an invalid range.
        // Example: "\"/img/a.png\"" loses its quotes, then its leading slash, giving
        // BuildConfig.IP_IMG + "img/a.png".
        if (path.length() >= 2 && path.startsWith("\"") && path.endsWith("\"")) {
            path = path.substring(1, path.length() - 1);
        }
        // A path that is empty after trimming stays empty instead of becoming the bare server
        // address; absolute http or https URLs pass through untouched.
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return BuildConfig.IP_IMG + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** 缩略图地址：与 loadUrl 同一规则（服务器只给了一个路径） */
    public static String loadSmallUrl(String path) {
        return loadUrl(path);
    }

    /** 1 男，2 女，其他（含 null）未知 */
    public static String getGender(Integer gender) {
        return gender == null ? "未知" : gender == 1 ? "男" : gender == 2 ? "女" : "未知";
    }

    private static long lastClickTime;

    /** 距上一次（未被拦下的）点击不足 1 秒为快速点击 */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 5000 ms and 5600 ms make the second one fast, and it does not update
        // lastClickTime, so a click at 6100 ms (1100 ms after the first) passes and becomes the
        // new reference. Zero means no click recorded yet.
        if (lastClickTime != 0 && now - lastClickTime < 1000) return true;
        lastClickTime = now;
        return false;
    }

    /** 聊天语音的本地目录，以 / 结尾 */
    public static String getAppChatAudioDir() {
        File dir = new File(Utils.getContext().getFilesDir(), "chat/audio");
        // The mkdirs result is ignored; it creates the directory on first use and simply returns
        // false once it exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** 显示 Base64 图片（可带 data:image/...;base64, 前缀） */
    public static void Base64Img(ImageView imageView, String base64) {
        if (base64 == null || base64.isEmpty()) return;
        // Without a data-URI prefix indexOf returns -1, so decoding starts at index 0 and the
        // whole string is used; with "data:image/png;base64,..." only the text after the comma is
        // decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** 把 View 画成图；ScrollView 取其内容的全高 */
    public static Bitmap convertViewToBitmap(View view) {
        int height = view.getHeight();
        // A ScrollView's own height covers only the visible window, so the first child's height is
        // used to capture the whole scrolled content.
        if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
            height = ((ScrollView) view).getChildAt(0).getHeight();
        }
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out gives a 1x1 bitmap
        // instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 把图存成 PNG 文件，返回路径；失败为 null */
    public static String saveMyBitmapPath(Bitmap bitmap) {
        Context context = Utils.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        // The millisecond timestamp gives each save its own file; the app's external pictures
        // directory is used when available, otherwise internal files.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // is 5.0, giving 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 读 assets 中的文本文件 */
    public static String getJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding, so a multibyte UTF-8 character split across
            // two 8192-byte reads still decodes whole; a missing file or read error returns "".
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the only
            // "not installed" signal used; the two checks below pass fixed package names here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /** 大陆手机号：1 开头的 11 位，第二位 3-9 */
    public static boolean isMobileNumber(String mobile) {
        // matches needs the whole string to fit: "13812345678" passes, "12812345678" fails on the
        // second digit, and 12 digits fail on length.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 系统定位服务（GPS 或网络定位）是否打开 */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled counts as on; a missing LocationManager counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** 设置 View 的透明度，其子 View 一起变化 */
    public static void setAlphaAllView(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** 按逗号（中英文）拆分，去掉空项；null 为空数组 */
    public static String[] split(String text) {
        if (text == null || text.trim().isEmpty()) return new String[0];
        // Leading and trailing commas and whitespace are stripped first so the split gives no
        // empty first element; String.split already drops trailing empty ones.
        String s = text.trim().replaceAll("^[\\s,，]+|[\\s,，]+$", "");
        if (s.isEmpty()) return new String[0];
        // Each separator is one ASCII or full-width comma with any commas or spaces around it, so
        // " a, b，,c " gives ["a", "b", "c"]; spaces alone do not split, and "a b" stays one item.
        return s.split("[\\s,，]*[,，][\\s,，]*");
    }
}
