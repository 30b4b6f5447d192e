/*
 * Shows the member list fetched from the server, lets the user delete a member, and opens
 * NewFmemberActivity to add one. Each time the screen resumes, getMembers posts an encrypted
 * request with the stored token, stores the parsed list in the members field and signals the
 * handler. The handler fills the adapter and updates the counters and the empty view. A delete
 * started from a row goes through delMember, which reloads the list when the server accepts it,
 * and a 401 reply in either request triggers a new login instead of a screen update.
 */
package com.health.wxapp.personal.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.FMemberRcyAdapter;
import com.health.wxapp.personal.bean.Members;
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
import com.lzy.okgo.request.PostRequest;

import java.util.List;

/**
 * 家庭成员管理/就诊人管理
 */
public class FamilyMemberActivity extends BaseStatusAty implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_total;
    private TextView tv_has;
    private TextView tv_add_member;
    private RecyclerView recyclerView;
    private ImageView iv_no_data;
    /**
     * Written by getMembers' code-1 branch just before Success is sent, and read by the handler
     * only for that message.
     */
    private List<Members> members;
    private FMemberRcyAdapter adapter;
    /**
     * Message codes that the network callbacks pass to handler.
     */
    private final static int Success = 1;
    private final static int Fail = 2;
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
        return R.layout.wxpersonal_activity_family_member;
    }

    @Override
    protected void initView() {
        iv_back=$(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title=$(R.id.tv_title);
        tv_title.setText("就诊人管理");
        tv_total=$(R.id.tv_total);
        tv_has=$(R.id.tv_has);
        tv_add_member=$(R.id.tv_add_member);
        recyclerView=$(R.id.recyclerView);
        iv_no_data=findViewById(R.id.iv_no_data);
        tv_add_member.setOnClickListener(this);
        // A vertical list, set here because doBusiness attaches the adapter to this same
        // recyclerView and relies on initView having found it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
       adapter = new FMemberRcyAdapter(this);
       recyclerView.setAdapter(adapter);
       // The adapter supplies the id of the row to remove, and delMember does the server call and
       // the reload.
       adapter.setOnItemClick(new FMemberRcyAdapter.OnItemClick() {
           @Override
           public void del(Long id) {
              delMember(id);
           }
       });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not once in doBusiness, refreshes the list and counts whenever the user
        // comes back from NewFmemberActivity.
        getMembers();
    }

    @Override
    public void onClick(View v) {
       int id=v.getId();
       if(id==R.id.tv_add_member){
           //添加成员
           startActivity(new Intent(this,NewFmemberActivity.class));
       }
    }
    /**
     * The handler is signalled only from onSuccess: code 1 maps the list and sends Success, 401
     * calls reLogin with no screen change, and any other code or a parse exception sends Fail.
     */
    private void getMembers(){
        ComJsonBean comJsonBean=ComJsonBean.getInstance().setUri(NetConstants.findMemberList);
        PostRequest<String> request = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->",response.body(),"members");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        // The list comes back encrypted under the object key; it is decrypted into
                        // a JsonArray before each element is mapped to Members.
                        JsonArray jsonArray = EncryptUtils.deArray(jsonObject,"object");
                        members = GsonUtils.JsonArrayToListBean(jsonArray,Members.class);
                        handler.sendEmptyMessage(Success);
                    }else if (code==401) {
                        AppUtils.reLogin();
                    } else {
                        handler.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }

    /**
     * Removes nothing locally; on code 1 it calls getMembers so the rows and counts come from the
     * server's current list, and other non-401 codes show the server's message.
     */
    private void delMember(long id){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id",id);
        ComJsonBean comJsonBean=ComJsonBean.getInstance().setUri(NetConstants.delMemberById).setBody(jsonObject);
        PostRequest<String> request = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->",response.body(),"members");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        getMembers();
                    }else if (code==401) {
                        AppUtils.reLogin();
                    } else {
                        String msg = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(msg);
                    }
                } catch (Exception e) {
                    // Failures here are logged, the user is told, and the list is reloaded.
                    e.printStackTrace();
                    ToastUtils.showShortToastSafe("删除失败");
                    getMembers();
                }
            }
        });
    }
    /**
     * Built with the activity on the UI thread, so its callback runs on that thread's looper and
     * may update views.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case  Success:
                    adapter.setData(members);
                    tv_total.setText(FormatUtils.checkEmpty(members.size(),"0"));
                    // The screen allows six members: with 4 members tv_has reads 2名 and the add
                    // button stays visible, and at 6 or more it reads 0名 and the button is hidden.
                    if(members.size()<6){
                        tv_has.setText(FormatUtils.checkEmpty(6-members.size())+"名");
                        tv_add_member.setVisibility(View.VISIBLE);
                    }else{
                        tv_has.setText("0名");
                        tv_add_member.setVisibility(View.GONE);
                    }
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }
            // This runs after every message, including Fail, so after a failed reload the
            // visibility follows whatever rows the adapter still holds.
            if(adapter.getItemCount()==0){
                iv_no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                iv_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });
}
