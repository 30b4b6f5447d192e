/*
 * Collects the route path strings that ARouter navigation uses to open pages across the app's
 * modules, grouped by comment into login, home, personal, chat and image sections. Each value has
 * the form "/group/Name", and ARouter takes the first segment as the route group. Group membership
 * therefore follows the path, not the section a constant is listed under; for example, h5_Pay sits
 * in the h5 section but routes through the wxpersonal group. Every member is a static final
 * String, so the compiler copies its value into each caller, and changing a path needs every
 * module that uses it to be rebuilt. A value that differs from the path a page registers leaves
 * navigation with no matching route.
 */
package com.health.zc.commonlibrary.arouter;

/**
 * ARouter常量路由类
 */
public class ARouterConstant {
    //网页
    public static final String wxlogin_web = "/wxlogin/WebActivity";

    /****************** impl ***************************************************************/
    //--------------------------------------- h5 --------     start    -------------------------------------
    //h5支付
    public static final String h5_Pay = "/wxpersonal/PayActivity";
    //--------------------------------------- h5 --------     end      -------------------------------------


    //================================ wxlogin｜登录模块 ==== start ====================================
    //登录页
    public static final String wxlogin_code_loginAty = "/wxlogin/CodeLoginActivity";
    //登录页-老版本
    public static final String login_loginAty = "/login/LoginActivity";
    //启动页-老版本｜
    public static final String login_splash = "/login/SplashActivity";
    //================================ wxlogin｜登录模块 ==== end ====================================


    //================================ wxhome｜首页模块 ==== start ====================================
    //在线问诊
    public static final String onlineConsult = "/wxhome/OnlineConsultActivity";
    //科研抗疫
    public static final String wxhome_hosAty = "/wxhome/HomeHosActivity";
    //预约挂号
    public static final String wxhome_findDoctor = "/wxhome/FindDoctorActivity";
    //选择科室
    public static final String wxhome_selDept = "/wxhome/SelectDeptActivity";
    //预约挂号成功详情
    public static final String wxhome_gh_sucInfo = "/wxhome/YYGHSucInfoActivity";
    //缴费确认
    public static final String wxhome_PaymentClinic = "/wxhome/PaymentClinicActivity";
    //医生详情
    public static final String wxhome_doctorInfo = "/wxhome/DoctorInfoActivity";
    //================================ wxhome｜首页模块 ==== end ====================================

    /***************************  personal  ================ start ==========  */
    //选择问诊人
    public static final String wxpersonal_newMember = "/wxpersonal/NewFmemberActivity";
    //消息盒子
    public static final String wxpersonal_MsgBox = "/wxpersonal/MsgBoxActivity";
    //我要预约
    public static final String wxpersonal_makeAppoint = "/wxpersonal/MakeAppointActivity";

    //检查检验
    public static final String wxpersonal_inspection = "/wxpersonal/InspectionActivity";
    //处方查询
    public static final String wxpersonal_myPrescription = "/wxpersonal/MyPrescriptionActivity";

    //我的问诊
    public static final String personal_inquisition = "/wxpersonal/MyInquisitionActivity";

    /**
     * Holds the same path as personal_inquisition, so both names lead to the same page and callers
     * may use either; if one is edited and the other is not, callers of the two names reach
     * different routes.
     */
    public static final String wxpersonal_inquisition = "/wxpersonal/MyInquisitionActivity";
    /***************************  personal  ================ end ==========  */

    //================================ home｜首页模块 ==== start ====================================
    //医生签名
    public static final String home_ep = "/home/EPrescribingActivity";
    //创建回访
    public static final String home_new_huifang = "/home/CreateNewHuiFangActivity";
    //医生随访
    public static final String home_followUp = "/home/FollowUpSignActivity";
    //绩效服务
    public static final String home_perform_service = "/home/PerformanceServicesActivity";

    //医联体会诊
    public static final String home_ConsultationFragment = "/home/ConsultationFragmentActivity";
    //家庭医生会诊
    public static final String home_consultFragment = "/home/ConsultFragment";
    //问诊详情
    public static final String home_consultInfo = "/home/ConsultInfoActivity";
    //评估考核
    public static final String home_assessment = "/home/AssessmentActivity";
    //电话回访
    public static final String home_telVisit = "/home/TelVisitActivity";
    //会诊建议
    public static final String home_consultSuggest = "/home/ConsultSuggestActivity";
    //电子处方详情
    public static final String home_PrescriptionInfo = "/home/PrescriptionInfoActivity";
    //健康教育
    public static final String home_EduAty = "/home/HealthEducationActivity";
    //教育详情
    public static final String home_EduInfoAty = "/home/HealthEduInfoActivity";
    //================================ home｜首页模块 ==== end ====================================

    //================================ nim｜Module ==== start ====================================
    //云信直播
    public static final String nim_LiveStreamAty = "/nim/LiveStreamingActivity";
    /**
     * Chat routes in the nim group; nim_IM and nim_big_image further down sit under a separate
     * heading but share this "/nim" prefix, so all of them resolve within one group.
     */
    public static final String nim_YiYou = "/nim/YiYouChatActivity";
    public static final String nim_P2P = "/nim/P2PImActivity";
    public static final String nim_Team_Fp = "/nim/FPTeamImActivity";
    /**
     * Differs from nim_YiYou only in its Name segment, so the two open separate pages within the
     * same group.
     */
    public static final String nim_YiYou_group = "/nim/YiYouGroupChatActivity";
    //================================ nim｜Module ==== end ====================================

    /******************************************************* uiKit ************* start *****************************************************************/
    //九宫格选择图片
    public static final String uiKit_ImageGrid = "/uiKit/ImageGridActivity";
    /******************************************************* uiKit ************* end *****************************************************************/

    /******************************************************* netease ************* start *****************************************************************/
    //效果同微信聊天
    public static final String nim_IM = "/nim/ImActivity";
    //照片查看
    public static final String nim_big_image = "/nim/BigImageShowActivity";
    /******************************************************* netease ************* end *****************************************************************/
}
