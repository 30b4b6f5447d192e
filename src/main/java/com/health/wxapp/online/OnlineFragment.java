/*
 * Builds the "在线" tab, a vertical list whose rows come from a shared List<IData> that is seeded
 * with one ServiceBean, one Lecture and one HealthClass placeholder and handed to OnlineAdapter.
 * Each time the fragment resumes it sends three encrypted POSTs to the same endpoint: two for
 * lecture pages (ilive 1 and 0) and one for the message box. Each success callback then pushes its
 * parsed result into the adapter. initView must run before doBusiness, because doBusiness needs
 * recyclerView and the seeded list. doBusiness must create the adapter before any response is
 * handled, since the callbacks call it directly.
 */
package com.health.wxapp.online;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.online.adapter.OnlineAdapter;
import com.health.wxapp.online.bean.HealthClass;
import com.health.wxapp.online.bean.Lecture;
import com.health.wxapp.online.bean.ServiceBean;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：在线页</p>
 */
public class OnlineFragment extends BaseFragment {

    private ImageView iv_back;
    private TextView tv_title;

    private RecyclerView recyclerView;
    private OnlineAdapter adapter;

    private final static int TestData = 1;

    public static OnlineFragment newInstance() {
        return new OnlineFragment();
    }


    @Override
    public int bindLayout() {
        return R.layout.wxonline_fragment_online;
    }

    @Override
    public void initView(View view) {

        iv_back = $(view, R.id.iv_back);
        tv_title = $(view, R.id.tv_title);

        iv_back.setVisibility(View.GONE);
        tv_title.setText("在线");

        recyclerView = $(view, R.id.recyclerView);
        // The list field outlives the view, so clearing it first stops a second initView call from
        // appending another three placeholder rows.
        list.clear();
        // These placeholders are the only entries the shown code ever puts into list; the response
        // callbacks change section content through adapter refresh methods instead of touching
        // list.
        list.add(new ServiceBean());
        list.add(new com.health.wxapp.online.bean.Lecture());
        list.add(new HealthClass());
    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;

            return true;
        }
    });
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the page fetches again; the three requests are
        // independent, and their callbacks may finish in any order.
        getLectureDemand(1);
        getLectureDemand(0);
        getMsgBox();
    }

    /**
     * Shared by reference with OnlineAdapter, which doBusiness builds over this same instance.
     */
    private List<IData> list = new ArrayList<>();
    @Override
    public void doBusiness(Context mContext) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The response callbacks dereference adapter; a response handled before this line runs
        // fails inside their try block and is only printed.
        adapter = new OnlineAdapter(getHoldingActivity(), list);
        recyclerView.setAdapter(adapter);

        handler.sendEmptyMessage(TestData);
    }


    /**
     * Fetches the first page of six items for one ilive value. iLive 1 routes the list to
     * refreshLecture as Lecture beans, and any other value routes it to refreshHealthClass as
     * HealthClass beans. For example, getLectureDemand(0) posts
     * {"ilive":0,"pageNo":1,"pageSize":6} and fills the health-class section.
     */
    private void getLectureDemand(int iLive){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ilive",iLive);

        jsonObject.addProperty("pageNo",1);
        jsonObject.addProperty("pageSize",6);
        // ComJsonBean pairs the body with the target URI, and the whole string is encrypted with
        // EncryptUtils.enData before upload; the URL and the Authorization token header are the
        // same as in getMsgBox, so only the URI and body inside the encrypted payload differ.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findLectureDemandPage);
        PostRequest postRequest = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->",response.body(),"lecture");
                    JsonObject resJsonObject = GsonUtils.<JsonObject>getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(resJsonObject,"code").getAsInt();

                    // Only code 1 carries data: its "object" member is decrypted with
                    // EncryptUtils.deObject before the "list" array is read. Code 401 navigates to
                    // the login route, and any other code is ignored without feedback.
                    if (code == 1){
                        JsonObject body = EncryptUtils.deObject(resJsonObject,"object");
                        JsonArray listJsonArray = GsonUtils.getJsonArray(body,"list");
                        if (iLive == 1){
                            List<Lecture> listLecture = GsonUtils.<Lecture>JsonArrayToListBean(listJsonArray, Lecture.class);
                            adapter.refreshLecture(listLecture);
                        }else{
                            List<HealthClass> healthLecture = GsonUtils.<HealthClass>JsonArrayToListBean(listJsonArray, HealthClass.class);
                            adapter.refreshHealthClass(healthLecture);
                        }
                    }else if (code == 401){
                        ARouterUtils.navigation("/login/LoginActivity");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Requests one entry (pageNo 1, pageSize 1, iread 0) from the message box and passes the size
     * of the returned list to refreshRedHot. On code 401 it calls AppUtils.reLogin instead of
     * navigating to the login route as getLectureDemand does.
     */
    private void getMsgBox(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo",1);
        jsonObject.addProperty("pageSize",1);
        jsonObject.addProperty("iread",0);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findMyMessBoxPage);
        PostRequest postRequest = OkGo.<String>post("https://api.example/api")
                .headers("Authorization",PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.printJson("-->",response.body(),"msgBox");
                    JsonObject resJsonObject = GsonUtils.<JsonObject>getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(resJsonObject,"code").getAsInt();
                    if (code == 1) {

                        JsonObject body = EncryptUtils.deObject(resJsonObject, "object");
                        // Starts as an empty array so that a body without "list" still reports 0;
                        // for example, a body of {} gives refreshRedHot(0), and a list with one
                        // entry gives refreshRedHot(1).
                        JsonArray jSonArray = new JsonArray();
                        if (body.has("list")) {
                            jSonArray = GsonUtils.getKeyValue(body, "list").getAsJsonArray();
                        }
                        adapter.refreshRedHot(jSonArray.size());

                    }else if (code == 401){
                        AppUtils.reLogin();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }


}
