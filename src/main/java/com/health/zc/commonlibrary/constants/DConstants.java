/*
 * Defines string constants for network endpoints: an image host, a server base URL, and a long
 * list of request paths. Each path joins the API prefix, usually the Health segment, and its own
 * suffix. Nothing here runs logic; other code only reads these static values. The path fields
 * carry no scheme or host, so a full request URL needs a base such as baseUrl in front. Most
 * fields are final compile-time constants, but the first eight paths are plain static fields set
 * when the class initializes.
 */
package com.health.zc.commonlibrary.constants;

/**
 * Asks tools to suppress every warning for the class, which hides remarks about fields named
 * outside the usual case style, such as History or shoucang.
 */
@SuppressWarnings("ALL")
public class DConstants {

    public static final String HOST_IMG = "https://img.example/";//图片上传基础路径
    /**
     * IP and baseUrl hold the same string. It has no trailing slash, and API starts with one, so
     * joining them leaves exactly one separator between host part and path.
     */
    public static final String IP="https://hospital-api.example/api";//线上
    public static final String baseUrl="https://hospital-api.example/api";

    /**
     * First segment of every path in the class. It starts with a slash and ends without one, so
     * each later piece supplies its own leading slash.
     */
    public static final String API = "/doctorapi";

    /**
     * Placed after API in most paths; the rxRecord and online clinic paths leave it out.
     */
    public static final String Health = "/zchealth";

    public static String userLogin = API + Health+"/doctor/login";
    public static String doctorRegister = API + Health+"/doctor/insert";
    public static String findStatistics = API +Health+ "/doctor/msg/findDoctorDateStatistics";
    public static String verification = API + Health+"/doctor/SMS/verification";
    public static String forget = API +Health+ "/doctor/forget/password/sms";//获取验证码
    public static String resetPw = API + Health+"/doctor/forget/password";//重置密码
    public static String updatePasswordByLogin = API + Health+"/doctor/updatePasswordByLogin";//登录修改密码
    public static String docCheckInfo = API +Health+ "/doctor/msg/findHomePageDoctorInfo";//查询用户信息
    /**
     * From here on the paths are final and built only from literals and final fields, so they are
     * compile-time constants. The compiler copies their values into calling classes, and a changed
     * value takes effect only in classes recompiled against it.
     */
    public static final String serviceTime = API +Health+ "/doctor/msg/findStartServiceTime";//用户开启服务和关闭服务
    public static final String operation = API + Health+"/doctor/msg/findReceipt";//用户处方与发送记录
    public static final String sendMsg = API + Health+"/doctor/msg/doctorSendMsg";//用户回复信息
    /**
     * Resolves under doctor/msg; getHuiFangDetail further down ends in the same word but sits
     * under pharmacy/return, so the two are distinct endpoints.
     */
    public static final String getReturnDetail = API+  Health+"/doctor/msg/getReturnDetail";//数据概览详情页
    public static final String closeVisit = API + Health+"/doctor/msg/closeVisit";// 提前结束咨询
    public static final String getWyAccId = API + Health+"/doctor/msg/findMemberWyAccidByService";// 获取accid
    public static final String queryByServiceId = API + Health+"/doctor/msg/queryByServiceId";//根据serviceId查询服务中记录
    public static final String updateProposal= API + Health+"/doctor/msg/updateProposalDto";//修改处方建议
    public static final String resendForm= API + Health+"/doctor/msg/again";//重发处方
    /**
     * This path and the next leave out Health, resolving to
     * "/doctorapi/member/clinic/rxRecord/preliminaryExamination" and
     * "/doctorapi/member/clinic/rxRecord/page".
     */
    public static final String preliminaryExamination= API + "/member/clinic/rxRecord/preliminaryExamination";//初审
    public static final String rxRecord = API + "/member/clinic/rxRecord/page";//处方记录
    public static final String endMainSuit = API + Health+"/doctor/msg/endMainsuit";//结束主诉
    public static final String visitsToParty = API + Health+"/doctor/msg/visitsToParty";//会诊邀请医生
    public static final String canToParty = API + Health+"/doctor/msg/canToParty";//获取会诊可以邀请的医生
    public static final String queryIclinical = API + Health+"/doctor/msg/queryIclinical";//查询是否开启会诊开关
    public static final String updateIclinical = API + Health+"/doctor/msg/updateIclinical";//开启会诊
    public static final String updateKbaDoctor = API + Health+"/doctor/msg/updateKbadDoctor";//修改医生信息
    public static final String findKbaDoctorDtoById = API + Health+"/doctor/msg/findKbaoDoctorDtoById";//查询医生信息
    public static final String findPageInqConDto = API + Health+"/doctor/msg/findPageInqConDto";//问诊分页查询
    public static final String findMTDictPage = API + Health+"/doctor/msg/findZchoMedicalTechnologyDictPage";//医技字典分页
    public static final String menuList = API + Health+"/doctor/findDoctorAllMenuDtoListByDoctorId";//医生菜单列表
    public static final String queryQrCode = API + Health+"/doctor/queryDoctorQrCode";//查询二维码
    public static final String updatePhone = API + Health+"/doctor/updateDoctorPhone";//修改手机号
    public static final String feedback = API + Health+"/doctorFeedback/insertFeedback";//问题反馈
    public static final String queryTit = API + Health+"/doctor/diction/queryTitle";//查询职称
    public static final String queryTitleByDocType = API + Health+"/doctor/diction/queryTitleByDocType";//根据医生类型查询职称
    public static final String queryFormList= API + Health+"/doctor/msg/formListByName";//搜索处方
    public static final String queryMainSuit=API + Health+"/doctor/msg/queryMainsuit";//查询主诉
    /**
     * The fdsContract paths sit directly under Health, with no doctor segment between them.
     */
    public static final String queryMemberInfo = API + Health+"/fdsContract/findKbawKbaWxMemberEntityDtoById";//查询健康档案
    public static final String memberList = API + Health+"/fdsContract/findMemberAddressList";//私有医生
    /**
     * Holds the same string as findMemberDiagnoseRecords further down. Each is its own field, so
     * editing one leaves the other unchanged.
     */
    public static final String fdsDiagnoseRecord = API + Health+"/fdsContract/findKbafMemberDiagnoseRecordsDto";//问诊记录




