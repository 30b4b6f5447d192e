package com.health.wxapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.health.wxapp.Backend;
import com.health.wxapp.home.aty.HealthEduInfoActivity;
import com.health.zc.commonlibrary.arouter.ARouterUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** H24 to H26: articles and health-education articles. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @After
    public void drain() {
        Steps.drain();
    }

    @Test
    public void educationArticleFromChatShowsItsTextAndCountsTheRead() {
        BackendServer server = Backend.start();
        int reads = server.store.find("eduArticles", 1).get("readAmount").getAsInt();
        Bundle bundle = new Bundle();
        bundle.putLong("id", 1);
        ARouterUtils.navigation("/home/HealthEduInfoActivity", bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HealthEduInfoActivity activity = Robolectric.buildActivity(HealthEduInfoActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertTrue(Backend.waitFor(() -> web.getLastLoadDataWithBaseURL() != null));
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("每日食盐不超过5克"));
        assertTrue(page.contains("width=\"100%\" height=\"auto\""));
        assertTrue(page.contains("阅读量&nbsp;:&nbsp;" + (reads + 1)));
    }
}
