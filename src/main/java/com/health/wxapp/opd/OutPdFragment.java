/*
 * Builds the outpatient page from a vertical RecyclerView and a RadioGroup tab bar that is kept in
 * step with scrolling. The RecyclerView shows five fixed items drawn by OutPdAdapter: a record, a
 * tab row, then three section beans. doBusiness wires up the views and the list that initView
 * fills. Once the first item scrolls away, the tab bar above the list appears. When scrolling
 * stops, the first visible position picks the checked tab, and checking a tab scrolls to its
 * section. The toScroll flag keeps these two paths from setting each other off.
 */
package com.health.wxapp.opd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.health.wxapp.opd.adapter.OutPdAdapter;
import com.health.wxapp.opd.bean.RecordBean;
import com.health.wxapp.opd.bean.TabBean;
import com.health.wxapp.opd.bean.ZHBean;
import com.health.wxapp.opd.bean.ZQBean;
import com.health.wxapp.opd.bean.ZZBean;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 医学门诊
 */
public class OutPdFragment extends BaseFragment {

    private ImageView iv_back;

    private TextView tv_title;

    private RadioGroup rg_tab;

    private LinearLayout ll_tab;

    private RecyclerView recyclerView;

    private OutPdAdapter adapter;

    /**
     * Returns true for every message, so no other handler runs for it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case TestData:


                    break;
            }
            return true;
        }
    });

    public static OutPdFragment newInstance() {
        return new OutPdFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.opd_fragment_outpatient_dept;
    }

    @Override
    public void initView(View view) {
        iv_back = $(view, R.id.iv_back);
        tv_title = $(view, R.id.tv_title);
        iv_back.setVisibility(View.GONE);
        tv_title.setText("门诊");

        ll_tab = $(view, R.id.ll_tab);
        rg_tab = $(view, R.id.rg_tab);
        recyclerView = $(view, R.id.recyclerView);

        // Clearing first keeps the list at exactly five items if the view is built again, since
        // the list field outlives the view. The section items land at positions 2, 3 and 4, which
        // the scroll and tab code below use by index.
        list.clear();
        list.add(new RecordBean());
        list.add(new TabBean());
        list.add(new ZQBean());
        list.add(new ZZBean());
        list.add(new ZHBean());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void doBusiness(Context mContext) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given this same list object, so its positions match the indexes used
        // below. setPos lets the tab row inside the list check the matching button in the bar
        // above.
        adapter = new OutPdAdapter(getHoldingActivity(), list) {
            @Override
            public void setPos(int id) {
                rg_tab.check(id);
            }
        };
        recyclerView.setAdapter(adapter);
        handler.sendEmptyMessage(TestData);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The tab is synced only once scrolling stops. toScroll is cleared around check()
                // so the listener below does not scroll again. For example, stopping with position
                // 3 first checks rb_1 without a jump; positions 0 and 1 change nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                    toScroll = false;
                    switch (firstIndex) {
                        case 2: //真前
                            rg_tab.check(R.id.rb_0);
                            break;
                        case 3: //真中
                            rg_tab.check(R.id.rb_1);
                            break;
                        case 4: //真后
                            rg_tab.check(R.id.rb_2);
                            break;
                    }
                    toScroll = true;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step. While position 0 is still the first visible item, the
                // tab row inside the list is on screen, so the bar above is hidden and the in-list
                // tab state is refreshed. From position 1 on, the bar is shown.
                int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("onScrolled", "onScrolled: firstIndex: " + firstIndex);
                if (firstIndex < 1) {
                    ll_tab.setVisibility(View.GONE);
                    adapter.refreshTabStatus();
                } else {
                    ll_tab.setVisibility(View.VISIBLE);
                }
            }
        });

        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips checks made by the scroll listener. Each button maps to its section
                // position, which is placed 110 pixels below the list's top edge.
                if (!toScroll) return;
                if (checkedId == R.id.rb_0) {
                    linearLayoutManager.scrollToPositionWithOffset(2, 110);
                } else if (checkedId == R.id.rb_1) {
                    linearLayoutManager.scrollToPositionWithOffset(3, 110);
                } else if (checkedId == R.id.rb_2) {
                    linearLayoutManager.scrollToPositionWithOffset(4, 110);
                }

            }
        });
    }

    /**
     * Message code sent once to the handler from doBusiness.
     */
    private static final int TestData = 1;
    private List<IData> list = new ArrayList<>();
    /**
     * True while tab checks come from the user, and false only while the scroll listener sets the
     * tab itself.
     */
    private boolean toScroll=true;

    /**
     * 讲课需求
     */
    private void getLectureDemand(final int iLive) {
        // Asks for the first page of six lecture demands for the given ilive value, sending the
        // stored token as the Authorization header. Reply code 1 reads the list array from object.
        // Code 401 opens the login route. Any parse exception is printed and dropped.
        JsonObject par = new JsonObject();
        par.addProperty("ilive", iLive);
        par.addProperty("pageNo", 1);
        par.addProperty("pageSize", 6);

        PostRequest request = OkGo.<String>post(NetConstants.findLectureDemandPage)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(par.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "lecture");
                    JsonObject mObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(mObject, "code").getAsInt();
                    if (code == 1) {
                        GsonUtils.getJsonArray(
                                GsonUtils.getKeyValue(mObject, "object").getAsJsonObject(), "list");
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
