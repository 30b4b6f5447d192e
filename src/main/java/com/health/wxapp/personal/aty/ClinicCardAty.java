/*
 * Shows the visit cards of each member for the hospital saved in preferences, and lets the user
 * bind, unbind or create cards and view a card's patient ID as a barcode. initView finds the views
 * and sets up a vertical list with a divider. doBusiness creates the adapter and routes its item
 * callbacks to bindCancel, addCard and a barcode dialog. onResume reloads the list through getData
 * whenever a hospital name is stored. Each request posts an encrypted JSON envelope with the saved
 * token; getData hands its result to the handler, while bind, cancel and create reload the list by
 * calling getData again.
 */
package com.health.wxapp.personal.aty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.CardRcyAdapter;
import com.health.wxapp.personal.bean.ClinicCard;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.DialogUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.QRCodeUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

public class ClinicCardAty extends BaseStatusAty {
    /**
     * Message codes for the handler; getData sends only these two values.
     */
    private static final int Success = 1;
    private static final int Fail = 3;
    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView mRecyclerView;
    private CardRcyAdapter adapter;
    /**
     * Replaced as a whole by each successful getData; it is written in the network callback and
     * read later in the handler.
     */
    private List<ClinicCard> clinicCards;
    private ImageView iv_no_data;
    private LinearLayout ll_hospital;
    private TextView tv_hospital;