    /**
     * These four share the prefix "/doctorapi/zchealth/doctor/treatmentEntry" and differ only in
     * the last segment: findPage, findById, insertOrUpdate and deleteById.
     */
    public static final String treatmentFindPage= API + Health+"/doctor/treatmentEntry/findPage";//常用查询模板分页列表
    public static final String treatmentFindById= API + Health+"/doctor/treatmentEntry/findById";//单条问诊数据查询
    public static final String treatmentInsertOrUpdate= API + Health+"/doctor/treatmentEntry/insertOrUpdate";//新增和问诊
    public static final String treatmentDelById= API + Health+"/doctor/treatmentEntry/deleteById";//删除问诊


    /**
     * Each flwContract path is API + Health + "/flwContract/" + an action name. For example
     * updateIopen resolves to "/doctorapi/zchealth/flwContract/updateIopen".
     */
    public static final String updateIopen= API + Health+"/flwContract/updateIopen";//开启随访
    public static final String updateRedDot= API + Health+"/flwContract/updateIread";//修改红点
    public static final String findBackyardList= API + Health+"/flwContract/findBackyardByDoctorIdAndReturnStatus";//查询列表
    public static final String flwSendMessage= API + Health+"/flwContract/sendMessage";//发送消息
    public static final String flwChatList= API + Health+"/flwContract/findKbadFlwChatMap";//查询聊天列表
    public static final String findRegistrationList= API + Health+"/flwContract/findregistrationPageByhIdAndDocid";//获取复查列表
    public static final String findRegistrationByCid= API + Health+"/flwContract/findregistrationByCid";//复查列表详情
    public static final String backyardSignUp= API + Health+"/flwContract/backyardSignUp";//随访登记
    /**
     * The friend paths run from here to findGroupMsgList, all under "/doctorapi/zchealth/friend".
     */
    public static final String requestAddFriend= API + Health+"/friend/insertDoctorFriend";//申请添加好友
    public static final String updateDoctorFriend= API + Health+"/friend/updateDoctorFriend";//新朋友确认同意不同意
    /**
     * searchYiYouByID and findDoctorById hold the identical path, so either name reaches the same
     * endpoint.
     */
    public static final String searchYiYouByID= API + Health+"/friend/findDoctorById";//编号查询医生
    public static final String findDoctorById= API + Health+"/friend/findDoctorById";//编号查询医生
    /**
     * Same value as findDoctorFriendsList near the end of the class.
     */
    public static final String getYiyouFriendsList= API + Health+"/friend/findDoctorFriendsList";//医友列表
    public static final String createFriendGroup= API + Health+"/friend/createFriendGroup";//创建群聊
    public static final String findDoctorGroupList= API + Health+"/friend/findDoctorGroupList";//群聊列表
    public static final String findDoctorGroupInfo= API + Health+"/friend/findDoctorGroupInfo";//群聊详情
    public static final String getFriendLaunchList= API + Health+"/friend/findLaunchList";//新朋友列表
    public static final String launchIntoOrBackToGroup= API + Health+"/friend/launchIntoOrBackToGroup";//发起入群
    public static final String acceptIntoGroup= API + Health+"/friend/acceptIntoGroup";//同意入群
    public static final String updateDoctorGroupInfo= API + Health+"/friend/updateDoctorGroupInfo";//修改群信息
    public static final String sendMessageToFriend= API + Health+"/friend/sendMessageToFriend";//单聊
    public static final String getFriendMsgList= API + Health+"/friend/findMsgList";//好友消息列表
    public static final String findChatMessageByFriend= API + Health+"/friend/findChatMessageByFriend";//好友聊天记录
    public static final String sendMsgToGroup= API + Health+"/friend/sendMsgToGroup";//群聊
    public static final String findGroupMsgList= API + Health+"/friend/findGroupMsgList";//群聊记录

