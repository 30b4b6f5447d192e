/*
 * Holds the network addresses the app requests, as string fields computed once when the class is
 * first initialized. Most entries join the API prefix to a path and carry no scheme or host, so
 * whatever sends them must join them to a server root first. A few entries join IP, API and a path
 * into a full address. Fields that end in a slash expect an identifier to be appended. Only the
 * first five fields are final; the rest are public non-final statics that any code can reassign at
 * runtime.
 */
package com.health.zc.commonlibrary.constants;

public class NetConstants {

    /**
     * Path prefix shared by nearly every endpoint here. It is a compile-time constant, so any
     * class that reads API directly has its value copied in at compile time, and a change reaches
     * that class only after it is recompiled too.
     */
    public static final String API = "/weixinappapi";
    /**
     * Image host root. The trailing slash lets a relative file path be appended straight after it,
     * so HOST_IMG + "a.png" needs no extra separator.
     */
    public static final String HOST_IMG = "https://files.example/";
    /**
     * Server root for the absolute endpoints below. It has no trailing slash because API, which
     * starts with a slash, is concatenated right after it; adding one would give a double slash.
     */
    public static final String IP = "https://clinic.example/api";
    /**
     * Holds the same text as IP but is a separate constant. Editing one does not change the other,
     * and no field in this class is built from baseUrl.
     */
    public static final String baseUrl = "https://clinic.example/api";
    /**
     * A full address rather than a relative path, and a final constant expression, so its value is
     * inlined into the classes that read it. Prefixing a host to it would repeat the host.
     */
    public static final String queryCity = IP + API + "/kba/province/provinceCityList";

    /**
     * Server root with a trailing slash and no API prefix. Because it is not final, code may
     * replace it after class initialization, and readers see whatever value was last assigned.
     */
    public static String checkVersion = IP + "/";

    // ***** 用户体系
    public static String userLogin = API + "/zchealth/login"; // 登录
    /**
     * Relative path example: this evaluates to "/weixinappapi/zchealth/sendSMSByLogin", with no
     * scheme or host. It must be joined to a server root before a request is made.
     */
    public static String sendSMSByLogin = API + "/zchealth/sendSMSByLogin"; // 登录发送验证码
    /**
     * Each non-final path is computed once, at class initialization, from the final API value. A
     * later reassignment must therefore set the whole string, because nothing rebuilds it from the
     * prefix.
     */
    public static String userRegister = API + "/zchealth/insert"; // 注册
    public static String userResetPassword = API + "/zchealth/updateForgetPassword"; // 重置密码
    public static String userSendMsgCode = API + "/zchealth/sendSMS"; // 重置密码发送验证码
    public static String sendSMSByRegister = API + "/zchealth/sendSMSByRegister"; // 注册发送验证码
    public static String currency = API + "/zchealth/currencySendSmsMsgCode"; // 多处需要的验证码

    // ***** 问诊相关
    public static String findDoctorByKbawFindDoctorVo = API + "/zchealth/inqcon/findDoctorByKbawFindDoctorVo"; // 分诊
    public static String findDoctorByMainSuit = API + "/zchealth/inqcon/findDoctorByMainsuit"; // 根据主诉查询医生
    public static String findDoctorByClinicId = API + "/zchealth/doctor/findDoctorDtoListByClinicId"; // 根据所属科室查询医生
    public static String findDoctorDtoByClinicId = API + "/zchealth/doctor/findDoctorDtoByClinicId"; // 根据科室查询医生
    /**
     * Unlike the relative entries around it, this is a full address built from IP and points at
     * the /kba branch instead of /zchealth. It has to be requested as it is, without another host
     * prefix.
     */
    public static String findPositionEnum = IP + API + "/kba/inqcon/findPositionEnum"; // 查询当年科室
    /**
     * Also a full /kba address built from IP, like the field above, so it must not be joined to a
     * server root a second time.
     */
    public static String findSymptom = IP + API + "/kba/inqcon/findKbaoOperateSymptomKnowledgeByPostionType"; // 根据科室id查询对应的症状
    public static String findLevelOneDepartment = API + "/zchealth/registration/findDictionDtoByhospitalId"; // 查询一级科室
    public static String findKbawDictionDto = API + "/zchealth/registration/findByDictType"; // 查询职称
    public static String findLevelOneDepartmentByAppid = API + "/zchealth/registration/findLevelOneDepartmentByAppid";
    public static String findDictionByDictTypeAndAppid = API + "/zchealth/registration/findKbawDictionDtoByDictTypeAndAppid";
    public static String findAllHospitalPage = API + "/zchealth/registration/findAllHospitalPage";
    public static String findDoctorById = API + "/zchealth/inqcon/findDoctorById";
    public static String doctorMemberRelation = API + "/zchealth/myInf/doctorMemberRelation";
    public static String findDefaultPerson = API + "/zchealth/member/findDefaultPerson";
    public static String createInqCon = API + "/zchealth/inqcon/createInqCon"; // 创建问诊
    public static String createOreder = API + "/zchealth/order/createOreder"; // 创建订单
    // 问诊详情
    public static String findWxChatPage = API + "/zchealth/inqcon/findWxChatPage";
    public static String findDoctorByAccid = API + "/zchealth/inqcon/findDoctorByAccid";
    public static String serviceTime = API + "/zchealth/order/findStartServiceTimeByServiceId";
    public static String sendMsg = API + "/zchealth/sendMsg";
    public static String updateIred = API + "/zchealth/inqcon/updateIredByServiceId";
    public static String findWxInqCon = API + "/zchealth/inqcon/findWxInqConById";
    public static String prescriptionClinic = API + "/zchealth/clinic/findPrescriptionByClinicId";
    public static String prescriptionInqCon = API + "/zchealth/clinic/findPrescriptionByInqConId";

