/*
 * Runs the online consultation screen: it loads the account's patient members into a grid, lets
 * the user pick one, write a complaint and attach up to 9 pictures, then chains network calls.
 * Pressing next uploads the pictures, and the returned URLs feed the complaint-creation call. The
 * returned serviceId then either opens a doctor search, when no doctorId came in the intent, or
 * creates an order whose number leads to the pay route. When the screen resumes with orderNumber
 * set, the payment status is queried, and a confirmed payment opens the chat route. Network
 * callbacks store their results in fields and post codes to one Handler, which updates the grids,
 * shows toasts or navigates.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.GridViewAdapter;
import com.health.wxapp.home.adapter.JZRGvAdapter;
import com.health.wxapp.home.bean.DefaultPerson;
import com.health.wxapp.home.bean.Members;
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
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.GridViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe：========================在线问诊========================
 */

public class OnlineConsultActivity extends BaseStatusAty {
    @Override
    public boolean isSetStatusBar() {return true;}

    @Override
    public boolean fitSystem() {return false;}

    @Override
    public boolean darkTheme() {return true;}


    private ImageView iv_back;
    private TextView tv_title;
    private GridViewForScroll gv_jzr,gv_pic;
    private EditText et_mainSuit;
    private Button btn_next;
    /**
     * Both come from the launching intent and are sent unchanged in the complaint and order
     * bodies; type also picks the upload code in the next-button handler.
     */
    private int inquiryType,type;
    /**
     * Zero, the default when the extra is absent, means no doctor was given; it decides the title
     * and the step taken after the complaint is created.
     */
    private long doctorId;
    //默认问诊人
    private DefaultPerson defaultPerson;
    private JZRGvAdapter adapter_jzr;
    private List<Members> members;
    private GridViewAdapter adapter;
    /**
     * Starts at 0, so the first member is used if the user never taps one; it is not reset when
     * getMembers replaces the list on each resume.
     */
    private int checkPos;//选择的问诊人
    /**
     * Read by the createSuccess and gotoMsgPage cases and by getPayInfo, all of which run only
     * after createInqCon has stored it.
     */
    private long serviceId;//创建主诉,会得到返回值serviceId
    /**
     * Stays null until createOrder succeeds with an object; onResume treats a non-empty value as
     * the sign that the user is returning from payment.
     */
    private String orderNumber;//创建预约的订单号,用来发起支付订单的完成