    /**
     * The group paths share "/group/". For example insertGroup resolves to
     * "/doctorapi/zchealth/group/insertKbadDoctorGroup".
     */
    public static final String memberAddressList= API + Health+"/group/findKbadMemberAddressList";//查询成员
    public static final String queryGroupList= API + Health+"/group/findKbadDoctorGroupPageList";//查询标签列表
    public static final String insertGroup= API + Health+"/group/insertKbadDoctorGroup";//新增标签
    public static final String deleteGroup= API + Health+"/group/deleteKbadDoctorGroup";//删除标签
    public static final String insertGroupDetail= API + Health+"/group/insertKbadDoctorGroupDetail";//新增标签下成员
    public static final String findGroupDetailList= API + Health+"/group/findKbadDoctorGroupDetailList";//标签下人员
    public static final String deleteGroupDetail= API + Health+"/group/deleteKbadDoctorGroupDetail";//删除标签下成员

    public static final String getDiagnosisPage= API + Health+"/doctor/msg/page";//问诊列表
    public static final String findDoctorHomeRecommend= API + Health+"/recommend/findDoctorHomeRecommend";//首页推荐
    public static final String recommend= API + Health+"/recommend/findKbadDoctorRecommendEntityDtoPage";//推荐列表
    public static final String recommendInfo= API + Health+"/recommend/findKbadDoctorRecommendEntityById";//推荐详情
    public static final String getBanner= API + Health+"/hospital/findInternetHospitalBannerDtoByHospitalId";//轮播图
    public static final String getNotice= API + Health+"/hospital/findKbaoHospitalNewsEntityPage";//医院公告
    public static final String queryHospital= API + Health+"/hospital/findKbaoHospitalDeptVOList";//查询问诊科室
    /**
     * This path and the next carry a notlogin segment after doctor, which sets them apart from the
     * other doctor paths.
     */
    public static final String findKbaHospitalDeptById= API + Health+"/doctor/notlogin/findKbaoHospitalDeptByid";//查询问诊科室根据ID
    public static final String findHospitalEntityList= API + Health+"/doctor/notlogin/findKbaoHospitalEntityList";//查询网络问诊根据科室ID
    public static final String shoucang= API + Health+"/doctorEducation/insertKbadEducationArticleConcern";//收藏
    public static final String cancelSC= API + Health+"/doctorEducation/updateKbadEducationArticleConcern";//取消收藏
    public static final String History= API + Health+"/doctor/msg/findPageWxChat";//聊天记录
    /**
     * The three message-box paths share the prefix "/doctorapi/zchealth/doctor/message/box" and
     * differ only in the final action.
     */
    public static final String findMessageBoxEntity= API + Health+"/doctor/message/box/findKbadDoctorMessageBoxEntityDtoPage";//查询消息
    public static final String delMsg= API + Health+"/doctor/message/box/updateIdeleteByList";//删除消息
    public static final String findBoxByDoctorId= API + Health+"/doctor/message/box/findBoxByDoctorId";//查询消息盒子

