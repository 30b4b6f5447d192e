/*
 * Shows one health-education article. It reads a long article id from the launching intent, sends
 * it in an encrypted POST, and renders the returned HTML in the WebView. The network callback
 * stores the parsed model in recomModel and then posts a message to the handler, which reads that
 * field on the main thread. Before loading, getNewContent rewrites img tags to the page width and
 * a read-count paragraph is appended.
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
import com.health.wxapp.home.bean.HealEduNewsModel;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HealthEduInfoActivity extends BaseStatusAty {

    private ImageView iv_back;
    private TextView tv_title;
    private WebView webView;
    private HealEduNewsModel recomModel;
    /**
     * Article id from the intent extra "id". It stays 0 when the intent has no extras or lacks
     * that extra, and 0 is then sent as the id.
     */
    private long pageId;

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
        return R.layout.wxhome_aty_health_edu_info;
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            pageId = getIntent().getLongExtra("id", 0);
        }
        getData(pageId);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("详情");
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // A single-column layout, together with the 100% image width set in getNewContent, keeps
        // article content within the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);// 支持缩放
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);// 开启本地DOM存储
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Built during activity construction on the main thread, so its callback runs there even
     * though the OkGo callback sends the messages. That keeps the WebView and Toast calls on the
     * UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Success:
                    // recomModel is read here; it was assigned in onSuccess before Success was
                    // sent. The read count is appended as a trailing paragraph before the image
                    // rewrite.
                    webView.loadDataWithBaseURL(null, getNewContent(recomModel.getContent() + "<p>" + "阅读量&nbsp;:&nbsp;" + recomModel.getReadAmount() + "</p >\n"), "text/html", "UTF-8", null);
                    break;
                case Fail:
                    Toast.makeText(HealthEduInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });
    private static final int Success = 1;
    private static final int Fail = 2;

    /**
     * Wraps the id in a body for the queryEducationArticle URI, encrypts the serialized bean and
     * posts it with the stored token as the Authorization header. Code 1 decrypts the "object"
     * member into recomModel and signals Success. Code 401 calls AppUtils.reLogin. Any other code,
     * an exception while parsing, or a transport error signals Fail.
     */
    private void getData(long id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        ComJsonBean bean = ComJsonBean.getInstance().setUri(NetConstants.queryEducationArticle).setBody(jsonObject);

        PostRequest<String> stringPostRequest = OkGo.<String>post("https://api.example/api").headers("Authorization", PrefUtils.getInstance().getToken());
        String json = bean.toString();
        stringPostRequest.upJson(EncryptUtils.enData(json))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(rootJson, "object");
                                recomModel = GsonUtils.JsonObjectToBean(object, HealEduNewsModel.class);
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
     * Parses the HTML with Jsoup and sets width="100%" and height="auto" on every img; any
     * exception returns the input unchanged. Example: <img src=a.png width=800> comes back as <img
     * src="a.png" width="100%" height="auto">, wrapped in the html/head/body document Jsoup
     * builds.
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
            return htmltext;
        }
    }
}
