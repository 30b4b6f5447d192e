/*
 * Shows one remote-clinic application read-only. doBusiness takes the record id from the launching
 * intent, builds the picture grid adapter and calls getInfo, which posts the encrypted id with the
 * saved token. On response code 1, the decrypted "object" becomes the remoteClinic field and a
 * Success message makes the handler copy it into the text views and grid. Code 401 triggers
 * reLogin, and any other code or any exception raises a Fail toast. The network callback and the
 * handler share state only through remoteClinic, which is assigned before the message is sent.
 */
package com.health.wxapp.personal.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.GridViewAdapter;
import com.health.wxapp.personal.bean.RemoteClinic;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.GridViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

//远程门诊
public class RemoteClinicInfoActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Record id sent to the server. It stays 0 when the intent has no extras or no "id" long
     * extra, and a request is still made with that 0.
     */
    private long id_2 = 0;
    private TextView tv_memberName;
    private TextView tv_gender;
    private TextView tv_birthday;
    private TextView tv_phone;
    private TextView tv_height;//身高
    private TextView tv_weight;//体重
    private GridViewForScroll gv_pic;//病例图片
    private TextView tv_applyDoctorName;
    private TextView tv_applyTime;
    private TextView tv_cost;
    private TextView tv_remote_doctor;
    private TextView tv_suggestion;
    private TextView tv_remoteHospitalName; //远程医院名称
    private TextView tv_remoteDepartmentName;//远程科室
    private TextView tv_remoteDateTime; //远程时间
    private TextView tv_remoteDoctorName; //远程医生
    private TextView tv_assessmentcontent; //评估内容
    private TextView tv_description;//病情描述
    /**
     * Filled by getInfo just before Success is posted; the handler reads it only in that branch,
     * so it is not read before a successful response.
     */
    private RemoteClinic remoteClinic;

    /**
     * Message codes for the handler: Success renders remoteClinic, and Fail only shows a toast.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the activity and runs view updates there. It reads picUrls and adapter, declared below, only
     * when a message arrives, which is after doBusiness has set adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    tv_memberName.setText(FormatUtils.checkEmpty(remoteClinic.getMemberName()));
                    tv_gender.setText(AppUtils.getGender(Integer.valueOf(remoteClinic.getGender())));
                    tv_birthday.setText(FormatUtils.checkEmpty(remoteClinic.getBirth()));
                    tv_phone.setText(FormatUtils.checkEmpty(remoteClinic.getTelephone(), "暂无"));
                    tv_height.setText(FormatUtils.checkEmpty(remoteClinic.getHeight(), "0") + "cm");
                    tv_weight.setText(FormatUtils.checkEmpty(remoteClinic.getWeight(), "0") + "kg");
                    tv_remoteHospitalName.setText(FormatUtils.checkEmpty(remoteClinic.getRemoteHospitalName())); //远程医院名称
                    tv_remoteDepartmentName.setText(FormatUtils.checkEmpty(remoteClinic.getRemoteDepartmentName()));//远程科室
                    // Joined as "<date> <start>-<end>", with missing parts left empty. For example, start
                    // 09:00 and end 10:30 give "<date> 09:00-10:30".
                    tv_remoteDateTime.setText(FormatUtils.checkEmpty(remoteClinic.getRemoteDate(), "") + " " + FormatUtils.checkEmpty(remoteClinic.getRemoteStartTime(), "") + "-" + FormatUtils.checkEmpty(remoteClinic.getRemoteEndTime(), "")); //远程时间
                    tv_remoteDoctorName.setText(FormatUtils.checkEmpty(remoteClinic.getRemoteDoctorName())); //远程医生
                    tv_assessmentcontent.setText(FormatUtils.checkEmpty(remoteClinic.getAssessmentcontent())); //评估内容
                    tv_description.setText(FormatUtils.checkEmpty(remoteClinic.getDescription()));//病情描述
                    // Only values containing "[" are parsed as an array. A null or bracketless
                    // value skips parsing, and the grid then gets picUrls as it already stands.
                    if (remoteClinic.getCaseImages() != null && remoteClinic.getCaseImages().contains("[")) {
                        // Removes quotes wrapped around the array text so that it parses: a quote
                        // followed by "[" becomes "[", and "]" followed by a quote becomes "]".
                        // This turns a quoted string holding ["a.jpg","b.jpg"] into a two-element
                        // array.
                        JsonArray jsonArray = GsonUtils.getRootJsonArray(remoteClinic.getCaseImages().replace("\"[", "[").replace("]\"", "]"));
                        // Cleared before refilling so that a repeated Success does not append
                        // duplicate URLs.
                        picUrls.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Adds the element's string value, without surrounding double
                            // quotes.
                            picUrls.add(jsonArray.get(i).getAsString());
                        }
                    }
                    adapter.setData(picUrls);
                    tv_applyDoctorName.setText(FormatUtils.checkEmpty(remoteClinic.getApplyDoctorName()));
                    tv_applyTime.setText(FormatUtils.checkEmpty(remoteClinic.getApplyTime()));
                    tv_cost.setText(FormatUtils.money_CN(remoteClinic.getCost()));
                    // Shows the same remote doctor name as tv_remoteDoctorName, in a second view.
                    tv_remote_doctor.setText(FormatUtils.checkEmpty(remoteClinic.getRemoteDoctorName()));
                    tv_suggestion.setText(FormatUtils.checkEmpty(remoteClinic.getSuggestion()));

                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("查询失败");
                    break;
            }
            return true;
        }
    });
    private List<String> picUrls = new ArrayList<>();
    private GridViewAdapter adapter;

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
        return R.layout.wxpersonal_activity_remote_clinic_info;
    }

    @Override
    protected void initView() {

        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("远程门诊申请单");

        tv_memberName = $(R.id.tv_memberName);
        tv_gender = $(R.id.tv_gender);
        tv_birthday = $(R.id.tv_birthday);
        tv_phone = $(R.id.tv_phone);
        tv_height = $(R.id.tv_height);
        tv_weight = $(R.id.tv_weight);
        tv_remoteHospitalName = $(R.id.tv_remoteHospitalName);
        tv_remoteDepartmentName = $(R.id.tv_remoteDepartmentName);
        tv_remoteDateTime = $(R.id.tv_remoteDateTime);
        tv_remoteDoctorName = $(R.id.tv_remoteDoctorName);
        tv_assessmentcontent = $(R.id.tv_assessmentcontent);
        tv_description = $(R.id.tv_description);

        gv_pic = $(R.id.gv_pic);

        tv_applyDoctorName = $(R.id.tv_applyDoctorName);
        tv_applyTime = $(R.id.tv_applyTime);
        tv_cost = $(R.id.tv_cost);
        tv_remote_doctor = $(R.id.tv_remote_doctor);
        tv_suggestion = $(R.id.tv_suggestion);


    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            id_2 = getIntent().getLongExtra("id", 0);
        }
        // The adapter must exist before getInfo is called, because the Success branch calls
        // adapter.setData. This step also relies on gv_pic having been looked up in initView.
        adapter = new GridViewAdapter(this);
        gv_pic.setAdapter(adapter);
        getInfo(id_2);
    }

    /**
     * The body is the JSON object {"id": <id>} passed through EncryptUtils.enData; for id 42 the
     * plaintext is {"id":42}.
     */
    private void getInfo(Long id) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        OkGo.<String>post(NetConstants.findRemoteClinic)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(object.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "RemoteClinicInfo");
                            JsonObject obj = GsonUtils.getRootJsonObject(response.body());
                            // A missing "code", a non-numeric code or an unparsable body throws
                            // and lands in the catch, which reports Fail.
                            int code = GsonUtils.getKeyValue(obj, "code").getAsInt();
                            if (code == 1) {//返回成功
                                // The payload arrives under "object" and is decrypted by
                                // EncryptUtils.deObject before being mapped to RemoteClinic.
                                JsonObject object = EncryptUtils.deObject(obj, "object");
                                remoteClinic = GsonUtils.JsonObjectToBean(object, RemoteClinic.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                // A 401 sends the user to log in again without posting any
                                // message, so no toast appears.
                                AppUtils.reLogin();
                            } else {
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }

                    }

                });
    }


}
