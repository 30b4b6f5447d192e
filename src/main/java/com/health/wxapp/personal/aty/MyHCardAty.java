/*
 * Shows the user's resident health cards and reloads them on every onResume, so returning from
 * HealthCardActivity lists a newly applied card. getCards posts an encrypted request with the
 * saved token. The reply callback maps the object array into cards, then posts Success or Fail to
 * a handler, which refreshes the adapter and switches between the list and the empty image. A 401
 * code calls reLogin and posts nothing, so the screen keeps its previous state.
 */
package com.health.wxapp.personal.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.HealthCard;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的健康卡：列出已申领的居民健康卡，btn_apply 去申领（HealthCardActivity）；每次回到本页重新查询
 */
public class MyHCardAty extends BaseStatusAty {
    private static final int Success = 1;
    private static final int Fail = 2;
    private RecyclerView recyclerView;
    private ImageView iv_no_data;
    /**
     * Each successful reply replaces this list as a whole; the adapter reads the field on every
     * call rather than holding the old list, so the new cards show after notify.
     */
    private List<HealthCard> cards = new ArrayList<>();

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity; both
     * outcomes redraw from whatever cards holds at that moment.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On Fail, cards is left unchanged, so the list shown before the failed request stays
            // in place beside the toast.
            if (msg.what == Fail) {
                ToastUtils.showShortToastSafe("获取数据失败");
            }
            recyclerView.getAdapter().notifyDataSetChanged();
            // For example, an empty reply array shows only iv_no_data, while a single card shows
            // only the list.
            iv_no_data.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
            return true;
        }
    });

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
        return R.layout.wxpersonal_aty_my_hcard;
    }

    @Override
    protected void initView() {
        ImageView iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        TextView tv_title = $(R.id.tv_title);
        tv_title.setText("居民健康卡");
        recyclerView = $(R.id.recyclerView);
        iv_no_data = $(R.id.iv_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MyHCardAty.this).inflate(R.layout.wxpersonal_hcard_item_layout, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The ID card number goes through idEncrypt before display, while name, card
                // number and time use checkEmpty.
                HealthCard card = cards.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_member)).setText(FormatUtils.checkEmpty(card.getMemberName())
                        + "   " + FormatUtils.idEncrypt(card.getIdcard()));
                ((TextView) holder.itemView.findViewById(R.id.tv_cardNo)).setText(FormatUtils.checkEmpty(card.getCardNo()));
                ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(FormatUtils.checkEmpty(card.getCreateTime()));
            }

            @Override
            public int getItemCount() {
                return cards.size();
            }
        });
        Button btn_apply = $(R.id.btn_apply);
        btn_apply.setOnClickListener(v -> startActivity(new Intent(this, HealthCardActivity.class)));
    }

    /**
     * Left empty because loading happens in onResume, which also runs on the first show.
     */
    @Override
    protected void doBusiness(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCards();
    }

    private void getCards() {
        // Only the uri is set; the body is the ComJsonBean string encrypted by
        // EncryptUtils.enData, and the token goes in the Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findHealthCards);
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            // Code 1 parses the cards, 401 calls reLogin without redrawing, and
                            // any other code posts Fail.
                            if (code == 1) {
                                // EncryptUtils.deArray turns the object key into a JSON array
                                // before Gson maps each element to HealthCard.
                                JsonArray jsonArray = EncryptUtils.deArray(rootJsonObject, "object");
                                cards = GsonUtils.JsonArrayToListBean(jsonArray, HealthCard.class);
                                handler.sendEmptyMessage(Success);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing is reported as Fail, so a malformed
                            // reply shows the toast instead of escaping the callback.
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network and HTTP errors also post Fail once the base handling has run.
                        handler.sendEmptyMessage(Fail);
                    }
                });
    }
}