    /**
     * Resolves to exactly the same string as fdsDiagnoseRecord.
     */
    public static final String findMemberDiagnoseRecords= API + Health+"/fdsContract/findKbafMemberDiagnoseRecordsDto";//获取问诊记录
    public static final String sendEdu= API + Health+"/articleSend/insertKbadArticleSend";//发送
    /**
     * queryHealthEduList and queryHealthEduList2 point to two different doctorEducation actions,
     * findPageEducationArticleList and findKbadDoctorArticlePage, despite the shared name stem.
     */
    public static final String queryHealthEduList= API + Health+"/doctorEducation/findPageEducationArticleList";//查询文章
    public static final String queryHealthEduList2= API + Health+"/doctorEducation/findKbadDoctorArticlePage";//查询文章
    public static final String queryHealthEduInfo= API + Health+"/doctorEducation/findKbadDoctorEducationArticleDtoById";//查询文章根据ID
    public static final String queryHealthEduNum= API + Health+"/articleSend/findPersonAndArticleNumber";//查询文章数量
    public static final String queryHealthEduHistory= API + Health+"/articleSend/findKbadDoctorArticleSendDetailDtoPage";//查询历史
    public static final String delHealthEdu= API + Health+"/articleSend/updateKbadArticleSend";//删除文章

    public static final String findSchedulingList= API + Health+"/doctor/msg/findDoctorSchedulingList";//排班
    public static final String findSchedulingDto= API + Health+"/doctor/msg/findKbaoOperateServiceDoctorSchedulingDtoById";//排班详情

    public static final String updateDemandById= API + Health+"/lecture/updateKbadDemandById";//更新需求

