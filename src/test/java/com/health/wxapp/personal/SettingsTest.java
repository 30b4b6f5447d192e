/*
 * Checks the settings pages against the backend store: feedback, mailing addresses, adding an
 * address, and the agreement. SetFragmentActivity shows a different page for type 1, 2 or 3. With
 * type 2 and from 1 it returns the picked address as its result. Adding an address needs a region,
 * which the test feeds back as if the region picker had returned it. Address rows the tests add
 * are deleted again, either through the screen or directly in the store.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.AddEmailActivity;
import com.health.wxapp.personal.aty.SetFragmentActivity;
import com.health.wxapp.personal.bean.Address;
import com.health.wxapp.personal.bean.CityHospital;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** 设置: feedback, mailing addresses, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Handle returned by Backend.start; used to seed, read and clean up records.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
    }

    @Test
    public void sendsFeedbackButNotAnEmptyOne() {
        SetFragmentActivity screen = Screens.open(SetFragmentActivity.class, "type", 1);
        // Saving with an empty content field must only show a toast.
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_save);
        assertEquals("内容不能为空", Screens.toast());
        Screens.type(screen, R.id.et_content, "挂号页面希望能显示剩余号源");
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_save);
        Screens.until(screen::isFinishing);
        // get(0) assumes this is the first feedback in the store.
        assertEquals("挂号页面希望能显示剩余号源", server.store.all("feedbacks").get(0).get("content").getAsString());
    }

    @Test
    public void listsDeletesAndPicksAddresses() {
        // The extra address is added before counting, so total includes it.
        JsonObject extra = server.store.insert("addresses", JsonParser.parseString("{name:'李芳',phoneNumber:'13900139000',detail:'金融街1号',"
                + "province:'北京市',city:'北京市',area:'西城区',provinceId:'110000',cityId:'110100',areaId:'110102',status:0}").getAsJsonObject());
        int total = server.store.all("addresses").size();
        SetFragmentActivity screen = Screens.open(SetFragmentActivity.class, "type", 2);
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total);
        // The last row is deleted; the store check by id shows it had to be the inserted address.
        Screens.row(screen.findViewById(R.id.recyclerView), total - 1).findViewById(R.id.iv_del).performClick();
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total - 1);
        assertNull(server.store.find("addresses", extra.get("id").getAsLong()));

        // from 1 opens the list as a picker that returns a result instead of editing.
        SetFragmentActivity pick = Screens.open(SetFragmentActivity.class, "type", 2, "from", 1);
        Screens.until(() -> Screens.count(pick, R.id.recyclerView) == total - 1);
        Screens.row(pick.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The picked row is the first address in the list.
        assertEquals("张晓明", ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("data")).getName());
    }

    @Test
    public void addsAnAddressInThePickedRegion() {
        AddEmailActivity screen = Screens.open(AddEmailActivity.class);
        Screens.type(screen, R.id.et_name, "张晓明");
        Screens.type(screen, R.id.et_tel, "13800138000");
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        // Name and phone alone are not enough; the detail field and the region are still empty.
        assertEquals("请填写完整", Screens.toast());
        Screens.type(screen, R.id.et_xxdz, "观前街8号");
        // This click starts the region picker, whose intent is answered below.
        Screens.click(screen.getWindow().getDecorView(), R.id.et_addr);
        CityHospital region = new CityHospital();
        region.setProvince("320000");
        region.setProvinceName("江苏省");
        region.setCity("320500");
        region.setCityName("苏州市");
        region.setArea("320508");
        region.setAreaName("姑苏区");
        // The region goes back as a serializable data extra, just as the picker would send it.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", region));
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        Screens.until(screen::isFinishing);
        JsonObject added = server.store.where("addresses", a -> a.get("detail").getAsString().equals("观前街8号")).get(0);
        assertEquals("苏州市", added.get("city").getAsString());
        // Removes the added row so the address count stays unchanged after the test.
        server.store.delete("addresses", added.get("id").getAsLong());

        // Opening with an id loads that address into the form.
        AddEmailActivity edit = Screens.open(AddEmailActivity.class, "id", 1L);
        Screens.until(() -> "张晓明".equals(Screens.text(edit.getWindow().getDecorView(), R.id.et_name)));
    }

    @Test
    public void showsTheAgreement() {
        SetFragmentActivity screen = Screens.open(SetFragmentActivity.class, "type", 3, "protocolId", 1L);
        WebView web = screen.findViewById(R.id.webView);
        // The agreement goes into the WebView through loadDataWithBaseURL, so the wait is on that
        // call.
        Screens.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML has to contain the agreement title and a 100% width attribute.
        assertTrue(html.contains("用户注册协议") && html.contains("width=\"100%\""));
    }
}
