/*
 * A screen that creates or edits a medication reminder: a member, a start and end date, an on/off
 * status, and a plan of drug rows, each with its own list of dose times. A positive "id" extra
 * makes it load the stored reminder and its rows and fill the form; otherwise the form starts
 * empty. Rows are added through two child screens: request 101 adds every drug of a chosen
 * prescription record, and request 102 adds one drug from AddDrugMed. Network callbacks store
 * their parsed results in fields and post a message code to `handler`, which updates the views.
 * save() turns the plan into RemindBean entries and posts them to the insert or update endpoint,
 * depending on whether an id is present.
 */
package com.health.wxapp.online.aty;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.DrugUMRcyAdapter;
import com.health.wxapp.online.bean.Members;
import com.health.wxapp.online.bean.PrescriptionRec;
import com.health.wxapp.online.bean.RemindBean;
import com.health.wxapp.online.bean.RemindMember;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.utils.Utils;
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.health.zc.commonlibrary.widget.datepicker.CustomDatePicker;
import com.health.zc.commonlibrary.widget.datepicker.DateFormatUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddMedRemindAty extends BaseStatusAty implements CommonPopWindow.ViewClickListener {
    /**
     * Message codes sent from the network callbacks to `handler`. Success means the member list
     * loaded, GetRemindSuc means an existing reminder loaded, and Fail covers any other outcome
     * that is not a 401.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int GetRemindSuc = 3;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_clinic;
    private EditText et_patient;
    private EditText et_startTime;
    private EditText et_endTime;
    private RecycleViewForScroll mRecyclerView;
    private SwitchCompat switchCompat;
    private Button btn_submit;
    private DrugUMRcyAdapter adapter;
    private CustomDatePicker mTimerPicker;
    private TextView tv_add;

    private Long memberId;//就诊人id
    private Long id_2;//提醒id
    /**
     * Set from a request 101 result; only its drug list is read, and it is appended to `plan`.
     */
    private PrescriptionRec prescriptionRec;
    private RemindMember remindMember;
    /**
     * Drug rows of a loaded reminder, filled by getReminds and turned into `plan` rows by the
     * GetRemindSuc case.
     */
    private List<RemindBean> remindList;
    /**
     * Filled by getMembers. Index i here must match index i of `list`, because the popup item
     * click reads the name from `list` and the id from `members` at the same position.
     */
    private List<Members> members;
    /**
     * Built with a callback and no explicit Looper, so messages are handled on the thread that
     * creates the activity. The network callbacks only store data and send a code; all view
     * changes happen here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // Rebuilt from scratch on each load so the names line up index for index with
                    // `members`.
                    list.clear();
                    for (int i = 0; i < members.size(); i++) {
                        list.add(members.get(i).getName());
                    }
                    // This activity is the popup's view listener, so getChildView wires up the
                    // popup's list and buttons once it is built.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.sb_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(AddMedRemindAty.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f)
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(AddMedRemindAty.this)
                            .showAsBottom(et_patient);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case GetRemindSuc:
                    if (remindMember != null) {
                        et_patient.setText(FormatUtils.checkEmpty(remindMember.getMemberName()));
                        et_startTime.setText(FormatUtils.checkEmpty(remindMember.getStartdate()));
                        et_endTime.setText(FormatUtils.checkEmpty(remindMember.getEnddate()));
                        memberId = remindMember.getMemberid();
                        // Status 1 turns the switch on and any other value turns it off. save()
                        // writes it back as 1 or 0.
                        if (remindMember.getStatus() == 1) {
                            switchCompat.setChecked(true);
                        } else {
                            switchCompat.setChecked(false);
                        }
                    }

                    // Cleared first so that reloading replaces the rows instead of appending a
                    // second copy.
                    plan.clear();
                    if (remindList != null && remindList.size() > 0) {
                        for (int i = 0; i < remindList.size(); i++) {
                            RemindBean remindBean = remindList.get(i);
                            PrescriptionRec.RpListBean rp = new PrescriptionRec.RpListBean();
                            rp.setClinicId(remindBean.getClinicId());
                            rp.setId(remindBean.getId());
                            rp.setRemindId(remindBean.getRemindId());
                            rp.setItemfrequency(remindBean.getItemfrequency());
                            rp.setItemperiod(remindBean.getItemperiod());
                            rp.setItemname(remindBean.getItemname());
                            rp.setItemroute(remindBean.getItemroute());
                            rp.setItemsingledose(remindBean.getItemsingledose());
                            // Turns the stored comma-joined string back into a list, e.g.
                            // "08:00,20:00" becomes ["08:00", "20:00"]. It is wrapped in an
                            // ArrayList because Arrays.asList is fixed-size, and setTime and
                            // delTime add to and remove from this list.
                            rp.setTimes(new ArrayList<>(Arrays.asList(FormatUtils.checkEmpty(remindBean.getMedicineTime()).split(","))));
                            plan.add(rp);

                        }
                    }
                    adapter.setData(plan);
                    break;
            }
            return true;
        }
    });
    private ArrayList<String> list = new ArrayList<>();
    private List<PrescriptionRec.RpListBean> plan = new ArrayList<>();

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
        return R.layout.wxonline_add_med_remind_aty;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("用药提醒");
        tv_clinic = $(R.id.tv_clinic);
        et_patient = $(R.id.et_patient);
        et_startTime = $(R.id.et_startTime);
        et_endTime = $(R.id.et_endTime);
        mRecyclerView = $(R.id.mRecyclerView);
        switchCompat = $(R.id.switchCompat);
        btn_submit = $(R.id.btn_submit);
        tv_add = $(R.id.tv_add);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);  //默认纵向
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DrugUMRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);


        // Each callback gets a row index into `plan`, changes that row or the list, and then
        // pushes the whole list back to the adapter.
        adapter.setOnItemClick(new DrugUMRcyAdapter.OnItemClick() {
            @Override
            public void del(int position) {
                plan.remove(position);
                adapter.setData(plan);
            }

            @Override
            public void setTime(int position) {
                // Opens at 00:00 in 24-hour mode and appends the chosen hour:minute string to that
                // row's own times list.
                new TimePickerDialog(AddMedRemindAty.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Log.d("onTimeSet: ", hourOfDay + ":" + minute);
                        plan.get(position).getTimes().add(FormatUtils.autoGenericCode(hourOfDay + "", 2) + ":" + FormatUtils.autoGenericCode(minute + "", 2));
                        adapter.setData(plan);
                    }
                }, 0, 0, true).show();

            }

            @Override
            public void delTime(int position, int i) {
                // `i` indexes the row's times list, not `plan`.
                plan.get(position).getTimes().remove(i);
                adapter.setData(plan);
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {

        // The id is read only when extras exist. A missing "id" key yields 0, which, like null, is
        // treated below as a new reminder.
        if (getIntent().getExtras() != null) {
            id_2 = getIntent().getLongExtra("id", 0);
        }

        tv_clinic.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrescriptionRecordsActivity.class);
            startActivityForResult(intent, 101);
        });

        et_patient.setOnClickListener(v -> {
            // Drops rapid repeated taps, so a burst of taps does not fire several member requests
            // and popups.
            if (AppUtils.isFastClick()) {
                return;
            }
            getMembers();
        });

        et_startTime.setOnClickListener(v -> {
            // A new picker is built for each tap and bound to this field. It opens on today's date
            // when the field is empty, otherwise on the field's current text.
            initTimerPicker(et_startTime);
            if (TextUtils.isEmpty(et_startTime.getText().toString())) {
                mTimerPicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
            } else {
                mTimerPicker.show(et_startTime.getText().toString());
            }

        });


        et_endTime.setOnClickListener(v -> {
            initTimerPicker(et_endTime);
            if (TextUtils.isEmpty(et_endTime.getText().toString())) {
                mTimerPicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
            } else {
                mTimerPicker.show(et_endTime.getText().toString());
            }
        });

        tv_add.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddDrugMed.class);
            startActivityForResult(intent, 102);
        });

        btn_submit.setOnClickListener(v -> {
            save();
        });

        // Loading happens only in edit mode. A new reminder starts with an empty plan.
        if (id_2 != null && id_2 > 0) {
            getReminds();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 appends every drug of the picked prescription, and 102 appends the single
        // drug built in AddDrugMed. Both append to whatever rows are already present.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped. On RESULT_OK, data is read without a null
        // check; a prescription without drugs adds no rows.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                prescriptionRec = (PrescriptionRec) data.getSerializableExtra("data");
                if (prescriptionRec.getRp() != null) {
                    plan.addAll(prescriptionRec.getRp());
                }
                adapter.setData(plan);
            } else if (requestCode == 102) {
                PrescriptionRec.RpListBean bean = (PrescriptionRec.RpListBean) data.getSerializableExtra("data");
                plan.add(bean);
                adapter.setData(plan);
            }
        }
    }

    /**
     * ------------------------------------------弹窗------------------------------------------------
     */

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        // Fills the member popup built in the Success case. The local ArrayAdapter shows `list`
        // and is separate from the drug-row adapter field.
        ImageView iv_close = view.findViewById(R.id.iv_close);
        Button btn_addPt = view.findViewById(R.id.btn_addPt);
        ListView selectorView = view.findViewById(R.id.selectorView);
        selectorView.setDivider(new ColorDrawable(getResources().getColor(R.color.green_26c)));
        selectorView.setDividerHeight(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_itme, list);
        selectorView.setAdapter(adapter);
        selectorView.setOnItemClickListener((parent, view1, position, id) -> {
            et_patient.setText(list.get(position));
            // The id comes from `members` at the same position as the shown name, which relies on
            // `list` having been rebuilt from `members` in order.
            memberId = members.get(position).getId();
            mPopupWindow.dismiss();
        });
        iv_close.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });

        // The add-member button is hidden once six or more members are listed.
        if (list.size() >= 6) {
            btn_addPt.setVisibility(View.GONE);
        }
        btn_addPt.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            // The popup closes before navigating. Because each tap on the patient field fetches
            // the list again, a newly created member shows up the next time it is opened.
            ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
        });
    }

    /**
     * Sends the encrypted request with the stored token. Code 1 decrypts the "object" array into
     * `members` and signals Success; 401 calls reLogin and sends no message; any other code, or an
     * exception while parsing, signals Fail.
     */
    private void getMembers() {
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findMemberList);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "members");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();

                            if (code == 1) {
                                JsonArray jsonArray = EncryptUtils.deArray(rootJsonObject, "object");
                                members = GsonUtils.JsonArrayToListBean(jsonArray, Members.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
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

    /**
     * Loads the reminder whose id is `id_2`. The request body key is spelled "medicneId".
     */
    private void getReminds() {
        JsonObject body = new JsonObject();
        body.addProperty("medicneId", id_2);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findKbawMedicineRemindDtoById).setBody(body);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "members");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();

                            if (code == 1) {
                                // The decrypted object holds the reminder header under "dto" and
                                // its drug rows under "lists". Both are stored before GetRemindSuc
                                // is sent, so the handler sees them together.
                                JsonObject object = EncryptUtils.deObject(rootJsonObject, "object");

                                JsonObject dto = GsonUtils.getJsonObject(object, "dto");
                                remindMember = GsonUtils.JsonObjectToBean(dto, RemindMember.class);

                                JsonArray lists = GsonUtils.getJsonArray(object, "lists");
                                remindList = GsonUtils.JsonArrayToListBean(lists, RemindBean.class);


                                handler.sendEmptyMessage(GetRemindSuc);
                            } else if (code == 401) {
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

    /**
     * Sends the field texts as typed, with no check on dates or member. `memberId` is whatever was
     * last loaded or picked, if anything.
     */
    private void save() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        JsonObject obj = new JsonObject();
        obj.addProperty("startdate", et_startTime.getText().toString().trim());
        obj.addProperty("enddate", et_endTime.getText().toString().trim());
        obj.addProperty("memberid", memberId);
        obj.addProperty("status", switchCompat.isChecked() ? 1 : 0);
        // The id goes into the entity whenever an existing reminder is being edited.
        if (id_2 != null && id_2 > 0) {
            obj.addProperty("id", id_2);
        }
        builder.append("entity", obj);

        // Each plan row becomes a RemindBean that carries its ids, so rows loaded for editing keep
        // their existing ids and remindId.
        List<RemindBean> planlist = new ArrayList<>();
        for (int i = 0; i < plan.size(); i++) {
            PrescriptionRec.RpListBean rp = plan.get(i);

            RemindBean remindBean = new RemindBean();
            remindBean.setClinicId(rp.getClinicId());
            remindBean.setId(rp.getId());
            remindBean.setItemfrequency(rp.getItemfrequency());
            remindBean.setItemperiod(rp.getItemperiod());
            remindBean.setItemname(rp.getItemname());
            remindBean.setItemroute(rp.getItemroute());
            remindBean.setItemsingledose(rp.getItemsingledose());
            remindBean.setRemindId(rp.getRemindId());
            // Rows with no times leave medicineTime unset. Otherwise times are comma-joined, e.g.
            // ["08:00", "20:00"] becomes "08:00,20:00", the format the GetRemindSuc case splits
            // apart.
            if (rp.getTimes().size() > 0) {
                remindBean.setMedicineTime(String.join(",", rp.getTimes()));
            }
            planlist.add(remindBean);
        }
        builder.append("lists", GsonUtils.ListToJsonArray(planlist));


        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(builder.get());
        // The same id check as above picks the endpoint: update for an existing reminder, insert
        // for a new one.
        if (id_2 != null && id_2 > 0) {
            comJsonBean.setUri(NetConstants.updateMedicineRemind);
        } else {
            comJsonBean.setUri(NetConstants.insertMedicineRemind);
        }
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "members");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();

                            // Code 1 closes the screen, 401 calls reLogin, and any other code
                            // shows the server's "message". An exception while parsing shows the
                            // fill-in prompt toast instead.
                            if (code == 1) {
                                finish();
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String s = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(s);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToastSafe("请填写完整");
                        }
                    }
                });


    }


    /**
     * `endTime` holds the current time and is passed as the first bound; `beginTime`, two months
     * later, is the second bound.
     */
    private void initTimerPicker(EditText et_time) {
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true); //现在
        String beginTime = TimeUtils.monthAfterNum(endTime, 2); //预约两个月

        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Writes the chosen date into the EditText passed in, so one picker routine serves
                // both the start and end fields.
                et_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, endTime, beginTime);

        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(false);
        // 允许循环滚动
        mTimerPicker.setScrollLoop(true);
        // 允许滚动动画
        mTimerPicker.setCanShowAnim(true);
    }


    /**
     * `item` and `index` are parallel arrays. The chosen position sets the field's text from
     * `item` and its tag from `index`.
     */
    public void dialog(EditText v, String[] item, String[] index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getContext());
        builder.setTitle("请选择");
        builder.setItems(item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                v.setText(item[which]);
                v.setTag(index[which]);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