    /**
     * From here through grabSheet the paths leave out Health, with one exception. For example
     * findMemberByQr resolves to "/doctorapi/online/opening/clinic/findMemberByQr".
     */
    public static final String findMemberByQr = API + "/online/opening/clinic/findMemberByQr";//扫码的面对面就诊，通过问诊码去查询患者userId
    public static final String findMemberById = API + "/online/opening/clinic/findMemberById"; //查询患者(通过会员id)
    public static final String findCliByCliIdAndRxId = API + "/online/opening/clinic/findCliByCliIdAndRxId";//包括患者、患者样本(待开方)、开方医生、开方医生所在药企药店的基本信息和科室
    /**
     * Its literal differs from findCliByCliIdAndRxId only by the ByBOx suffix, spelled as shown.
     */
    public static final String findCliByCliIdAndRxIdByBox = API + "/online/opening/clinic/findCliByCliIdAndRxIdByBOx";//消息盒子
    public static final String findCliByDoctorId = API + "/online/opening/clinic/findCliByDoctorId";//该医生的所有诊所列表分页查询
    public static final String createClinic = API + "/online/opening/clinic/createClinic";//创建诊所
    public static final String clinicCreateBill = API + "/online/opening/clinic/createBill";//创建账单
    public static final String findDrugByYpmcAndHospitalId = API + "/online/opening/clinic/findDrugByYpmcAndHospitalId";//查询医院所有药品-分页
    public static final String delByClineId = API + "/online/opening/clinic/delByClineId";//删除开处方方处方单
    public static final String openingReject = API + "/online/opening/clinic/reject";//拒绝开方
    /**
     * The exception in this run: it keeps Health and sits under doctor/msg, giving
     * "/doctorapi/zchealth/doctor/msg/findPrescriptionByClinicId".
     */
    public static final String findPrescriptionByClinicId = API + Health+"/doctor/msg/findPrescriptionByClinicId";//根据诊所id查询处方
    public static final String clinicFindDict = API + "/online/opening/clinic/findDict";//所有字典分页（通过类型）
    public static final String findDictByType = API + "/online/opening/clinic/findDictByType";//所用户字典类型
    public static final String withdrawalOfPrescription = API + "/online/opening/clinic/withdrawalOfPrescription";//该诊所开处方处方单撤回
    /**
     * This path and the next two return to the rxRecord prefix without Health, like the two
     * rxRecord paths near the top.
     */
    public static final String findClinicPrescriptionsByClinicId = API + "/member/clinic/rxRecord/findClinicPrescriptionsByClinicId";//诊所处方开方审方详情方接口
    public static final String toReviewACase = API + "/member/clinic/rxRecord/toReviewACase";// 立即审处方
    public static final String grabSheet = API + "/member/clinic/rxRecord/grabSheet";//抢单
    /**
     * A lecture path placed among the clinic and doctor/msg ones. It uses the same lecture prefix
     * as setThumbs further down.
     */
    public static final String cancelThumbs = API + Health+"/lecture/updateCancelThumbsDbById";//取消评论点赞
    public static final String pharmacistStatistics = API + Health+"/doctor/msg/pharmacistStatistics";//获取统计资料
    /**
     * Both addRecommendation and findCommonlyList also exist as suffixes under pharmacy/return.
     * Those live in addPingGu and changYongFormList, which are different full paths.
     */
    public static final String addRecommendation = API + Health+"/doctor/msg/addRecommendation";//定义套餐名字
    public static final String findCommonlyList = API + Health+"/doctor/msg/findCommonlyList";//获取套餐列表
    public static final String findDeptNameList = API + Health+"/doctor/msg/findDeptNameList";//获取科室名称
    public static final String findCombination = API + Health+"/doctor/msg/findCombinationDtoByCombinationVo";//开方查询套餐详情
    public static final String findCombinationVo = API + Health+"/doctor/msg/findDtoByCombinationVo";//药学查询套餐详情

    /**
     * The chatRoom paths sit under Health; enterDemandById, closeChatRoom and queryPageChatList
     * further down use the same "/chatRoom/" prefix.
     */
    public static final String chatRoomSendMessage = API + Health+"/chatRoom/sendMessage";//咨询室发消息
    public static final String startDemandById = API + Health+"/chatRoom/findStartDemandById";//查询咨询室

    public static final String queryDemandInfoDtoById= API + Health+"/lecture/findKbadDoctorDemandInfoDtoById";//查询需求详情

    /**
     * The pharmacy/return paths run from here to getHuiFangChuFangDetail. For example
     * suiFangFormList resolves to "/doctorapi/zchealth/pharmacy/return/formList".
     */
    public static final String suiFangFormList = API + Health+"/pharmacy/return/formList";//常用处方
    public static final String notReturnVisit = API + Health+"/pharmacy/return/notReturnVisit";//首次随访
    public static final String postAgain = API + Health+"/pharmacy/return/again";//再次随访
    public static final String saveNewFormHuiFang = API + Health+"/pharmacy/return/addReturnVisit";//首次随访 -> 新增处方
    public static final String yaoXueHuiFangList = API + Health+"/pharmacy/return/page";//随访记录
    public static final String getHuiFangDetail = API + Health+"/pharmacy/return/getReturnDetail";//随访详情
    public static final String addChangYongForm = API + Health+"/pharmacy/return/addCommonly";//添加常用
    public static final String changYongFormList = API + Health+"/pharmacy/return/findCommonlyList";//常用处方列表
    public static final String deleteChangYongForm = API + Health+"/pharmacy/return/delCommonly";//删除常用处方
    /**
     * Shares its final segment with addRecommendation under doctor/msg, but the full strings
     * differ, so the two are not interchangeable.
     */
    public static final String addPingGu = API + Health+"/pharmacy/return/addRecommendation";//添加评估
    public static final String getHuiFangChuFangDetail = API + Health+"/pharmacy/return/getDetail";//获取处方详情

