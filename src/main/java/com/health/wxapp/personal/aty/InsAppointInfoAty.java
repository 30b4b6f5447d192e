/*
 * Shows one appointment item's details and takes the user from that item to a bookable day and a
 * time slot. The item id comes from the launching intent. getInfo, getDate and getDateDetail each
 * post an encrypted request, store the decoded reply in a field and send a message to the handler,
 * which fills the page or opens a popup on the UI thread. The calendar popup must follow a
 * successful getDate, since requestData reads insDate. The slot popup must follow getDateDetail,
 * since getChildView reads insDateDetail. The tab group and the scroll view's touch listener keep
 * the highlighted tab in step with the scrolled section.
 */
package com.health.wxapp.personal.aty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.DateDetailRcyAdapter;
import com.health.wxapp.personal.adapter.DateGvAdapter;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.wxapp.personal.bean.InsDate;
import com.health.wxapp.personal.bean.InsDateDetail;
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
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Implements CommonPopWindow.ViewClickListener so both popups built in the handler call back into
 * getChildView to bind their inflated views.
 */
public class InsAppointInfoAty extends BaseStatusAty implements CommonPopWindow.ViewClickListener {

    /**
     * Bookable days returned by getDate, which requestData merges into the month grid; it stays
     * null until that request succeeds.
     */
    private List<InsDate> insDate;
    /**
     * Time-slot groups returned by getDateDetail; the slot popup reads index 0 and, when it
     * exists, index 1.
     */
    private List<InsDateDetail> insDateDetail;

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_itemName;
    private TextView tv_price;
    private TextView tv_itemDetails;
    private TextView tv_suitableCrowd;
    private TextView tv_itemFeatures;
    private TextView tv_apptNotice;
    private ScrollView scrollView;

    private Button btn_appoint;

    /**
     * Tab strip: rb_0 targets the top of the page, and rb_1 to rb_3 target the sections headed by
     * tv_1 to tv_3.
     */
    private RadioGroup rg_tab;
    private RadioButton rb_0;
    private RadioButton rb_1;
    private RadioButton rb_2;
    private RadioButton rb_3;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;


    /**
     * Item details decoded by getInfo and read only by the Success branch of the handler.
     */
    private InsAppoint insAppoint;

    /**
     * Message codes posted to handler by the request callbacks; each value selects one branch of
     * handleMessage.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int DateSuccess = 3;
    private static final int DetailSuccess = 4;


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
        return R.layout.wxpersonal_aty_ins_appoint_info;
    }

    /**
     * Binds the views once; doBusiness attaches their listeners and starts loading afterwards.
     */
    @Override
    protected void initView() {

        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_title.setText("预约");

        tv_itemName = $(R.id.tv_itemName);
        tv_price = $(R.id.tv_price);
        tv_itemDetails = $(R.id.tv_itemDetails);
        tv_suitableCrowd = $(R.id.tv_suitableCrowd);
        tv_itemFeatures = $(R.id.tv_itemFeatures);
        tv_apptNotice = $(R.id.tv_apptNotice);
        scrollView = $(R.id.scrollView);
        btn_appoint = $(R.id.btn_appoint);

        //选项卡
        rg_tab = $(R.id.rg_tab);
        rb_0 = $(R.id.rb_0);
        rb_1 = $(R.id.rb_1);
        rb_2 = $(R.id.rb_2);
        rb_3 = $(R.id.rb_3);
        tv_1 = $(R.id.tv_1);
        tv_2 = $(R.id.tv_2);
        tv_3 = $(R.id.tv_3);


    }