    public static String evaluationFindList = API + "/zchealth/evaluationlable/findList";
    public static String insertWxEvaluate = API + "/zchealth/evaluation/insertWxEvaluate";
    /**
     * Ends in a slash so an id can be appended directly. For an id of 7 the value becomes
     * "/weixinappapi/zchealth/evaluation/findWxEvaluate/7".
     */
    public static String findWxEvaluate = API + "/zchealth/evaluation/findWxEvaluate/";
    // 医生详情
    public static String delConcern = API + "/zchealth/article/deleteConcernByArticleId";
    public static String addConcern = API + "/zchealth/article/insertConcernByArticleId";

    public static String collectOrdelete = API + "/zchealth/lectureattention/collectOrdelete";
    public static String findLectureStatus = API + "/zchealth/lectureattention/findLecttureStatusByType";
    // im问诊消息
    public static String findChatRoomPage = API + "/zchealth/chatRoom/findChatRoomPage";
    public static String sendMessage = API + "/zchealth/chatRoom/sendMessage";
    public static String findClinicPage = API + "/zchealth/medicine/remind/findClinicPage";


    // ***** 首页
    public static String findHospitalMenu = API + "/zchealth/internetHospital/findHospitalMenuList";
    public static String findBannerPage = API + "/zchealth/internetHospital/findInternetHospitalBannerDtoByHospitalId";
    public static String findNewsEntityPage = API + "/zchealth/internet/findKbaoHospitalNewsEntityPage";
    public static String findHomeRecommendDoctor = API + "/zchealth/doctor/findHomePageRecommmendDoctor";
    public static String findSpecialDeptList = API + "/zchealth/internet/findSpecialDeptDtoList";
    public static String findAllSpecialDeptList = API + "/zchealth/internet/findAllSpecialDeptDtoList";
    public static String findSpecialDeptInfo = API + "/zchealth/internet/findKbaoHospitalDepartmentsEntity";
    public static String findHosInfo = API + "/zchealth/internet/findHosIntroduction";


    // ***** 文章
    public static String findWxArticlePage = API + "/zchealth/article/findKbawWxArticleDtoPage";
    public static String findPageByArticleId = API + "/zchealth/article/findPageArticleByArticleId";


    // ***** 微讲堂
    public static String findLectureDemandPage = API + "/zchealth/deman/findLectureDemandPage";
    public static String queryEducationArticle = API + "/zchealth/education/article/findByDoctorEducationArticleVo";

    // ***** 家庭成员
    public static String findUser = API + "/zchealth/myInf/findUser";
    public static String findMemberList = API + "/zchealth/member/findWxMemberDtoByUidByHospitalId";
    public static String delMemberById = API + "/zchealth/member/delMemberById"; // 删除
    public static String insertWxAppMember = API + "/zchealth/member/insertAndDecideRealations"; // 绑定
    public static String updateWxAppMember = API + "/zchealth/member/updateAndDecideRealations"; // 修改
    public static String findMemberById = API + "/zchealth/member/findMemberById"; // 详情

    // ***** 问诊记录
    public static String inquisitionList = API + "/zchealth/myinq/findPageByMap";

    // ***** 处方列表
    public static String findOfficePaymnt = API + "/zchealth/reipe/findReipe";
    public static String findWxReipPage = API + "/zchealth/reipe/findHospitalPayment";
    public static String reipeCreateOrder = API + "/zchealth/reipe/createOrder";
    public static String findMtByTechnologyId = API + "/zchealth/reipe/findZchdMedicalTechnologyApplicationDetailsByTechnologyId";
    public static String findPaymentDetail = API + "/zchealth/reipe/findHospitalPaymentDetail";

    public static String findMapByMemberIdAndType = API + "/zchealth/report/findMapByMemberIdAndType";
    public static String findMapByMemberId = API + "/zchealth/report/findMapByMemberId";