    public static final String findDiseaseList = API + Health+"/transfer/findDiseaseList";//获取病种列表
    /**
     * Same string as getYiyouFriendsList.
     */
    public static final String findDoctorFriendsList = API + Health+"/friend/findDoctorFriendsList";//获取朋友列表


    /**
     * The only path in the class under a province segment; it resolves to
     * "/doctorapi/zchealth/province/provinceCityList".
     */
    public static final String queryCity = API + Health+"/province/provinceCityList"; //查询城市
    public static final String revokeDemandById= API + Health+"/lecture/updateRevokeDemandById";//撤回需求
    /**
     * The lecture paths from here on each resolve to "/doctorapi/zchealth/lecture/" plus an
     * action. For example insertLectureDemand ends in "insertKbadLectureDemand".
     */
    public static final String insertLectureDemand= API + Health+"/lecture/insertKbadLectureDemand";//创建直播
    public static final String queryDemandList= API + Health+"/lecture/findKbadDoctorLectureDemandDtoPage";//查询需求列表
    public static final String findLectureDemandDbDtoPage= API + Health+"/lecture/findKbadDoctorLectureDemandDbDtoPage";//查询需求列表
    public static final String queryDemandById= API + Health+"/lecture/findKbaoOperateLectureDemandEntityById";//查询需求详情
    /**
     * The circle paths share "/doctorapi/zchealth/circle". The image upload here is separate from
     * upPic and upLoadDemandFiles, which sit under doctor/msg and lecture.
     */
    public static final String uploadFriendCircleImages= API + Health+"/circle/uploadImages";//上传图片
    public static final String sendFriendCircleMsg= API + Health+"/circle/sendFriendCircleMsg";//发表动态
    public static final String getFriendCircleList= API + Health+"/circle/listFriendCircleMsg";//动态列表
    public static final String sendFriendCircleMsgComment= API + Health+"/circle/sendFriendCircleMsgComment";//评论or点赞
    public static final String upPic= API + Health+"/doctor/msg/uploadDoctorFiles";//上传文件
    public static final String upLoadDemandFiles= API + Health+"/lecture/uploadDemandFiles";//上传文件
    /**
     * Another chatRoom path, placed apart from chatRoomSendMessage and startDemandById; all of
     * them share the same prefix.
     */
    public static final String enterDemandById= API + Health+"/chatRoom/findKbadChatRoomInfoDtoById";//进入直播间
    public static final String closeChatRoom= API + Health+"/chatRoom/findCloseChatRoom";//挂断直播间
    public static final String queryPageChatList= API + Health+"/chatRoom/findChatRoomBodyEntityPage";//会议记录列表
    public static final String queryPageCommentList= API + Health+"/lecture/findCommentPageById";//评论需求/直播间
    /**
     * queryPageCommentList and findCommentPageDbById differ only by the Db part of the last
     * segment. The same pairing holds for queryDemandById and findDemandEntityDbById.
     */
    public static final String findCommentPageDbById= API + Health+"/lecture/findCommentPageDbById";//评论
    public static final String setThumbs= API + Health+"/lecture/updateSetThumbsDbById";//设置点赞
    public static final String findDemandEntityDbById= API + Health+"/lecture/findKbaoOperateLectureDemandEntityDbById";//查询需求详情
    public static final String queryColumnList= API + Health+"/lecture/findColumnList";//查询模板栏目
    /**
     * Last path in the class, another lecture action resolving to
     * "/doctorapi/zchealth/lecture/updateAndCommentById".
     */
    public static final String updateAndCommentById= API + Health+"/lecture/updateAndCommentById";//评论需求和添加评论
}
