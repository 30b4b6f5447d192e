package com.health.wxapp.home.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.MapBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.AppUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 */

public class MapDelegate extends AdapterDelegate<IData> {
    /**
     * Set by onCreateViewHolder to the newly inflated row; ViewHolder's field initializers look up
     * their widgets in this view rather than in itemView.
     */
    private View view;
    private Context context;
    /**
     * setData fills this list; the binding and click handling in this class read the destination
     * fields instead.
     */
    private List<MapBean> list = new ArrayList<>();
    /**
     * The destination fields stay unset until setMap is called. They are read when the page is
     * bound and again at click time, so a later setMap changes the app hand-off but not a page
     * that is already loaded.
     */
    private String mAddressStr;
    private double mLat;
    private double mLng;
    private String title;

    public MapDelegate(Context activity) {
        this.context = activity;
    }

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        return items.get(position) instanceof MapBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // view must be assigned before new ViewHolder, because the holder's field initializers
        // read it.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_map, parent, false);
        return new ViewHolder(view);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder tabHolder = (ViewHolder) holder;
        WebSettings webSettings = tabHolder.webView.getSettings();
        //设置自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // 开启javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // 开启js缩放页面
        webSettings.setSupportZoom(true);
        // 开启支持js的缩放
        webSettings.setBuiltInZoomControls(true);
        // 缩放整个网页
        webSettings.setUseWideViewPort(true);
        // 将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);
        //开启H5数据支持,这样页面可以存储少量的数据
        webSettings.setAppCacheEnabled(true);
        // 开启Dom存储
        webSettings.setDomStorageEnabled(true);
        //图片自动加载
        webSettings.setLoadsImagesAutomatically(true);
        //媒体资源可以自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // mLat and mLng are put into the query string as they are; title and mAddressStr are URL-encoded.
        tabHolder.webView.loadUrl(" https://apis.map.qq.com/uri/v1/marker?marker=coord:" + mLat + "," + mLng + ";title:"
                + Uri.encode(title) + ";addr:" + Uri.encode(mAddressStr) + "&referer=myapp");
        // A new client is installed on every bind and replaces the previous one.
        tabHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("intent://")) {
                        Intent intent;
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // The BROWSABLE category is added and the component and selector are
                            // cleared, so the link cannot name an exact target and only activities
                            // that accept browsable intents can match.
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            // The match is checked before startActivity. When nothing matches, the
                            // link is consumed and nothing opens.
                            List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
                            if (resolves.size() > 0) {
                                context.startActivity(intent);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!url.startsWith("http")) {
                        Log.e("-->", "处理自定义scheme-->" + url);
                        // 处理自定义的导航scheme，打开已安装的地图客户端
                        try {
                            // Only the first installed app in the order Tencent, Amap, Baidu is
                            // used.
                            if (AppUtils.isInstalled(context, "com.tencent.map")) {
                                goToTencentMap();
                            } else if (AppUtils.isInstalled(context, "com.autonavi.minimap")) {
                                goToGaodeMap();
                            } else if (AppUtils.isInstalled(context, "com.baidu.BaiduMap")) {
                                goToBaiduMap();
                            } else {
                                Toast.makeText(context, "请先安装地图客户端！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A failure while starting the app, such as no activity accepting the
                            // intent, shows the same prompt as having no map app.
                            e.printStackTrace();
                            Toast.makeText(context, "请先安装地图客户端！", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so the page does not show.
                handler.cancel();
            }
        });
    }

    //启动高德App进行导航
    private void goToGaodeMap() {
        // Amap gets the stored coordinates unchanged, with the address URL-encoded as the
        // destination name.
        LatLng endPoint = new LatLng(mLat, mLng);
        StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?did=");
        stringBuffer.append("&dlat=").append(endPoint.latitude)
                .append("&dlon=").append(endPoint.longitude)
                .append("&dname=" + Uri.encode(mAddressStr))
                .append("&dev=").append(0)
                .append("&t=").append(0);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    //启动百度地图客户端导航
    private void goToBaiduMap() {
        // Only Baidu gets converted coordinates. For example, (39.9, 116.4) becomes about
        // (39.9061, 116.4065): the offsets add 0.006 and 0.0065, and the polar correction adds
        // roughly 0.0001 more to latitude.
        LatLng endPoint = GCJ2BD(new LatLng(mLat, mLng));
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"
                + endPoint.latitude + "," + endPoint.longitude + "|name:" + Uri.encode(mAddressStr) + "&mode=driving" + "&src=" + context.getPackageName()));
        context.startActivity(intent);
    }

    //启动腾讯地图
    private void goToTencentMap() {
        // Tencent gets the stored coordinates unchanged, in latitude,longitude order.
        LatLng endPoint = new LatLng(mLat, mLng);
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive").append("&tocoord=")
                .append(endPoint.latitude).append(",").append(endPoint.longitude)
                .append("&to=" + Uri.encode(mAddressStr));
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * A plain latitude/longitude pair; the outer class reads its private fields directly.
     */
    public class LatLng {
        private double latitude;
        private double longitude;
        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * 百度地图(百度BD09)坐标转换成高德地图(谷歌GCJ-02)坐标
     * @param bd 百度坐标
     * @return 高德坐标
     */
    public LatLng BD2GCJ(LatLng bd) {
        // The offsets are removed first, then the point is turned to polar form, nudged by small
        // sine and cosine corrections, and turned back. This is the reverse of the steps in
        // GCJ2BD.
        double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double lng = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        return new LatLng(lat, lng);
    }

    /**
     * 高德地图(谷歌GCJ-02)坐标转换成百度地图(百度BD09)坐标
     * @param bd 高德坐标
     * @return 百度坐标
     */
    public LatLng GCJ2BD(LatLng bd) {
        // The polar correction is applied first and the 0.0065/0.006 offsets are added last, the
        // reverse of BD2GCJ.
        double x = bd.longitude;
        double y = bd.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;
        return new LatLng(tempLat, tempLon);
    }

    public void setData(List<MapBean> beans) {
        // A non-empty list replaces the contents. Null or empty input adds one default MapBean to
        // whatever the list already holds, without clearing it.
        if (null != beans && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        } else {
            //默认数据
            MapBean entity = new MapBean();
            list.add(entity);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These initializers run after super(itemView) but read the outer view field, which is the
         * same object when the holder comes from onCreateViewHolder.
         */
        private ImageView iv_map = (ImageView) view.findViewById(R.id.iv_map);
        private WebView webView= (WebView)view.findViewById(R.id.webView);
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This only stores values; the page picks them up at the next bind.
     */
    public void setMap(double mLat, double mLng, String mAddressStr,String title) {
        this.mLat = mLat;
        this.mLng = mLng;
        this.mAddressStr = mAddressStr;
        this.title=title;
    }
}
