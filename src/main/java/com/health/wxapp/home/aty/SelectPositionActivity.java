/*
 * Lets the user choose a body position in the left list and a symptom in the right list, then
 * opens DoctorRecommendActivity with that symptom. The position list is fetched once on start. Its
 * arrival fills the left list and requests the symptoms for the first position, and each left tap
 * requests the symptoms for the tapped one. Requests post plain JSON to their own endpoints, and
 * results reach the views through handler messages. A counter tags each symptom request so that
 * only the newest reply fills the right list.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.PositionAdapter;
import com.health.wxapp.home.adapter.SymptomAdapter;
import com.health.wxapp.home.bean.PositionEnum;
import com.health.wxapp.home.bean.Symptom;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

@Deprecated
public class SelectPositionActivity extends BaseStatusAty implements View.OnClickListener {
    /**
     * Handler message codes: 1 means the positions loaded, 2 means the symptoms loaded.
     */
    private static final int Success = 1;
    private static final int Success2 = 2;
    /**
     * Position list; a left-list tap indexes into it by position.
     */
    private List<PositionEnum> positionEnums;
    private List<Symptom> symptoms;
    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_left, lv_right;
    private PositionAdapter adapter_left;
    private SymptomAdapter adapter_right;
    /**
     * Incremented once per getSymptom call. Its current value identifies the only request whose
     * reply may be shown.
     */
    private int symptomRequest;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // The first position's symptoms are loaded automatically. An empty list sends
                    // no request and leaves the right list unchanged.
                    adapter_left.setData(positionEnums);
                    if (positionEnums.size() > 0) {
                        getSymptom(positionEnums.get(0).getCode());
                    }
                    break;
                case Success2:
                    adapter_right.setData(symptoms);
                    break;
            }
            return true;
        }
    });
    /**
     * Reused launch intent; the activity finishes right after starting it.
     */
    private Intent intent = new Intent();


    @Override
    protected int bindLayout() {
        return R.layout.wxhome_aty_sel_position;
    }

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
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("按疾病找");
        lv_left = (ListView) findViewById(R.id.lv_left);
        lv_right = (ListView) findViewById(R.id.lv_right);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Adapters are attached before the request so the handler can write into them.
        adapter_left = new PositionAdapter(this, 0);
        adapter_right = new SymptomAdapter(this, 1);
        lv_left.setAdapter(adapter_left);
        lv_right.setAdapter(adapter_right);
        getPositionEnum();
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends a new symptom request and moves the highlights: the tapped row on the
                // left, the first row on the right.
                getSymptom(positionEnums.get(position).getCode());
                adapter_left.setCheck(position);
                adapter_right.setCheck(0);
            }
        });
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter_right.setCheck(position);
                // Only the symptom text is passed on, under the extra name beAdeptAt.
                intent.putExtra("beAdeptAt", adapter_right.getItem(position).getSymptom());
                intent.setClass(SelectPositionActivity.this, DoctorRecommendActivity.class);
                startActivity(intent);
                finish();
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

    private void getPositionEnum() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // Sends an empty keyWord as plain JSON, without the ComJsonBean and EncryptUtils wrapping
        // that SelectDeptActivity uses.
        builder.append("keyWord", "");
        OkGo.<String>post(NetConstants.findPositionEnum)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(builder.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                JsonArray objects = GsonUtils.getKeyValue(jsonObject, "object").getAsJsonArray();
                                positionEnums = GsonUtils.JsonArrayToListBean(objects, PositionEnum.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                // On 401 the login screen is opened by route path. Other codes and
                                // parse errors leave the lists unfilled.
                                ARouterUtils.navigation("/login/LoginActivity");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getSymptom(String beAdeptAt) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("postionType", beAdeptAt);
        // Example: the automatic load takes request 1, one tap takes 2 and a second tap takes 3. A
        // late reply for 2 then finds symptomRequest at 3 and is dropped.
        final int request = ++symptomRequest;
        OkGo.<String>post(NetConstants.findSymptom)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(builder.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            if (code == 1) {
                                JsonArray objects = GsonUtils.getKeyValue(jsonObject, "object").getAsJsonArray();
                                // This check comes after the code check, so a stale 401 reply
                                // still opens the login screen.
                                if (request != symptomRequest) {
                                    return;
                                }
                                symptoms = GsonUtils.JsonArrayToListBean(objects, Symptom.class);
                                handler.sendEmptyMessage(Success2);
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
