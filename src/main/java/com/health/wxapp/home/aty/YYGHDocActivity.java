/*
 * Books an appointment with one doctor for one time slot. The slot details (date, start and end
 * time, pbmxid, fee, department, visit position) come from intent extras; the doctor's details and
 * the user's member list are fetched from the server, and the appointment is submitted for the
 * member chosen in the grid. All requests share one pattern: a ComJsonBean carrying a URI and a
 * JSON body is encrypted with EncryptUtils.enData and posted with the stored token in the
 * Authorization header. A response code of 1 means success and 401 calls AppUtils.reLogin. Results
 * for the member list, doctor card and generic failures are routed through the handler's message
 * codes.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.JZRGvAdapter;
import com.health.wxapp.home.bean.GHDoc;
import com.health.wxapp.home.bean.Members;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.SoftHideKeyBoardUtil;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CommonDialog;
import com.health.zc.commonlibrary.widget.GridViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class YYGHDocActivity extends BaseStatusAty {

    /**
     * Message codes that the handler switches on: Success redraws the member grid, Fail shows the
     * generic failure toast, and Success2 fills the doctor card from docInfo. The values only need
     * to be distinct.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int Success2 = 3;

    /**
     * Set from the "doctorId" extra, which defaults to 0 when the bundle lacks that key. It stays
     * null when the intent has no extras at all.
     */
    private Long doctorId;

    /**
     * Slot fields from the intent. date, stime and etime are shown on screen and sent to
     * insertRegister. pbmxid is sent as "yyxh", and fee is both displayed and sent as
     * "registrationFee".
     */
    private String date;
    private String stime;
    private String etime;
    private String pbmxid;
    private String fee;

    /**
     * visitPosition is only displayed. deptName takes precedence over the doctor's dict name on
     * the card, and deptId is sent as "departmentId".
     */
    private String visitPosition;
    private String deptName;
    private String deptId;


    private ImageView iv_back;
    private TextView tv_title;
    private GridViewForScroll gv_jzr;
    private Button btn_yuyue;
    private RoundedImageView iv_doc_header;
    private TextView tv_doc_name;
    private TextView tv_doc_position;
    private TextView tv_doc_hospital;
    private TextView tv_doc_dept;
    private TextView tv_address;
    private TextView tv_cost;
    private TextView tv_date;
    private TextView tv_time;
    private EditText et_disc;
    private TextView tv_has;

    /**
     * Index into members of the selected patient. It starts at 0, so the first member is booked if
     * the user never taps the grid.
     */
    private int checkPos;

    private JZRGvAdapter adapter;
    private GHDoc docInfo;
    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity. Returning true marks every message as handled, including unknown codes.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // Hands the adapter the list that getMembers just assigned; getMembers
                    // replaces the members reference rather than filling the old list.
                    adapter.setData(members);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case Success2:
                    // Runs only after getInfo has parsed docInfo, so docInfo is non-null here.
                    tv_doc_name.setText(FormatUtils.checkEmpty(docInfo.getDoctorName()));
                    tv_doc_hospital.setText(FormatUtils.checkEmpty(docInfo.getOrgName()));
                    // An intent deptName wins; for example, an empty or missing deptName falls
                    // back to docInfo's dict name.
                    tv_doc_dept.setText(TextUtils.isEmpty(deptName) ? FormatUtils.checkEmpty(docInfo.getDictName()) : deptName);
                    tv_address.setText(FormatUtils.checkEmpty(visitPosition));

                    // The fee from the slot overrides the doctor's default cost. For example, fee
                    // "10" shows "¥10", and a null or empty fee shows "¥" plus the cost passed
                    // through checkEmpty.
                    if (!TextUtils.isEmpty(fee)) {
                        tv_cost.setText("¥" + fee);
                    } else {
                        tv_cost.setText("¥" + FormatUtils.checkEmpty(docInfo.getCost()));
                    }

                    // The same drawable serves as placeholder and error image, so a missing or
                    // failed icon still shows the default header.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_doc_h_d)
                            .error(R.drawable.ic_doc_h_d)
                            .centerCrop();

                    // Glide.with(activity) ties the load to this activity's lifecycle, so it is
                    // dropped when the screen is destroyed.
                    Glide.with(YYGHDocActivity.this)
                            .load(docInfo.getDoctorIcon())
                            .apply(options)
                            .into(iv_doc_header);
                    break;
            }
            return true;
        }
    });

    /**
     * Starts empty, so the book button refuses until the first getMembers response arrives. It is
     * reassigned as a whole on each successful load.
     */
    private List<Members> members = new ArrayList<>();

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
        return R.layout.wxhome_activity_y_y_g_h_doc;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);

        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());

        tv_title = $(R.id.tv_title);
        tv_title.setText("预约挂号");

        gv_jzr = $(R.id.gv_jzr);
        btn_yuyue = $(R.id.btn_yuyue);

        iv_doc_header = $(R.id.iv_doc_header);
        tv_doc_name = $(R.id.tv_doc_name);
        tv_doc_position = $(R.id.tv_doc_position);
        tv_doc_hospital = $(R.id.tv_doc_hospital);
        tv_doc_dept = $(R.id.tv_doc_dept);
        tv_address = $(R.id.tv_address);
        tv_cost = $(R.id.tv_cost);
        tv_date = $(R.id.tv_date);
        tv_time = $(R.id.tv_time);
        et_disc = $(R.id.et_disc);
        tv_has = $(R.id.tv_has);

        // The adapter's own add-member action opens the same route as tapping the grid cell after
        // the last member.
        adapter = new JZRGvAdapter(this) {
            @Override
            public void gotoJzr() {
                ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
            }
        };

        gv_jzr.setAdapter(adapter);

        // The grid shows one extra cell after the members. With 2 members, positions 0 and 1
        // select a patient and position 2 opens the add-member screen.
        gv_jzr.setOnItemClickListener((parent, view, position, id) -> {
            if (position == members.size()) {
                ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
            }

            if (position < members.size()) {
                checkPos = position;
                adapter.setCheck(position);
            }
        });

        btn_yuyue.setOnClickListener(v -> {
            // Guards members.get(checkPos) below, which would throw on an empty list.
            if (members.isEmpty()) {
                ToastUtils.showShortToastSafe("请选择就诊人");
                return;
            }

            // 空数据,未手动添加过卡
            if (TextUtils.isEmpty(members.get(checkPos).getPatid())) {
                // A member without a patid cannot be booked directly. The dialog offers to sync;
                // confirming calls addCard with the member's id, and the list reloads on success.
                // The user must then tap book again, because booking does not continue
                // automatically.
                CommonDialog dialog = new CommonDialog(this, "您选定的就诊人尚未在我院进行过操作，是否同步数据？", "确认", "取消", 1);
                dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.cancel();
                        addCard(members.get(checkPos).getId());
                    }

                    @Override
                    public void doCancel() {
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {
                // The selected member already has a patid, so the appointment is submitted at
                // once.
                create();
            }
        });
        // Captures the counter's original colors before any edit, so they can be restored after
        // the text has gone red.
        final ColorStateList hasColors = tv_has.getTextColors();
        et_disc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cont = editable.toString();
                // Up to 140 characters the counter shows the length in its normal color. At 141
                // the count stays at its last value ("140") and turns red. Deleting back to 140
                // restores it. Input is never truncated, so longer text is still sent as the
                // description.
                if (cont.length() <= 140) {
                    tv_has.setText(cont.length() + "");
                    tv_has.setTextColor(hasColors);
                } else {
                    tv_has.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                }
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Extras are read only when a bundle exists; otherwise every slot field stays null.
        if (getIntent().getExtras() != null) {
            doctorId = getIntent().getLongExtra("doctorId", 0);
            date = getIntent().getStringExtra("date");
            stime = getIntent().getStringExtra("stime");
            etime = getIntent().getStringExtra("etime");
            pbmxid = getIntent().getStringExtra("pbmxid");
            fee = getIntent().getStringExtra("fee");
            visitPosition = getIntent().getStringExtra("visitPosition");
            deptName = getIntent().getStringExtra("deptName");
            deptId = getIntent().getStringExtra("deptId");

        }

        tv_date.setText(FormatUtils.checkEmpty(date));
        // String concatenation turns missing times into the text "null-null".
        tv_time.setText(stime + "-" + etime);

        // Doctor details are fetched once per creation, unlike members, which reload on every
        // resume.
        getInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes members added on the NewFmemberActivity screen appear when the user
        // comes back.
        getMembers();
    }

    /**
     * 医生详情
     */
    private void getInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorId", doctorId);
        ComJsonBean json = ComJsonBean.getInstance().setUri(NetConstants.findByDoctorId).setBody(jsonObject);

        // The whole ComJsonBean is serialized and encrypted into the body; the endpoint is
        // selected by the URI inside it, not by the post address.
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(json.toString()));
        stringPostRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // Drops the response if the activity was destroyed while the request was in
                // flight, so the handler never fills views of a dead screen.
                if (isDestroyed()) {
                    return;
                }
                try {
                    LogUtils.printJson("-->", response.body(), "docInfo");

                    JsonObject obj = GsonUtils.getRootJsonObject(response.body());

                    int code = GsonUtils.getKeyValue(obj, "code").getAsInt();
                    if (code == 1) {
                        // The "object" field arrives encrypted; it is replaced in place with its
                        // decrypted form so toBean can map it onto GHDoc.
                        obj.add("object", EncryptUtils.deObject(obj, "object"));
                        docInfo = (GHDoc) GsonUtils.toBean(obj, "object", GHDoc.class);
                        handler.sendEmptyMessage(Success2);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(obj, "message").getAsString();
                        // Any other code shows the server's "message" text; docInfo keeps its
                        // previous value.
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    // A failed doctor lookup is logged and shows the generic failure toast. The
                    // card keeps its layout defaults and docInfo stays null.
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }

    /**
     * 就诊人列表
     */
    private void getMembers() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean json = ComJsonBean.getInstance().setUri(NetConstants.findMemberList).setBody(jsonObject);

        PostRequest<String> stringPostRequest = OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(json.toString()));
        stringPostRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "members");

                    JsonObject obj = GsonUtils.getRootJsonObject(response.body());

                    int code = GsonUtils.getKeyValue(obj, "code").getAsInt();
                    if (code == 1) {
                        // The "object" array is decrypted first. The parsed list replaces members
                        // entirely, so a member removed on the server disappears from the grid.
                        JsonArray objarr = EncryptUtils.deArray(obj, "object");
                        members = GsonUtils.JsonArrayToListBean(objarr, Members.class);
                        handler.sendEmptyMessage(Success);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // Non-success codes other than 401 show the generic failure toast rather
                        // than the server message.
                        handler.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }

    /**
     * 未录入就诊人,输入数据
     */
    private void addCard(long id) {
        // The loading dialog is closed in onFinish, which runs after both success and failure.
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberId", id);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean json = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.addMemerCard);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(json.toString()));

        stringPostRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject obj = GsonUtils.getRootJsonObject(response.body());

                    int code = GsonUtils.getKeyValue(obj, "code").getAsInt();
                    if (code == 1) {
                        // Reloading the members is what brings in the newly assigned patid.
                        // checkPos is left unchanged, so the same grid position stays selected.
                        getMembers();
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(obj, "message").getAsString();
                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToastSafe("绑定失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }
        });
    }

    /**
     * 生成预约
     */
    private void create() {
        // docInfo is null when getInfo failed or has not answered yet. The generic failure toast
        // is shown and no request is made.
        if (docInfo == null) {
            handler.sendEmptyMessage(Fail);
            return;
        }
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        // Doctor, hospital and address fields come from the fetched docInfo, while department and
        // time come from the intent extras.
        jsonObject.addProperty("doctorId", docInfo.getDoctorId());
        jsonObject.addProperty("doctorName", docInfo.getDoctorName());
        jsonObject.addProperty("hospitalId", docInfo.getHospitalId());
        jsonObject.addProperty("hospitalName", docInfo.getOrgName());
        jsonObject.addProperty("departmentId", deptId);

        jsonObject.addProperty("department", deptName);
        jsonObject.addProperty("appointmentTime", date);
        jsonObject.addProperty("timeStart", stime);
        jsonObject.addProperty("timeEnd", etime);
        // The patient is the member at checkPos in the current list.
        jsonObject.addProperty("memberId", members.get(checkPos).getId());
        jsonObject.addProperty("memberName", members.get(checkPos).getName());
        // The description is trimmed, and the 140-character counter does not cap what is sent.
        jsonObject.addProperty("description", et_disc.getText().toString().trim());
        jsonObject.addProperty("sectionArea", docInfo.getAddress());

        jsonObject.addProperty("yyxh", pbmxid);
        jsonObject.addProperty("registrationFee", fee);
        // The "day" field is always sent as 1.
        jsonObject.addProperty("day", 1);

        ComJsonBean json = ComJsonBean.getInstance().setUri(NetConstants.insertRegister).setBody(jsonObject);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(json.toString()));

        stringPostRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "members");

                    JsonObject obj = GsonUtils.getRootJsonObject(response.body());

                    int code = GsonUtils.getKeyValue(obj, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(obj, "object");
                        GsonUtils.getKeyValue(object, "orderNumber").getAsString();
                        // The new appointment's "id" is passed to YYGHSucInfoActivity. The booking
                        // screen then finishes, so Back does not return to a form that has already
                        // been submitted.
                        Long id = GsonUtils.getKeyValue(object, "id").getAsLong();

                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.setClass(YYGHDocActivity.this, YYGHSucInfoActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(obj, "message").getAsString();
                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed or undecryptable response ends in the generic failure toast; no
                    // screen change happens.
                    handler.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closing the dialog here covers success, server errors and network failures
                // alike.
                closeLoadingDialog();
            }
        });
    }
}
