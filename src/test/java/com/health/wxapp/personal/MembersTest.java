/*
 * Robolectric tests for managing patients: the member list with its remaining allowance and
 * delete, adding and editing a member through an SMS-code confirmed form, and the province, city
 * and district picker. A backend is started before each test; tests seed or remove members in its
 * store and compare it with what the screens show. The shared submit helper requests a code, reads
 * the newest one for the telephone from the store, types it and waits for the form to close.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.FamilyMemberActivity;
import com.health.wxapp.personal.aty.NewFmemberActivity;
import com.health.wxapp.personal.aty.ProvinceCityActivity;
import com.health.wxapp.personal.bean.CityHospital;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.BackendServer;

/** 就诊人管理: the list, adding and editing a member, the region picker. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
    }

    @Test
    public void listsMembersAndDeletesOne() {
        // The inserted member is not the default one and is expected to be the last row of the
        // list.
        JsonObject extra = server.store.insert("members", JsonParser.parseString(
                "{name:'王小川',gender:1,age:20,idcard:'110101200601011234',telephone:'13700137000',idefault:0}").getAsJsonObject());
        int total = server.store.all("members").size();
        FamilyMemberActivity screen = Screens.open(FamilyMemberActivity.class);
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total);
        // The counter shows how many more members may be added out of 6, so 4 stored members give
        // "2名".
        assertEquals((6 - total) + "名", Screens.text(screen.getWindow().getDecorView(), R.id.tv_has));
        Screens.row(screen.findViewById(R.id.recyclerView), total - 1).findViewById(R.id.iv_del).performClick();
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total - 1);
        // Deleting the last row removes the inserted member from the store.
        assertNull(server.store.find("members", extra.get("id").getAsLong()));
    }

    /** Asks for the SMS code of the telephone, enters the latest one and submits until the screen closes. */
    private void submitWithSmsCode(NewFmemberActivity screen, String telephone) {
        Screens.click(screen.getWindow().getDecorView(), R.id.tv_get_code);
        // Codes are stored per telephone; the last matching one is used in case several were
        // requested.
        Screens.until(() -> !server.store.where("smsCodes", s -> s.get("telephone").getAsString().equals(telephone)).isEmpty());
        List<JsonObject> codes = server.store.where("smsCodes", s -> s.get("telephone").getAsString().equals(telephone));
        Screens.type(screen, R.id.et_code, codes.get(codes.size() - 1).get("code").getAsString());
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        Screens.until(screen::isFinishing);
    }

    @Test
    public void addsAMemberWithTheChosenGenderCardTypeAndBirthday() {
        NewFmemberActivity screen = Screens.open(NewFmemberActivity.class);
        // Keeps tapping the nation field until its choice dialog appears, since the screen may
        // still be loading.
        Screens.until(() -> {
            screen.findViewById(R.id.et_nation).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        screen.findViewById(R.id.rb_woman).performClick();
        Screens.type(screen, R.id.et_idCard, "320102199506154327");
        Screens.type(screen, R.id.et_birthday, "1995-06-15");
        Screens.type(screen, R.id.et_jiedao, "中山路1号");
        Screens.click(screen.getWindow().getDecorView(), R.id.et_city);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        CityHospital region = new CityHospital();
        region.setProvinceName("江苏省");
        region.setCityName("南京市");
        region.setAreaName("玄武区");
        // Instead of running the picker, the screen is handed a CityHospital region as the
        // picker's result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", region));

        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        // Name and telephone are still empty, so submitting is refused with 请填写完整.
        assertEquals("请填写完整", Screens.toast());
        Screens.type(screen, R.id.et_name, "赵小雨");
        Screens.type(screen, R.id.et_tel, "13600136000");
        submitWithSmsCode(screen, "13600136000");
        assertEquals("添加成功", Screens.toast());
        JsonObject added = server.store.where("members", m -> m.get("name").getAsString().equals("赵小雨")).get(0);
        // The woman radio button is stored as gender 2, along with the card type, birthday and
        // province.
        assertEquals(2, added.get("gender").getAsInt());
        assertEquals("01", added.get("cardType").getAsString());
        assertEquals("1995-06-15", added.get("birth").getAsString());
        assertEquals("江苏省", added.get("provinceName").getAsString());
        // Removes the added member from the store once the checks pass.
        server.store.delete("members", added.get("id").getAsLong());
    }

    @Test
    public void refusesAnInvalidIdNumber() {
        NewFmemberActivity screen = Screens.open(NewFmemberActivity.class);
        // Every other field gets a value, so only the ID number can cause the refusal.
        for (int id : new int[]{R.id.et_name, R.id.et_nation, R.id.et_city, R.id.et_jiedao, R.id.et_tel, R.id.et_code}) {
            Screens.type(screen, id, "1");
        }
        // Differs from the number accepted in the add test only in its last digit, and is refused
        // as 证件号不合法.
        Screens.type(screen, R.id.et_idCard, "320102199506154320");
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        assertEquals("证件号不合法", Screens.toast());
    }

    @Test
    public void editsAMemberLoadedFromTheServer() {
        // Passing id 2 opens the form in edit mode, titled 修改就诊人, filled from the server.
        NewFmemberActivity screen = Screens.open(NewFmemberActivity.class, "id", 2L);
        Screens.until(() -> "李芳".equals(Screens.text(screen.getWindow().getDecorView(), R.id.et_name)));
        assertEquals("修改就诊人", Screens.text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("汉族", Screens.text(screen.getWindow().getDecorView(), R.id.et_nation));
        assertEquals("居民身份证", Screens.text(screen.getWindow().getDecorView(), R.id.et_cardType));
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.rb_woman)).isChecked());

        Screens.type(screen, R.id.et_jiedao, "金融街1号");
        // The code is requested for the telephone of member 2, which stays unchanged.
        submitWithSmsCode(screen, "13900139000");
        assertEquals("修改成功", Screens.toast());
        // The street field is stored as idcardAddress.
        assertEquals("金融街1号", server.store.find("members", 2).get("idcardAddress").getAsString());
    }

    @Test
    public void picksProvinceCityAndDistrict() {
        ProvinceCityActivity screen = Screens.open(ProvinceCityActivity.class);
        // Waits for more than one province before tapping position 1.
        Screens.until(() -> ((ListView) screen.findViewById(R.id.lv_province)).getCount() > 1);
        ((ListView) screen.findViewById(R.id.lv_province)).performItemClick(null, 1, 1);
        ((ListView) screen.findViewById(R.id.lv_city)).performItemClick(null, 1, 1);
        ((ListView) screen.findViewById(R.id.lv_area)).performItemClick(null, 2, 2);
        // Choosing province 1, city 1 and area 2 finishes the picker with RESULT_OK and a
        // CityHospital for 江苏省 苏州市 姑苏区 with area code 320508.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CityHospital picked = (CityHospital) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals("江苏省 苏州市 姑苏区", picked.getProvinceName() + " " + picked.getCityName() + " " + picked.getAreaName());
        assertEquals("320508", picked.getArea());
    }
}
