/*
 * Shows the addresses returned by the server in a sliding list and lets each one be deleted. Every
 * resume runs getData, which posts an encrypted request carrying the stored token. A successful
 * reply is decrypted into mList, and a message to handlerForRefresh hands that list to the adapter
 * and switches between the list and the empty-state image. A delete reported by the adapter posts
 * its own request and reloads through onResume on success. The add button opens AddEmailActivity,
 * and returning from it resumes this fragment, so the list is fetched again.
 */
package com.health.wxapp.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.AddressRcyAdapter;
import com.health.wxapp.personal.aty.AddEmailActivity;
import com.health.wxapp.personal.bean.Address;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.SlideRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class AddressFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the int that onCreate reads back into mParam.
     */
    private static final String ARG_PARAM1 = "type";

    /**
     * Stays -1 unless onCreate finds arguments; initView passes it to the adapter's setType.
     */
    private int mParam = -1;

    private SlideRecyclerView mRecyclerView;
    private AddressRcyAdapter adapter;
    private List<Address> mList;
    private Button btn_add;

    private int count;
    private ImageView iv_no_data;

    /**
     * Use this factory rather than the constructor, because values in the arguments Bundle are
     * restored when the system recreates the fragment.
     */
    public static AddressFragment newInstance( int param) {
        AddressFragment fragment = new AddressFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_address;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        btn_add = $(view, R.id.btn_add);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AddressRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // Reads mParam, so it depends on onCreate having copied the argument first; otherwise the
        // adapter receives -1.
        adapter.setType(mParam);
    }

    @Override
    public void doBusiness(Context mContext) {
        // No result is awaited here; the list refreshes because onResume runs again when this
        // screen comes back to the front.
        btn_add.setOnClickListener((v)->getActivity().startActivity(new Intent(getActivity(), AddEmailActivity.class)));
        adapter.setOnItemClick(new AddressRcyAdapter.OnItemClick() {
            @Override
            public void del(Long id) {
                // Deletion goes to the server first; the shown rows change only after the reload
                // that follows a successful reply.
                delAddress(id);
            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to the front, so each resume costs one
        // request.
        getData();
    }

    private void getData() {
        //获取数据
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(
                NetConstants.findAddressByUid);
        // The ComJsonBean string is encrypted by EncryptUtils before upload. Only onSuccess is
        // overridden, so nothing in this fragment reacts to a transport error: no handler message
        // is sent and no toast appears.
        OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();

                            // Code 1 means success and 401 an expired token. Any other code is
                            // treated as failure.
                            if (code == 1) {
                                    // The array under "object" arrives encrypted and is decrypted
                                    // before Gson maps each element to an Address.
                                    JsonArray jsonArray = EncryptUtils.deArray(jsonObject, "object");
                                    mList = GsonUtils.JsonArrayToListBean(jsonArray, Address.class);//这里可以直接进行Json转List
                                // mList is assigned before the message is sent, so the handler
                                // always reads the new list.
                                handlerForRefresh.sendEmptyMessage(refreshSuccess);
                            } else if (code == 401) {
                                //token过期，重新登录
                                AppUtils.reLogin();
                            } else {
                                // The 401 branch sends no message, so neither this toast nor the
                                // empty-state switch runs for it. Here, and when an exception is
                                // caught, the adapter keeps its current rows.
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }
                });
    }

    /**
     * Message codes read by handlerForRefresh: replace the rows, append the rows, or report a
     * failure.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    /**
     * Built with only a Callback, so it binds to the Looper of the thread that constructs the
     * fragment, and all adapter and view changes run on that thread.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(mList);
                    break;
                case loadMorSuccess:
                    adapter.addData(mList);
                    break;
                case Fail:
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }
            // Runs after every message. A first load that fails with 0 rows shows the image, while
            // a failure after earlier rows keeps the list visible.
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


    //请求删除地址
    private void delAddress(Long id) {

        // Gson turns a null id into JSON null in the body; it is not rejected here.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        //向服务器删除地址
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(
                NetConstants.deleteReceiverAddress).setBody(jsonObject);
        OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();

                            if (code == 1) {
                                // Success reloads through onResume, which calls getData; the
                                // deleted row disappears only when that second reply arrives.
                                onResume();
                            } else if (code == 401) {
                                //token过期，重新登录
                                AppUtils.reLogin();
                            } else {
                                // On any other code the server's own message text is shown; if
                                // reading it throws, the catch below shows the generic toast
                                // instead.
                                String message = GsonUtils.getKeyValue(jsonObject,
                                        "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToastSafe("删除失败");
                            // Reloads so the list matches the server even when the delete reply
                            // could not be read.
                            getData();
                        }
                    }
                });
    }

}
