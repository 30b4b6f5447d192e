/*
 * Lazily created singleton over one MMKV store named "health", opened in multi-process mode, that
 * reads and writes login state and profile values. The login, first and iAffirm flags and the
 * login phone and password use fixed keys. Every other value is keyed by the stored login phone
 * plus a suffix, so setLoginPhone must run before those values are written, and changing the phone
 * switches reads to a different set. Each setter writes through one shared editor and commits at
 * once.
 */
package com.health.zc.commonlibrary.config;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * class： 存储类
 * 一般用来存储用户的习惯数据的
 * 比如用户的账号和密码
 * 单例模式，减少资源的消耗
 */
public class PrefUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrefUtils prefUtils = null;

    private String SP_NAME = "health";
    /**
     * Opened when the single instance is built, so MMKV must already be initialised by then.
     */
    private MMKV sp = MMKV.mmkvWithID(SP_NAME, MMKV.MULTI_PROCESS_MODE);
    /**
     * One editor kept for the instance's lifetime; each setter commits its own single put, so
     * writes are not batched.
     */
    private SharedPreferences.Editor mEditor = sp.edit();

    private PrefUtils() {

    }

    public static PrefUtils getInstance() {
        // The first check skips locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from building two instances.
        if (prefUtils == null) {
            synchronized (PrefUtils.class) {
                if (prefUtils == null) {
                    prefUtils = new PrefUtils();
                }
            }
        }
        return prefUtils;
    }

    //------------------------------- Login -------- start -------------------------
    public boolean isLogin() {
        return sp.getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        mEditor.putBoolean("login", login).commit();
    }

    public boolean isFirst() {
        // Defaults to true, so until setFirst is called the app counts as being on its first run.
        return sp.getBoolean("first", true);
    }

    public void setFirst(boolean login) {
        mEditor.putBoolean("first", login).commit();
    }

    public boolean isSureAffirm() {
        return sp.getBoolean("iAffirm", false);
    }

    public void setSureAffirm(boolean login) {
        mEditor.putBoolean("iAffirm", login).commit();
    }

    //------------------------------- User -- start -------------------------
    //登录的用户名
    public String getLoginPhone() {
        return sp.getString("login_phone", "");
    }

    public void setLoginPhone(String login_phone) {
        mEditor.putString("login_phone", login_phone).commit();
    }

    //登录的密码,用户名密码登录则保存
    public String getLoginPW() {
        return sp.getString("login_pw", "");
    }

    public void setLoginPW(String login_pw) {
        mEditor.putString("login_pw", login_pw).commit();
    }

    //登录后的凭证：token
    public String getToken() {
        // For example, with login phone "abc" the token is stored under "abcaccess_token"; while
        // no phone is stored the prefix is empty and the key is just "access_token".
        return sp.getString(getLoginPhone() + "access_token", "");
    }

    public void setToken(String access_token) {
        mEditor.putString(getLoginPhone() + "access_token", access_token).commit();
    }

    //登录后的网易云信凭证
    public String getWYAccount() {
        return sp.getString(getLoginPhone() + "accid", "");
    }

    public void setWYAccount(String accid) {
        mEditor.putString(getLoginPhone() + "accid", accid).commit();
    }

    //登录后的网易云信凭证：token
    public String getWYToken() {
        return sp.getString(getLoginPhone() + "wytoken", "");
    }

    public void setWYToken(String wytoken) {
        mEditor.putString(getLoginPhone() + "wytoken", wytoken).commit();
    }

    public String getAccessUser() {
        return sp.getString(getLoginPhone() + "access_user", "");
    }

    public void setAccessUser(String access_user) {
        mEditor.putString(getLoginPhone() + "access_user", access_user).commit();
    }

    //randmId
    public String getRandmId() {
        return sp.getString(getLoginPhone() + "randmId", "");
    }

    public void setRandmId(String randmId) {
        mEditor.putString(getLoginPhone() + "randmId", randmId).commit();
    }

    //患者id
    public Long getPatientId() {
        // A missing value reads as 0; the Long result is autoboxed from MMKV's long.
        return sp.getLong(getLoginPhone() + "patientId", 0);
    }

    public void setPatientId(Long patientId) {
        // patientId is unboxed for putLong, so a null argument throws NullPointerException;
        // setDoctorId and setHospitalId behave the same way.
        mEditor.putLong(getLoginPhone() + "patientId", patientId).commit();
    }

    //患者姓名
    public void setPatientName(String patientName) {
        mEditor.putString(getLoginPhone() + "patientName", patientName).commit();
    }

    public String getPatientName() {
        return sp.getString(getLoginPhone() + "patientName", "");
    }

    //签约医生头像
    public void setDoctorIcon(String docIcon) {
        mEditor.putString(getLoginPhone() + "docIcon", docIcon).commit();
    }

    public String getDoctorIcon() {
        return sp.getString(getLoginPhone() + "docIcon", "");
    }



    //当前签约医生
    public void setDoctorName(String doctorName) {
        mEditor.putString(getLoginPhone() + "doctorName", doctorName).commit();
    }

    public String getDoctorName() {
        return sp.getString(getLoginPhone() + "doctorName", "");
    }

    //当前签约医生id
    public Long getDoctorId() {
        return sp.getLong(getLoginPhone() + "doctorId", 0);
    }


    public void setDoctorId(Long doctorId) {
        mEditor.putLong(getLoginPhone() + "doctorId", doctorId).commit();
    }

    //当前签约医院

    public void setHospitalName(String hospitalName) {
        mEditor.putString(getLoginPhone() + "hospitalName", hospitalName).commit();
    }

    public String getHospitalName() {
        return sp.getString(getLoginPhone() + "hospitalName", "");
    }

    //当前签约医院id
    public Long getHospitalId() {
        // Unlike the patient and doctor ids, a missing hospital id reads as 1, not 0.
        return sp.getLong(getLoginPhone() + "hospitalId", 1);
    }

    public void setHospitalId(Long hospitalId) {
        mEditor.putLong(getLoginPhone() + "hospitalId", hospitalId).commit();
    }


    //认证状态
    public void setAuthStatus(String authStatus) {
        mEditor.putString(getLoginPhone() + "authStatus", authStatus).commit();
    }

    public String getAuthStatus() {
        // A missing auth status reads as the string "0", not as an empty string.
        return sp.getString(getLoginPhone() + "authStatus", "0");
    }

    //用户身份证号码
    public void setIdCard(String idCard) {
        mEditor.putString(getLoginPhone() + "idCard", idCard).commit();
    }

    public String getIdCard() {
        // A missing id card reads as "****" rather than as an empty string.
        return sp.getString(getLoginPhone() + "idCard", "****");
    }

    //医院logo图片
    public void setHospitalLogo(String hosLogo) {
        mEditor.putString(getLoginPhone() + "hosLogo", hosLogo).commit();
    }

    public String getHospitalLogo() {
        return sp.getString(getLoginPhone() + "hosLogo", "");
    }

}
