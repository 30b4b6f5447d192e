/*
 * Lets the user submit free-text feedback. A button click checks that the trimmed text is
 * non-empty, then saveData posts it with a client type and the stored hospital ID. The network
 * callback reports the outcome to handlerForRefresh, which shows a toast and closes the host
 * activity on success. On failure it shows a toast and leaves the text in place for another try.
 */
package com.health.wxapp.personal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class FeedbackFragment extends BaseFragment {
    private Button btn_save;
    private EditText et_content;

    /**
     * Message codes passed from saveData's callback to the handler.
     */
    private static final int Success = 1;
    private static final int Fail = 2;

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_feedback;
    }

    @Override
    public void initView(View view) {
        et_content = (EditText) view.findViewById(R.id.et_content);
        btn_save = (Button) view.findViewById(R.id.btn_save);
    }

    @Override
    public void doBusiness(Context mContext) {
        btn_save.setOnClickListener(view -> {
            //提交反馈，内容不能为空
            if ("".equals(et_content.getText().toString().trim())) {
                ToastUtils.showShortToastSafe("内容不能为空");
            } else {
                //请求网络
                saveData();
            }
        });
    }

    /**
     * A Handler given only a callback binds to the looper current when the fragment is
     * constructed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case Success:
                    Toast.makeText(getContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                    // Success finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                    break;
                case Fail:
                    Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });

    private void saveData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clientType", 2);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        // Sends the same trimmed text that the click listener checked.
        jsonObject.addProperty("content", et_content.getText().toString().trim());
        // ComJsonBean wraps the body with the feedback URI. The whole thing is encrypted by enData
        // and posted with the stored token as the Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.feedback);

        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootJson;
                        try {
                            rootJson = GsonUtils.getRootJsonObject(response.body());
                            int errorCode = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            // Code 1 shows the success toast. Code 401 sends no message, so no
                            // toast appears. Any other code, or an exception while parsing, shows
                            // the failure toast.
                            if (errorCode == 1) {
                                handlerForRefresh.sendEmptyMessage(Success);
                            } else if (errorCode != 401) {
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                });
    }
}
