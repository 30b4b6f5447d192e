/*
 * Shows the list of special departments for the dictionary type passed in the intent, and opens
 * the detail screen of whichever department is tapped. On every resume, getMenu posts an encrypted
 * request carrying the stored token. A code-1 reply is decrypted into HosDept items that replace
 * the adapter's data. It then posts a message to the handler, which switches between the list and
 * the no-data image. The adapter created in doBusiness is read by both the network callback and
 * the handler, so neither may run before it exists; getData shares the same reply handling but
 * fills the hospitals and count fields instead.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.HosDeptRcyAdapter;
import com.health.wxapp.home.bean.HosBean;
import com.health.wxapp.home.bean.HosDept;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class HomeHosDeptActivity extends BaseStatusAty {

    /**
     * Created in doBusiness; the handler and the getMenu callback both call it, so it is the
     * single source for what the list and the empty-state image show.
     */
    private HosDeptRcyAdapter adapter;
    private ImageView iv_back;
    private TextView tv_title ;
    private EditText et_search ;
    private ImageView iv_no_data ;
    private String deptName;
    private String dictType;
    private TextView tv_count;
    private RecyclerView mRecyclerView ;
    private LinearLayout ll_count ;
    /**
     * Filled only by getData from the decrypted "list" array, or set to an empty list when the
     * reply has no such key.
     */
    private List<HosBean> hospitals ;
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    /**
     * Bound to the looper of the thread that builds the activity, so network replies reach the
     * views through it. Only Fail shows a toast; refreshSuccess, loadMorSuccess and the 0 sent by
     * getMenu fall to default. Every message still re-runs the empty-state check, e.g. an adapter
     * with 0 items hides the RecyclerView and shows iv_no_data.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                case Fail:
                    ToastUtils.showShortToast("获取数据失败");
                    break;
                default:
                    break;
            }
            if(adapter.getItemCount() ==0){
                iv_no_data.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }else {
                iv_no_data.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });
    /**
     * Page number, page size and position are sent as-is in getData's request; count holds the
     * total that the server reports for that request.
     */
    private int page = 0;
    private int size = 10;
    private int count;
    private double longitude;
    private double latitude;
    private int type;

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
        return R.layout.wxhome_activity_hos_dept;
    }

    @Override
    protected void initView() {
        deptName = getIntent().getStringExtra("deptName");
        dictType = getIntent().getStringExtra("dictType");
        iv_back =findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view ->finish());
        tv_title = findViewById(R.id.tv_title);
        // The title is deptName passed through FormatUtils.checkEmpty, with a fixed label as the
        // fallback.
        tv_title.setText(FormatUtils.checkEmpty(deptName,"选择机构"));
        et_search = (EditText) findViewById(R.id.et_search);
        iv_no_data = findViewById(R.id.iv_no_data);
        tv_count = findViewById(R.id.tv_count);
        ll_count = findViewById(R.id.ll_count);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        adapter = new HosDeptRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new HosDeptRcyAdapter.OnItemClick() {
            @Override
            public void OnClick(HosDept hosBean) {

                Intent intent = new Intent();
                // The department id travels under the "id" key to CharacteristicDeptInfoAcy.
                intent.putExtra("id",hosBean.getDeptId());
                intent.setClass(HomeHosDeptActivity.this,CharacteristicDeptInfoAcy.class);
                startActivity(intent);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // actionId 0 is IME_ACTION_UNSPECIFIED, which is what a hardware Enter key
                // produces. Returning true consumes the action; returning false lets the editor's
                // default handling run.
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH
                )//当actionId为0或XX_SEARCH时处理
                {
                    //注意，这是一定要判断event != null。因为在某些输入法上会返回null。
                    return keyEvent != null;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including when coming back from the detail
        // screen, so the list is refetched each time rather than once.
        getMenu();
    }

    private void getData(int Page, int Size, boolean isLoadingMore){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        // The keyword is added only when the trimmed text is non-empty; "  " sends no keyWord at
        // all.
        if(!"".equals(et_search.getText().toString().trim())){
            jsonObject.addProperty("keyWord",et_search.getText().toString().trim());
        }
        jsonObject.addProperty("longitude",longitude);
        jsonObject.addProperty("latitude",latitude);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findAllHospitalPage).setBody(jsonObject);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"search");
                            JsonObject object =  GsonUtils.getRootJsonObject(response.body());
                            int c = GsonUtils.getKeyValue(object,"code").getAsInt();
                            // Code 1 means success and 401 means the session is rejected; any
                            // other code rolls page back by one and reports Fail.
                            if(c ==1) {
                                object = EncryptUtils.deObject(object,"object");
                                // The "object" field is decrypted in place before count and list
                                // are read from it.
                                count = GsonUtils.getKeyValue(object,"count").getAsInt();
                                if(object.has("list")) {
                                    JsonArray jsonArray = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                                    hospitals = GsonUtils.JsonArrayToListBean(jsonArray, HosBean.class);
                                }else {
                                    hospitals = new ArrayList<>();
                                }
                                // Both success messages only refresh the empty-state view in the
                                // handler; the flag just picks which message is sent.
                                if (isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                }
                            }else if(c ==401){
                                AppUtils.reLogin();
                            }else {
                                page--;
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }
                });
    }

    private  void getMenu(){
        JsonObject jsonObject = new JsonObject();
        // dictType comes straight from the intent and may be null, in which case Gson stores a
        // JSON null.
        jsonObject.addProperty("dictType",dictType);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findSpecialDeptList);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"menu");
                            JsonObject object =  GsonUtils.getRootJsonObject(response.body());
                            int c = GsonUtils.getKeyValue(object,"code").getAsInt();
                            if(c ==1) {
                                // Here "object" decrypts to an array, unlike getData, where it
                                // decrypts to an object.
                                JsonArray jsonArray = EncryptUtils.deArray(object,"object");
                                List<HosDept> menus = GsonUtils.JsonArrayToListBean(jsonArray, HosDept.class);
                                adapter.setData(menus);
                                // Message 0 matches no case in the handler, so it only switches
                                // between the list and the no-data image.
                                handlerForRefresh.sendEmptyMessage(0);
                            }else if(c ==401){
                                AppUtils.reLogin();
                            }else {
                                // On an error code the server's own message is shown and the
                                // adapter keeps its previous data.
                                String msg = GsonUtils.getKeyValue(object, "message").getAsString();
                                ToastUtils.showShortToastSafe(msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
