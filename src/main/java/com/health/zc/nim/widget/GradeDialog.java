/*
 * Runs a rating dialog in which the user scores a service with one to five stars, picks tags that
 * belong to the chosen star level and writes an optional comment. onCreate loads the star-level
 * list, and when the handler gets SUCCESS it shows the first level's tags, sets five stars and
 * then asks whether this service already has an evaluation. If one exists, it is shown read-only
 * and the submit button is hidden. The fields stars, position and adapter are shared by the rating
 * listener, the handler and the submit call, so all three must agree on which level's tag list is
 * shown.
 */
package com.health.zc.nim.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.Star;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GradeDialog extends Dialog {
    private ImageView iv_close;
    private TextView tv_dialog_title;
    private RatingBar ratingBar;
    private TextView tv_chengdu;
    private EditText et_suggestion;
    private Button btn_ok;
    private TagFlowLayout tag_flowLayout;
    /**
     * Replaced whenever the shown tag list changes, so it always matches the list that the
     * selected tag indices in tag_flowLayout refer to.
     */
    private TagAdapter<Star.ListBean> adapter;

    /**
     * Stays null until the star-level request succeeds; each element carries one level's starLevel
     * value and its tag list, looked up by position.
     */
    private List<Star> stars;

    private static final int SUCCESS = 1001;
    private static final int Fail = 1002;

    /**
     * Moves the star-level result from the network callback into view updates. It is created
     * without a Looper argument, so it runs on the thread that built the dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Uses the first level's tags as a placeholder before the rating is set below.
                    adapter = new TagAdapter<Star.ListBean>(stars.get(0).getList()) {
                        @Override
                        public View getView(FlowLayout parent, int position, Star.ListBean listBean) {
                            TextView tv = (TextView) LayoutInflater.from(context)
                                    .inflate(R.layout.nim_tag_item, parent, false);
                            tv.setText(listBean.getLabel());
                            return tv;
                        }
                    };
                    tag_flowLayout.setAdapter(adapter);
                    adapter.notifyDataChanged();

                    // Sets five stars through the rating listener, which moves position to 4 and
                    // swaps in the fifth level's tags.
                    ratingBar.setRating(5);

                    // Runs only after the levels have loaded, so an existing evaluation is drawn
                    // over the level tags rather than being replaced by them.
                    getStarLevel(serviceId);

                    break;
                case Fail:
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });

    private Context context;

    private long serviceId;
    private long doctorId;

    /**
     * serviceId selects both the evaluation that is read and the one that is written; doctorId is
     * only sent with a new evaluation.
     */
    public GradeDialog(Context context, long serviceId, long doctorId) {
        super(context, R.style.suggestionDialog);
        this.context = context;
        this.serviceId = serviceId;
        this.doctorId = doctorId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_grade_dialog_layout);

        initView();


        tv_dialog_title.setText("发布评价");

        getStarLevel();

        // Fire-and-forget request for this service; its response is not read.
        updateIred(serviceId);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 1) {
                    position = 0;
                    tv_chengdu.setText("非常不满意");
                } else if (rating == 2) {
                    position = 1;
                    tv_chengdu.setText("不满意");
                } else if (rating == 3) {
                    position = 2;
                    tv_chengdu.setText("一般");
                } else if (rating == 4) {
                    position = 3;
                    tv_chengdu.setText("满意");
                } else if (rating == 5) {
                    position = 4;
                    tv_chengdu.setText("非常满意");
                }

                // the star levels may not be loaded yet
                if (stars == null || position >= stars.size()) {
                    return;
                }
                // The tag list follows the chosen level, so tags selected under an earlier level
                // are no longer shown once the rating changes.
                adapter = new TagAdapter<Star.ListBean>(stars.get(position).getList()) {
                    @Override
                    public View getView(FlowLayout parent, int position, Star.ListBean listBean) {
                        TextView tv = (TextView) LayoutInflater.from(context)
                                .inflate(R.layout.nim_tag_item, parent, false);
                        tv.setText(listBean.getLabel());
                        return tv;
                    }
                };
                tag_flowLayout.setAdapter(adapter);
            }
        });

        btn_ok.setOnClickListener(v -> {
            insertWxEvaluate(serviceId,doctorId);
        });
    }
    /**
     * Index into stars for the current star level; it starts at 0 and is changed only by the
     * rating listener.
     */
    int position = 0;

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tv_chengdu = (TextView) findViewById(R.id.tv_chengdu);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tag_flowLayout = (TagFlowLayout) findViewById(R.id.tag_flowLayout);
    }

    /**
     * Every request in this class follows the same pattern: a ComJsonBean holding a URI and an
     * optional body is serialized, encrypted with EncryptUtils.enData and posted as JSON with the
     * stored token in the Authorization header. Here the encrypted "object" array is decrypted in
     * place before it is parsed into stars. Code 1 means success and 401 triggers a new login; any
     * other code or a parse failure shows the failure toast.
     */
    private void getStarLevel() {
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.evaluationFindList);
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
                                jsonObject.add("object", EncryptUtils.deArray(jsonObject, "object"));
                                stars = GsonUtils.toList(jsonObject, "object", Star.class);

                                handler.sendEmptyMessage(SUCCESS);
                            } else if (code == 401) {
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
     * Looks up an existing evaluation for the service. The service id is appended to the URI
     * instead of being sent in a body.
     */
    private void getStarLevel(long serviceId) {
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findWxEvaluate + serviceId);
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
                                // If code is 1 but there is no "object", the service has no
                                // evaluation yet and the dialog stays editable.
                                if (jsonObject.has("object")) {
                                    jsonObject.add("object", EncryptUtils.deObject(jsonObject, "object"));
                                    JsonObject object = GsonUtils.getJsonObject(jsonObject, "object");
                                    int leve = object.get("starLevel").getAsInt();
                                    String evaluate = object.get("evaluate").getAsString();

                                    // Locks the dialog into display mode: the stored stars, the
                                    // text and only the tags chosen before are shown, and
                                    // submitting is no longer possible.
                                    ratingBar.setRating(leve);
                                    ratingBar.setIsIndicator(true);
                                    et_suggestion.setText(evaluate);
                                    et_suggestion.setEnabled(false);
                                    btn_ok.setVisibility(View.GONE);

                                    List<Star.ListBean> sel = GsonUtils.JsonArrayToListBean(GsonUtils.getKeyValue(object, "labels").getAsJsonArray(), Star.ListBean.class);

                                    adapter = new TagAdapter<Star.ListBean>(sel) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, Star.ListBean listBean) {
                                            TextView tv = (TextView) LayoutInflater.from(context)
                                                    .inflate(R.layout.nim_tag_item, parent, false);
                                            // Styled white on green so saved tags look selected,
                                            // unlike the plain tags in the editable list.
                                            tv.setText(listBean.getLable());
                                            tv.setTextColor(context.getResources().getColor(R.color.white));
                                            tv.setBackgroundResource(R.drawable.nim_shape_rect_green);
                                            return tv;
                                        }
                                    };
                                    tag_flowLayout.setAdapter(adapter);
                                    adapter.notifyDataChanged();
                                }

                            } else if (code == 401) {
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

    private void updateIred(long serviceId){
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("serviceId",serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.updateIred).setBody(builder.get());
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
    }

    /**
     * Sends the new evaluation as {"wxEvaluate": {serviceId, doctorId, evaluate, starLevel},
     * "ids": [...]}. starLevel is taken from the server's level entry at position, not from the
     * raw rating value.
     */
    private void insertWxEvaluate(long serviceId,long doctorId) {
        // nothing to submit until the star levels are loaded
        if (stars == null || position >= stars.size()) {
            return;
        }
        List<Long> ids = new ArrayList<>();

        JsonObjectBuilder builder = new JsonObjectBuilder();
        JsonObjectBuilder builder1 = new JsonObjectBuilder();
        builder1.append("serviceId",serviceId);
        builder1.append("doctorId",doctorId);
        builder1.append("evaluate",et_suggestion.getText().toString().trim());
        builder1.append("starLevel",stars.get(position).getStarLevel());
        builder.append("wxEvaluate", GsonUtils.getRootJsonObject(builder1.toString()));
        // getSelectedList returns indices into the adapter currently shown, which is
        // stars.get(position).getList(). For example, selecting tags 0 and 2 sends the ids of
        // those two entries of the current level.
        for (int i : tag_flowLayout.getSelectedList()) {
            ids.add(stars.get(position).getList().get(i).getId());
        }
        builder.append("ids", GsonUtils.ListToJsonArray(ids));

        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(builder.get()).setUri(NetConstants.insertWxEvaluate);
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
                                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                                dismiss();
                            } else if (code == 2) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