    // ***** 远程
    public static String findPageRemoteClinicList = IP + API + "/kba/doctor/remote/clinic/findPageRemoteClinicListByUid";
    /**
     * Both remote-clinic entries are full /kba addresses built from IP, like queryCity. Joining
     * either one to a host again would produce a malformed address.
     */
    public static String findRemoteClinic = IP + API + "/kba/doctor/remote/clinic/findRemoteClinicById";

    // ***** 认证
    public static String findNationality = API + "/zchealth/dentification/findNationality"; // 国籍查询


    // ***** 预约挂号
    public static String findPage = API + "/zchealth/registration/findMyGhpage"; // 我的预约列表
    public static String findWxAppointmentInfo = API + "/zchealth/registration/findWxAppointmentRegistrationEntityDtoById"; // 我的预约详情

    // ***** 评价
    public static String findHospitalSatisfaction = API + "/zchealth/internetHospital/findHospitalSatisfaction"; // 查询
    public static String inserHospitalSatisfaction = API + "/zchealth/internetHospital/inserHospitalSatisfaction"; // 新增


    // ***** 就诊人卡
    public static String findMedicalCardDto = API + "/zchealth/member/findWxMedicalCardDto";
    public static String addMemerCard = API + "/zchealth/member/addMemerCard";
    public static String bindOrCancel = API + "/zchealth/member/bindOrcancel";
    public static String applyForHealthCard = API + "/zchealth/member/applyForHealthCard";
    public static String findHealthCards = API + "/zchealth/member/findHealthCards";

    // ***** 地址
    public static String insertWxReceiverAddress = API + "/zchealth/user/addr/insertWxReceiverAddress";  // 新增
    public static String updateWxReceiverAddress = API + "/zchealth/user/addr/updateWxReceiverAddress";   // 修改
    public static String findWxReceiverAddressDtoById = API + "/zchealth/user/addr/findWxReceiverAddressDtoById";     // 根据ID查询详情


    // ***** 微讲堂：订单申请退款；根据微讲堂id查询微讲堂详情
    public static String applyRefund = API + "/zchealth/order/applyRefund";
    /**
     * Lecture detail and lecture comment routes use the /zchealth/deman segment, while lecture
     * orders use /zchealth/lectureorde. A caller changing one group should not assume the other
     * shares its prefix.
     */
    public static String findLectureDemandById = API + "/zchealth/deman/findLectureDemandById";
    public static String findLectureByOrder = API + "/zchealth/lectureorde/findLectureByOrder";
    public static String pageList = API + "/zchealth/lecture/replies/pagelist";
    public static String insertDemandComment = API + "/zchealth/deman/insertDemandComment";
    public static String lectureCreateOrder = API + "/zchealth/lectureorde/createOrder";

    // *****交付
    public static String interimCallback = API + "/zchealth/order/interimCallback";

    // *****im
    public static String addRoomById = API + "/zchealth/chatRoom/addRoomById";

    // *****关注
    public static String findAtention = API + "/zchealth/deman/findAtention";  // 关注
    public static String findConcernDoctorListByUid = API + "/zchealth/myInf/findKbadConcernDoctorListByUid";  // 医生关注
    public static String findArticleByFollow = API + "/zchealth/myInf/findArticleByFollow";  // 专栏关注

    // *****我的消息
    public static String findMyMessBoxPage = API + "/zchealth/findMyMessBoxPage";  // 列表
    public static String updateRead = API + "/zchealth/updateRead";     // 读取看完
    public static String deleteMess = API + "/zchealth/deleteMess";     // 读完清空
    public static String deleteMessByChatId = API + "/zchealth/deleteMessByChatId";     // im 读完清空

    //术前问卷
    public static String uploadOperateFiles = API + "/zchealth/inqcon/uploadOperateFiles";     // 术前问卷

    //预约列表
    public static String appointment = API + "/appointment/item/page";     // 预约列表
    /**
     * Appointment routes sit directly under API, outside the /zchealth branch. They are split
     * between /appointment for item data and /wxapp/appointment for registrations.
     */
    public static String appointPage = API + "/wxapp/appointment/item/registration/page";     // 预约成功列表
    /**
     * Ends in a slash for an appended id; with id 42 the value becomes
     * "/weixinappapi/appointment/item/findByid/42".
     */
    public static String appointInfo = API + "/appointment/item/findByid/";     // 根据id获取详情
    /**
     * Same pattern as the previous field, but under the /wxapp registration branch. For an id of
     * 42 it becomes "/weixinappapi/wxapp/appointment/item/registration/findByid/42".
     */
    public static String appointRegistration = API + "/wxapp/appointment/item/registration/findByid/";     // 根据id获取详情

public static String appointDate = API + "/appointment/item/resource/date";     //(一次返回几天时间)
    public static String appointDateDetails = API + "/appointment/item/resource/dateDetails";     //(返回某一天具体时间)
    public static String appointCreate = API + "/wxapp/appointment/item/registration/create";

