/*
 * Shows a read-only dialog with one consultation's advice: the patient's name, sex and age, main
 * suit, assessment content, handling opinions and one row per prescribed drug. The constructor
 * used decides which id is set, and onCreate picks the request from it: a service id goes to
 * getInqCon and a clinic id goes to getClinic. Both requests post an encrypted JSON envelope with
 * the stored token and decrypt the response's object field. On success they store the parsed
 * ClinicBean in the shared clinicBean field and send SUCCESS to the handler, which fills the
 * views. Until that message arrives, and after any failed or non-1 response, the views keep
 * whatever the layout gives them.
 */
package com.health.zc.nim.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.ClinicBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * <p>类描述：处方弹框<br>
 */
public class SuggestionDialog extends Dialog {
    /**
     * Message code posted once a response has been parsed into clinicBean, by both requests.
     */
    private static final int SUCCESS = 1001;

    private Context context;
    private ImageView iv_close;
    private TextView tv_dialog_title;
    private TextView tv_dialog_name;
    private TextView tv_dialog_zs;
    private TextView tv_dialog_cbzd;
    private TextView tv_dialog_clyj;
    private LinearLayout ll_rp;
    private ClinicBean clinicBean;

    /**
     * Both ids default to 0, and onCreate only starts a request for an id above 0. Each
     * constructor sets only one of them, so only one request runs per dialog.
     */
    private long serviceId;
    private long clinicId;
    private int serviceType;//服务类型 1问诊服务，2复诊服务
    /**
     * Only the three-argument constructor changes role. getClinic uses it to choose between its
     * two request paths.
     */
    private int role = 1;

    /**
     * 咨询id
     *
     * @param context
     * @param serviceId
     */
    public SuggestionDialog(Context context, long serviceId, int serviceType) {
        super(context, R.style.suggestionDialog);
        this.context = context;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
    }

    /**
     * 处方id
     *
     * @param context
     * @param clinicId
     */
    public SuggestionDialog(Context context, long clinicId) {
        super(context, R.style.suggestionDialog);
        this.context = context;
        this.clinicId = clinicId;
    }

    /**
     * @param context
     * @param clinicId
     * @param role
     */
    public SuggestionDialog(Context context, int role, long clinicId) {
        super(context, R.style.suggestionDialog);
        this.context = context;
        this.clinicId = clinicId;
        this.role = role;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_suggest_dialog_layout);
        initView();
        // initView must run before this point because the title and result views are looked up
        // there. For the first constructor serviceType 2 gives the follow-up title and any other
        // value gives the consultation title.
        if (serviceId > 0) {
            if (serviceType == 2) {
                tv_dialog_title.setText("复诊建议");
            } else {
                tv_dialog_title.setText("问诊建议");
            }
            getInqCon(serviceId);
        }
        // The clinic-id constructors always use the follow-up title and call getClinic.
        if (clinicId > 0) {
            tv_dialog_title.setText("复诊建议");
            getClinic(clinicId);
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Looks up the views in the layout set by onCreate, so it must run after setContentView or
     * every lookup returns null.
     */
    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        tv_dialog_name = findViewById(R.id.tv_dialog_name);
        tv_dialog_zs = findViewById(R.id.tv_dialog_zs);
        tv_dialog_cbzd = findViewById(R.id.tv_dialog_cbzd);
        tv_dialog_clyj = findViewById(R.id.tv_dialog_clyj);
        ll_rp = findViewById(R.id.ll_rp);
    }

    /**
     * 动态添加RP
     *
     * @return
     */
    private EditText rpView(String rpStr) {
        // Builds one plain row for the given text. With focus turned off and the cursor hidden the
        // text shows but cannot be edited, and a null background removes the field's usual frame.
        EditText et_rp = new EditText(context);
        et_rp.setCursorVisible(false);
        et_rp.setFocusable(false);//不可编辑
        et_rp.setTextColor(context.getResources().getColor(R.color.font_333));
        et_rp.setTextSize(14);
        et_rp.setSingleLine();
        et_rp.setBackground(null);
        et_rp.setPadding(0, 5, 0, 5);
        et_rp.setText(rpStr);
        return et_rp;
    }

    /**
     * 显示RP
     *
     * @param drug
     * @return
     */
    private View rpView(ClinicBean.Drug drug) {
        // Inflates one drug row with three read-only fields. For name A, spec 10mg, dose 2 and
        // dose unit box, the first field reads "A  10mg  x 2box". The usage field is the route,
        // then the getUnit part, then two spaces and the frequency. The remark uses the
        // two-argument checkEmpty with the fallback text 无.
        View rpView = LayoutInflater.from(context).inflate(R.layout.nim_suggestion_rp_item, null);
        EditText et_drug_name = rpView.findViewById(R.id.et_drug_name);
        EditText et_yfyl = rpView.findViewById(R.id.et_yfyl);
        EditText et_remark = rpView.findViewById(R.id.et_remark);
        et_drug_name.setText(FormatUtils.checkEmpty(drug.getItemname()) + "  " + FormatUtils.checkEmpty(drug.getItemspec()) + "  x " + drug.getItemdose() + drug.getItemdoseunit());
        et_yfyl.setText("用法用量：" + FormatUtils.checkEmpty(drug.getItemroute()) + getUnit(" 每次",drug.getItemsingledose(), drug.getItemsingledoseunit()) + "  " + FormatUtils.checkEmpty(drug.getItemfrequency()));
        et_remark.setText("备注：" + FormatUtils.checkEmpty(drug.getMedicalAdvice(), "无"));
        return rpView;
    }

