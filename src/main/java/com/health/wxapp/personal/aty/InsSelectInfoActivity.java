/*
 * Builds and sends an appointment for one exam item. The item id, resource id, date, start and end
 * times and the optional-item count arrive as intent extras. doBusiness loads the item by id once,
 * while onResume reloads the member list each time so a newly added member appears. The network
 * callbacks store insAppoint and members and post codes to the handler, which fills the item views
 * or refreshes the member grid. The booking button calls create, which needs both loads to have
 * succeeded; on success it opens InsAppointSucInfoAty with the new record id and closes this
 * screen.
 */
package com.health.wxapp.personal.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.JZRGvAdapter;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.wxapp.personal.bean.Members;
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
import com.health.zc.commonlibrary.widget.GridViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class InsSelectInfoActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;

    private JZRGvAdapter adapter;

    private GridViewForScroll gv_jzr;
    private Button btn_yuyue;
    private TextView tv_pay_status;

    private TextView tv_itemName;//检查名称
    private TextView tv_dept;//科室
    private TextView tv_price;//价格
    private TextView tv_suitableCrowd;//适用人群
    private TextView tv_address;//地址
    private TextView tv_date;
    private TextView tv_time;
    private RelativeLayout rl_info;
    private EditText et_disc;
    private List<Members> members = new ArrayList<>();
    /**
     * Exam item id from the intent; it is used to load the item, to open its detail and as itemId
     * in the booking.
     */
    private long id_2;

    /**
     * Sent back unchanged as itemResourceId in create.
     */
    private String ItemResourceId;//检查资源Id
    /**
     * Index into members of the chosen person. It starts at 0 and is kept across reloads, so
     * create checks it against the current list size.
     */
    private int checkPos;
    /**
     * The slot's start, end and day come from the intent, are shown in the header and are sent in
     * create exactly as given.
     */
    private String stime;
    private String etime;
    private String date;
    /**
     * Handler codes: Success for the member list, Success2 for the item, and Fail for any failed
     * load or booking.
     */
    private static final int Success = 1;
    private TextView tv_size;
    private LinearLayout ll_zixuan;
    private LinearLayout ll_fjx;
    /**
     * Count from the "size" extra; 0 hides the optional-items row.
     */
    private int size;
    private static final int Fail = 2;
    private static final int Success2 = 3;
    /**
     * Item record from getInfo; create refuses to send while it is null.
     */
    private InsAppoint insAppoint;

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
        return R.layout.wxpersonal_activity_ins_sel_info;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(InsSelectInfoActivity.this);
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("预约信息");
        gv_jzr = (GridViewForScroll) $(R.id.gv_jzr);
        btn_yuyue = $(R.id.btn_yuyue);
        tv_pay_status = $(R.id.tv_pay_status);
        tv_itemName = $(R.id.tv_itemName);
        tv_dept = $(R.id.tv_dept);
        tv_suitableCrowd = $(R.id.tv_suitableCrowd);
        tv_address = $(R.id.tv_address);
        tv_price = $(R.id.tv_price);
        tv_date = $(R.id.tv_date);
        tv_time = $(R.id.tv_time);
        rl_info = $(R.id.rl_info);
        et_disc = $(R.id.et_disc);
        ll_zixuan = $(R.id.ll_zixuan);
        tv_size = $(R.id.tv_size);
        ll_fjx = $(R.id.ll_fjx);

        // The adapter's own add-person action goes to the same new-member route as tapping the
        // last grid cell.
        adapter = new JZRGvAdapter(InsSelectInfoActivity.this) {
            @Override
            public void gotoJzr() {
                ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
            }
        };
        gv_jzr.setAdapter(adapter);

        gv_jzr.setOnItemClickListener((parent, view, position, id) -> {
            // Only member cells are marked. checkPos only moves for real
            // members, so create() uses the last member picked, or index 0 if none was tapped.
            // 最后一项为"添加就诊人"
            if (position == members.size()) {
                ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
            }
            if (position < members.size()) {
                checkPos = position;
                adapter.setCheck(position);
            }

        });

        btn_yuyue.setOnClickListener(view -> {
            create();
        });
        // Each tap opens or closes the optional-items panel.
        ll_zixuan.setOnClickListener(view -> {
            if (ll_fjx.getVisibility() == View.VISIBLE) {
                ll_fjx.setVisibility(View.GONE);
            } else {
                ll_fjx.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {

        // Extras are read only when present; otherwise id_2 and size stay 0 and the strings stay
        // null.
        if (getIntent().getExtras() != null) {
            id_2 = getIntent().getLongExtra("id", 0);
            ItemResourceId = getIntent().getStringExtra("ItemResourceId");
            date = getIntent().getStringExtra("date");
            stime = getIntent().getStringExtra("stime");
            etime = getIntent().getStringExtra("etime");
            size = getIntent().getIntExtra("size", 0);
        }
        // Example: size 3 shows the row with the text 3项, and size 0 hides it.
        if (size == 0) {
            ll_zixuan.setVisibility(View.GONE);
        } else {
            ll_zixuan.setVisibility(View.VISIBLE);
            tv_size.setText(size + "项");
        }


        tv_date.setText(date);
        tv_time.setText(stime + "-" + etime);
        // Opens the item detail for the same id_2 that getInfo loads.
        rl_info.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("id", id_2);
            intent.setClass(InsSelectInfoActivity.this, InsAppointInfoAty.class);
            startActivity(intent);
        });

        // The item is loaded once here, unlike members, which reload on every resume.
        getInfo(id_2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up a member added on NewFmemberActivity once the user comes back.
        getMembers();
    }

    private void getInfo(long v) {

        // Uses the appointInfo path plus the item id, not the record lookup used by
        // InsAppointSucInfoAty.
        String uri = NetConstants.appointInfo + v;
        ComJsonBean p = ComJsonBean.getInstance()
                .setUri(uri);
        PostRequest<String> postRequest = OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        postRequest.upJson(EncryptUtils.enData(p.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointInfo");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int errorCode = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (errorCode == 1) {
                                // 用解密后的内容替换 object 字段
                                JsonObject bodyObject = EncryptUtils.deObject(jsonObject, "object");
                                jsonObject.add("object", bodyObject);
                                // As in the other callbacks, the decrypted object is put back into
                                // jsonObject so toBean can read it.
                                insAppoint = GsonUtils.toBean(jsonObject, "object", InsAppoint.class);
                                handler.sendEmptyMessage(Success2);
                            } else if (errorCode == 401) {
                                AppUtils.reLogin();
                            } else {
                                String msg = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                });
    }

    private void getMembers() {

        String uri = NetConstants.findMemberList;
        ComJsonBean p = ComJsonBean.getInstance()
                .setUri(uri);
        PostRequest<String> postRequest = OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        postRequest.upJson(EncryptUtils.enData(p.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "members");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int errorCode = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (errorCode == 1) {
                                JsonArray bodyObject = EncryptUtils.deArray(jsonObject, "object");
                                // The whole list is replaced here; the grid itself is only updated
                                // later in the handler.
                                members = GsonUtils.JsonArrayToListBean(bodyObject, Members.class);
                                handler.sendEmptyMessage(Success);
                            } else if (errorCode == 401) {
                                AppUtils.reLogin();
                            } else {
                                // Unlike getInfo, a server error here shows the generic failure
                                // toast rather than the server's message.
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                });
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // Reapplies checkPos after each reload, so the mark stays on the same index
                    // even if the list itself changed.
                    adapter.setData(members);
                    adapter.setCheck(checkPos);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case Success2:
                    tv_itemName.setText(FormatUtils.checkEmpty(insAppoint.getItemName()));
                    // The price shown is the unit price, prefixed with ¥ and a space.
                    tv_price.setText("¥ " + FormatUtils.checkEmpty(insAppoint.getUnitPrice()));
                    tv_suitableCrowd.setText(FormatUtils.checkEmpty(insAppoint.getSuitableCrowd()));
                    tv_address.setText(FormatUtils.checkEmpty(insAppoint.getExamAddress()));
                    tv_dept.setText(FormatUtils.checkEmpty(insAppoint.getDeptName()));
                    break;
            }
            return true;
        }
    });

    /**
     * Sends the appointment request. It needs getInfo to have succeeded, otherwise it shows a
     * failure toast; with no member in the grid it asks for one instead.
     */
    private void create() {
        // This also covers an empty list: with no members, checkPos 0 equals size 0 and nothing is
        // sent.
        if (checkPos >= members.size()) {
            ToastUtils.showShortToastSafe("请选择就诊人");
            return;
        }
        if (insAppoint == null) {
            ToastUtils.showShortToastSafe("获取数据失败");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        // itemId is the intent's id_2. The name, department, crowd, fee and address are copied
        // from the loaded insAppoint.
        jsonObject.addProperty("itemId", id_2);
        jsonObject.addProperty("itemName", insAppoint.getItemName());
        jsonObject.addProperty("deptName", insAppoint.getDeptName());
        jsonObject.addProperty("suitableCrowd", insAppoint.getSuitableCrowd());
        jsonObject.addProperty("examFee", insAppoint.getExamFee());
        jsonObject.addProperty("examAddress", insAppoint.getExamAddress());
        // The chosen day, start and end times come from the intent.
        jsonObject.addProperty("date", date);
        jsonObject.addProperty("startTime", stime);
        jsonObject.addProperty("endTime", etime);
        // All four member fields come from the same entry, members.get(checkPos).
        jsonObject.addProperty("memberId", members.get(checkPos).getId());
        jsonObject.addProperty("memberName", members.get(checkPos).getName());
        jsonObject.addProperty("memberGender", members.get(checkPos).getGender());
        jsonObject.addProperty("memberAge", members.get(checkPos).getAge());
        // The description is trimmed, so an empty or blank box sends an empty string.
        jsonObject.addProperty("diseaseDescription", et_disc.getText().toString().trim());
        jsonObject.addProperty("itemResourceId", ItemResourceId);

        // The booking travels in the same wrapper as the lookups, with appointCreate as its uri.
        ComJsonBean p = ComJsonBean.getInstance()
                .setUri(NetConstants.appointCreate)
                .setBody(jsonObject);

        PostRequest<String> postRequest = OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());

        // The button is disabled before sending and re-enabled in onFinish once the request ends,
        // which keeps repeated taps from starting a second booking while one is in flight.
        btn_yuyue.setEnabled(false);
        postRequest.upJson(EncryptUtils.enData(p.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onFinish() {
                        btn_yuyue.setEnabled(true);
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointCreate");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int errorCode = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (errorCode == 1) {
                                JsonObject bodyObject = EncryptUtils.deObject(jsonObject, "object");
                                GsonUtils.getKeyValue(bodyObject, "orderNumber").getAsString();
                                // The new record id from the decrypted object becomes the "id"
                                // extra that InsAppointSucInfoAty reads with getLongExtra.
                                Long id = GsonUtils.getKeyValue(bodyObject, "id").getAsLong();
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.setClass(InsSelectInfoActivity.this, InsAppointSucInfoAty.class);
                                startActivity(intent);
                                // Finishing removes this form from the back stack, so Back on the
                                // result screen does not return to it.
                                finish();
                            } else if (errorCode == 401) {
                                AppUtils.reLogin();
                            } else {
                                // A server refusal shows only the generic failure toast, not the
                                // server's message.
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