    /**
     * The handler is built without a Looper argument, so it binds to the looper of the thread that
     * constructs the activity. UI work from network callbacks is sent through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    adapter.setData(clinicCards);
                    break;
                case Fail:
                    Toast.makeText(ClinicCardAty.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            // Runs after every message, including Fail, so it checks what the adapter already
            // holds. If the first load fails, the count is 0 and the no-data image shows; if a
            // later reload fails, the earlier list stays visible.
            if (adapter.getItemCount() == 0) {
                iv_no_data.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                iv_no_data.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            // Returning true marks the message as handled, so no further handling runs.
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
        return R.layout.wxpersonal_aty_clinic_card;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("就诊卡管理");

        mRecyclerView = findViewById(R.id.recyclerView);
        iv_no_data = findViewById(R.id.iv_no_data);
        ll_hospital = findViewById(R.id.ll_hospital);
        tv_hospital = findViewById(R.id.tv_hospital);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The divider gets the layout manager's orientation, which was set to VERTICAL just above,
        // so the divider constructor's argument check passes.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, layoutManager.getOrientation()));
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // The handler reads adapter, so the adapter must exist before any getData result is
        // handled.
        adapter = new CardRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);

        adapter.setItemClick(new CardRcyAdapter.ItemClick() {
            @Override
            public void bind(ClinicCard.CardsBean item, Long memberId) {
                // Status 0 means bind and 1 means cancel; bindCancel sends it unchanged in the
                // request body.
                bindCancel(item.getId(), memberId, 0);
            }

            @Override
            public void cancel(ClinicCard.CardsBean item, Long memberId) {
                bindCancel(item.getId(), memberId, 1);
            }

            @Override
            public void create(ClinicCard item) {
                // A new card is created for the member that owns the clicked group, not for a
                // single card.
                addCard(item.getMemberId());
            }

            @Override
            public void show(ClinicCard.CardsBean item) {
                // The patient ID passes through checkEmpty before it is drawn as a 600 by 180
                // barcode in the dialog.
                DialogUtils.txmDialog(ClinicCardAty.this, "院内ID号", QRCodeUtils.creatBarcode(FormatUtils.checkEmpty(item.getPatid()), 600, 180));
            }
        });

        // Opens the hospital picker by route. When the user returns, onResume runs again and
        // reloads the list for the newly saved hospital.
        ll_hospital.setOnClickListener(v -> {
            ARouterUtils.navigation("/wxhome/HomeHosActivity");
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

//---------1,判断所选院区--------------//     
        tv_hospital.setText(PrefUtils.getInstance().getHospitalName());

        // With no hospital name saved, no request is made and the list keeps its current state.
        // Because this runs on every resume, changes made on other screens show up on return.
        if (!TextUtils.isEmpty(PrefUtils.getInstance().getHospitalName())) {
            //---------2,获取数据--------------//   
            getData();
        }

    }

    private void getData() {
        JsonObject body = new JsonObject();
        body.addProperty("serviceType", 0);//   服务id,0就诊卡管理
        body.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());

        // The envelope pairs the endpoint constant with the body. Its string form is encrypted by
        // enData and sent as the JSON payload of a single shared API address.
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.findMedicalCardDto)
                .setBody(body);

        // The saved token goes in the Authorization header; the 401 branch below handles the case
        // where the server rejects it.
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "Page");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            // Only code 1 updates the list. On 401 the user is sent to log in
                            // again. Any other code, a parse exception or a network error sends
                            // Fail, so the user is told the load failed.
                            if (code == 1) {
                                //得到加密的数据
                                JsonArray objectArray = EncryptUtils.deArray(rootJsonObject, "object");
                                // The encrypted "object" array is decrypted, then mapped to
                                // ClinicCard beans. The field is assigned in the callback, and the
                                // adapter only reads it once the Success message reaches the
                                // handler.
                                clinicCards = GsonUtils.JsonArrayToListBean(objectArray, ClinicCard.class);
                                handler.sendEmptyMessage(Success);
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

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        handler.sendEmptyMessage(Fail);
                    }
                });

    }


    /**
     * Binds or unbinds one card for one member, depending on status (0 or 1, from the adapter
     * callbacks).
     */
    private void bindCancel(Long id, Long memberId, int status) {
        // The loading dialog is closed in onFinish, which follows both success and error, so it
        // cannot stay open after the request ends.
        showLoadingDialog();
        JsonObject body = new JsonObject();
        body.addProperty("hospitalid", PrefUtils.getInstance().getHospitalId());
        body.addProperty("medicalId", id);
        body.addProperty("memberId", memberId);
        body.addProperty("serviceType", 0);// 服务id,0就诊卡管理
        body.addProperty("status", status);
        ComJsonBean bean = ComJsonBean.getInstance()
                .setUri(NetConstants.bindOrCancel)
                .setBody(body);

        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "Page");
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            if (code == 1) {
                                // On success the whole list is fetched again instead of changing
                                // the adapter's rows in place, so the shown state matches the
                                // server.
                                getData();
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                // For other codes the server's own message text is shown to the
                                // user.
                                ToastUtils.showShortToastSafe(GsonUtils.getKeyValue(rootJsonObject, "message").getAsString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure, such as a missing code or message key, ends here
                            // and shows a generic failure toast.
                            ToastUtils.showShortToastSafe("操作失败");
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
     * Asks the server to create a card for the given member at the saved hospital; on success the
     * list is reloaded.
     */
    private void addCard(long memberId) {
        showLoadingDialog();
        JsonObject body = new JsonObject();
        body.addProperty("memberId", memberId);
        body.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());

        ComJsonBean bean = ComJsonBean.getInstance()
                .setBody(body)
                .setUri(NetConstants.addMemerCard);

        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                            // Code 1 triggers a full reload through getData, which updates the
                            // list and the empty view.
                            if (code == 1) {
                                getData();
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                // For other codes the server's message text is shown as a toast.
                                String message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * This is a non-static inner class, so it can call the activity's getResources for the divider
     * color.
     */
    class RecycleViewDivider extends RecyclerView.ItemDecoration {

        private int mOrientation = LinearLayoutManager.VERTICAL;
        /**
         * The default of 2 is always replaced in the constructor by 1 sp converted to pixels. For
         * example, with a scaled density of 3, mItemSize becomes 3.
         */
        private int mItemSize = 2;
        private Paint mPaint;

        public RecycleViewDivider(Context context, int orientation) {
            // The field is assigned before the check. Any value other than VERTICAL or HORIZONTAL
            // throws, so the object is never used with another orientation.
            mOrientation = orientation;
            if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
                throw new IllegalArgumentException("请传入正确的参数");
            }

            mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                    context.getResources().getDisplayMetrics());
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The color comes from the enclosing activity's resources, not from the context
            // argument.
            mPaint.setColor(getResources().getColor(R.color.color_bg));
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        private void drawVertical(Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            // Each line spans the list's width minus its left and right padding.
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below each child's bottom margin, inside the gap that
                // getItemOffsets reserves. With a child bottom of 200, margin 0 and size 3, it
                // covers y from 200 to 203.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }


        private void drawHorizontal(Canvas canvas, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The horizontal case mirrors the vertical one: a strip mItemSize wide, just right
                // of each child's right margin, spanning the padded height.
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }

        }

        /**
         * Reserves mItemSize below each item (or to its right when horizontal), including the last
         * one, so a gap and line also follow the final item.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, mItemSize);
            } else {
                outRect.set(0, 0, mItemSize, 0);
            }
        }
    }

}
