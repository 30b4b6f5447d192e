/*
 * Fetches a protocol by protocolId and shows its HTML in a WebView. setProtocolId has to be called
 * before doBusiness runs getProtocol, or the request carries a null id. A code-1 reply is
 * decrypted, its protocol HTML goes through getNewContent so images fit the page width, and the
 * result is loaded into the WebView; a 401 reply sends the user to log in again.
 */
package com.health.wxapp.personal.fragment;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AffirmingFragment extends BaseFragment {

    /**
     * Holds the last raw HTML received, before images are rewritten.
     */
    private  String content;

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_affirming;
    }

    private WebView webView;
    /**
     * Null until setProtocolId is called; a null value is sent as JSON null in the request.
     */
    private Long protocolId;

    @Override
    public void initView(View view) {
        webView = $(view, R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕大小
        // These three calls keep pages from reaching local files through file URLs, even though
        // JavaScript is enabled below.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);// 支持JS
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Lets audio or video in the loaded HTML start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }


    @Override
    public void doBusiness(Context mContext) {

        getProtocol();

    }

    /**
     * The value is read only when getProtocol builds its request, so it must be set before
     * doBusiness runs.
     */
    public void setProtocolId(Long protocolId) {
        this.protocolId = protocolId;
    }

    /**
     * For example, <img src=a.png> becomes <img src=a.png width=100% height=auto>, so each image
     * is as wide as the page. Jsoup wraps a fragment in html, head and body, so the result is a
     * full document; if anything throws, the input comes back unchanged.
     */
    public static String getNewContent(String htmltext){
        try {
            Document doc= Jsoup.parse(htmltext);
            Elements elements=doc.getElementsByTag( "img" );
            for (Element element : elements){
                element.attr( "width","100%" ).attr( "height","auto" );
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }



    private void getProtocol() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("protocolId", protocolId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(
                NetConstants.findProtocol).setBody(jsonObject);
        OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->",response.body(),"user");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();

                            // Only codes 1 and 401 are handled; any other code leaves the WebView
                            // blank with no message.
                            if (code == 1) {
                                // The payload under "object" is encrypted and is replaced by its
                                // decrypted object before "protocol" is read.
                                jsonObject = EncryptUtils.deObject(jsonObject, "object");
                                //成功
                                content = GsonUtils.getKeyValue(jsonObject,
                                        "protocol").getAsString();
                                String s = getNewContent(content);
                                // With a null base URL, relative links and image paths in the HTML
                                // have nothing to resolve against, so only absolute URLs load.
                                webView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);

                            } else if (code == 401) {
                                //token过期，重新登录
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Uses the WebView's context and runs when any step above throws,
                            // including decryption or reading the protocol key.
                            Toast.makeText(webView.getContext(), "协议加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