    /**
     * Item id from the launching intent; it stays 0 when the intent has no extras, and every
     * request and the option screen reuse it.
     */
    private long id_2;

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            // getLongExtra also falls back to 0 when extras exist but hold no "id" key.
            id_2 = getIntent().getLongExtra("id", 0);
        }
        // Loads the item details; the request is sent even while id_2 is still 0.
        getInfo(id_2);
        // Lets a drag back to the top reselect the first tab; see TouchListenerImpl.
        scrollView.setOnTouchListener(new TouchListenerImpl());

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Bounds are set here because setCompoundDrawables draws a drawable at its
                // existing bounds, and without them the indicator would have no size. The one
                // drawable instance is attached only to the checked button.
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_indicator);
                drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_38), (int) getResources().getDimension(R.dimen.dp_3));
                // Each branch enlarges, darkens and bolds the checked tab and resets the other
                // three to size 15 with the lighter colour and plain style. It then moves the
                // indicator under the checked tab and scrolls to that tab's section.
                if (checkedId == R.id.rb_0) {
                    rb_0.setTextSize(18);
                    rb_1.setTextSize(15);
                    rb_2.setTextSize(15);
                    rb_3.setTextSize(15);
                    rb_0.setTextColor(getResources().getColor(R.color.font_444));
                    rb_1.setTextColor(getResources().getColor(R.color.font_555));
                    rb_2.setTextColor(getResources().getColor(R.color.font_555));
                    rb_3.setTextColor(getResources().getColor(R.color.font_555));
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_0.setCompoundDrawables(null, null, null, drawable);
                    rb_1.setCompoundDrawables(null, null, null, null);
                    rb_2.setCompoundDrawables(null, null, null, null);
                    rb_3.setCompoundDrawables(null, null, null, null);
                    // The first tab scrolls fully to the top instead of to an anchor view.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                } else if (checkedId == R.id.rb_1) {
                    rb_1.setTextSize(18);
                    rb_0.setTextSize(15);
                    rb_2.setTextSize(15);
                    rb_3.setTextSize(15);
                    rb_1.setTextColor(getResources().getColor(R.color.font_444));
                    rb_0.setTextColor(getResources().getColor(R.color.font_555));
                    rb_2.setTextColor(getResources().getColor(R.color.font_555));
                    rb_3.setTextColor(getResources().getColor(R.color.font_555));
                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_1.setCompoundDrawables(null, null, null, drawable);
                    rb_0.setCompoundDrawables(null, null, null, null);
                    rb_2.setCompoundDrawables(null, null, null, null);
                    rb_3.setCompoundDrawables(null, null, null, null);
                    // getTop is measured inside tv_1's parent, so the scroll offset equals the
                    // heading's position only while that parent starts at the top of the scroll
                    // content.
                    scrollView.scrollTo(0, tv_1.getTop());

                } else if (checkedId == R.id.rb_2) {
                    rb_2.setTextSize(18);
                    rb_0.setTextSize(15);
                    rb_1.setTextSize(15);
                    rb_3.setTextSize(15);
                    rb_2.setTextColor(getResources().getColor(R.color.font_444));
                    rb_0.setTextColor(getResources().getColor(R.color.font_555));
                    rb_1.setTextColor(getResources().getColor(R.color.font_555));
                    rb_3.setTextColor(getResources().getColor(R.color.font_555));
                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_2.setCompoundDrawables(null, null, null, drawable);
                    rb_0.setCompoundDrawables(null, null, null, null);
                    rb_1.setCompoundDrawables(null, null, null, null);
                    rb_3.setCompoundDrawables(null, null, null, null);
                    scrollView.scrollTo(0, tv_2.getTop());

                } else if (checkedId == R.id.rb_3) {
                    rb_3.setTextSize(18);
                    rb_0.setTextSize(15);
                    rb_1.setTextSize(15);
                    rb_2.setTextSize(15);
                    rb_3.setTextColor(getResources().getColor(R.color.font_444));
                    rb_0.setTextColor(getResources().getColor(R.color.font_555));
                    rb_1.setTextColor(getResources().getColor(R.color.font_555));
                    rb_2.setTextColor(getResources().getColor(R.color.font_555));
                    rb_3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    rb_0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    rb_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                    rb_3.setCompoundDrawables(null, null, null, drawable);
                    rb_0.setCompoundDrawables(null, null, null, null);
                    rb_1.setCompoundDrawables(null, null, null, null);
                    rb_2.setCompoundDrawables(null, null, null, null);
                    scrollView.scrollTo(0, tv_3.getTop());
                }
            }
        });

        // Opens the option screen with the item id; its result returns through onActivityResult
        // with request code 101.
        btn_appoint.setOnClickListener(v -> {
            Intent intent = new Intent(InsAppointInfoAty.this, OptionPkgAdditionAty.class);
            intent.putExtra("id", id_2);
            startActivityForResult(intent, 101);
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, for any request code. A result without data fetches the
        // bookable days, and that request's success opens the calendar popup. A result carrying
        // data closes this page as well.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                getDate(id_2);
            } else {
                finish();
            }
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it uses the main
     * looper and every branch below runs on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // checkEmpty wraps every field before display. Item details are rendered as
                    // HTML and the rest as plain text, and the price gets a yen prefix.
                    tv_itemName.setText(FormatUtils.checkEmpty(insAppoint.getItemName()));
                    tv_price.setText("¥ " + FormatUtils.checkEmpty(insAppoint.getUnitPrice()));
                    tv_itemDetails.setText(Html.fromHtml(FormatUtils.checkEmpty(insAppoint.getItemDetails())));
                    tv_suitableCrowd.setText(FormatUtils.checkEmpty(insAppoint.getSuitableCrowd()));
                    tv_itemFeatures.setText(FormatUtils.checkEmpty(insAppoint.getItemFeatures()));
                    tv_apptNotice.setText(FormatUtils.checkEmpty(insAppoint.getApptNotice()));
                    break;
                case Fail:
                    // Sent by any of the three requests when reading, decoding or mapping the
                    // reply throws.
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case DateSuccess:
                    // Builds the calendar popup. Because this activity is its view listener,
                    // getChildView fills the grid once the layout is inflated, and the popup is
                    // shown from the bottom with btn_appoint as anchor.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.date_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(InsAppointInfoAty.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f)
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(InsAppointInfoAty.this)
                            .showAsBottom(btn_appoint);
                    break;
                case DetailSuccess:
                    // Same popup setup with the slot layout, which the date_detail_popup branch of
                    // getChildView fills from insDateDetail.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.date_detail_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(InsAppointInfoAty.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f)
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build(InsAppointInfoAty.this)
                            .showAsBottom(btn_appoint);
                    break;
            }
            // Returning true marks every message as handled, including codes no case matches.
            return true;
        }
    });

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        if (mLayoutResId == R.layout.date_popup) {
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            TextView textview = (TextView) view.findViewById(R.id.textview);
            GridView gv_data = (GridView) view.findViewById(R.id.gv_data);
            // The header shows the current year and month, the same month requestData builds, so
            // only this month's days can be picked.
            Calendar calendar = Calendar.getInstance();
            int currYear = calendar.get(Calendar.YEAR);
            int currMouth = calendar.get(Calendar.MONTH) + 1;

            textview.setText(currYear + "年" + currMouth + "月");
            DateGvAdapter adapter = new DateGvAdapter(InsAppointInfoAty.this);
            gv_data.setAdapter(adapter);

            // requestData reads insDate, so this branch relies on getDate having already
            // succeeded.
            adapter.setData(requestData());
            gv_data.setOnItemClickListener((parent, view1, position, id) -> {
                // Only cells with status 1 react to a tap. Picking one requests that date's slots
                // and closes the calendar, and the slot popup opens when that request succeeds.
                if (adapter.getItem(position).getStatus() == 1) {
                    getDateDetail(id_2, adapter.getItem(position).getDate());
                    mPopupWindow.dismiss();
                }

            });

            iv_close.setOnClickListener(v -> {
                mPopupWindow.dismiss();
            });


        } else if (mLayoutResId == R.layout.date_detail_popup) {
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            TextView textview = (TextView) view.findViewById(R.id.textview);
            TextView tv_am = (TextView) view.findViewById(R.id.tv_am);
            TextView tv_pm = (TextView) view.findViewById(R.id.tv_pm);
            final RecycleViewForScroll rcy_am = (RecycleViewForScroll) view.findViewById(R.id.rcy_am);
            final RecycleViewForScroll rcy_pm = (RecycleViewForScroll) view.findViewById(R.id.rcy_pm);

            // Each list gets its own layout manager and its own adapter, so the two groups scroll
            // and fill independently.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            final LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
            rcy_am.setLayoutManager(linearLayoutManager);
            rcy_pm.setLayoutManager(linearLayoutManager2);

            // Besides its group's slots, each adapter receives that group's date and the item id.
            final DateDetailRcyAdapter adapter = new DateDetailRcyAdapter(this);
            final DateDetailRcyAdapter adapter2 = new DateDetailRcyAdapter(this);
            rcy_am.setAdapter(adapter);
            rcy_pm.setAdapter(adapter2);
            // Index 0 fills the upper list and index 1, when present, the lower one.
            adapter.setData(insDateDetail.get(0).getDetails());
            if (insDateDetail.size() > 1) adapter2.setData(insDateDetail.get(1).getDetails());
            adapter.setDate(insDateDetail.get(0).getDate());
            if (insDateDetail.size() > 1) adapter2.setDate(insDateDetail.get(1).getDate());
            adapter.setId(id_2);
            adapter2.setId(id_2);

            iv_close.setOnClickListener(v -> mPopupWindow.dismiss());
            textview.setText("预约时段");
            // Each header joins the group's date, week and apm fields with single spaces.
            tv_am.setText(insDateDetail.get(0).getDate() + " " + insDateDetail.get(0).getWeek() + " " + insDateDetail.get(0).getApm());
            if (insDateDetail.size() > 1) {
                tv_pm.setText(insDateDetail.get(1).getDate() + " " + insDateDetail.get(1).getWeek() + " " + insDateDetail.get(1).getApm());
            } else {
                tv_pm.setVisibility(View.GONE);
                rcy_pm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 得到指定月的天数
     */
    private int getMonthLastDay(int year, int month) {
        // Starts from the current time and overwrites only year, month and day; the month argument
        // is 1-based and is converted to Calendar's 0-based month.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // roll changes the day without carrying into the month, so stepping back from day 1 wraps
        // to the month's last day: 30 for a 30-day month, and 29 for February in a leap year.
        a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }


    /**
     * Builds the cells for the current month's grid: leading blank cells, then one cell per day,
     * each overlaid with insDate's entry for that day. Needs insDate to be non-null.
     */
    public ArrayList<InsDate> requestData() {
        ArrayList<InsDate> datas = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        int currMouth = calendar.get(Calendar.MONTH) + 1;
        int currDate = calendar.get(Calendar.DAY_OF_MONTH);

        // Day 0 makes the lenient Calendar resolve to the last day of the previous month, and that
        // day's weekday sets how many blank cells lead the grid.
        calendar.set(currYear, currMouth - 1, 0);
        int weekday = calendar.get(calendar.DAY_OF_WEEK);//上个月最后一天是星期几

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If the previous month ended on a
        // Wednesday, weekday is 4 and four InsDate(0) cells come before day 1. If it ended on a
        // Saturday, 7 maps to 0 and day 1 takes the first cell.
        weekday = weekday > 6 ? 0 : weekday;
        for (int i = 0; i < weekday; i++) {
            datas.add(new InsDate(0));
        }
        // getMonthLastDay is evaluated at each loop test, but its result does not change within
        // one call.
        for (int i = 0; i < getMonthLastDay(currYear, currMouth); i++) {
            InsDate data = new InsDate(i + 1);
            // Scans insDate for each day, comparing only month and day and not year, and the first
            // match wins. A day with no entry keeps only the day number given to its constructor.
            for (int j = 0; j < insDate.size(); j++) {
                if (insDate.get(j).getMonth() == currMouth && insDate.get(j).getDay() == i + 1) {
                    data.setStatus(insDate.get(j).getStatus());
                    data.setDate(insDate.get(j).getDate());
                    data.setWeek(insDate.get(j).getWeek());
                    data.setWeekStr(insDate.get(j).getWeekStr());
                    data.setMonth(insDate.get(j).getMonth());
                    break;
                }
            }
            datas.add(data);
        }

        return datas;
    }


    /**
     * 门诊项目预约信息
     */
    private void getInfo(long id) {
        // The item id is appended to the URI here, whereas getDate and getDateDetail send it as a
        // parameter.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.appointInfo + id);
        // All three requests share this shape: the stored token as the Authorization header, and
        // the ComJsonBean text encrypted by EncryptUtils.enData as the JSON body, with the URI
        // inside the bean selecting the operation.
        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointInfo");
                            JsonObject jsonRoot = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonRoot, "code").getAsInt();
                            // Code 1 means success: the encrypted "object" is replaced in the root
                            // by its decoded form before mapping. Code 401 starts a fresh login,
                            // and any other code shows the server's message; these two branches
                            // send no handler message.
                            if (code == 1) {
                                jsonRoot.add("object", EncryptUtils.deObject(jsonRoot, "object"));
                                insAppoint = GsonUtils.toBean(jsonRoot, "object", InsAppoint.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(jsonRoot, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }

                        } catch (Exception e) {
                            // A missing field, a failed decode or a failed mapping all land here
                            // and end in the Fail toast.
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                });
    }


    /**
     * 	项目日期信息
     */
    private void getDate(long id) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // itemId goes out as a one-element JSON array holding the id as a string; getDateDetail
        // uses the same shape for both of its fields.
        builder.append("itemId", GsonUtils.ListToJsonArray(Arrays.asList(id + "")));
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.appointDate)
                .setParams(builder.get());
        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointDate");
                            JsonObject jsonRoot = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonRoot, "code").getAsInt();
                            if (code == 1) {
                                // Decoded with deArray because this reply's object is a list,
                                // unlike the single object in getInfo.
                                jsonRoot.add("object", EncryptUtils.deArray(jsonRoot, "object"));
                                // Replaces any earlier list, so reopening the calendar reflects
                                // the latest reply.
                                insDate = GsonUtils.toList(jsonRoot, "object", InsDate.class);
                                handler.sendEmptyMessage(DateSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(jsonRoot, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                });
    }

    /**
     * 项目可预约日期详情信息
     */
    private void getDateDetail(long itemId, String date) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("itemId", GsonUtils.ListToJsonArray(Arrays.asList(itemId + "")));
        // date is the string taken from the tapped calendar cell.
        builder.append("date", GsonUtils.ListToJsonArray(Arrays.asList(date)));
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.appointDateDetails)
                .setParams(builder.get());
        OkGo.<String>post("https://clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointDateDetail");
                            JsonObject jsonRoot = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonRoot, "code").getAsInt();
                            if (code == 1) {
                                jsonRoot.add("object", EncryptUtils.deArray(jsonRoot, "object"));
                                // Replaces the previous groups before the slot popup reads them.
                                insDateDetail = GsonUtils.toList(jsonRoot, "object", InsDateDetail.class);
                                handler.sendEmptyMessage(DetailSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(jsonRoot, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }
                });
    }

    /**
     * Reselects the first tab when a drag reaches the top of the page.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE://手指在屏幕上移动
                    // The touched view is the ScrollView itself, whose scrollY is 0 only at the
                    // very top.
                    int scrollvalue = view.getScrollY();
                    int height = view.getHeight();
                    int scrollviewmeasuredheight = scrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollvalue == 0) {
                        // RadioGroup.check does nothing when rb_0 is already checked, so repeated
                        // moves at the top do not restyle or scroll again. Otherwise the tab
                        // listener restyles the tabs and scrolls fully up.
                        rg_tab.check(R.id.rb_0);
                        System.out.println("滑动到了顶端 view.getScrollY()=" + scrollvalue);
                    }
                    int bottom = scrollvalue + height;

                    break;
            }
            // Returning false leaves the event to the ScrollView, so the drag still scrolls the
            // page.
            return false;
        }
    }

}
