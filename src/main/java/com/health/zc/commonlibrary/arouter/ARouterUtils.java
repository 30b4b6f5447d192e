/*
 * Maps route path constants to activity class names and starts the matching activity. Each
 * navigation overload builds its Intent through intentFor, which looks the path up in ROUTES,
 * loads the class by name and attaches the bundle. If the path is unknown or the class cannot be
 * loaded, intentFor logs a warning and returns null, and the caller then does nothing. Loading by
 * name means the table needs no compile-time reference to the target classes.
 */
package com.health.zc.commonlibrary.arouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.health.zc.commonlibrary.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由：路径 -> 页面。表中没有的路径属于其他模块，不打开页面，只记日志
 */
public final class ARouterUtils {

    private static final String TAG = "ARouterUtils";
    /**
     * Filled once in the static block and only read afterwards. Each path maps to one class name;
     * putting the same path twice would keep only the later entry.
     */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        // Package prefixes. Each entry is a prefix plus a simple class name, so moving or renaming
        // an activity requires changing the matching string here.
        String home = "com.health.wxapp.home.aty.";
        String personal = "com.health.wxapp.personal.aty.";
        String nim = "com.health.zc.nim.aty.";
        ROUTES.put(ARouterConstant.onlineConsult, home + "OnlineConsultActivity");
        ROUTES.put(ARouterConstant.wxhome_hosAty, home + "HomeHosActivity");
        ROUTES.put(ARouterConstant.wxhome_findDoctor, home + "FindDoctorActivity");
        ROUTES.put(ARouterConstant.wxhome_selDept, home + "SelectDeptActivity");
        ROUTES.put(ARouterConstant.wxhome_gh_sucInfo, home + "YYGHSucInfoActivity");
        ROUTES.put(ARouterConstant.wxhome_PaymentClinic, home + "PaymentClinicActivity");
        ROUTES.put(ARouterConstant.wxhome_doctorInfo, home + "DoctorInfoActivity");
        ROUTES.put(ARouterConstant.home_EduInfoAty, home + "HealthEduInfoActivity");
        ROUTES.put(ARouterConstant.h5_Pay, personal + "PayActivity");
        ROUTES.put(ARouterConstant.wxpersonal_newMember, personal + "NewFmemberActivity");
        ROUTES.put(ARouterConstant.wxpersonal_MsgBox, personal + "MsgBoxActivity");
        ROUTES.put(ARouterConstant.wxpersonal_makeAppoint, personal + "MakeAppointActivity");
        ROUTES.put(ARouterConstant.wxpersonal_inspection, personal + "InspectionActivity");
        ROUTES.put(ARouterConstant.wxpersonal_myPrescription, personal + "MyPrescriptionActivity");
        ROUTES.put(ARouterConstant.wxpersonal_inquisition, personal + "MyInquisitionActivity");
        ROUTES.put(ARouterConstant.home_ep, personal + "EPrescribingActivity");
        ROUTES.put(ARouterConstant.nim_P2P, nim + "P2PImActivity");
        ROUTES.put(ARouterConstant.nim_IM, nim + "ImActivity");
        ROUTES.put(ARouterConstant.nim_big_image, nim + "BigImageShowActivity");
        ROUTES.put(ARouterConstant.nim_Team_Fp, nim + "FPTeamImActivity");
        ROUTES.put(ARouterConstant.nim_YiYou, nim + "YiYouChatActivity");
        ROUTES.put(ARouterConstant.nim_YiYou_group, nim + "YiYouGroupChatActivity");
        ROUTES.put(ARouterConstant.uiKit_ImageGrid, "com.netease.nim.uikit.picker.ImageGridActivity");
    }

    private ARouterUtils() {
    }

    /**
     * Starts the page with no extras.
     */
    public static void navigation(String path) {
        navigation(path, null);
    }

    public static void navigation(String path, Bundle bundle) {
        // Uses the context from Utils.getContext rather than an activity. Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity context, which is
        // why the flag is added below.
        Context context = Utils.getContext();
        Intent intent = intentFor(context, path, bundle);
        if (intent == null) return;
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Starts the page for a result, so the given activity's onActivityResult later receives
     * requestCode. No new-task flag is added because the start comes from an activity.
     */
    public static void navigation(String path, Bundle bundle, Activity activity, int requestCode) {
        Intent intent = intentFor(activity, path, bundle);
        if (intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent intentFor(Context context, String path, Bundle bundle) {
        // A null or unlisted path yields null here.
        String className = ROUTES.get(path);
        Class<?> target = null;
        if (className != null) {
            try {
                target = Class.forName(className);
            } catch (ClassNotFoundException e) {
                target = null;
            }
        }
        if (target == null) {
            // For example, a path "x" that is not in ROUTES logs "There is no route matched the
            // path [x]" and nothing is started.
            Log.w(TAG, "There is no route matched the path [" + path + "]");
            return null;
        }
        Intent intent = new Intent(context, target);
        // Extras are copied only when a bundle is given; null leaves the intent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