    /***************************处方请求********************************/
    public static String findOrderExamineList = API + "/zchealth/prescription/findOrderExamineList";
    public static String findOrderExamineById = API + "/zchealth/prescription/findOrderExamineById";
    /**
     * Uses the /online/opening/clinic branch rather than /zchealth, even though it sits among the
     * prescription routes.
     */
    public static String findDictByType = API + "/online/opening/clinic/findDictByType";
    public static String findPharmacy = API + "/zchealth/prescription/findPharmacy";
    public static String findStatusByUid = API + "/zchealth/user/addr/findStatusByUid";
    public static String findDistributionFeeListByVo = API + "/zchealth/prescription/findDistributionFeeListByVo";
    public static String toPayment = API + "/zchealth/drugorder/toPayment";


    /***************************订单******************************/
    public static String findLogistics = API + "/zchealth/drugorder/findLogisticsByVo";
    /**
     * Holds the same string as applyRefund. The two are separate fields, so reassigning one at
     * runtime leaves the other unchanged.
     */
    public static String orapplyRefund = API + "/zchealth/order/applyRefund";
    public static String takeDeliveryGoods = API + "/zchealth/drugorder/takeDeliveryGoods";


    /**
     * This field and the two below end in a slash so a registration id can be appended. For
     * example, reschedule with id 12 becomes
     * "/weixinappapi/wxapp/appointment/item/registration/reschedule/12".
     */
    public static String delAppointment = API + "/wxapp/appointment/item/registration/delete/";
    public static String reschedule = API + "/wxapp/appointment/item/registration/reschedule/";
    public static String orderCancel = API + "/wxapp/appointment/item/registration/cancel/"; //(挂号取消原因)


    //在线医院
    public static String findDate = API + "/zchealth/registration/findDate";     //返回月的时间

    public static String findDoctorPage = API + "/zchealth/registration/findDoctorPage";     //根据医生查询专家门诊
    public static String findAmtByDoctorId = API + "/zchealth/order/findAmtByDoctorId";     //获取支付金额

    public static String findDoctorAppointment = API + "/zchealth/internetHospital/findDoctorAppointment";     //获取医生出诊信息

    public static String findByDoctorId = API + "/zchealth/registration/findByDoctorId";     //根据医生返回月份
    public static String insertRegister = API + "/zchealth/registration/insertRegist";     //挂号

    public static String findEvaluateList = API + "/zchealth/evaluation/findEvaluateListByDoctorId";     //获取评价列表
    public static String findEvalua = API + "/zchealth/evaluation/findEvaluateTotalByDoctorId";     //获取百分比

    public static String findMRemindDtoByUid = API + "/zchealth/medicine/remind/findKbawMedicineRemindDtoByUid"; //获取用药提醒
    public static String insertMedicineRemind = API + "/zchealth/medicine/remind/insertWxMedicineRemind";   // 新增用药提醒
    public static String updateMedicineRemind = API + "/zchealth/medicine/remind/updateWxMedicineRemind";   // 修改用药提醒
    public static String delMedicineRemind = API + "/zchealth/medicine/remind/deleteWxMedicineRemind";   // 删除用药提醒
    public static String updateStatus = API + "/zchealth/medicine/remind/updateStatust";   // 修改开启状态
    public static String findKbawMedicineRemindDtoById = API + "/zchealth/medicine/remind/findKbawMedicineRemindDtoById";   // 通过Id 获取用药提醒详情

    public static String findWxMemberClinicByMap = API + "/zchealth/clinic/findWxMemberClinicByMap"; // 处方单列表

    public static String feedback = API + "/zchealth/myInf/insertFeedback";

    /**
     * 线上医院规则查询
     */
    public static String findProtocolVo = API + "/zchealth/protocol/findByKbawProtocolVo";
    /**
     * Unlike findWxEvaluate and the appointment routes, this path has no trailing slash. Appending
     * an id directly would merge the id into the last path segment.
     */
    public static String findProtocol = API + "/zchealth/protocol/findById";

    /**
     * The list and delete routes for receiver addresses share the /zchealth/user/addr prefix with
     * the insert, update and detail routes declared earlier, so a change to that prefix has to be
     * made in all of them.
     */
    public static String findAddressByUid = API + "/zchealth/user/addr/findWxReceiverAddressByUid";     //查询地址列表
    public static String deleteReceiverAddress = API + "/zchealth/user/addr/deleteWxReceiverAddress";     //删除地址
    public static String findAgreement = API + "/zchealth/dischargefollowup/findAgreementByDischargeFollowUpVo";     //查询


}
