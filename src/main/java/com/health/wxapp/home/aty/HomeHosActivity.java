/*
 * Lets the user pick a medical organisation from a server list that can be searched by keyword and
 * is requested with the device coordinates, then saves the choice and moves on to a screen chosen
 * by a launch extra. When the activity starts, it checks the coarse location permission, gets a
 * fix and loads page 0. Each edit or search action in the search box also reloads page 0 with the
 * trimmed keyword. getData posts an encrypted request, and its callback stores the parsed rows in
 * the shared hospitals field before messaging handlerForRefresh, which fills the adapter on the
 * main thread. A request counter lets only the newest request's reply reach the list.
 */
package com.health.wxapp.home.aty;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.PharmacyRcyAdapter;
import com.health.wxapp.home.bean.HosBean;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LocationUtil;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class HomeHosActivity extends BaseStatusAty {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_search;
    private PharmacyRcyAdapter adapter;
    private ImageView iv_no_data;
    private TextView tv_count;
    private LinearLayout ll_count;
    private RecyclerView mRecyclerView;
    /**
     * page is the pageNo sent to the server, and every load here resets it to 0 before sending;
     * size is the page length of 10 rows.
     */
    private int page = 0;
    private int size = 10;

    /**
     * Counts the requests sent. getData increments it and captures the new value, and a reply is
     * used only if its captured value still equals this field.
     */
    private int requestSeq;

    /**
     * count and hospitals hold the last accepted reply. The network callback writes them and
     * handlerForRefresh reads hospitals, so each write is followed by a message.
     */
    private int count;
    private List<HosBean> hospitals;
    /**
     * Message codes for handlerForRefresh: replace the list, append to it, or show a failure
     * toast.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    /**
     * Request codes that route the permission callback and the settings page result back to this
     * screen.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10005; //权限请求码
    public static final int REQUEST_PERMISSION_SETTING = 10006;
    /**
     * Both location permissions are requested together, but only coarse is checked. In the
     * callback, grantResults[0] is the coarse entry because it comes first here.
     */
    private final String[] BASIC_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Coordinates sent with every request. They stay 0.0 until a fix succeeds, so a search typed
     * before the fix, or after a failed fix or a refused permission, is sent with 0,0.
     */
    private double longitude;
    private double latitude;

    /**
     * Launch mode read from the "type" extra. It is 0 when the intent has no extras, and 0 takes
     * the branch that only saves and finishes.
     */
    private  int type;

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
        return R.layout.wxhome_activity_find_org;
    }

    /**
     * Finds the views that doBusiness uses, so it must run before doBusiness sets the adapter and
     * the search listeners; rows are laid out in one vertical column.
     */
    @Override
    protected void initView() {

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择机构");

        et_search = findViewById(R.id.et_search);
        iv_no_data = findViewById(R.id.iv_no_data);
        tv_count = findViewById(R.id.tv_count);
        ll_count = findViewById(R.id.ll_count);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // getIntExtra is only reached when extras exist; otherwise type keeps its default of 0.
        if (getIntent().getExtras() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        adapter = new PharmacyRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // Each branch first saves the tapped hospital's id, name and logo in PrefUtils so the next
        // screen can read the choice. finish then removes this picker from the back stack.
        adapter.setOnItemClick(new PharmacyRcyAdapter.OnItemClick() {
            @Override
            public void OnClick(HosBean hosBean) {

                // Types 1 and 2 both open SelectDeptActivity, and type 2 adds the from and kstype
                // extras; types 3, 4 and 5 open PaymentClinicActivity, ReportActivity and
                // OnlineConsultActivity.
                if (type == 1) {

                    PrefUtils.getInstance().setHospitalId(hosBean.getHospitalId());
                    PrefUtils.getInstance().setHospitalName(hosBean.getOrgName());
                    PrefUtils.getInstance().setHospitalLogo(hosBean.getHosLogo());

                    startActivity(new Intent(HomeHosActivity.this, SelectDeptActivity.class));
                    finish();

                } else if (type == 3) {

                    PrefUtils.getInstance().setHospitalId(hosBean.getHospitalId());
                    PrefUtils.getInstance().setHospitalName(hosBean.getOrgName());
                    PrefUtils.getInstance().setHospitalLogo(hosBean.getHosLogo());

                    Intent intent = new Intent(HomeHosActivity.this, PaymentClinicActivity.class);
                    startActivity(intent);
                    finish();

                } else if (type == 4) {

                    PrefUtils.getInstance().setHospitalId(hosBean.getHospitalId());
                    PrefUtils.getInstance().setHospitalName(hosBean.getOrgName());
                    PrefUtils.getInstance().setHospitalLogo(hosBean.getHosLogo());

                    Intent intent = new Intent(HomeHosActivity.this, ReportActivity.class);
                    startActivity(intent);
                    finish();

                } else if (type == 2) {

                    PrefUtils.getInstance().setHospitalId(hosBean.getHospitalId());
                    PrefUtils.getInstance().setHospitalName(hosBean.getOrgName());
                    PrefUtils.getInstance().setHospitalLogo(hosBean.getHosLogo());


                    Intent intent = new Intent(HomeHosActivity.this, SelectDeptActivity.class);
                    intent.putExtra("from", "zxwz");
                    intent.putExtra("kstype", 1);
                    startActivity(intent);
                    finish();

                } else if (type == 5) {

                    PrefUtils.getInstance().setHospitalId(hosBean.getHospitalId());
                    PrefUtils.getInstance().setHospitalName(hosBean.getOrgName());
                    PrefUtils.getInstance().setHospitalLogo(hosBean.getHosLogo());

                    Intent intent = new Intent(HomeHosActivity.this, OnlineConsultActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    // Any other type, including 0, only saves the choice and returns to the screen
                    // below.
                    PrefUtils.getInstance().setHospitalId(hosBean.getHospitalId());
                    PrefUtils.getInstance().setHospitalName(hosBean.getOrgName());
                    PrefUtils.getInstance().setHospitalLogo(hosBean.getHosLogo());

                    finish();
                }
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
            public void afterTextChanged(Editable s) {
                // Every text change, one per keystroke, restarts at page 0 and sends a request.
                // Responses to earlier requests are ignored, so only the latest one fills the
                // list.
                page = 0;
                getData(page, size, false);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers the hardware Enter key. The search is run for the search action,
                // or when a KeyEvent comes with the action; otherwise false leaves the default
                // handling in place.
                if (i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_SEARCH) {
                    if (keyEvent != null || i == EditorInfo.IME_ACTION_SEARCH) {
                        page = 0;
                        getData(page, size, false);
                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Builds the paged query and posts it; the result reaches the screen only through
     * handlerForRefresh. isLoadingMore picks whether the rows replace or extend the adapter's
     * list. For example, typing "a" then "ab" sends seq 1 then 2. If the reply to 1 arrives after
     * 2 was sent, 1 != requestSeq (2), so that reply is dropped.
     */
    private void getData(int Page, int Size, final boolean isLoadingMore) {

        final int seq = ++requestSeq;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);

        // The keyword is trimmed, and an empty or all-space box leaves keyWord out of the body
        // entirely.
        if (!"".equals(et_search.getText().toString().trim())) {
            jsonObject.addProperty("keyWord", et_search.getText().toString().trim());
        }

        jsonObject.addProperty("longitude", longitude);
        jsonObject.addProperty("latitude", latitude);

        // The query goes inside a ComJsonBean that carries the endpoint path, and the whole bean
        // is encrypted by EncryptUtils.enData before upload. The saved token is sent as the
        // Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findAllHospitalPage).setBody(jsonObject);

        OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Stale replies return before any parsing, so they neither overwrite
                        // hospitals nor send a message.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            LogUtils.printJson("-->", response.body(), "search");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());

                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();

                            // Code 1 is success: the "object" member is decrypted by
                            // EncryptUtils.deObject before count and list are read from it.
                            if (code == 1) {

                                JsonObject obj = EncryptUtils.deObject(jsonObject, "object");

                                count = GsonUtils.getKeyValue(obj, "count").getAsInt();
                                // A reply without "list" yields an empty list, so a refresh clears
                                // the adapter and the empty-state image appears.
                                if (obj.has("list")) {
                                    JsonArray data = GsonUtils.getKeyValue(obj, "list").getAsJsonArray();
                                    hospitals = GsonUtils.JsonArrayToListBean(data, HosBean.class);
                                } else {
                                    hospitals = new ArrayList<>();
                                }

                                if (!isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                }

                            } else if (code == 401) {
                                // A 401 sends the user to log in again and posts no message, so
                                // the list stays as it was.
                                AppUtils.reLogin();
                            } else {
                                // Any other code steps page back by one and reports failure.
                                page--;
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing, such as a missing code or count field,
                            // is reported the same way as a failure code.
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }
                });

    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * activity. That is the main thread, which lets the callback touch views.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    // setData replaces the rows and addData appends them. The label shows the
                    // adapter's row total, not the server's count field.
                    adapter.setData(hospitals);
                    tv_count.setText(FormatUtils.checkEmpty(adapter.getItemCount()));
                    break;
                case loadMorSuccess:
                    adapter.addData(hospitals);
                    tv_count.setText(FormatUtils.checkEmpty(adapter.getItemCount()));
                    break;
                case Fail:
                    ToastUtils.showShortToast("获取数据失败");
                    break;
            }

            // Runs after every message, failures included, so an empty adapter always shows the
            // no-data image in place of the list.
            if (adapter.getItemCount() == 0) {
                iv_no_data.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                iv_no_data.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });


    @Override
    protected void onStart() {
        // Runs each time the activity starts, not only on creation, so each return to it starts a
        // new location check and a page-0 load.
        super.onStart();
        checkPermissionLocation();
    }

    /**
     * Below API 23 nothing happens here, so this path fetches no location and sends no first load.
     * With coarse location granted, both location callbacks load page 0, and the failure path
     * shows the error first. Otherwise the system request is made, and its answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermissionLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                //已授权
                LocationUtil.getCurrentLocation(this, new LocationUtil.LocationCallBack() {
                    @Override
                    public void onSuccess(Location mLocation) {
                        longitude = mLocation.getLongitude();
                        latitude = mLocation.getLatitude();
                        page = 0;
                        getData(page, size, false);
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtils.showShortToastSafe(error);
                        page = 0;
                        getData(page, size, false);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        BASIC_PERMISSIONS, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Opens this app's details page in system settings. Its result comes back to onActivityResult
     * under REQUEST_PERMISSION_SETTING.
     */
    private void openSettingPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings-page result triggers a recheck; if the permission was granted there,
        // the fix and the load follow.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            checkPermissionLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // grantResults can be empty when the request is interrupted, hence the length
                // check before reading the coarse entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtil.getCurrentLocation(this, new LocationUtil.LocationCallBack() {
                        @Override
                        public void onSuccess(Location mLocation) {
                            longitude = mLocation.getLongitude();
                            latitude = mLocation.getLatitude();
                            page = 0;
                            getData(page, size, false);
                        }

                        @Override
                        public void onFail(String error) {
                            ToastUtils.showShortToastSafe(error);
                            page = 0;
                            getData(page, size, false);
                        }
                    });
                } else {
                    //判断是否勾选禁止后不再询问
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                    // The dialog cannot be cancelled with the back key. Choosing cancel leaves the
                    // coordinates at 0,0 and loads the list without a location, as a failed fix does.
                    if (!showRequestPermission) {
                        //给出一个对话框，启动应用程序信息界面，让用户自己手动赋予权限，否则应用程序无法继续执行下去。
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.permissions_check_warn))//标题
                                .setMessage(getResources().getString(R.string.permission))//内容
                                .setCancelable(false)//不可通过返回键取消
                                .setPositiveButton(getResources().getString(R.string.permissions_check_ok), new DialogInterface.OnClickListener() {//添加确定
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends the user to the settings page, whose return starts
                                        // a fresh permission check.
                                        openSettingPage();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        page = 0;
                                        getData(page, size, false);
                                    }
                                })
                                .show();//显示此对话框
                    } else {

                        // When a rationale may be shown, the permission is requested again at
                        // once. Each denial therefore repeats the request until it is granted or
                        // the system stops allowing the prompt.
                        checkPermissionLocation();
                    }

                }
                break;
            default:
                break;
        }
    }
}
