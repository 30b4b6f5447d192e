/*
 * Covers the home-tab article screens. These are: an education article opened through the router,
 * the lecture list reached from the launcher's home list, and a lecture's detail page with its
 * collect heart. Each is checked against both the screen and the server's store. Checks that
 * depend on a server reply go through Backend.waitFor, whose boolean result is asserted. The
 * Screens helpers open activities, read texts and find list rows. The @After hook drains pending
 * steps once each test ends.
 */
package com.health.wxapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.health.wxapp.home.Screens.next;
import static com.health.wxapp.home.Screens.open;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.Backend;
import com.health.wxapp.MainActivity;
import com.health.wxapp.home.aty.HealthEduInfoActivity;
import com.health.wxapp.home.aty.HealthLectureActivity;
import com.health.wxapp.home.aty.HealthLectureInfoActivity;
import com.health.zc.commonlibrary.arouter.ARouterUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** The article list from the 首页 tab, collecting an article, and an education article from chat. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @After
    public void drain() {
        Steps.drain();
    }

    @Test
    public void educationArticleFromChatShowsItsTextAndCountsTheRead() {
        BackendServer server = Backend.start();
        // the article the seeded consultation's education card names
        int reads = server.store.find("eduArticles", 3).get("readAmount").getAsInt();
        Bundle bundle = new Bundle();
        bundle.putLong("id", 3);
        // Going through the router path checks that the path resolves to this activity. The
        // started intent is then taken from the application shadow and built into the activity.
        ARouterUtils.navigation("/home/HealthEduInfoActivity", bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HealthEduInfoActivity activity = Robolectric.buildActivity(HealthEduInfoActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertTrue(Backend.waitFor(() -> web.getLastLoadDataWithBaseURL() != null));
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("多饮水、保持室内湿润"));
        // The HTML must size images to the full width. It must also show the read count as the
        // earlier count plus one; for example, 12 reads before gives 13 on the page.
        assertTrue(page.contains("width=\"100%\" height=\"auto\""));
        assertTrue(page.contains("阅读量&nbsp;:&nbsp;" + (reads + 1)));
    }

    @Test
    public void articleListFromTheHomeTabPagesAndOpensAnArticle() {
        MainActivity main = Screens.launcher().get();
        // Row 4 of the home list is the lectures section, and its more link leads to the list
        // screen.
        View lectures = Screens.row(main.findViewById(R.id.recyclerView), 4);
        lectures.findViewById(R.id.tv_more).performClick();
        HealthLectureActivity list = open(HealthLectureActivity.class, next(main, HealthLectureActivity.class));
        assertEquals("医学资讯", Screens.text(list, R.id.tv_title));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The first page gives six rows. A drag of -600 on the swipe layout must bring another
        // page, for seven rows in all.
        assertTrue(Screens.rows(rows, 6));
        Screens.drag(list.findViewById(R.id.swipe_refresh_layout), -600);
        assertTrue(Screens.rows(rows, 7));
        ((EditText) list.findViewById(R.id.et_search)).setText("高血压");
        // Typing 高血压 into the search box must narrow the list to a single row, and that row opens
        // article 4.
        assertTrue(Screens.rows(rows, 1));
        Screens.row(rows, 0).performClick();
        assertEquals(4L, next(list, HealthLectureInfoActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void articleIsCollectedAndUncollected() {
        BackendServer server = Backend.start();
        HealthLectureInfoActivity article = open(HealthLectureInfoActivity.class, new Intent().putExtra("id", 2L));
        // The title text is the sign that the detail reply has arrived. Until the first tap, the
        // heart shows the uncollected icon.
        assertTrue(Backend.waitFor(() -> Screens.text(article, R.id.tv_newsTitle).equals("儿童发热的家庭护理")));
        assertEquals("来源：儿科", Screens.text(article, R.id.tv_source));
        ImageView heart = article.findViewById(R.id.iv_shoucang);
        assertEquals(R.mipmap.ic_shoucang, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        // Each tap must flip the icon and must add or remove exactly one article collection for id
        // 2 in the store, so the second tap undoes the first.
        assertTrue(Backend.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.ic_shoucang_p));
        assertEquals(1, server.store.where("collections", c -> c.get("type").getAsString().equals("article")
                && c.get("targetId").getAsLong() == 2).size());
        heart.performClick();
        assertTrue(Backend.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.ic_shoucang));
        assertEquals(0, server.store.where("collections", c -> c.get("type").getAsString().equals("article")
                && c.get("targetId").getAsLong() == 2).size());
    }

    @Test
    public void articleTheServerNoLongerHoldsCannotBeCollected() {
        BackendServer server = Backend.start();
        HealthLectureInfoActivity article = open(HealthLectureInfoActivity.class, new Intent().putExtra("id", 99L));
        // Id 99 is absent from the store, so the page only shows 文章不存在. A heart tap after that
        // must change neither the icon nor the store.
        assertTrue(Backend.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast())));
        ImageView heart = article.findViewById(R.id.iv_shoucang);
        heart.performClick();
        // Draining before the asserts lets any request from the tap finish. Without it, the
        // unchanged icon and empty store could simply mean a reply still on its way.
        Steps.drain();
        assertEquals(R.mipmap.ic_shoucang, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, server.store.where("collections", c -> c.get("type").getAsString().equals("article")
                && c.get("targetId").getAsLong() == 99).size());
    }
}
