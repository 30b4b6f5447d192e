/*
 * Shows the hospitalization page as a vertical list of five fixed items: a record item, an in-list
 * tab row and three section items. A floating tab bar (ll_tab and rg_tab) stays in step with
 * scrolling. When scrolling stops, the first visible position 2, 3 or 4 checks rb_0, rb_1 or rb_2;
 * checking a radio button scrolls to that position; the toScroll flag keeps these two reactions
 * from triggering each other. The list is filled in initView and the adapter is built over it in
 * doBusiness, so initView must run first.
 */
package com.health.wxapp.hos;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.hos.adapter.HosAdapter;
import com.health.wxapp.hos.bean.RecordBean;
import com.health.wxapp.hos.bean.TabBean;
import com.health.wxapp.hos.bean.YHBean;
import com.health.wxapp.hos.bean.YQBean;
import com.health.wxapp.hos.bean.YZBean;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class HosFragment extends BaseFragment {

    private ImageView iv_back;
    private TextView tv_title;

    /**
     * Message code sent once from doBusiness; its handler branch takes no action.
     */
    private static final int TestData = 1;

    private LinearLayout ll_tab;
    private RadioGroup rg_tab;

    private RecyclerView recyclerView;
    private HosAdapter adapter;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TestData:
                    break;
            }
            return true;
        }
    });

    public static HosFragment newInstance() {
        HosFragment fragment = new HosFragment();

        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.hos_fragment_outpatient_dept;
    }

    @Override
    public void initView(View view) {

        iv_back = $(view, R.id.iv_back);
        tv_title = $(view, R.id.tv_title);

        // The back button is hidden and the title is set to the hospitalization label.
        iv_back.setVisibility(View.GONE);
        tv_title.setText("住院");

        ll_tab = $(view, R.id.ll_tab);
        rg_tab = $(view, R.id.rg_tab);
        recyclerView = $(view, R.id.recyclerView);

        // Clearing first keeps a repeated initView from duplicating items. Order matters:
        // positions 2 to 4 are the sections that the scroll and tab code map to rb_0 to rb_2.
        list.clear();
        list.add(new RecordBean());
        list.add(new TabBean());
        list.add(new YQBean());
        list.add(new YZBean());
        list.add(new YHBean());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared by reference with the adapter; the initializer runs at construction, before initView
     * fills it.
     */
    private List<IData> list = new ArrayList<>();

    @Override
    public void doBusiness(Context mContext) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The in-list tab row reports its choice through setPos, which passes pos straight to
        // rg_tab.check, so pos must be a radio button id.
        adapter = new HosAdapter(getHoldingActivity(), list) {
            @Override
            public void setPos(int pos) {
                rg_tab.check(pos);
            }
        };
        recyclerView.setAdapter(adapter);

        handler.sendEmptyMessage(TestData);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();

                    // suppress the scroll-to-position reaction while syncing the tab
                    toScroll = false;
                    // Positions 0 and 1 leave the current selection unchanged.
                    switch (firstIndex) {
                        case 2:
                            rg_tab.check(R.id.rb_0);
                            break;
                        case 3:
                            rg_tab.check(R.id.rb_1);
                            break;
                        case 4:
                            rg_tab.check(R.id.rb_2);
                            break;
                    }
                    toScroll = true;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("onScrolled", "onScrolled: firstIndex: " + firstIndex);
                // While position 0 is at the top, the floating bar is hidden and the adapter is
                // asked to refresh its own tab row.
                if (firstIndex < 1) {
                    ll_tab.setVisibility(View.GONE);
                    adapter.refreshTabStatus();
                } else {
                    ll_tab.setVisibility(View.VISIBLE);
                }

            }
        });
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Skips checks made by the scroll listener.
                if (!toScroll)
                    return;
                if (i == R.id.rb_0) {
                    // Puts the section's top 110 pixels below the top edge of the list.
                    linearLayoutManager.scrollToPositionWithOffset(2, 110);
                } else if (i == R.id.rb_1) {
                    linearLayoutManager.scrollToPositionWithOffset(3, 110);
                } else if (i == R.id.rb_2) {
                    linearLayoutManager.scrollToPositionWithOffset(4, 110);
                }
            }
        });

    }

    /**
     * False only while the scroll listener is syncing the tabs.
     */
    private boolean toScroll = true;

    /**
     * Requests the first page of 6 items for the given ilive value. On code 1 it decrypts "object"
     * and reads its "list" array; on code 401 it opens the login route.
     */
    private void getLectureDemand(int iLive) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ilive", iLive);
        jsonObject.addProperty("pageNo", 1);
        jsonObject.addProperty("pageSize", 6);
        OkGo.<String>post(NetConstants.findLectureDemandPage)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(jsonObject.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "lecture");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object1 = EncryptUtils.deObject(rootJsonObject, "object");
                                // Puts the decrypted object back into the root, so the next lookup
                                // reads plain JSON.
                                rootJsonObject.add("object", object1);
                                JsonObject object = GsonUtils.getKeyValue(rootJsonObject, "object").getAsJsonObject();
                                JsonArray array = GsonUtils.getJsonArray(object, "list");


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
