/*
 * Shows one lab-test or examination report for a member, using intent extras and a server lookup.
 * doBusiness reads the report kind, member id, name, age, gender and record number from the
 * intent. It also picks which layout section is visible, fills the patient header and prepares the
 * result list. Each onResume then calls getInfo, which posts an encrypted request, decodes the
 * reply into the report field and messages the handler, which fills the labels on the main thread.
 * getMember follows the same request pattern for member details, and its reply reaches the handler
 * the same way; the handler reads the report, member and type fields that these callbacks set.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.InsRcyAdapter;
import com.health.wxapp.home.bean.InspectionReport;
import com.health.wxapp.home.bean.Members;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class InspectionReportActivity extends BaseStatusAty {
    /**
     * Message codes for the handler. Success fills the report labels, Fail shows a toast, and
     * getMember refreshes the patient header from the member field.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int getMember = 3;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_reportName;
    private TextView tv_type;
    private TextView tv_no;
    private TextView tv_member;
    private TextView tv_gender;
    private TextView tv_age;
    private TextView tv_dept;
    private TextView tv_sqys;
    private TextView tv_checkType;
    private TextView tv_prj;
    private TextView tv_observation;
    private TextView tv_assessment;
    private TextView tv_doc_jc;
    private TextView tv_doc_sh;
    private TextView tv_time;
    private InspectionReport report;
    private TextView tv_tit_prj;
    private TextView tv_tit_checkType;
    private RecycleViewForScroll rcy_pj;
    private InsRcyAdapter adapter;
    private Members member;
    /**
     * Member id from the intent, defaulting to 0 when the extra is absent; it is sent as memberId
     * in both requests.
     */
    private long id_2;
    private String mrn;
    /**
     * Beyond the layout section, type also chooses which sub-object of the report is read in the
     * handler, and any nonzero value takes the examination branch.
     */
    private int type;//0检验,1检查
    private String name;
    private int age;
    private int gender;
    private LinearLayout ll_jiancha;
    private TextView tv_resultsInterpretation;
    private LinearLayout ll_jianyan;
    private TextView tv_jcy_time;

    @Override
    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    public boolean fitSystem() {
        return false;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.wxhome_activity_inspection_report;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("报告查询");
        tv_reportName = $(R.id.tv_reportName);
        tv_type = $(R.id.tv_type);
        tv_no = $(R.id.tv_no);
        tv_member = $(R.id.tv_member);
        tv_gender = $(R.id.tv_gender);
        tv_age = $(R.id.tv_age);
        tv_dept = $(R.id.tv_dept);
        tv_sqys = $(R.id.tv_sqys);
        tv_checkType = $(R.id.tv_checkType);
        tv_prj = $(R.id.tv_prj);
        tv_observation = $(R.id.tv_observation);
        tv_assessment = $(R.id.tv_assessment);
        tv_doc_jc = $(R.id.tv_doc_jc);
        tv_doc_sh = $(R.id.tv_doc_sh);
        tv_time = $(R.id.tv_time);
        tv_tit_prj = $(R.id.tv_tit_prj);
        tv_tit_checkType = $(R.id.tv_tit_checkType);
        rcy_pj = $(R.id.rcy_pj);
        ll_jiancha = $(R.id.ll_jiancha);
        ll_jianyan = $(R.id.ll_jianyan);
        tv_resultsInterpretation = $(R.id.tv_resultsInterpretation);
        tv_jcy_time = $(R.id.tv_jcy_time);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Fields are only read when extras exist; otherwise type and id stay 0 and name and mrn
        // stay null, so the lab-test layout is shown and getInfo sends memberId 0.
        if (getIntent().getExtras() != null) {
            type = getIntent().getIntExtra("type", 0);
            id_2 = getIntent().getLongExtra("id", 0);
            name = getIntent().getStringExtra("name");
            age = getIntent().getIntExtra("age", 0);
            gender = getIntent().getIntExtra("gender", 0);
            mrn = getIntent().getStringExtra("mrn");
        }

        // Example: type 0 hides ll_jiancha and shows ll_jianyan; type 1 does the reverse. The
        // handler later relies on the same test to fill matching labels.
        if (type == 0) {
            ll_jiancha.setVisibility(View.GONE);
            ll_jianyan.setVisibility(View.VISIBLE);
        } else {
            ll_jiancha.setVisibility(View.VISIBLE);
            ll_jianyan.setVisibility(View.GONE);
        }

        // The header is filled from intent values right away, so it shows before any network
        // reply; the getMember handler case can overwrite these three labels.
        tv_member.setText(FormatUtils.checkEmpty(name));
        tv_gender.setText(AppUtils.getGender(gender));
        tv_age.setText(FormatUtils.checkEmpty(age) + "岁");

        // Vertical list for the per-item lab results; the adapter starts empty and only receives
        // data in the Success case for type 0.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_pj.setLayoutManager(manager);
        adapter = new InsRcyAdapter(this);
        rcy_pj.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume rather than doBusiness, so the report is fetched again and the
        // loading dialog shown each time the screen comes back to the foreground.
        getInfo(id_2);
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; network callbacks post here so that view updates happen on that thread. Returning
     * true marks every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Relies on report having been assigned before the message was sent; type decides
                // whether getWxMemberLis or getWxMemberPacs is read, and the four title labels are
                // renamed to match.
                case Success:
                    if (type == 0) {
                        tv_reportName.setText("检验报告单");
                        tv_type.setText("检验单号：");
                        tv_tit_prj.setText("检验项目：");
                        tv_tit_checkType.setText("标本类型：");
                        tv_jcy_time.setText("检验日期：");
                        tv_checkType.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getSpecimen()));
                        // A missing value, or one containing a line break, is shown as plain text,
                        // keeping its newlines. Anything else is parsed as HTML, so markup such as <br>
                        // renders instead of appearing literally.
                        if (report.getWxMemberLis().getResultsInterpretation() == null || report.getWxMemberLis().getResultsInterpretation().contains("\n")) {
                            tv_resultsInterpretation.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getResultsInterpretation()));
                        } else {
                            tv_resultsInterpretation.setText(Html.fromHtml(report.getWxMemberLis().getResultsInterpretation()));
                        }
                        tv_no.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getMrn()));
                        tv_dept.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getDeptapplied()));
                        tv_sqys.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getApplier()));
                        tv_prj.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getInspitem()));
                        tv_observation.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getObservation()));
                        tv_assessment.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getAssessment()));
                        tv_doc_jc.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getReporter()));
                        tv_doc_sh.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getReviewer()));
                        tv_time.setText(FormatUtils.checkEmpty(report.getWxMemberLis().getJydate()));
                        // A null or empty result list leaves the adapter unchanged, so rows from
                        // an earlier fetch on a previous resume stay visible.
                        if (report.getWxMemberLisDataList() != null && report.getWxMemberLisDataList().size() > 0) {
                            adapter.setData(report.getWxMemberLisDataList());
                        }
                    } else {
                        // The examination branch has no interpretation text, so the view is hidden
                        // rather than left blank.
                        tv_resultsInterpretation.setVisibility(View.GONE);
                        tv_reportName.setText("检查报告单");
                        tv_type.setText("检查单号：");
                        tv_tit_prj.setText("检查项目：");
                        tv_tit_checkType.setText("检查类型：");
                        tv_jcy_time.setText("检查日期：");
                        tv_checkType.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getCheckpoint()));
                        tv_prj.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getExamination()));
                        tv_no.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getMrn()));
                        tv_dept.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getDeptapplied()));
                        // The requesting-doctor label reads provider here, whereas the lab-test
                        // branch reads applier for the same label.
                        tv_sqys.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getProvider()));
                        tv_observation.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getObservation()));
                        tv_assessment.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getAssessment()));
                        tv_doc_jc.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getAuditor()));
                        tv_doc_sh.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getSignatory()));
                        tv_time.setText(FormatUtils.checkEmpty(report.getWxMemberPacs().getDatecreated()));
                    }
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("查询失败");
                    break;
                case getMember:
                    // Reads the member field set by the getMember callback just before the message
                    // was sent.
                    tv_member.setText(FormatUtils.checkEmpty(member.getName()));
                    tv_gender.setText(AppUtils.getGender(member.getGender()));
                    tv_age.setText(FormatUtils.checkEmpty(member.getAge()) + "岁");
                    break;
            }
            return true;
        }
    });

    /**
     * Builds the body from memberId, type, mrn and hospitalId, wraps it with the findMapByMemberId
     * route in ComJsonBean, encrypts the whole string and posts it with the stored token as the
     * Authorization header.
     */
    private void getInfo(Long id) {
        showLoadingDialog();
        JsonObject object = new JsonObject();
        object.addProperty("memberId", id);//id
        object.addProperty("type", type);//0 检验 1 检查
        object.addProperty("mrn", mrn);//住院号 UID
        object.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(object).setUri(NetConstants.findMapByMemberId);
        // Both requests post to this one address; the route that selects the server operation
        // travels inside the encrypted body via setUri.
        PostRequest<String> request = (PostRequest<String>) OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "报告单");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    // Code 1 means success, 401 sends the user to log in again, and any other code
                    // shows the server's message as a toast without sending Fail. A missing key, a
                    // bad decrypt or a mapping error lands in the catch and sends Fail.
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        // The payload under "object" is encrypted separately from the envelope, so
                        // it is decrypted before Gson maps it to InspectionReport.
                        JsonObject dataObject = EncryptUtils.deObject(jsonObject, "object");
                        report = GsonUtils.JsonObjectToBean(dataObject, InspectionReport.class);
                        // report is assigned before the message is queued, which is what the
                        // Success case depends on.
                        handler.sendEmptyMessage(Success);
                    } else {
                        if (code == 401) {
                            AppUtils.reLogin();
                        } else {
                            String msg = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                            ToastUtils.showShortToastSafe(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP failures show the generic failure toast; the loading dialog is
                // still closed in onFinish.
                handler.sendEmptyMessage(Fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after both success and error, so the dialog opened at the
                // start of getInfo is closed on every outcome.
                closeLoadingDialog();
            }
        });
    }

    /**
     * Same envelope, encryption and header as getInfo, using the findMemberById route. Unlike
     * getInfo it shows no loading dialog, and codes other than 1 and 401 send Fail instead of
     * toasting the server message.
     */
    private void getMember(Long id) {
        JsonObject object = new JsonObject();
        object.addProperty("memberId", id);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findMemberById)
                .setBody(object);
        PostRequest<String> request = (PostRequest<String>) OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "findMember");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        JsonObject obj = EncryptUtils.deObject(jsonObject, "object");
                        member = GsonUtils.JsonObjectToBean(obj, Members.class);
                        // member is set just above, before the message is queued, so the handler
                        // reads the new value.
                        handler.sendEmptyMessage(getMember);
                    } else {
                        if (code == 401) {
                            AppUtils.reLogin();
                        } else {
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }

            }
        });
    }
}
