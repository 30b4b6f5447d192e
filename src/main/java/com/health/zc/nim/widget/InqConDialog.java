/*
 * Shows a read-only view of one consultation: the condition description and a grid of attached
 * images. onCreate creates the grid adapter and then requests the record by service id; the
 * callback parses it into mainSuit and posts SUCCESS, and the handler copies the text and image
 * paths into the views. fileUrls is shared by the adapter data and the click listener, so a tapped
 * grid position indexes the same list that is shown. A response code other than 1 or 401 is
 * ignored and leaves the dialog empty.
 */
package com.health.zc.nim.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.nim.R;
import com.health.zc.nim.adapter.GridViewAdapter;
import com.health.zc.nim.bean.MainSuit;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class InqConDialog extends Dialog {
    private ImageView iv_close;
    private TextView tv_dialog_title;
    private TextView tv_dialog_zs;
    private GridView gv_pic;
    private GridViewAdapter adapter;

    private static final int SUCCESS = 1001;

    /**
     * Clears fileUrls before refilling it so that a repeated SUCCESS does not duplicate images. A
     * null mainSuit or a null getFileUrls leaves the grid empty.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    fileUrls.clear();
                    if (mainSuit != null) {
                        tv_dialog_zs.setText(mainSuit.getDiseaseDescription());
                        if (mainSuit.getFileUrls() != null) {
                            // getFileUrls holds a JSON array as a string; for example
                            // "[\"a.jpg\",\"b.jpg\"]" becomes two list entries.
                            JsonArray array = GsonUtils.getRootJsonArray(mainSuit.getFileUrls());
                            for (int i = 0; i < array.size(); i++) {
                                fileUrls.add(array.get(i).getAsString());
                            }
                        }
                    }
                    adapter.setData(fileUrls);
                    break;
            }
            return true;
        }
    });
    private Context context;

    private long serviceId;
    private int role = 1;
    /**
     * Written by the network callback and read only after it posts SUCCESS to the handler.
     */
    private MainSuit mainSuit;
    private List<String> fileUrls = new ArrayList<>();

    public InqConDialog(Context context, long serviceId) {
        super(context, R.style.suggestionDialog);
        this.context = context;
        this.serviceId = serviceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_inq_con_dialog_layout);

        initView();

        // The adapter must exist before getInqCon is called, because the handler calls
        // adapter.setData when the response arrives.
        adapter = new GridViewAdapter(context);
        gv_pic.setAdapter(adapter);

        tv_dialog_title.setText("病情描述");

        getInqCon(serviceId);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gv_pic.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            // The stored path is passed through AppUtils.loadUrl before the image viewer receives
            // it; type 1 is sent with it unchanged.
            bundle.putString("path", AppUtils.loadUrl(fileUrls.get(position)));
            bundle.putInt("type",1);
            ARouterUtils.navigation("/nim/BigImageShowActivity", bundle);
        });
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_zs = (TextView) findViewById(R.id.tv_dialog_zs);
        gv_pic = (GridView) findViewById(R.id.gv_pic);
    }

    /**
     * The service id is sent in the body as "id". The encrypted "object" is decrypted in place
     * before it is mapped to MainSuit.
     */
    private void getInqCon(long serviceId) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("id", serviceId);

        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(builder.get()).setUri(NetConstants.findWxInqCon);
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            String msg = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                            if (code == 1) {
                                jsonObject.add("object", EncryptUtils.deObject(jsonObject, "object"));
                                mainSuit = GsonUtils.toBean(jsonObject, "object", MainSuit.class);
                                handler.sendEmptyMessage(SUCCESS);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