    /**
     * Returns the prefixed amount, or nothing when initStr is exactly empty. For example (" 每次",
     * "1", "片") gives " 每次1片", and ("…", "", "片") gives "", so a missing single dose drops the
     * whole segment and its label.
     */
    private String getUnit(String fromStr,String initStr, String unitStr) {
        if ("".equals(initStr)) {
            return "";
        } else {
            return fromStr + initStr + unitStr;
        }
    }

    /**
     * Built in a field initializer with a callback and no looper argument, so it binds to the
     * looper of the thread that constructs the dialog, and the view updates run there. It reads
     * clinicBean, so a SUCCESS message must only be sent after that field is assigned.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // The label is the name if present, then a sex word, then the age if present.
                    // For example name A, gender 1 and age 30 give "A 男 30岁". Gender 2 gives 女,
                    // and any other value gives 未知, so the sex word is always added.
                    String nameStr = "";
                    if (!"".equals(FormatUtils.checkEmpty(clinicBean.getName()))) {
                        nameStr = clinicBean.getName();
                    }
                    switch (clinicBean.getGender()) {
                        case 1:
                            nameStr += " 男";
                            break;
                        case 2:
                            nameStr += " 女";
                            break;
                        default:
                            nameStr += " 未知";
                            break;
                    }
                    if (!"".equals(FormatUtils.checkEmpty(clinicBean.getAge()))) {
                        nameStr += " " + clinicBean.getAge() + "岁";
                    }
                    tv_dialog_name.setText(nameStr);
                    tv_dialog_zs.setText(clinicBean.getMainsuit());
                    tv_dialog_cbzd.setText(clinicBean.getAssessmentcontent());
                    tv_dialog_clyj.setText(clinicBean.getHandlingOpinions());
                    // Each bill is appended to ll_rp in list order. A null or empty list adds no
                    // rows.
                    if (clinicBean.getBills() != null && clinicBean.getBills().size() > 0) {
                        int rpCount = clinicBean.getBills().size();
                        for (int i = 0; i < rpCount; i++) {
                            ll_rp.addView(rpView(clinicBean.getBills().get(i)));
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Builds {"clinicId": id}, wraps it with the role's path in ComJsonBean, encrypts the
     * serialized envelope and posts it with the stored token as Authorization.
     */
    private void getClinic(long clinicId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clinicId", clinicId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(role == 1 ? "/doctorapi/zchealth/doctor/msg/findPrescriptionByClinicId" : NetConstants.prescriptionClinic).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonRoot = GsonUtils.getRootJsonObject(response.body());
                            // The response's object field is replaced with its decrypted value
                            // before anything reads it, so toBean sees plain JSON.
                            jsonRoot.add("object", EncryptUtils.deObject(jsonRoot, "object"));
                            int code = GsonUtils.getKeyValue(jsonRoot, "code").getAsInt();
                            String message = GsonUtils.getKeyValue(jsonRoot, "message").getAsString();
                            // Code 1 stores the bean and then signals the handler, in that order.
                            // Code 401 calls reLogin for either role. Any other code is dropped
                            // without feedback.
                            if (code == 1) {
                                clinicBean = GsonUtils.toBean(jsonRoot, "object", ClinicBean.class);
                                handler.sendEmptyMessage(SUCCESS);
                            } else if (code == 401) {
                                if (role == 1) {
                                    AppUtils.reLogin();
                                } else {
                                    AppUtils.reLogin();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow as getClinic, but the body holds serviceId, the path is fixed, and a 401 opens the
     * login route instead of calling reLogin.
     */
    private void getInqCon(long serviceId) {
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.append("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObjectBuilder.get())
                .setUri(NetConstants.prescriptionInqCon);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonRoot = GsonUtils.getRootJsonObject(response.body());
                            jsonRoot.add("object", EncryptUtils.deObject(jsonRoot, "object"));
                            int code = GsonUtils.getKeyValue(jsonRoot, "code").getAsInt();
                            String message = GsonUtils.getKeyValue(jsonRoot, "message").getAsString();
                            if (code == 1) {
                                clinicBean = GsonUtils.toBean(jsonRoot, "object", ClinicBean.class);
                                handler.sendEmptyMessage(SUCCESS);
                            } else if (code == 401) {
                                ARouterUtils.navigation("/login/LoginActivity");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
