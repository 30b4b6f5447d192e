/*
 * Shows one hospital's introduction, whose id comes from the intent, as HTML inside a WebView.
 * doBusiness reads the id, and getHosInfo opens a loading dialog and posts an encrypted request
 * carrying the stored token. A code-1 reply is decrypted into hosBean, then a Success message
 * makes the handler load the introduction, after getNewContent has widened every image to the
 * column. hosBean is written by the network callback and read by the handler, which touches it
 * only after Success has been sent. The dialog is closed in onFinish, whether the request
 * succeeded or failed.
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
import com.health.wxapp.home.bean.HosBean;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HospitalInfoAcy extends BaseStatusAty {

    private ImageView iv_back;
    private TextView tv_title;
    private WebView webView;

    /**
     * A boxed Long that stays null when the intent has no extras; when there are extras but no
     * "id", it becomes 0.
     */
    private Long hospitalId ;
    private HosBean hosBean;
    private static final int Success = 1;
    private static final int Fail = 2;
    /**
     * Success renders the rewritten HTML and Fail shows a toast; any other message is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case Success:
                    // With a null base URL the page loads as about:blank, so relative links or
                    // image paths in the introduction do not resolve.
                    webView.loadDataWithBaseURL(null, getNewContent(hosBean.getHosIntroduction()), "text/html", "UTF-8", null);
                    break;
                case Fail:
                    Toast.makeText(HospitalInfoAcy.this,"获取数据失败",Toast.LENGTH_SHORT).show();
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
        return R.layout.wxhome_aty_characteristic_dept_info;
    }

    @Override
    protected void initView() {
        iv_back =findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view ->finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("医院简介");
        webView =  findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // SINGLE_COLUMN reflows content to the screen width, alongside the image rewrite in
        // getNewContent.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持content重新布局
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setJavaScriptEnabled(true);//启用JS脚本
        webSettings.setSupportZoom(true); //允许缩放
        /**************缓存*******************/
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //支持图片加载
        webSettings.setLoadsImagesAutomatically(true);
        /***************缓存end******************/
        webSettings.setMediaPlaybackRequiresUserGesture(false);//是否需要用户再次触发媒体
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if(getIntent().getExtras()!=null){
            hospitalId = getIntent().getLongExtra("id",0);
        }
        getHosInfo();
    }

    private void getHosInfo(){
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        // A null hospitalId is sent as JSON null, while a missing "id" extra sends 0.
        jsonObject.addProperty("hospitalId", hospitalId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findHosInfo);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"hos");
                            JsonObject object =  GsonUtils.getRootJsonObject(response.body());
                            int c = GsonUtils.getKeyValue(object,"code").getAsInt();
                            // Only code 1 leads to rendering; a 401 sends the user to log in
                            // again, and other codes show the server's message without posting
                            // Fail.
                            if(c ==1) {
                                object = EncryptUtils.deObject(object,"object");
                                hosBean = GsonUtils.JsonObjectToBean(object,HosBean.class);
                                handler.sendEmptyMessage(Success);
                            }else if(c ==401){
                                AppUtils.reLogin();
                            }else {
                                String msg = GsonUtils.getKeyValue(object, "message").getAsString();
                                ToastUtils.showShortToastSafe(msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Called for transport or HTTP failures, where onSuccess is never reached.
                        handler.sendEmptyMessage(Fail);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either onSuccess or onError, so the dialog opened in
                        // getHosInfo is always closed here.
                        closeLoadingDialog();
                    }

                });
    }

    /**
     * Parses the fragment into a full document and sets width="100%" and height="auto" on each
     * img, replacing any sizes it had. For example, <p>x</p><img src="a.png" width="800"> becomes
     * an html/head/body document whose img carries width="100%" height="auto". Any exception
     * returns the input unchanged.
     */
    public static String getNewContent(String htmltext){
        try {
            Document doc= Jsoup.parse(htmltext);
            Elements elements=doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width","100%").attr("height","auto");
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }
}
