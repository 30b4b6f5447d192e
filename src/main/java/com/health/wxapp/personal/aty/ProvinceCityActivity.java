/*
 * Shows a three-column province, city and area picker and returns the chosen place as a
 * CityHospital. doBusiness creates the adapters, parses the bundled city2.json into provinces and
 * posts Success. The handler then fills the columns with the first province and its first city and
 * seeds cityHospital with them. The province and city listeners refill the columns to their right
 * and update cityHospital. An area tap completes cityHospital, attaches it to the shared intent as
 * "data" and finishes with RESULT_OK. getProvinceCity is a server loader that feeds the same
 * handler.
 */
package com.health.wxapp.personal.aty;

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
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.AreaAdapter;
import com.health.wxapp.personal.adapter.CityAdapter;
import com.health.wxapp.personal.adapter.ProvinceAdapter;
import com.health.wxapp.personal.bean.CityHospital;
import com.health.wxapp.personal.bean.Province;
import com.health.zc.commonlibrary.base.BaseActivity;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 省市区三级联动
 */

public class ProvinceCityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Tree of provinces, each holding its cities, each city holding its areas. Row indices in the
     * listeners map directly into it because the adapters are filled from these same lists.
     */
    private List<Province> provinces;
    private ListView lv_province;
    private ListView lv_city;
    private ListView lv_area;
    private ProvinceAdapter adapter_province;
    private CityAdapter adapter_city;
    private AreaAdapter adapter_area;
    /**
     * Value of the "type" extra, 0 when absent. It is copied unchanged into the result on an area
     * tap.
     */
    private int type;
    private static final int Success = 1;
    /**
     * Handles the message on the main thread after parsing, when the adapters created earlier in
     * doBusiness already exist. Only the first province's JSON is put as the "province" extra, and
     * no click listener replaces it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case Success:
                    adapter_province.setData(provinces);
                    if (provinces.size() > 0) {
                        intent.putExtra("province", GsonUtils.toJsonString(provinces.get(0)));
                        if (provinces.get(0).getCityList() != null) {
                            adapter_city.setData(provinces.get(0).getCityList());
                            if (provinces.get(0).getCityList().get(0).getArealist() != null) {
                                adapter_area.setData(provinces.get(0).getCityList().get(0).getArealist());

                            }
                            cityHospital.setCity(provinces.get(0).getCityList().get(0).getId() + "");
                            cityHospital.setCityName(provinces.get(0).getCityList().get(0).getCity());
                        }
                        // cityHospital defaults to the first province and, when it has cities, its
                        // first city, so the result carries them even if the user taps an area
                        // without changing either.
                        cityHospital.setProvince(provinces.get(0).getId() + "");
                        cityHospital.setProvinceName(provinces.get(0).getName());
                    }

                    break;
            }
            return true;
        }
    });
    /**
     * One result intent is shared by the handler and the area listener, so the "province" extra
     * set at load time travels with the final "data" extra.
     */
    private Intent intent = new Intent();
    /**
     * A single mutable selection updated by every listener. Fields that the latest clicks did not
     * touch keep their earlier values.
     */
    private CityHospital cityHospital = new CityHospital();

    @Override
    protected int bindLayout() {
        return R.layout.wxpersonal_aty_province_city;
    }


    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        initView();
        adapter_province = new ProvinceAdapter(this);
        adapter_city = new CityAdapter(this);
        adapter_area = new AreaAdapter(this);
        lv_province.setAdapter(adapter_province);
        lv_city.setAdapter(adapter_city);
        lv_area.setAdapter(adapter_area);

        // Data comes from the local file instead of the network. A read or parse failure is only
        // printed, provinces stays null and the columns stay empty.
        try {
            String json = AppUtils.getJson("city2.json", this);
            JsonArray array = GsonUtils.getRootJsonArray(json);
            provinces = GsonUtils.JsonArrayToListBean(array, Province.class);
            handler.sendEmptyMessage(Success);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //省监听
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching province shows its cities with the first one checked. If that city has
                // areas, they are shown with the first one checked. cityHospital's city is set to
                // that first city, because a city tap may not follow.
                adapter_city.setData(provinces.get(i).getCityList());
                adapter_province.setCheck(i);
                adapter_city.setCheck(0);
                if (provinces.get(i).getCityList().get(0).getArealist() != null) {
                    adapter_area.setData(adapter_city.getItem(0).getArealist());
                    adapter_area.setCheck(0);
                }
                cityHospital.setProvince(adapter_province.getItem(i).getId() + "");
                cityHospital.setProvinceName(adapter_province.getItem(i).getName() + "");
                cityHospital.setCity(adapter_province.getItem(i).getCityList().get(0).getId() + "");
                cityHospital.setCityName(adapter_province.getItem(i).getCityList().get(0).getCity() + "");
            }
        });

        //市监听
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a city replaces the area column and checks its first row. cityHospital's
                // area fields change only on an area tap.
                adapter_area.setData(adapter_city.getItem(i).getArealist());
                adapter_city.setCheck(i);
                adapter_area.setCheck(0);
                cityHospital.setCity(adapter_city.getItem(i).getId() + "");
                cityHospital.setCityName(adapter_city.getItem(i).getCity());
            }
        });

        //区监听
        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An area tap is the only path that finishes with a result. It writes the area and
                // type into cityHospital, then returns the intent with RESULT_OK.
                adapter_area.setCheck(i);

                cityHospital.setArea(adapter_area.getItem(i).getId() + "");
                cityHospital.setAreaName(adapter_area.getItem(i).getArea());
                cityHospital.setType(type);
                intent.putExtra("data", cityHospital);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }

    @Override
    protected void initView() {

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择地区");

        lv_province = findViewById(R.id.lv_province);
        lv_city = findViewById(R.id.lv_city);
        lv_area = findViewById(R.id.lv_area);


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 101 that comes back OK is forwarded unchanged as this screen's
        // own result, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 101) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 请求接口获取省市区 没有使用这个方法 采用的本地文件
     */
    private void getProvinceCity() {
        // On reply code 1, the "object" array is parsed into provinces and the same Success
        // message fills the columns. Other codes and parse errors leave the lists unchanged.
        OkGo.<String>post("https://hospital.example/api/weixinappapi/kba/province/provinceCityList")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            //这里一定要做try catch ，否则可能会出现解析异常问题
                            JsonObject objectRoot = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(objectRoot, "code").getAsInt();
                            if (code == 1) {
                                JsonArray array = GsonUtils.getKeyValue(objectRoot, "object").getAsJsonArray();
                                provinces = GsonUtils.JsonArrayToListBean(array, Province.class);
                                handler.sendEmptyMessage(Success);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
