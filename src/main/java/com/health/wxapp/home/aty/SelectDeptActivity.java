/*
 * Lets the user pick a hospital department from a two-level list or by keyword search, then opens
 * the screen that matches the entry mode. On start it sends two requests in parallel: one for the
 * hospital header and one for the level-one departments. When the level-one result arrives it
 * fills the left list and requests the second-level list for the first entry, and that result
 * fills the right list. Typing replaces the lists with tag results from a keyword search. Network
 * callbacks store results in fields and post a message code to the handler, which binds the data
 * to views. The from extra, read once in doBusiness, picks the title, the department request URIs
 * and the launch target.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.DeptAdapter;
import com.health.wxapp.home.bean.Dept;
import com.health.wxapp.home.bean.HosBean;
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
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SelectDeptActivity extends BaseStatusAty implements View.OnClickListener{
    /**
     * Message codes the network callbacks post to the handler: 1 means the level-one list loaded,
     * 2 the second-level list, 3 the hospital header, 4 the search results.
     */
    private static final int Success = 1;
    private static final int Success2 = 2;
    private static final int Success3 = 3;
    private static final int Success4 = 4;
    /**
     * Level-one departments from getHospital. A left-list tap indexes into this list by position,
     * so it must stay the list that adapter_left is showing.
     */
    private List<Dept> hospitalDept;
    /**
     * Second-level departments for the most recently requested level-one type, bound to the right
     * list.
     */
    private List<Dept> hospitalDept2;
    /**
     * Search results from searchHospital. They are shown as tags, and a tag click indexes into
     * this list by tag position.
     */
    private List<Dept> hospitalDept3;
    /**
     * Hospital header data; stays null until getHosInfo gets code 1 and parses the reply.
     */
    private HosBean hosBean;
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_search;
    /**
     * Entry mode from the launching intent. "zxwz" and "tsks" change the title, the department
     * URIs and the target screen; any other value, including null, takes the default path.
     */
    private String from;
    private ListView lv_left, lv_right;
    private DeptAdapter adapter_left, adapter_right;
    private TextView tv_hospital, tv_address, tv_info;
    private RoundedImageView riv_hosIco;
    private TagFlowLayout tag_flowLayout;
    private TagAdapter<Dept> adapter;
    private LinearLayout ll_list;
    /**
     * Department type of the newest second-level request. A reply for any other type is dropped,
     * so a slow reply for an earlier tap cannot overwrite the list for a later one.
     */
    private String lastDeptType;
    /**
     * Keyword of the newest search. Older replies are discarded by comparing against it, in the
     * same way as lastDeptType.
     */
    private String lastSearchKw;

    /**
     * Binds each fetched result to its views. It is created with the activity, so its messages are
     * handled on the main thread's looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    adapter_left.setData(hospitalDept);
                    if (hospitalDept.size() > 0) {
                        // Loading the left list chains straight into the right list for its first
                        // entry. An empty result sends no second request and leaves the right list
                        // unchanged.
                        getHospital2(hospitalDept.get(0).getDictType());
                    }
                    break;
                case Success2:
                    adapter_right.setData(hospitalDept2);
                    break;
                case Success3:
                    tv_hospital.setText(FormatUtils.checkEmpty(hosBean.getHospitalName()));
                    tv_address.setText(FormatUtils.checkEmpty(hosBean.getHosAddr()));
                    // Glide shows the bundled hospital logo while the image loads and again if
                    // loading fails. The logo URL goes through AppUtils.loadSmallUrl first.
                    RequestOptions ro = new RequestOptions()
                            .placeholder(R.mipmap.ic_hos_logo)
                            .error(R.mipmap.ic_hos_logo)
                            .centerCrop();
                    Glide.with(SelectDeptActivity.this)
                            .load(AppUtils.loadSmallUrl(hosBean.getHosLogo()))
                            .apply(ro)
                            .into(riv_hosIco);
                    break;
                case Success4:
                    // A new TagAdapter is built for every result list instead of updating the old
                    // one. Each tag is a TextView inflated from the tag layout and labelled with
                    // the department name.
                    adapter = new TagAdapter<Dept>(hospitalDept3) {
                        @Override
                        public View getView(FlowLayout parent, int position, Dept listBean) {
                            TextView tv = (TextView) LayoutInflater.from(SelectDeptActivity.this).inflate(R.layout.wxhome_dept_tag_item,
                                    parent, false);
                            tv.setText(listBean.getDictName());
                            return tv;
                        }
                    };
                    tag_flowLayout.setAdapter(adapter);
                    break;
            }
            return true;
        }
    });
    /**
     * One launch intent shared by the list click path and the tag click path. Extras are added on
     * each click, and the activity finishes after starting it.
     */
    private Intent intent = new Intent();
    /**
     * Department kind sent with the level-one request outside "zxwz" mode; it stays 1 when the
     * extra is absent.
     */
    private int kstype = 1;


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
        return R.layout.wxhome_activity_find_sel_dept;
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("预约挂号");
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_address = (TextView) findViewById(R.id.tv_address);
        riv_hosIco = (RoundedImageView) findViewById(R.id.riv_hosIco);
        tv_info = (TextView) findViewById(R.id.tv_info);
        lv_left = (ListView) findViewById(R.id.lv_left);
        lv_right = (ListView) findViewById(R.id.lv_right);
        et_search = (EditText) findViewById(R.id.et_search);
        tag_flowLayout = (TagFlowLayout) findViewById(R.id.tag_flowLayout);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Without extras, from stays null and kstype stays 1, which selects the default title, the
        // default URIs and DoctorRecommendActivity as the target.
        if (getIntent().getExtras() != null) {
            from = getIntent().getStringExtra("from");
            kstype = getIntent().getIntExtra("kstype", 1);
        }
        if ("zxwz".equals(from)) {
            tv_title.setText("在线问诊");
        } else if ("tsks".equals(from)) {
            tv_title.setText("特色科室");
        }
        // Both adapters must be attached before the requests below, because the handler writes
        // into them when replies arrive.
        adapter_left = new DeptAdapter(this, 0);
        adapter_right = new DeptAdapter(this, 1);
        lv_left.setAdapter(adapter_left);
        lv_right.setAdapter(adapter_right);
        // No order is enforced between these two requests, and only getHosInfo shows the loading
        // dialog.
        getHosInfo();
        getHospital();

        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requests the second-level list for the tapped type, moves the left highlight,
                // and resets the right highlight to the first row before the new data arrives.
                getHospital2(hospitalDept.get(position).getDictType());
                adapter_left.setCheck(position);
                adapter_right.setCheck(0);
            }
        });
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes on the chosen department's id and dictType. "zxwz" also adds type 1 and
                // opens DeptDoctorActivity, "tsks" opens CharacteristicDeptInfoAcy, and any other
                // mode opens DoctorRecommendActivity.
                adapter_right.setCheck(position);
                intent.putExtra("id", adapter_right.getItem(position).getId());
                intent.putExtra("dictType", adapter_right.getItem(position).getDictType());
                if ("zxwz".equals(from)) {
                    intent.putExtra("type", 1);
                    intent.setClass(SelectDeptActivity.this, DeptDoctorActivity.class);
                } else if ("tsks".equals(from)) {
                    intent.setClass(SelectDeptActivity.this, CharacteristicDeptInfoAcy.class);
                } else {
                    intent.setClass(SelectDeptActivity.this, DoctorRecommendActivity.class);
                }
                startActivity(intent);
                // The selection screen closes after the hand-off, so going back from the next
                // screen skips it.
                finish();
            }
        });

        tv_info.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(SelectDeptActivity.this, HospitalInfoAcy.class);
            // hosBean is only set after getHosInfo succeeds. Until then the tap is ignored.
            if (hosBean == null) {
                return;
            }
            intent.putExtra("id", hosBean.getHospitalId());
            startActivity(intent);
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the mode. Non-blank text hides the two-pane list and
                // sends one search per edit; blank text shows the list again without a request.
                // For example, "  abc " is sent as "abc", while "   " only restores the lists.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    ll_list.setVisibility(View.GONE);
                    searchHospital(s.toString().trim());
                } else {
                    ll_list.setVisibility(View.VISIBLE);
                }
            }
        });
        tag_flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Same hand-off as a right-list click, but using the search result at the tapped
                // position; returning true marks the click as handled.
                intent.putExtra("id", hospitalDept3.get(position).getId());
                intent.putExtra("dictType", hospitalDept3.get(position).getDictType());
                if ("zxwz".equals(from)) {
                    intent.putExtra("type", 1);
                    intent.setClass(SelectDeptActivity.this, DeptDoctorActivity.class);
                } else if ("tsks".equals(from)) {
                    intent.setClass(SelectDeptActivity.this, CharacteristicDeptInfoAcy.class);
                } else {
                    intent.setClass(SelectDeptActivity.this, DoctorRecommendActivity.class);
                }
                startActivity(intent);
                finish();
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    private void getHosInfo() {
        // The dialog opened here is closed in onFinish, which OkGo calls once the request
        // completes, whether it succeeded or failed.
        showLoadingDialog();
        // The body holds only the stored hospitalId. It is wrapped with the URI in ComJsonBean and
        // passed through EncryptUtils.enData, the same pattern the three department requests use.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObject)
                .setUri(NetConstants.findHosInfo);
        OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // This is the only callback that checks whether the activity is already
                        // destroyed before touching its state.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            LogUtils.printJson("-->", response.body(), "hos");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            // Code 1 carries the hospital in object, read back through
                            // EncryptUtils.deObject. Code 401 calls AppUtils.reLogin, and any
                            // other code shows the server's message. Parse errors are only printed
                            // and leave hosBean null.
                            if (code == 1) {
                                JsonObject objects = EncryptUtils.deObject(jsonObject, "object");
                                hosBean = GsonUtils.JsonObjectToBean(objects, HosBean.class);
                                handler.sendEmptyMessage(Success3);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });
    }

    private void getHospital() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        ComJsonBean json = ComJsonBean.getInstance();
        builder.append("hospitalId", PrefUtils.getInstance().getHospitalId());
        // "zxwz" uses a URI that gets no kstype; every other mode adds the kstype read from the
        // intent.
        if ("zxwz".equals(from)) {
            json.setUri(NetConstants.findLevelOneDepartmentByAppid).setBody(builder.get());
        } else {
            builder.append("kstype", Integer.valueOf(kstype));
            json.setUri(NetConstants.findLevelOneDepartment).setBody(builder.get());
        }
        OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(json.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                JsonArray objects = EncryptUtils.deArray(jsonObject, "object");
                                hospitalDept = GsonUtils.JsonArrayToListBean(objects, Dept.class);
                                // Codes other than 1 and 401 are ignored and leave the left list
                                // unfilled.
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getHospital2(String deptType) {
        // Recorded before sending, so the reply check below can tell whether a later call has
        // replaced this one.
        lastDeptType = deptType;
        JsonObjectBuilder builder = new JsonObjectBuilder();
        ComJsonBean json = ComJsonBean.getInstance();
        builder.append("deptType", deptType);
        builder.append("hospitalId", PrefUtils.getInstance().getHospitalId());
        if ("zxwz".equals(from)) {
            json.setUri(NetConstants.findDictionByDictTypeAndAppid).setBody(builder.get());
        } else {
            // Outside "zxwz" mode this request sends a fixed kstype of 1.
            builder.append("kstype", Integer.valueOf(1));
            json.setUri(NetConstants.findKbawDictionDto).setBody(builder.get());
        }

        OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(json.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                // Example: tapping type A and then type B sets lastDeptType to B.
                                // If A's reply arrives afterwards, A differs from B and the reply
                                // is dropped. The check runs only for code 1, so a 401 still
                                // triggers reLogin.
                                if (!TextUtils.equals(deptType, lastDeptType)) {
                                    return;
                                }
                                JsonArray objects = EncryptUtils.deArray(jsonObject, "object");
                                hospitalDept2 = GsonUtils.JsonArrayToListBean(objects, Dept.class);
                                handler.sendEmptyMessage(Success2);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void searchHospital(String kw) {
        // Each edit overwrites the keyword, so only the reply for the latest text reaches the
        // tags.
        lastSearchKw = kw;
        JsonObjectBuilder builder = new JsonObjectBuilder();
        ComJsonBean json = ComJsonBean.getInstance();
        builder.append("deptName", kw);
        builder.append("hospitalId", PrefUtils.getInstance().getHospitalId());
        if ("zxwz".equals(from)) {
            // Uses the same URIs as getHospital2, with deptName in place of deptType.
            json.setUri(NetConstants.findDictionByDictTypeAndAppid).setBody(builder.get());
        } else {
            builder.append("kstype", Integer.valueOf(1));
            json.setUri(NetConstants.findKbawDictionDto).setBody(builder.get());
        }
        OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(json.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                // Only the latest keyword's reply is shown. A stale reply with
                                // code 401 still triggers reLogin, because this check runs only
                                // for code 1.
                                if (!TextUtils.equals(kw, lastSearchKw)) {
                                    return;
                                }
                                JsonArray objects = EncryptUtils.deArray(jsonObject, "object");
                                hospitalDept3 = GsonUtils.JsonArrayToListBean(objects, Dept.class);
                                handler.sendEmptyMessage(Success4);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
