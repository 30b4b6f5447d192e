/*
 * Shows a doctor's profile screen: basic details, a per-department appointment schedule,
 * consultation prices, the latest evaluations and a follow toggle. doBusiness reads the launch
 * extras, wires the views and listeners, then starts getDetail and findAmt. onResume reloads
 * evaluations and, once an order exists, checks its payment. Each network callback stores its
 * parsed result in a field and posts a message code to handlerForRefresh, whose switch updates the
 * views and may start further requests; detailSuccess, for example, starts getAppoint and getTips.
 * The selected day is shared through the appoint field, which the grid click, the month popup and
 * the detail popup in getChildView all set or read.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.DateDetailRcyAdapter;
import com.health.wxapp.home.adapter.DateGridViewAdapter;
import com.health.wxapp.home.adapter.DateGvAdapter;
import com.health.wxapp.home.adapter.EvaluateRcyAdapter;
import com.health.wxapp.home.adapter.OtherDeptAdapter;
import com.health.wxapp.home.bean.Amt;
import com.health.wxapp.home.bean.DoctorAppoint;
import com.health.wxapp.home.bean.DoctorDetail;
import com.health.wxapp.home.bean.Evaluation;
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
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 医生详情
 */
public class DoctorInfoActivity extends BaseStatusAty implements CommonPopWindow.ViewClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RecycleViewForScroll rcy_pj;
    private ImageView iv_doc_header;
    private TextView tv_name;
    private TextView tv_doc_position;
    private TextView tv_doc_hospital;
    private TextView tv_doc_dept;
    private TextView tv_nianxian;
    private TextView tv_cishu;
    private TextView tv_pingfen;
    private TextView tv_goods;
    private ImageView iv_follow;
    private ScrollView scroll_view;
    private RadioGroup rg_tab;
    private RadioButton rb_0;
    private RadioButton rb_1;
    private RadioButton rb_2;
    private RadioButton rb_3;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private TextView tv_more_pl;
    private TextView tv_all_pb;
    private GridView gv_data;
    private TextView tv_description;
    private LinearLayout ll_tuwen;
    private LinearLayout ll_tel;
    private LinearLayout ll_video;
    private TextView tv_price_tw;
    private TextView tv_price_tel;
    private TextView tv_price_video;
    private TextView tv_yygh;
    private RecycleViewForScroll rey_other_dept;

    /**
     * Empty-state text, shown by refreshSuccess when the schedule response holds no days and
     * hidden otherwise.
     */
    private TextView tv_no_appoint;
    /**
     * Becomes true once the tips screen returns RESULT_OK. Until then a schedule tap shows the
     * tips first. It is held only in this instance, so a new instance asks again.
     */
    private boolean iKnow;
    private DateGridViewAdapter dateGridViewAdapter;
    /**
     * Day whose morning and afternoon slots the detail popup lists; the grid click or the month
     * popup sets it before date_detail_popup is built.
     */
    private DoctorAppoint appoint;
    private EvaluateRcyAdapter adapter;
    private OtherDeptAdapter other_adapter;
    /**
     * Message codes for handlerForRefresh; only their distinctness matters, since each network
     * callback posts one and the handler switch dispatches on it.
     */
    private static final int refreshSuccess = 1;
    private static final int detailSuccess = 2;
    private static final int Fail = 3;
    private static final int RelationSuccess = 4;
    private static final int unRelationSuccess = 5;
    private static final int amtSuccess = 6;
    private static final int amtFail = 7;
    private static final int orderPay = 8;
    private static final int gotoMsgPage = 9;
    private static final int orderFail = 16;
    private static final int PLSuccess = 17;
    private static final int FROM = 18;
    private long doctorId;
    private long deptId;
    /**
     * Service type from the launch extras, sent by createOrder as serviceType and forwarded to the
     * chat screen; not the same as the inquiry type parameter of createOrder.
     */
    private int type;
    private long serviceId;
    private long memberId;
    private DoctorDetail doctorDetail;
    /**
     * Schedule days from the most recent getAppoint response; null until the first success, which
     * the null check in requestData allows for.
     */
    private List<DoctorAppoint> appoints;
    private List<Amt> amts;
    private List<Evaluation> evaluations;
    /**
     * Set when createOrder succeeds with a payload; once it is non-empty, every onResume asks
     * getPayInfo about this order.
     */
    private String orderNumber;
    /**
     * Launch extra; when it equals "yygh", the FROM message selects the first tab after the
     * schedule loads.
     */
    private String from;
    /**
     * Agreement text loaded by getTips and handed to GHTipsAty; null until that request succeeds.
     */
    private String content;
    private ImageView iv_tw;
    private ImageView iv_tel;
    private ImageView iv_video;


    /**
     * Status-bar hook overridden from BaseStatusAty; this method and the next two return fixed
     * flags.
     */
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
        return R.layout.wxhome_activity_doctor_info;
    }

    /**
     * Binds each view field by id through the base class's $ lookup and sizes the schedule grid;
     * doBusiness attaches adapters and listeners to these fields and relies on them being
     * non-null.
     */
    @Override
    protected void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        // Back arrow closes the screen without setting a result.
        iv_back.setOnClickListener(view->{
            finish();
        });
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("医生详情");
        rcy_pj = (RecycleViewForScroll) $(R.id.rcy_pj);
        iv_doc_header = (ImageView) $(R.id.iv_doc_header);
        tv_name = (TextView) $(R.id.tv_doc_name);
        tv_doc_position = (TextView) $(R.id.tv_doc_position);
        tv_doc_hospital = (TextView) $(R.id.tv_doc_hospital);
        tv_doc_dept = (TextView) $(R.id.tv_doc_dept);
        tv_nianxian = (TextView) $(R.id.tv_nianxian);
        tv_cishu = (TextView) $(R.id.tv_cishu);
        tv_pingfen = (TextView) $(R.id.tv_pingfen);
        tv_goods = (TextView) $(R.id.tv_goods);
        iv_follow = (ImageView) $(R.id.iv_follow);
        scroll_view = (ScrollView) $(R.id.scroll_view);
        rg_tab = (RadioGroup) $(R.id.rg_tab);
        view1 = (View) $(R.id.view1);
        view2 = (View) $(R.id.view2);
        view3 = (View) $(R.id.view3);
        view4 = (View) $(R.id.view4);
        rb_0 = (RadioButton) $(R.id.rb_0);
        rb_1 = (RadioButton) $(R.id.rb_1);
        rb_2 = (RadioButton) $(R.id.rb_2);
        rb_3 = (RadioButton) $(R.id.rb_3);
        tv_more_pl = (TextView) $(R.id.tv_more_pl);
        tv_all_pb = (TextView) $(R.id.tv_all_pb);
        gv_data = (GridView) $(R.id.gv_data);
        tv_description = (TextView) $(R.id.tv_description);
        ll_tuwen = (LinearLayout) $(R.id.ll_tuwen);
        ll_tel = (LinearLayout) $(R.id.ll_tel);
        ll_video = (LinearLayout) $(R.id.ll_video);
        tv_price_tw = (TextView) $(R.id.tv_price_tw);
        tv_price_tel = (TextView) $(R.id.tv_price_tel);
        tv_price_video = (TextView) $(R.id.tv_price_video);
        tv_yygh = (TextView) $(R.id.tv_yygh);
        rey_other_dept = (RecycleViewForScroll) $(R.id.rey_other_dept);
        tv_no_appoint = (TextView) $(R.id.tv_no_appoint);
        iv_tw = (ImageView) $(R.id.iv_tw);
        iv_tel = (ImageView) $(R.id.iv_tel);
        iv_video = (ImageView) $(R.id.iv_video);
        // Lays the schedule grid out as one row of ten fixed-width cells, wider than the screen;
        // setHorizontalGridView does the width arithmetic.
        setHorizontalGridView(10,gv_data);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Each extra is read only when present, so an absent one keeps the field default: 0 for
        // the ids and type, null for from. A serviceId of 0 later sends consultation taps to
        // OnlineConsultActivity instead of creating an order.
        if(getIntent().getExtras()!=null){
            if(getIntent().getExtras().containsKey("id"))
                doctorId = getIntent().getExtras().getLong("id");
            if(getIntent().getExtras().containsKey("serviceId"))
                serviceId = getIntent().getExtras().getLong("serviceId");
            if(getIntent().getExtras().containsKey("memberId"))
                memberId = getIntent().getExtras().getLong("memberId");
            if(getIntent().getExtras().containsKey("deptId"))
                deptId = getIntent().getExtras().getLong("deptId");
            if(getIntent().getExtras().containsKey("type"))
                type = getIntent().getExtras().getInt("type");
            if(getIntent().getExtras().containsKey("from"))
                from = getIntent().getExtras().getString("from");
        }
        dateGridViewAdapter = new DateGridViewAdapter(this);
        gv_data.setAdapter(dateGridViewAdapter);
        // The evaluation list scrolls vertically and the department list horizontally; both are
        // RecycleViewForScroll instances inside the outer ScrollView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_pj.setLayoutManager(linearLayoutManager);
        adapter = new EvaluateRcyAdapter(this);
        rcy_pj.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        rey_other_dept.setLayoutManager(linearLayoutManager1);
        other_adapter = new OtherDeptAdapter(this);
        rey_other_dept.setAdapter(other_adapter);
        // Picking another department reloads the schedule for it, moves the check mark and stores
        // the department id as the tag of tv_doc_dept. The detail popup later passes that tag,
        // together with the visible department name, to its slot adapters.
        other_adapter.setOnItemClick(new OtherDeptAdapter.OnItemClick() {
            @Override
            public void OnClick(DoctorDetail.Department department, int check) {
                getAppoint(doctorId,department.getDepartmentId());
                other_adapter.setCheck(check);
                tv_doc_dept.setText(department.getDepartment());
                tv_doc_dept.setTag(department.getDepartmentId());
            }
        });
        // Starts the profile request. Its success message goes on to request appointments and
        // agreement text, so the schedule and the tips depend on this call succeeding.
        getDetail(doctorId);

        // Each tap sends the follow request; the server's answer code, not local state, decides
        // which icon appears.
        iv_follow.setOnClickListener(v->{
            setMemberRelation(doctorId);
        });

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // setCompoundDrawables draws a drawable only within its own bounds, so the
                // indicator is given explicit bounds of dp_38 by dp_3 before it is placed under
                // the checked tab.
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_indicator);
                drawable.setBounds(0,0, (int) getResources().getDimension(R.dimen.dp_38), (int) getResources().getDimension(R.dimen.dp_3));
                // Every branch follows the same pattern for a different tab: enlarge, darken and
                // bold the selected one, reset the other three, move the indicator under it, then
                // smooth-scroll the ScrollView to that tab's anchor view (view1 to view4).
                if (checkedId == R.id.rb_0){
                    rb_0.setChecked(true);
                    rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
                    rb_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

                    rb_0.setTextColor(getResources().getColor(R.color.font_444));
                    rb_1.setTextColor(getResources().getColor(R.color.font_555));
                    rb_2.setTextColor(getResources().getColor(R.color.font_555));
                    rb_3.setTextColor(getResources().getColor(R.color.font_555));

                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_0.setCompoundDrawables(null,null,null,drawable);
                    rb_1.setCompoundDrawables(null,null,null,null);
                    rb_2.setCompoundDrawables(null,null,null,null);
                    rb_3.setCompoundDrawables(null,null,null,null);
                    // view1.getTop() is read when the tab changes, so the scroll target follows
                    // the current layout rather than a stored offset.
                    scroll_view.smoothScrollTo(0,view1.getTop());
                }else if (checkedId == R.id.rb_1){
                    rb_1.setChecked(true);
                    rb_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
                    rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

                    rb_1.setTextColor(getResources().getColor(R.color.font_444));
                    rb_0.setTextColor(getResources().getColor(R.color.font_555));
                    rb_2.setTextColor(getResources().getColor(R.color.font_555));
                    rb_3.setTextColor(getResources().getColor(R.color.font_555));

                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_1.setCompoundDrawables(null,null,null,drawable);
                    rb_0.setCompoundDrawables(null,null,null,null);
                    rb_2.setCompoundDrawables(null,null,null,null);
                    rb_3.setCompoundDrawables(null,null,null,null);
                    scroll_view.smoothScrollTo(0,view2.getTop());
                }else if (checkedId==R.id.rb_2){
                    rb_2.setChecked(true);
                    rb_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
                    rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

                    rb_2.setTextColor(getResources().getColor(R.color.font_444));
                    rb_0.setTextColor(getResources().getColor(R.color.font_555));
                    rb_1.setTextColor(getResources().getColor(R.color.font_555));
                    rb_3.setTextColor(getResources().getColor(R.color.font_555));

                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_2.setCompoundDrawables(null,null,null,drawable);
                    rb_0.setCompoundDrawables(null,null,null,null);
                    rb_1.setCompoundDrawables(null,null,null,null);
                    rb_3.setCompoundDrawables(null,null,null,null);
                    scroll_view.smoothScrollTo(0,view3.getTop());
                }else if (checkedId==R.id.rb_3){
                    rb_3.setChecked(true);
                    rb_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_17));
                    rb_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
                    rb_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));

                    rb_3.setTextColor(getResources().getColor(R.color.font_444));
                    rb_0.setTextColor(getResources().getColor(R.color.font_555));
                    rb_1.setTextColor(getResources().getColor(R.color.font_555));
                    rb_2.setTextColor(getResources().getColor(R.color.font_555));

                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_3.setCompoundDrawables(null,null,null,drawable);
                    rb_0.setCompoundDrawables(null,null,null,null);
                    rb_1.setCompoundDrawables(null,null,null,null);
                    rb_2.setCompoundDrawables(null,null,null,null);
                    scroll_view.smoothScrollTo(0,view4.getTop());

                }
            }
        });

        // The three consultation entries share one rule, with inquiryType 0, 1 or 2. A tag of "0",
        // set by amtSuccess when inUsed is 0 or no prices came back, refuses the tap with a toast.
        // With serviceId 0 the doctor, inquiry type and service type go to OnlineConsultActivity.
        // Otherwise createOrder is called with the same inquiry type.
        ll_tuwen.setOnClickListener(v->{if(ll_tuwen.getTag()!=null&&"0".equals(ll_tuwen.getTag().toString())) {ToastUtils.showShortToastSafe("医生未开通服务或暂无排班");return;}if(serviceId==0){Intent intent = new Intent();intent.putExtra("doctorId",doctorId);intent.putExtra("inquiryType",0);intent.putExtra("type",type);intent.setClass(this,OnlineConsultActivity.class);startActivity(intent);}else createOrder(0);});
        // Phone entry: same rule as the text entry, with inquiryType 1.
        ll_tel.setOnClickListener(v->{if(ll_tel.getTag()!=null&&"0".equals(ll_tel.getTag().toString())) {ToastUtils.showShortToastSafe("医生未开通服务或暂无排班");return;}if(serviceId==0){
            Intent intent = new Intent();intent.putExtra("doctorId",doctorId);intent.putExtra("inquiryType",1);intent.putExtra("type",type);intent.setClass(this,OnlineConsultActivity.class);startActivity(intent);
        } else createOrder(1);});
        // Video entry: same rule again, with inquiryType 2.
        ll_video.setOnClickListener(v->{if(ll_video.getTag()!=null&&"0".equals(ll_video.getTag().toString())) {ToastUtils.showShortToastSafe("医生未开通服务或暂无排班");return;}if(serviceId==0){
            Intent intent = new Intent();intent.putExtra("doctorId",doctorId);intent.putExtra("inquiryType",2);intent.putExtra("type",type);intent.setClass(this,OnlineConsultActivity.class);startActivity(intent);
        } else createOrder(2);});

        // Opens the full evaluation list for this doctor; this screen itself shows only the
        // three-item first page from getEvaluation.
        tv_more_pl.setOnClickListener(v->{
            Intent intent  = new Intent();intent.putExtra("doctorId",doctorId);intent.setClass(this, EvaluateActivity.class);startActivity(intent);
        });

        // Opens the month calendar popup. Its content is filled in the date_popup branch of
        // getChildView, because this activity is registered as the popup's view click listener.
        tv_all_pb.setOnClickListener(v->{
           CommonPopWindow.newBuilder() .setView(R.layout.date_popup)
                    .setAnimationStyle(R.style.popup_style)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnClickListener(this)
                    .setBackgroundDarkEnable(true)
                    .setBackgroundAlpha(0.7f)
                    .setBackgroundDrawable(new ColorDrawable(999999))
                    .build(this)
                    .showAsBottom(tv_all_pb);
        });

        gv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from appoints by the clicked position, so the grid's item order
                // must match the list that refreshSuccess hands to dateGridViewAdapter. It is
                // stored in appoint before the slot check because a detail popup opened later from
                // onActivityResult reads it from there.
                DoctorInfoActivity.this.appoint = appoints.get(position);
                // only days with morning or afternoon slots open the detail popup
                if(!((DoctorInfoActivity.this.appoint.getAms() != null && DoctorInfoActivity.this.appoint.getAms().size()!=0) || (DoctorInfoActivity.this.appoint.getPms() != null && DoctorInfoActivity.this.appoint.getPms().size()!=0)))return;
                // Until the tips are confirmed once, a tap launches GHTipsAty with request code
                // 101 and the current agreement text, which is null if getTips has not finished.
                // onActivityResult then opens the detail popup.
                if(!iKnow){
                    Intent intent = new Intent(DoctorInfoActivity.this, GHTipsAty.class);
                    intent.putExtra("content",content);
                    startActivityForResult(intent,101);
                }else
                CommonPopWindow.newBuilder() .setView(R.layout.date_detail_popup)
                        .setAnimationStyle(R.style.popup_style)
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setViewOnClickListener(DoctorInfoActivity.this)
                        .setBackgroundDarkEnable(true)
                        .setBackgroundAlpha(0.7f)
                        .setBackgroundDrawable(new ColorDrawable(999999))
                        .build(DoctorInfoActivity.this)
                        .showAsBottom(view);
            }
        });

        // Price loading runs alongside getDetail and does not depend on it; its result only
        // touches the three consultation entries.
        findAmt();
    }

    /**
     * Runs on first display and on every return to this screen. Evaluations are reloaded each
     * time. Once createOrder has stored an orderNumber, coming back from the payment screen
     * triggers getPayInfo, which opens chat if the server answers code 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getEvaluation(doctorId);
        if(!TextUtils.isEmpty(orderNumber))getPayInfo(orderNumber);
    }

    /**
     * Callback from CommonPopWindow that fills whichever popup layout was just built. date_popup
     * gets the month calendar. Any other layout, which here can only be date_detail_popup, is
     * filled as the slot detail for the current appoint.
     */
    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        if(mLayoutResId==R.layout.date_popup){
            ImageView iv_close;
            TextView textview;
            GridView gv_data;
            iv_close = (ImageView) view.findViewById(R.id.iv_close);
            textview = (TextView) view.findViewById(R.id.textview);
            gv_data = (GridView) view.findViewById(R.id.gv_data);
            // The header and the cells from requestData both come from the current system month,
            // so they always describe the same month.
            Calendar calendar = Calendar.getInstance();
            int currYear = calendar.get(Calendar.YEAR);
            int currMouth = calendar.get(Calendar.MONTH) + 1;
            textview.setText(currYear+"年"+currMouth+"月");
            DateGvAdapter adapter = new DateGvAdapter(this);
            gv_data.setAdapter(adapter);
            adapter.setData(requestData());

            // Tapping a day closes the calendar first. Fast repeated taps and days with neither an
            // ams nor a pms list are ignored. Otherwise the day becomes appoint and the detail
            // popup opens, anchored at the calendar's content view.
            gv_data.setOnItemClickListener((parent, itemView, position, index) -> {
                mPopupWindow.dismiss();
                if(AppUtils.isFastClick())return;
                if (adapter.getItem(position).getAms() == null && adapter.getItem(position).getPms() == null)
                    return;
                appoint = adapter.getItem(position);
                CommonPopWindow.newBuilder() .setView(R.layout.date_detail_popup)
                        .setAnimationStyle(R.style.popup_style)
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setViewOnClickListener(this)
                        .setBackgroundDarkEnable(true)
                        .setBackgroundAlpha(0.7f)
                        .setBackgroundDrawable(new ColorDrawable(999999))
                        .build(this)
                        .showAsBottom(view);
            });
            iv_close.setOnClickListener(v -> mPopupWindow.dismiss());

        }else {
            mPopupWindow.dismiss();
            ImageView iv_close;TextView textview;TextView tv_am;TextView tv_pm;RecycleViewForScroll rcy_am;RecycleViewForScroll rcy_pm;
            iv_close = (ImageView) view.findViewById(R.id.iv_close);
            textview = (TextView) view.findViewById(R.id.textview);
            tv_am = (TextView) view.findViewById(R.id.tv_am);
            tv_pm = (TextView) view.findViewById(R.id.tv_pm);
            rcy_am = (RecycleViewForScroll) view.findViewById(R.id.rcy_am);
            rcy_pm = (RecycleViewForScroll) view.findViewById(R.id.rcy_pm);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
            linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
            rcy_am.setLayoutManager(linearLayoutManager);
            rcy_pm.setLayoutManager(linearLayoutManager1);
            // The morning and afternoon lists get separate adapters fed from the same appoint.
            // Each receives the date, doctor id, department name and id, and visit position, so
            // every slot row carries the same context.
            DateDetailRcyAdapter adapter = new DateDetailRcyAdapter(this);
            DateDetailRcyAdapter adapter1 = new DateDetailRcyAdapter(this);
            rcy_am.setAdapter(adapter);
            rcy_pm.setAdapter(adapter1);
            adapter.setData(appoint.getAms());
            adapter1.setData(appoint.getPms());
            adapter.setDate(appoint.getDate());
            adapter1.setDate(appoint.getDate());
            adapter.setDocId(doctorId);
            adapter1.setDocId(doctorId);
            // The tag of tv_doc_dept holds the selected department id, set in detailSuccess or by
            // the department click; it is "" when the doctor has no other departments.
            adapter.setDeptName(tv_doc_dept.getText().toString(),tv_doc_dept.getTag().toString());
            adapter1.setDeptName(tv_doc_dept.getText().toString(),tv_doc_dept.getTag().toString());
            adapter.setVisitPosition(appoint.getVisitPosition());
            adapter1.setVisitPosition(appoint.getVisitPosition());
            iv_close.setOnClickListener(v -> mPopupWindow.dismiss());
            textview.setText("预约时段");
            // Headings join the day's date and weekday strings from the server with fixed morning
            // and afternoon suffixes.
            tv_am.setText(appoint.getDate()+"  "+appoint.getWeek()+"  上午");
            tv_pm.setText(appoint.getDate()+"  "+appoint.getWeek()+"  下午");
        }
    }

    /**
     * Only request 101, the tips screen, with RESULT_OK is handled. The acknowledgement is
     * remembered for this instance, and the detail popup opens for the appoint already stored,
     * anchored at the schedule grid. A cancel leaves iKnow false, so the next tap shows the tips
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK==resultCode&&requestCode==101){
            iKnow = true;
            CommonPopWindow.newBuilder() .setView(R.layout.date_detail_popup)
                    .setAnimationStyle(R.style.popup_style)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnClickListener(this)
                    .setBackgroundDarkEnable(true)
                    .setBackgroundAlpha(0.7f)
                    .setBackgroundDrawable(new ColorDrawable(999999))
                    .build(this)
                    .showAsBottom(gv_data);
        }
    }

    /**
     * Builds the month calendar cells: leading placeholders so that day 1 falls in its weekday
     * column, then one cell per day filled from the matching appoints entry. Example: if the 1st
     * is a Wednesday, the day before is a Tuesday with DAY_OF_WEEK 3, so three DoctorAppoint(0)
     * placeholders come before day 1 in a Sunday-first grid.
     */
    public ArrayList<DoctorAppoint> requestData() {
        ArrayList<DoctorAppoint> datas = new ArrayList<>();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int currYear = calendar.get(java.util.Calendar.YEAR);
        int currMouth = calendar.get(java.util.Calendar.MONTH) + 1;
        int currDay = calendar.get(java.util.Calendar.DATE);

        // The lenient Calendar resolves day 0 of the current month to the last day of the previous
        // month. Its DAY_OF_WEEK, from Sunday 1 to Saturday 7, equals the number of blank cells
        // before the 1st in a Sunday-first row.
        calendar.set(currYear,currMouth-1,0);
        int weekDay = calendar.get(java.util.Calendar.DAY_OF_WEEK) ;
        // A Saturday before the 1st means the month starts on Sunday, so the count 7 becomes 0 and
        // no blank cells are added.
        if (weekDay>6)weekDay = 0;
        for (int i = 0; i < weekDay; i++) {
            datas.add(new DoctorAppoint(0));
        }
        // One cell per day of the current month. Days stay empty while appoints has not been
        // loaded by getAppoint.
        for (int i = 0; i < getMonthLastDay(currYear, currMouth); i++) {
            DoctorAppoint data =new DoctorAppoint(i+1);
            // Matching uses month and day only, and the first entry for that day wins; unmatched
            // days keep just their day number and no slot lists.
            for (int j = 0; appoints != null && j < appoints.size(); j++) {
                if(appoints.get(j).getMonth() == currMouth&&appoints.get(j).getDay() == i+1){
                    data.setDate(appoints.get(j).getDate());
                    data.setWeek(appoints.get(j).getWeek());
                    data.setMonth(appoints.get(j).getMonth());
                    data.setAms(appoints.get(j).getAms());
                    data.setPms(appoints.get(j).getPms());
                    data.setAm(appoints.get(j).getAm());
                    data.setPm(appoints.get(j).getPm());
                    break;
                }
            }
            datas.add(data);
        }
        return datas;
    }
    /**
     * 某年某月的最后一天
     * @param year int 年
     * @param month int 月
     * @return 该月最后一天
     */
    private int getMonthLastDay(int year, int month) {
        // Example: in a 30-day month, rolling day 1 back by one wraps within the month to 30,
        // because roll does not carry into the month field. The instance starts at the current
        // time, and only its year, month and day are overwritten.
        Calendar cal = Calendar.getInstance();
        // 设置年份
        cal.set(Calendar.YEAR, year);
        // 设置月份
        cal.set(Calendar.MONTH, month - 1);
        // 设为当月第一天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // 在当月内回滚一天，即当月最后一天
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        int lastDay = cal.get(Calendar.DAY_OF_MONTH);
        return lastDay;
    }
    /**
     * The Handler is created while the activity is constructed on its thread, so this callback
     * runs on that thread's looper. Network callbacks post message codes here, and the switch
     * applies the stored fields to the views. Returning true marks every message as handled.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:

                    // appoints is assigned before refreshSuccess is sent, and a response without
                    // "object" yields an empty list, so the empty-state text appears whenever the
                    // server sent no days.
                    if(appoints.size()>0)tv_no_appoint.setVisibility(View.GONE);
                    else tv_no_appoint.setVisibility(View.VISIBLE);
                    dateGridViewAdapter.setData(appoints);
                    // Half a second after the grid gets its data, FROM runs; when from is "yygh"
                    // it checks the first tab, whose listener scrolls to view1.
                    handlerForRefresh.sendEmptyMessageDelayed(FROM,500);
                    break;
                case detailSuccess:
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_doc_h_d)
                            .error(R.drawable.ic_doc_h_d)
                            .centerCrop();
                    // Glide loads the icon through AppUtils.loadUrl and shows the placeholder
                    // while loading and on error; binding to the activity ties the request to its
                    // lifecycle.
                    Glide.with(DoctorInfoActivity.this).load(AppUtils.loadUrl(doctorDetail.getDoctorIcon())).apply(options).into(iv_doc_header);
                    tv_name.setText(FormatUtils.checkEmpty(doctorDetail.getDoctorName()));
                    tv_doc_position.setText(FormatUtils.checkEmpty(doctorDetail.getTitle()));
                    tv_description.setText(FormatUtils.checkEmpty(doctorDetail.getPersonalIntroduction()));
                    tv_doc_hospital.setText(FormatUtils.checkEmpty(doctorDetail.getHospitalName()));
                    tv_doc_dept.setText(FormatUtils.checkEmpty(doctorDetail.getDeptType()));
                    // With other departments present, the first one replaces the department text
                    // and supplies the id tag. With none, the tag is "", so later reads of the tag
                    // get an empty string rather than null.
                    if(doctorDetail.getOtherDepartments()==null||doctorDetail.getOtherDepartments().size()==0){
                        tv_doc_dept.setTag("");
                    }else {
                        tv_doc_dept.setTag(doctorDetail.getOtherDepartments().get(0).getDepartmentId());
                        tv_doc_dept.setText(FormatUtils.checkEmpty(doctorDetail.getOtherDepartments().get(0).getDepartment()));
                    }
                    // Working years below 1 show "--" instead of a number.
                    if(doctorDetail.getWorkingYears()<1)tv_nianxian.setText("--");
                    else tv_nianxian.setText(FormatUtils.checkEmpty(doctorDetail.getWorkingYears()));
                    tv_cishu.setText(FormatUtils.checkEmpty(doctorDetail.getAnswerNumbers()));
                    tv_pingfen.setText(FormatUtils.checkEmpty(doctorDetail.getAverageStart()));
                    tv_goods.setText(FormatUtils.checkEmpty(doctorDetail.getDoctorGood()));
                    // The follow state from the profile goes through the same message codes the
                    // follow request uses, so both paths set the icon the same way.
                    if(doctorDetail.getFollow()==1){
                        handlerForRefresh.sendEmptyMessage(RelationSuccess);
                    }else {
                        handlerForRefresh.sendEmptyMessage(unRelationSuccess);
                    }

                    // The department picker appears only with at least two departments; with one
                    // or none, tv_yygh is shown in its place.
                    if(doctorDetail.getOtherDepartments()!=null&&doctorDetail.getOtherDepartments().size()>1){
                        tv_yygh.setVisibility(View.GONE);
                        rey_other_dept.setVisibility(View.VISIBLE);

                    }
                    else {
                        tv_yygh.setVisibility(View.VISIBLE);
                        rey_other_dept.setVisibility(View.GONE);
                    }
                    // The first department is preselected, matching the tag set above and the
                    // schedule request below.
                    other_adapter.setData(doctorDetail.getOtherDepartments());
                    other_adapter.setCheck(0);
                    // A null deptId is added by Gson's addProperty as JSON null, so a doctor
                    // without departments still gets a schedule request.
                    if(doctorDetail.getOtherDepartments()==null||doctorDetail.getOtherDepartments().size()==0){
                        getAppoint(doctorId,null);
                    }else
                        getAppoint(doctorId,doctorDetail.getOtherDepartments().get(0).getDepartmentId());
                // getTips needs doctorDetail for the hospital id, so it runs only after the
                // profile has arrived.
                getTips();
                break;
                case Fail:
                    Toast.makeText(DoctorInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case RelationSuccess:
                    iv_follow.setImageResource(R.mipmap.ic_shoucang_p);
                    break;
                case unRelationSuccess:
                    iv_follow.setImageResource(R.mipmap.ic_yygh_shoucang);
                    break;
                case amtSuccess:
                    // Each price entry is matched by consultationForm 0, 1 or 2, the same values
                    // the click listeners pass as inquiryType. An entry with inUsed 0 greys its
                    // icon and tags its layout "0" so taps are refused. The price text is set
                    // either way, with "0" given to checkEmpty as the fallback. Forms missing from
                    // the list keep their layout defaults.
                    if(amts!=null&&amts.size()>0)for (int i = 0; i < amts.size(); i++) {
                        if(amts.get(i).getConsultationForm()==0){
                            if(amts.get(i).getInUsed()==0){
                                iv_tw.setImageResource(R.mipmap.ic_wz_tw_g);
                                ll_tuwen.setTag("0");
                            }

                            tv_price_tw.setText(FormatUtils.checkEmpty(amts.get(i).getItemFeePrice(),"0")+"元/次");
                        }
                        else if(amts.get(i).getConsultationForm()==1) {
                            if(amts.get(i).getInUsed()==0){
                                iv_tel.setImageResource(R.mipmap.ic_wz_dh_g);
                                ll_tel.setTag("0");
                            }
                            tv_price_tel.setText(FormatUtils.checkEmpty(amts.get(i).getItemFeePrice(),"0")+"元/次");
                        }
                        else if (amts.get(i).getConsultationForm()==2){
                            if(amts.get(i).getInUsed()==0){
                                iv_video.setImageResource(R.mipmap.ic_wz_sp_g);
                                ll_video.setTag("0");
                            }
                            tv_price_video.setText(FormatUtils.checkEmpty(amts.get(i).getItemFeePrice(),"0")+"元/次");
                        }
                    }else {
                        iv_tw.setImageResource(R.mipmap.ic_wz_tw_g);
                        ll_tuwen.setTag("0");
                        iv_tel.setImageResource(R.mipmap.ic_wz_dh_g);
                        ll_tel.setTag("0");
                        iv_video.setImageResource(R.mipmap.ic_wz_sp_g);
                        ll_video.setTag("0");
                        tv_price_tw.setText(FormatUtils.checkEmpty("*","0")+"元/次");
                        tv_price_tel.setText(FormatUtils.checkEmpty("*","0")+"元/次");
                        tv_price_video.setText(FormatUtils.checkEmpty("*","0")+"元/次");
                    }
                    break;
                case amtFail:
                    ToastUtils.showShortToastSafe("获取问诊价格失败");
                    break;
                case orderPay:
                    // The order number from createOrder goes to the payment screen as "code"; it
                    // stays in orderNumber so onResume can check the payment on return.
                    Bundle bundle  = new Bundle();bundle.putString("code",orderNumber);
                    ARouterUtils.navigation("/wxpersonal/PayActivity",bundle);
                    break;
                case orderFail:
                    ToastUtils.showShortToastSafe("创建订单失败");
                    break;
                case PLSuccess:
                    adapter.setData(evaluations);
                    break;
                case gotoMsgPage:
                    // Reached for codes 2 and 3 from createOrder. The chat screen opens with the
                    // service, member, doctor and service type from the launch extras, and this
                    // screen closes.
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("serviceId",serviceId);
                    bundle1.putLong("memberId",memberId);
                    bundle1.putLong("doctorId",doctorId);
                    bundle1.putInt("serviceType",type);
                    ARouterUtils.navigation("/nim/P2PImActivity",bundle1);
                    finish();
                    break;
                case FROM:
                    if("yygh".equals(from)){
                        rg_tab.check(R.id.rb_0);
                    }
                    break;

            }
            return true;
        }
    });
    /**
     * Requests the doctor profile, narrowed by departmentId only when a positive deptId came in
     * the extras. The bean string is passed through EncryptUtils.enData. A code 1 response has its
     * "object" payload read with deObject into doctorDetail before detailSuccess is posted.
     */
    private void getDetail(Long id) {
        // On success, the dialog shown here is closed by the getAppoint request that detailSuccess
        // starts, whose onFinish calls closeLoadingDialog.
        showLoadingDialog();
        JsonObject param = new JsonObject();
        param.addProperty("doctorId", id);
        if(deptId>0)param.addProperty("departmentId", deptId);
        ComJsonBean bean = ComJsonBean.getInstance().setBody(param).setUri(NetConstants.findDoctorById);
        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson( EncryptUtils.enData( bean.toString()))
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        // The activity may already be destroyed when the response arrives;
                        // returning here leaves doctorDetail and the handler untouched.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            LogUtils.printJson("-->",response.body(),"detail");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code == 1) {

                                object = EncryptUtils.deObject(object,"object");
                                doctorDetail = GsonUtils.JsonObjectToBean(object, DoctorDetail.class);
                                handlerForRefresh.sendEmptyMessage(detailSuccess);

                            }  else if(code == 401){ //token过期
                                // 401 defers to AppUtils.reLogin. Any other code that is not 1,
                                // and any parse exception, posts Fail, which only shows a toast.
                                AppUtils.reLogin();
                            } else handlerForRefresh.sendEmptyMessage(Fail);

                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }


                    }


                });
    }
    /**
     * Sends the follow request for the doctor. The answer selects the icon: code 1 posts
     * RelationSuccess, code 2 posts unRelationSuccess, 401 calls reLogin, and any other code or
     * parse error posts Fail.
     */
    private void setMemberRelation(Long id) {
        JsonObject param = new JsonObject();
        param.addProperty("doctorId", id);

        ComJsonBean bean = ComJsonBean.getInstance().setUri(NetConstants.doctorMemberRelation).setBody(param);

        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson( EncryptUtils.enData( bean.toString()))
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"relation");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code == 1) {
                                handlerForRefresh.sendEmptyMessage(RelationSuccess);
                            } else if(code==2) {
                                handlerForRefresh.sendEmptyMessage(unRelationSuccess);
                            } else if(code == 401){ //token过期
                                AppUtils.reLogin();
                            } else handlerForRefresh.sendEmptyMessage(Fail);

                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }


                    }


                });
    }
    /**
     * Loads the schedule for one doctor and department and replaces appoints entirely, so the grid
     * and the month popup reflect the most recent response. onFinish closes the loading dialog
     * after the request ends, whether it succeeded or failed.
     */
    private void getAppoint(Long docId,Long deptId) {
        showLoadingDialog();
        JsonObject param = new JsonObject();
        param.addProperty("doctorId", docId);
        param.addProperty("deptId", deptId);
        ComJsonBean bean = ComJsonBean.getInstance().setBody(param).setUri(NetConstants.findDoctorAppointment);
        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson( EncryptUtils.enData( bean.toString()))
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"appoint");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code == 1) {
                               // A success without "object" becomes an empty list rather than
                               // null, so the size check in refreshSuccess sees zero days.
                               if(object.has("object")){
                                   JsonArray jsonArray=EncryptUtils.deArray(object,"object");
                                   appoints = GsonUtils.JsonArrayToListBean(jsonArray,DoctorAppoint.class);
                               }else {
                                   appoints=new ArrayList<>();
                               }

                                handlerForRefresh.sendEmptyMessage(refreshSuccess);
                            }  else if(code == 401){ //token过期
                                AppUtils.reLogin();
                            } else handlerForRefresh.sendEmptyMessage(Fail);

                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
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
     * Fetches consultation prices for this doctor with serviceType fixed at 1. Success stores amts
     * and posts amtSuccess; any other code except 401, or a parse error, posts amtFail.
     */
    private void findAmt() {

        JsonObject param = new JsonObject();
        param.addProperty("doctorId", doctorId);
        param.addProperty("serviceType", 1);
        ComJsonBean bean = ComJsonBean.getInstance().setUri(NetConstants.findAmtByDoctorId).setBody(param);
        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson( EncryptUtils.enData( bean.toString()))
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"amt");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code == 1) {
                                JsonArray jsonArray= EncryptUtils.deArray(object,"object");
                                amts = GsonUtils.JsonArrayToListBean(jsonArray,Amt.class);
                                handlerForRefresh.sendEmptyMessage(amtSuccess);
                            }  else if(code == 401){ //token过期
                                AppUtils.reLogin();
                            } else handlerForRefresh.sendEmptyMessage(amtFail);

                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(amtFail);
                        }
                    }

                });
    }

    /**
     * The parameter type is the inquiry type (0, 1 or 2 from the consultation entries) and shadows
     * the field; this.type, the launch extra, is sent as serviceType.
     */
    private void createOrder(int type) {
        showLoadingDialog();
        JsonObject param = new JsonObject();
        param.addProperty("serviceId", serviceId);
        param.addProperty("doctorId", doctorId);
        param.addProperty("serviceType", this.type);
        param.addProperty("inquiryType", type);

        ComJsonBean bean = ComJsonBean.getInstance().setBody(param).setUri(NetConstants.createOreder);

        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson( EncryptUtils.enData( bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"创建订单");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());

                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            // Code 1 with a payload stores orderNumber and opens payment. Code 1
                            // without a payload tells the user to finish paying on the orders page
                            // and closes this screen. Codes 2 and 3 go straight to chat. Other
                            // codes toast the server's message, and any exception, including one
                            // from a missing message, posts orderFail.
                            if (code == 1){
                                if(object.has("object")){
                                    object = EncryptUtils.deObject(object,"object");
                                    orderNumber = GsonUtils.getKeyValue(object, "orderNumber").getAsString();
                                    handlerForRefresh.sendEmptyMessage(orderPay);
                                }else {
                                    ToastUtils.showShortToastSafe("请到订单页完成支付");
                                    finish();
                                }

                            }else if(code==2||code==3){
                                handlerForRefresh.sendEmptyMessage(gotoMsgPage);
                  } else if(code == 401){ //token过期
                                AppUtils.reLogin();
                            } else {
                                String error =GsonUtils. getKeyValue(object, "message").getAsString();
                                ToastUtils.showShortToastSafe(error);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                            handlerForRefresh.sendEmptyMessage(orderFail);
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
     * Fetches only page 1 with three items for the preview list. A payload without "list" replaces
     * the preview with an empty list. Because it runs from onResume, coming back from the
     * evaluation screen refreshes the preview.
     */
    private void getEvaluation(Long docId) {

        showLoadingDialog();
        JsonObject param = new JsonObject();
        param.addProperty("doctorId", docId);
        param.addProperty("pageNo", 1);
        param.addProperty("pageSize", 3);

        ComJsonBean bean = ComJsonBean.getInstance().setBody(param).setUri(NetConstants.findEvaluateList);


        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson( EncryptUtils.enData( bean.toString()))
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"doctorDate");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code == 1){
                                object = EncryptUtils.deObject(object,"object");
                                if(object.has("list")){
                                    JsonArray jsonArray = GsonUtils.getKeyValue(object,"list").getAsJsonArray();
                                    evaluations = GsonUtils.JsonArrayToListBean(jsonArray,Evaluation.class);
                                }else {
                                    evaluations = new ArrayList<>();
                                }
                                handlerForRefresh.sendEmptyMessage(PLSuccess);
                            }else if(code == 401){ //token过期
                                AppUtils.reLogin();
                            }else{
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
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
     * Checks the order that createOrder stored. Unlike the other requests, it posts the bare
     * parameter JSON, not a ComJsonBean, to an address built by removing the /api segment from the
     * base address and appending a fixed order path.
     */
    private void getPayInfo(String orderNumber) {

        JsonObject param = new JsonObject();
        param.addProperty("orderNumber", orderNumber);

        OkGo.<String>post("https://clinic.example/api".replace("/api","")+"/weixinapi/zchealth/order/findNotifyPayment")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("WXAPP-USER", null)
                .headers("FORM-ENCODE", "")
                .upJson( EncryptUtils.enData( param.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"notifyPayment");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            // Code 1 toasts and opens chat with the same extras as gotoMsgPage,
                            // then closes this screen. Any other code or error leaves the screen
                            // as it is, so the check repeats on the next onResume.
                            if (code == 1){
                                ToastUtils.showShortToastSafe("正在跳转");
                                Bundle bundle = new Bundle();
                                bundle.putLong("serviceId",serviceId);
                                bundle.putLong("memberId",memberId);
                                bundle.putLong("doctorId",doctorId);
                                bundle.putInt("serviceType",type);
                                ARouterUtils.navigation("/nim/P2PImActivity",bundle);
                                finish();
                            }else if(code == 401){ //token过期
                                AppUtils.reLogin();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    /**
     * Loads the agreement text for the doctor's hospital into content, which the schedule grid
     * later passes to GHTipsAty. It reads doctorDetail directly, so it must run after
     * detailSuccess has set it. A failure leaves content unchanged.
     */
    private void getTips() {

        JsonObject param = new JsonObject();
        param.addProperty("hospitalId", doctorDetail.getHospitalId());
        param.addProperty("agreementType", 3);
        ComJsonBean bean = ComJsonBean.getInstance().setBody(param).setUri(NetConstants.findAgreement);
        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("WXAPP-USER", null)
                .headers("FORM-ENCODE", "")
                .upJson( EncryptUtils.enData( bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"notifyPayment");
                            JsonObject object = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code == 1){
                               object=EncryptUtils.deObject(object,"object");
                               content = GsonUtils.getKeyValue(object,"content").getAsString();
                            }else if(code == 401){ //token过期
                                AppUtils.reLogin();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
    }
    /**
     * Makes the grid wider than the screen so it scrolls sideways: five cells fit one screen
     * width, and the grid is sized for size cells in a single row. Example: on a 1080-pixel
     * screen, itemWidth = (1080 - 4*10) / 5 = 208, and for size 10 the width is 10*208 + 9*10 =
     * 2170 pixels.
     */
    private void setHorizontalGridView(int size, GridView view) {
        //水平滚动列数
        int COLUMNCOUNT = 5;
        //水平滚动item之间的间距
        int SPACING = 10;
        //屏幕的宽度
        int WIDTH = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = (WIDTH - (COLUMNCOUNT - 1) * SPACING) / COLUMNCOUNT;
        int gridviewWidth = size * itemWidth + (size - 1) * SPACING;
        //重新设置GridView在水平滚动的时候的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setColumnWidth(itemWidth);
        view.setHorizontalSpacing(SPACING);
        // NO_STRETCH, with the column count equal to size, keeps every cell at itemWidth in one
        // row instead of letting GridView wrap rows or widen cells.
        view.setStretchMode(GridView.NO_STRETCH);
        view.setNumColumns(size);
    }
}