    /**
     * Handler message codes 1 to 9, each distinct; showImage, declared further down, is 16 and
     * does not clash with them.
     */
    private static final int Success=1,Fail=2,createSuccess=3,orderPay=4,gotoMsgPage=5,orderFail=6,findFail=7,memberSuccess=8,memberFail=9;
    /**
     * Written by getDefaultPerson when the server reports a failure; the findFail case falls back
     * to a fixed text when it is empty.
     */
    private String message;//获取失败提示信息
    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread; request callbacks post here so that views and navigation are handled on
     * that thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case Success://查询默认问诊人成功
                    break;
                case Fail://创建主诉失败
                    ToastUtils.showShortToastSafe("创建主诉失败");
                    break;
                // Reached only after createInqCon has stored serviceId.
                case createSuccess://创建主诉返回的主键id
                    if (doctorId==0){//未指定医生
                        Intent intent=new Intent();
                        intent.putExtra("memberId",members.get(checkPos).getId());
                        intent.putExtra("serviceId",serviceId);
                        intent.setClass(OnlineConsultActivity.this, FindDoctorActivity.class);
                        startActivity(intent);
                    }else {//指定了医生
                        createOrder(serviceId);
                    }
                    break;
                // The pay route receives the order number under "code"; when the user comes back,
                // onResume sees orderNumber set and checks the payment.
                case orderPay://跳转到支付页面
                    Bundle bundle=new Bundle();
                    bundle.putString("code",orderNumber);
                    ARouterUtils.navigation("/wxpersonal/PayActivity",bundle);
                    break;
                // Posted when the server reports an existing booking (code 2 or 3); the chat route
                // gets the same four values as after a confirmed payment, and this screen closes.
                case gotoMsgPage://已经预约过/跳转到消息页面
                    Bundle b=new Bundle();
                    b.putLong("serviceId",serviceId);
                    b.putLong("memberId",members.get(checkPos).getId());
                    b.putLong("doctorId",doctorId);
                    b.putInt("serviceType",type);
                    ARouterUtils.navigation("/nim/P2PImActivity",b);
                    finish();
                    break;
                case orderFail://创建订单失败
                    ToastUtils.showShortToastSafe("创建订单失败");
                    break;
                case findFail://查询默认问诊人失败
                    ToastUtils.showShortToastSafe(FormatUtils.checkEmpty(message,"查询默认问诊人失败"));
                    break;
                case memberSuccess://查询问诊人成功
                    adapter_jzr.setData(members);
                    break;
                case memberFail://查询问诊人失败
                    ToastUtils.showShortToastSafe("查询问诊人失败");
                    break;
                // Replaces the picture grid contents with the current images list.
                case showImage:
                    adapter.setData(images);
                    break;
            }
            return true;
        }
    });
    @Override
    protected int bindLayout() {return R.layout.wxhome_activity_online_consult;}

    /**
     * Binds views by id; the title set here is replaced in doBusiness once doctorId is known.
     */
    @Override
    protected void initView() {
        iv_back=$(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });
        tv_title=$(R.id.tv_title);
        tv_title.setText("在线咨询");
        gv_jzr=$(R.id.gv_jzr);
        et_mainSuit=$(R.id.et_mainSuit);
        gv_pic=$(R.id.gv_pic);
        gv_pic.setVisibility(View.VISIBLE);
        btn_next=$(R.id.btn_next);
    }


    /**
     * Reads the intent extras, then wires both grids and the next button; no request starts here,
     * because members are loaded in onResume.
     */
    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Without extras doctorId, inquiryType and type keep their default 0, which takes the
        // no-doctor path.
        if (getIntent().getExtras()!=null){
            doctorId=getIntent().getExtras().getLong("doctorId");
            inquiryType=getIntent().getExtras().getInt("inquiryType");
            type=getIntent().getExtras().getInt("type");
        }
        if (doctorId==0){//没有指定医生
            tv_title.setText("健康咨询");
        }else {//指定了医生
            tv_title.setText("在线问诊");
        }
        // The add-member action opens the new-member page; returning from it triggers onResume,
        // which reloads the member list.
        adapter_jzr=new JZRGvAdapter(this) {
            @Override
            public void gotoJzr() {
                ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
            }
        };
        gv_jzr.setAdapter(adapter_jzr);
        gv_jzr.setOnItemClickListener((adapterView, view, i, l) -> {
            // The grid shows one extra cell after the members, so index members.size() is the
            // add-member cell. While members is null, every cell opens the add page.
            if (members==null||i==members.size()){
                ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
            }
            //如果不是点击的新增患者
            if (members!=null&&i<members.size()){
                checkPos=i;
                adapter_jzr.setCheck(i);
            }
        });
        // Deleting removes the path at index i from the same images list that the next button
        // turns into upload files, then redraws the grid.
        adapter=new GridViewAdapter(this) {
            @Override
            public void del(int i) {
                images.remove(i);
                adapter.setData(images);
            }
        };
        gv_pic.setAdapter(adapter);
        gv_pic.setOnItemClickListener((adapterView, view, i, l) -> {
            // The cell after the pictures is the picker (there is none once 9 are chosen). It
            // allows up to 9 images with camera and multiple selection. The result comes back
            // through onActivityResult with PICK_IMAGE.
            if (i==images.size()){
                Bundle b=new Bundle();
                b.putInt("selectMax",9);
                b.putBoolean("showCamera",true);
                b.putBoolean("multiSelect",true);
                ARouterUtils.navigation("/uiKit/ImageGridActivity",b,this,PICK_IMAGE);
            }
        });
        // Validates before any request: a non-empty member list must be loaded and the complaint
        // must be non-blank after trimming.
        btn_next.setOnClickListener(v->{
            if (members==null||members.size()==0){
                ToastUtils.showShortToastSafe("请选择问诊人");
                return;
            }
            if (TextUtils.isEmpty(et_mainSuit.getText().toString().trim())){
                ToastUtils.showShortToastSafe("请填写病情描述");
                return;
            }
            //上传图片,期间会创建主诉
            ArrayList<File> files=new ArrayList<>();
            // Each chosen path becomes a File; the list may be empty, and the upload request is
            // still the only route to createInqCon.
            for (int i = 0; i < images.size(); i++) {
                File file=new File(images.get(i));
                files.add(file);
            }
            // type picks the upload code: 0, 1 and 2 map to "30", "31" and "32", and any other
            // value, negatives included, maps to "33". For example, type 2 sends "32".
            if (type==0){
                getUpPic(files,"30");
            }else if(type==1){
                getUpPic(files,"31");
            }else if (type==2){
                getUpPic(files,"32");
            }else {
                getUpPic(files,"33");
            }

        });

    }

    /**
     * Runs on the first show and on every return, so the member list is reloaded after the
     * add-member page, and after the pay page the saved orderNumber triggers a payment check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMembers();//查询所有问诊人
        if (!TextUtils.isEmpty(orderNumber)){
            getPayInfo(orderNumber);
        }

    }
    //选择图片的请求码
    private static final int PICK_IMAGE = 16;
    /**
     * Extra key under which the image picker returns the selected file paths.
     */
    private static final String EXTRA_RESULT_ITEMS_PATH = "extra_result_items_path";
    /**
     * Shares the value 16 with PICK_IMAGE, but request codes and message codes are matched in
     * separate switch statements, so the two never meet.
     */
    private static final int showImage = 16;//显示选择的图片
    /**
     * Paths of the chosen pictures. Each picker result replaces this list wholesale, the adapter's
     * del trims it, and the next button reads it.
     */
    private ArrayList<String> images=new ArrayList<>();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case PICK_IMAGE:// 从相册选择
                onPickImageActivityResult(requestCode, data);
                break;
        }
    }
    //相册返回
    private void onPickImageActivityResult(int requestCode, Intent data) {
        if (data == null) {
            ToastUtils.showShortToastSafe("获取图片出错");
            return;
        }
        //获得选择的图片
        ArrayList<String> picked =data.getStringArrayListExtra(EXTRA_RESULT_ITEMS_PATH);
        if (picked == null) {
            ToastUtils.showShortToastSafe("获取图片出错");
            return;
        }
        images = picked;
        handler.sendEmptyMessage(showImage);
    }
    /**
     * Sets the window alpha, from 0 fully transparent to 1 opaque, and enables dimming behind the
     * window; a null argument throws a NullPointerException when unboxed.
     */
    private void darkenBackground(Float bgColor){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgColor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

    }
    /**
     * 查询默认问诊人
     */
    private void getDefaultPerson(){
        JsonObject js=new JsonObject();
        js.addProperty("hospitalId",1);
        PostRequest<String> post = OkGo.<String>post(NetConstants.findDefaultPerson).headers("Authorization", PrefUtils.getInstance().getToken());
        post.upJson(EncryptUtils.enData(js.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
               try {
                   LogUtils.printJson("-->",response.body(),"defaultPerson");
                   JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                   int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                   if (code==1){
                       rootJsonObject.add("object",EncryptUtils.deObject(rootJsonObject,"object"));
                        defaultPerson = GsonUtils.toBean(rootJsonObject, "object", DefaultPerson.class);
                        handler.sendEmptyMessage(Success);
                   }else if (code==401){
                       AppUtils.reLogin();
                   }else{
                       message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                       handler.sendEmptyMessage(findFail);
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   handler.sendEmptyMessage(findFail);
               }
            }

        });
    }




    /**
     * 创建在线问诊的主诉
     */
    private void createInqCon(JsonArray pics){
        // The dialog opened here is closed in onFinish, which OkGo calls after both success and
        // error.
        showLoadingDialog();
        JsonObjectBuilder jo=new JsonObjectBuilder();
        // The trimmed complaint is prefixed with the hospital name in brackets; for hospital "A"
        // and input " cough ", the value is "【A】cough".
        jo.append("mainsuit","【"+PrefUtils.getInstance().getHospitalName()+"】"+et_mainSuit.getText().toString().trim());
        jo.append("meberId",members.get(checkPos).getId());
        jo.append("type",type);
        jo.append("inquiryType",inquiryType);
        jo.append("fileUrls",pics);//urls
        jo.append("hospitalId",PrefUtils.getInstance().getHospitalId());

        ComJsonBean u = ComJsonBean.getInstance().setUri(NetConstants.createInqCon)
                .setBody(jo.get());

        PostRequest<String> post = OkGo.<String>post("https://api.example/api").headers("Authorization", PrefUtils.getInstance().getToken());
        post.upJson(EncryptUtils.enData(u.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->",response.body(),"创建主诉");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    //code!=1 说明未创建问诊
                    if (code==1){//获得id
                        // The object field arrives encrypted; it is decrypted and put back under
                        // the same key before serviceId is read from it.
                        rootJsonObject.add("object",EncryptUtils.deObject(rootJsonObject,"object"));
                        JsonObject object = GsonUtils.getJsonObject(rootJsonObject, "object");
                        serviceId= GsonUtils.getKeyValue(object,"serviceId").getAsLong();
                        handler.sendEmptyMessage(createSuccess);
                    }else if (code==401){//重新登录
                        AppUtils.reLogin();
                    }else{
                        handler.sendEmptyMessage(Fail);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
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
     * 创建预约订单
     * 会得到一个orderNumber
     */
    private void createOrder(long serviceId){
        showLoadingDialog();
        JsonObject js=new JsonObject();
        js.addProperty("serviceId",serviceId);
        js.addProperty("doctorId",doctorId);
        js.addProperty("serviceType",type);
        ComJsonBean u = ComJsonBean.getInstance().setBody(js).setUri(NetConstants.createOreder);
        PostRequest<String> post = OkGo.<String>post("https://api.example/api").headers("Authorization", PrefUtils.getInstance().getToken());
        post.upJson(EncryptUtils.enData(u.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->",response.body(),"创建订单");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    //code!=1 说明未创建订单
                    if (code==1){//获得订单号
                        if (rootJsonObject.has("object")){//进入支付页面
                            rootJsonObject.add("object",EncryptUtils.deObject(rootJsonObject,"object"));
                            JsonObject object = GsonUtils.getJsonObject(rootJsonObject, "object");
                            orderNumber= GsonUtils.getKeyValue(object,"orderNumber").getAsString();
                            handler.sendEmptyMessage(orderPay);
                        }else{//到订单页完成支付
                            // This toast and finish run directly in the callback rather than
                            // through the handler.
                            ToastUtils.showShortToastSafe("请到订单页完成支付");
                            finish();
                        }

                    }else if (code==2||code==3) {//已经预约过,等待接诊/咨询中,/跳转到聊天页面
                        handler.sendEmptyMessage(gotoMsgPage);
                    }else if (code==401){//重新登录
                        AppUtils.reLogin();
                    }else{
                        String message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(orderFail);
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
     * 查询问诊人
     */
    private void getMembers(){
        showLoadingDialog();
        ComJsonBean u = ComJsonBean.getInstance().setUri(NetConstants.findMemberList);
        PostRequest<String> post = OkGo.<String>post("https://api.example/api").headers("Authorization", PrefUtils.getInstance().getToken());
        post.upJson(EncryptUtils.enData(u.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->",response.body(),"members");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    if (code==1){
                        JsonArray jsonArray = EncryptUtils.deArray(rootJsonObject,"object");
                        members = GsonUtils.JsonArrayToListBean(jsonArray,Members.class);
                        handler.sendEmptyMessage(memberSuccess);
                    }else if (code==401){
                        AppUtils.reLogin();
                    }else{
                        handler.sendEmptyMessage(memberFail);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(memberFail);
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
     * First step after next: a multipart upload of all files under the field "file", with the
     * endpoint descriptor in "api" and the urlCode in "json". Code 1 must carry object as a JSON
     * array of uploaded file URLs, which is read without decryption and passed straight to
     * createInqCon. Any other code except 401, or a parse error, posts Fail, which shows the
     * complaint-creation failure toast.
     */
    private void getUpPic(List<File> files,String uCode){
        showLoadingDialog();
        JsonObject js=new JsonObject();
        js.addProperty("urlCode",uCode);
        ComJsonBean u = ComJsonBean.getInstance().setUri(NetConstants.uploadOperateFiles);
        Log.i("-->",u.toString());
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization",PrefUtils.getInstance().getToken())
                .headers("WXAPP-USER", null)
                .headers("FORM-ENCODE","")
                .params("api",u.toString())
                .addFileParams("file", files)/*多个文件上传 要用addFileParams*/
                .params("json",js.toString())
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code==1){
                                JsonArray pics = GsonUtils.getKeyValue(rootJsonObject, "object").getAsJsonArray();
                                createInqCon(pics);
                            }else if (code==401){
                                AppUtils.reLogin();
                            }else{
                                handler.sendEmptyMessage(Fail);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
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
     * Asks the payment service whether orderNumber has been paid. Code 1 opens the chat route with
     * serviceId, the member id, doctorId and type, then closes this screen. Any other code except
     * 401, and any exception, is ignored, so an unpaid order leaves the user here and the check
     * repeats on the next resume.
     */
    private void getPayInfo(String code){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("orderNumber",code);
        OkGo.<String>post("https://pay.example/weixinapi/order/findNotifyPayment")
                .headers("Authorization",PrefUtils.getInstance().getToken())
                .headers("WXAPP-USER", null)
                .headers("FORM-ENCODE","")
                .upJson(EncryptUtils.enData(jsonObject.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"notifyPayment");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code==1){
                                ToastUtils.showShortToastSafe("正在跳转");
                                Bundle b=new Bundle();
                                b.putLong("serviceId",serviceId);
                                b.putLong("memberId",members.get(checkPos).getId());
                                b.putLong("doctorId",doctorId);
                                b.putInt("serviceType",type);
                                ARouterUtils.navigation("/nim/P2PImActivity",b);
                                finish();
                            }else if (code==401){
                                AppUtils.reLogin();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

}
