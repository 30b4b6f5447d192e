/*
 * Shows one health lecture article and lets the user add it to or remove it from their favorites.
 * On start, doBusiness reads the "id" extra and getData posts an encrypted request for that
 * article. On success the decrypted "object" is mapped into healthLecture and a Success message is
 * sent. The handler then fills the title, source and time, sets the favorite icon and loads the
 * HTML body. Tapping the favorite icon calls operate, whose success sends Img0 or Img1 so the
 * handler updates both the bean's flag and the icon. Both requests treat response code 1 as
 * success, call reLogin on 401, and otherwise toast the server's "message".
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.HealthLecture;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HealthLectureInfoActivity extends BaseStatusAty {
    private HealthLecture healthLecture;
    /**
     * Stays null when the intent has no extras; it becomes 0 when extras exist without an "id"
     * key.
     */
    private Long pageId;
    private ImageView iv_back, iv_shoucang;
    private TextView tv_title, tv_newsTitle, tv_source, tv_time;
    private WebView webView;

    /**
     * Message codes for the handler. Img0 means the favorite was removed and Img1 means it was
     * added.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int Img0 = 3;
    private static final int Img1 = 4;

    /**
     * Created during field initialisation with no explicit Looper, so it uses the creating
     * thread's looper. The network callbacks only post these codes, and the handler applies the
     * bean and view changes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    tv_newsTitle.setText(FormatUtils.checkEmpty(healthLecture.getTitle()));
                    tv_source.setText("来源：" + FormatUtils.checkEmpty(healthLecture.getSource(), "未知"));
                    tv_time.setText(FormatUtils.checkEmpty(healthLecture.getCreateTime()));
                    // Only 1 counts as favorited; any other value shows the plain icon.
                    if (healthLecture.getIsConcern() == 1) {
                        iv_shoucang.setImageResource(R.mipmap.ic_shoucang_p);
                    } else {
                        iv_shoucang.setImageResource(R.mipmap.ic_shoucang);
                    }

                    // Passes the body through getNewContent first so images are scaled to the
                    // WebView's width.
                    webView.loadDataWithBaseURL(null, getNewContent(healthLecture.getContent()), "text/html", "UTF-8", null);
                    break;
                case Fail:
                    Toast.makeText(HealthLectureInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;

                case Img0:
                    // Keeps the bean's flag in step with the icon, so the next tap sends the
                    // opposite operation.
                    healthLecture.setIsConcern(0);
                    iv_shoucang.setImageResource(R.mipmap.ic_shoucang);
                    break;

                case Img1:
                    healthLecture.setIsConcern(1);
                    iv_shoucang.setImageResource(R.mipmap.ic_shoucang_p);
                    break;

                default:
                    break;
            }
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
        return R.layout.wxhome_aty_recom_info;
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            // Uses 0 as the fallback when the extra is missing.
            pageId = getIntent().getLongExtra("id", 0);
        }
        getData(pageId);

        iv_shoucang.setOnClickListener(v -> {
            // Taps are ignored until getData has stored a lecture.
            if (healthLecture == null) {
                return;
            }
            // A flag of 0 sends an add (1); any other flag sends a remove (0).
            if (healthLecture.getIsConcern() == 0) {
                operate(pageId, 1);
            } else {
                operate(pageId, 0);
            }
        });
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("文章详情");
        tv_newsTitle = findViewById(R.id.tv_newsTitle);
        iv_shoucang = findViewById(R.id.iv_shoucang);
        tv_source = findViewById(R.id.tv_source);
        webView = findViewById(R.id.webView);
        tv_time = findViewById(R.id.tv_time);

        WebSettings settings = webView.getSettings();
        // SINGLE_COLUMN reflows content to the view width, so the article reads without horizontal
        // scrolling.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 获取详细数据
     */
    private void getData(Long id) {
        showLoadingDialog();
        JsonObject body = new JsonObject();
        body.addProperty("articleId", id);

        ComJsonBean bean = ComJsonBean.getInstance().setBody(body).setUri(NetConstants.findPageByArticleId);
        // The request envelope is encrypted as a whole by EncryptUtils.enData and sent with the
        // stored token in the Authorization header.
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(bean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // Only code 1 carries a payload. Its "object" field is decrypted by
                    // EncryptUtils.deObject before Gson maps it into a HealthLecture.
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        healthLecture = GsonUtils.JsonObjectToBean(object, HealthLecture.class);

                        handler.sendEmptyMessage(Success);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // For codes other than 1 and 401, no Fail message is sent, so only the
                        // server's text is shown.
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing "code" key or a decryption or mapping
                    // error, ends in the Fail toast.
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                handler.sendEmptyMessage(Fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish is where the loading dialog is closed, after either the success or the
                // error callback.
                closeLoadingDialog();
            }
        });
    }

    /**
     * Adds width="100%" and height="auto" to every img tag. For example, <img src="a.png"> becomes
     * <img src="a.png" width="100%" height="auto">. The result is Jsoup's full document
     * serialization, with html, head and body wrappers.
     */
    public static String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width", "100%").attr("height", "auto");
            }
            return doc.toString();
        } catch (Exception e) {
            // If parsing throws, the unmodified text is returned so the page still loads.
            return htmltext;
        }
    }

    /**
     * 收藏
     */
    private void operate(long pageId, int wht) {
        showLoadingDialog();
        JsonObject body = new JsonObject();
        body.addProperty("articleId", pageId);
        // The type is fixed at 1 for this screen's favorites.
        body.addProperty("type", 1);

        // wht chooses the endpoint: 0 maps to delConcern and any other value maps to addConcern.
        ComJsonBean bean = ComJsonBean.getInstance().setBody(body).setUri(wht == 0 ? NetConstants.delConcern : NetConstants.addConcern);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(bean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        // Uses the same wht test as the endpoint choice, so the icon reflects the
                        // operation that was sent.
                        if (wht == 0) {
                            handler.sendEmptyMessage(Img0);
                        } else {
                            handler.sendEmptyMessage(Img1);

                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    // There is no onError override, and exceptions are only printed, so on failure
                    // the icon and flag keep their previous state.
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
}
