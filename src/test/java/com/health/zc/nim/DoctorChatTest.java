/*
 * Drives the doctor's chat screens end to end under Robolectric: each screen is opened through its
 * route with the extras its callers pass, acted on by taps and typed text, and checked both on
 * screen and in the backend's stored records. The consultation screen is covered across its
 * statuses, accepting, refusing with a reason, ending with advice, calls and placeholder actions.
 * The contract-team, friend and group chats follow for text and pictures, then the live-room list
 * adapter. Every test first sets doctor id 1 in preferences.
 */
package com.health.zc.nim;

import static com.health.zc.nim.Chat.extras;
import static com.health.zc.nim.Chat.route;
import static com.health.zc.nim.Chat.row;
import static com.health.zc.nim.Chat.stored;
import static com.health.zc.nim.Chat.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.nim.adapter.LiveRcyAdapter;
import com.health.zc.nim.aty.FPTeamImActivity;
import com.health.zc.nim.aty.ImActivity;
import com.health.zc.nim.aty.ReasonListActivity;
import com.health.zc.nim.aty.YiYouChatActivity;
import com.health.zc.nim.aty.YiYouGroupChatActivity;
import com.health.zc.nim.bean.TeamBodyBean;
import com.netease.nim.uikit.picker.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The doctor's chat screens, started with the extras each reads. */
@RunWith(RobolectricTestRunner.class)
public class DoctorChatTest {

    @Before
    public void signIn() {
        PrefUtils.getInstance().setDoctorId(1L); // what the doctor's login would keep
    }

    /**
     * Member 1 is a 34-year-old man and any other member a 61-year-old woman, with complete always
     * 0; serviceType and singleStatus choose each test's case.
     */
    private static ActivityController<ImActivity> consultation(long serviceId, long memberId, int serviceType, int singleStatus) {
        return route(ImActivity.class, "/nim/ImActivity", extras("serviceType", serviceType, "serviceId", serviceId,
                "memberId", memberId, "memberName", memberId == 1 ? "张晓明" : "李芳", "gender", memberId == 1 ? 1 : 2,
                "age", memberId == 1 ? 34 : 61, "complete", 0, "singleStatus", singleStatus));
    }

    private static String screen(Activity activity) {
        // Every visible text of the window joined with '|', so a status can be matched as |问诊中|.
        return texts(activity.getWindow().getDecorView());
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText(text);
        activity.findViewById(R.id.buttonSendMessage).performClick();
        // Settles so the send request has finished and the list updated before the caller looks
        // for the row.
        Chat.settle();
    }

    private static List<String> actions(Activity activity) {
        ViewGroup actions = activity.findViewById(R.id.actionsLayout);
        List<String> titles = new ArrayList<>();
        // Each title keeps the trailing '|' from texts, which is why they read like 相册|.
        for (int i = 0; i < actions.getChildCount(); i++) titles.add(texts(actions.getChildAt(i)));
        return titles;
    }

    private static void tapAction(Activity activity, int index) {
        // The actions panel is opened first; index counts its children in the order asserted in
        // doctorRunsAConsultationAndSendsText, e.g. 0 is 相册 and 3 is 视频通话.
        activity.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((ViewGroup) activity.findViewById(R.id.actionsLayout)).getChildAt(index).performClick();
        Chat.settle();
    }

    /** Picks a picture in the picker the action opened and hands it back to the screen. */
    private static String pick(Activity activity) throws Exception {
        // The action must have opened the image picker for a result; its intent is reused to
        // deliver the result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        // A small real file is written so the returned path exists; its unique name lets callers
        // find it in stored file URLs.
        File picture = File.createTempFile("report", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // Delivers RESULT_OK with the one-path list under the picker's result key.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageGridActivity.EXTRA_RESULT_ITEMS_PATH, paths));
        Chat.settle();
        return picture.getName();
    }

    @Test
    public void doctorRunsAConsultationAndSendsText() {
        ImActivity activity = consultation(2, 1, 2, 1).get();
        String shown = screen(activity);
        // The header joins name, 男 and 34岁 with two spaces; singleStatus 1 reads 问诊中 and the 结束咨询
        // button shows.
        assertTrue(shown, shown.contains("张晓明  男  34岁|") && shown.contains("|问诊中|") && shown.contains("结束咨询"));
        // Nine actions in this order; later indices refer to it: 3 is 视频通话, 5 专科转诊, 6 用药建议, 8 病历.
        assertEquals("[相册|, 拍照|, 语音通话|, 视频通话|, 诊疗建议|, 专科转诊|, 用药建议|, 健康宣教|, 病历|]", actions(activity).toString());
        View prescription = row(activity, "RP：苯磺酸氨氯地平片");
        // The right-hand portrait marks a message from the doctor's side, as the sent text below
        // also shows.
        assertEquals(View.VISIBLE, prescription.findViewById(R.id.message_item_portrait_right).getVisibility());

        type(activity, "请按时服药，两周后复查");
        View sent = row(activity, "请按时服药，两周后复查");
        assertEquals(View.VISIBLE, sent.findViewById(R.id.message_item_portrait_right).getVisibility());
        // The sent text is stored for service 2 with chatDirection 1.
        assertTrue(stored("chats", "serviceId", 2).stream().anyMatch(c -> c.get("chatDirection").getAsInt() == 1
                && c.get("body").getAsString().contains("请按时服药，两周后复查")));
    }

    @Test
    public void screenFollowsTheStatusItIsOpenedWith() {
        // With complete 1 the status reads 已完成 despite singleStatus 1, and both the input bar and
        // the end button are hidden.
        ImActivity finished = route(ImActivity.class, "/nim/ImActivity", extras("serviceType", 1, "serviceId", 1L, "memberId", 1L,
                "memberName", "张晓明", "gender", 1, "age", 34, "complete", 1, "singleStatus", 1)).get();
        assertTrue(screen(finished).contains("|已完成|"));
        assertEquals(View.GONE, finished.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.tv_right).getVisibility());

        // singleStatus 2 shows 已退诊 with no input bar; singleStatus 3 below keeps the input bar and
        // hides the notice bar.
        ImActivity refused = consultation(5, 2, 4, 2).get();
        assertTrue(screen(refused).contains("|已退诊|"));
        assertEquals(View.GONE, refused.findViewById(R.id.messageActivityBottomLayout).getVisibility());

        ImActivity other = consultation(2, 1, 2, 3).get();
        assertEquals(View.GONE, other.findViewById(R.id.team_notify_bar_panel).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.messageActivityBottomLayout).getVisibility());
    }

    @Test
    public void doctorAcceptsAWaitingConsultation() {
        ImActivity activity = consultation(3, 2, 0, 0).get();
        assertTrue(screen(activity).contains("|待接诊|"));
        assertEquals(View.GONE, activity.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        // tv_h shows whole hours since the record's notifyTime, milliseconds divided by 3,600,000
        // with the remainder dropped; 9,000,000 ms reads 2.
        long waited = (System.currentTimeMillis() - Backend.start().store.find("consultations", 3).get("notifyTime").getAsLong()) / 3600000;
        assertEquals(String.valueOf(waited), ((TextView) activity.findViewById(R.id.tv_h)).getText().toString());

        // Accepting updates the screen in place: the waiting panel goes, the input bar appears and
        // the stored singleStatus becomes 1.
        activity.findViewById(R.id.tv_accept).performClick();
        Chat.settle();
        assertTrue(screen(activity).contains("|问诊中|"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_jz).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        assertEquals(1, Backend.start().store.find("consultations", 3).get("singleStatus").getAsInt());
    }

    @Test
    public void doctorRefusesWithTheChosenReason() {
        ImActivity activity = consultation(5, 2, 4, 0).get();
        activity.findViewById(R.id.tv_cancel).performClick();
        // Refusing opens the reason list for a result; Robolectric does not start it, so it is
        // built from that same intent.
        Intent reasons = shadowOf(activity).getNextStartedActivityForResult().intent;
        ReasonListActivity list = Robolectric.buildActivity(ReasonListActivity.class, reasons).setup().get();
        assertEquals("退诊原因", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // tv_2's reason is chosen and confirmed, which ends the list with result code 100.
        list.findViewById(R.id.tv_2).performClick();
        list.findViewById(R.id.tv_right).performClick();
        assertEquals(100, shadowOf(list).getResultCode());
        // Handing that result back makes the consultation screen store status 2 with the chosen
        // reason's text and then finish.
        shadowOf(activity).receiveResult(reasons, 100, shadowOf(list).getResultIntent());
        Chat.settle();

        assertTrue(activity.isFinishing());
        JsonObject refused = Backend.start().store.find("consultations", 5);
        assertEquals(2, refused.get("singleStatus").getAsInt());
        assertEquals("患者信息不完整", refused.get("reason").getAsString());
    }

    @Test
    public void refusingWithNoReasonChosenAsksForOne() {
        // Built with no extras, the list alone checks that a reason has been chosen.
        ReasonListActivity list = Robolectric.buildActivity(ReasonListActivity.class).setup().get();
        list.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.tv_3).performClick();
        // Choosing tv_3 shows a free-text field; left empty, confirming is refused with the same
        // toast, and the reset ensures it is a new one.
        assertEquals(View.VISIBLE, list.findViewById(R.id.et_other).getVisibility());
        ShadowToast.reset();
        list.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }

    @Test
    public void endingAConsultationNeedsTheAdviceFirst() {
        ImActivity noAdvice = consultation(4, 1, 1, 1).get();
        noAdvice.findViewById(R.id.tv_right).performClick();
        // The end button first asks for confirmation; confirming it for consultation 4 brings up a
        // second dialog asking for advice.
        ShadowDialog.getLatestDialog().findViewById(com.health.zc.commonlibrary.R.id.confirm_text_view).performClick();
        Chat.settle();
        String ask = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(ask, ask.contains("请给出问诊建议"));
        ShadowLog.clear();
        // Confirming that dialog navigates to the advice path, which opens nothing here, so only a
        // log line naming the path shows it; the log is cleared first so no older line matches.
        ShadowDialog.getLatestDialog().findViewById(com.health.zc.commonlibrary.R.id.confirm_text_view).performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[/home/ConsultSuggestActivity]")));
        assertFalse(noAdvice.isFinishing());

        // Consultation 6 passes the advice check: confirming ends it, finishes the screen and
        // stores complete 1.
        ImActivity advised = consultation(6, 2, 1, 1).get();
        advised.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.health.zc.commonlibrary.R.id.confirm_text_view).performClick();
        Chat.settle();
        assertTrue(advised.isFinishing());
        assertEquals(1, Backend.start().store.find("consultations", 6).get("complete").getAsInt());
    }

    @Test
    public void callsStartOnlyAsTheInquiryAllowsAndLeaveATip() {
        ImActivity video = consultation(2, 1, 2, 1).get();
        int before = stored("chats", "serviceId", 2).size();
        // For serviceType 2, action 3 shows the unavailable toast and stores a new msgtype 15 tip;
        // skip(before) looks only at records added after the count.
        tapAction(video, 3);
        assertEquals("音视频通话暂不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("chats", "serviceId", 2).stream().skip(before)
                .anyMatch(c -> c.get("msgtype").getAsInt() == 15 && c.get("body").getAsString().contains("医生发起了视频通话")));

        // For serviceType 0 the same action does nothing: no toast and no new record.
        ImActivity phoneOnly = consultation(3, 2, 0, 1).get();
        int count = stored("chats", "serviceId", 3).size();
        ShadowToast.reset();
        tapAction(phoneOnly, 3);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(count, stored("chats", "serviceId", 3).size());
    }

    @Test
    public void placeholderEntriesDoNothing() {
        ImActivity activity = consultation(2, 1, 2, 1).get();
        // Referral, medication advice and medical record start no screen and show no dialog; a
        // null latest dialog means none was shown during the test.
        for (int index : new int[]{5, 6, 8}) {
            tapAction(activity, index);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void contractTeamChatShowsMembersDoctorsAndPlansAndSendsText() {
        FPTeamImActivity activity = route(FPTeamImActivity.class, "/nim/FPTeamImActivity", extras("contractId", 1L,
                "contractStatus", 1, "memberName", "张晓明", "gender", 1, "age", 34, "liveType", 2)).get();
        // This header has a single space before the age, unlike the consultation header.
        assertTrue(screen(activity).contains("张晓明  男 34岁|"));
        assertEquals(View.VISIBLE, row(activity, "医生您好，这周血压").findViewById(R.id.message_item_portrait_left).getVisibility());
        assertEquals(View.VISIBLE, row(activity, "控制得不错").findViewById(R.id.message_item_portrait_right).getVisibility());
        // A plan message shows its state text, 等待签约人完善表单, in its row.
        assertTrue(texts(row(activity, "高血压随访计划")).contains("等待签约人完善表单"));
        // Once the screen has loaded, every stored team chat of contract 1 carries iread.
        assertTrue(stored("teamChats", "contractId", 1).stream().allMatch(c -> c.has("iread")));

        type(activity, "本周继续监测血压");
        assertEquals(View.VISIBLE, row(activity, "本周继续监测血压").findViewById(R.id.message_item_portrait_right).getVisibility());
        // Back closes the screen with result code 3.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    @Test
    public void pictureSentToTheContractTeamIsStored() throws Exception {
        FPTeamImActivity activity = route(FPTeamImActivity.class, "/nim/FPTeamImActivity", extras("contractId", 1L,
                "memberName", "张晓明", "gender", 1, "age", 34)).get();
        tapAction(activity, 0);
        // Here the album action first offers a list dialog; its second item leads to the picker
        // that pick checks for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String name = pick(activity);
        // The stored picture message has msgType 1, and its fileUrls include the temporary file's
        // name.
        assertTrue(stored("teamChats", "contractId", 1).stream().anyMatch(c -> c.get("msgType").getAsInt() == 1
                && c.get("fileUrls").getAsString().contains(name)));
    }

    @Test
    public void doctorChatsWithAFriend() {
        YiYouChatActivity activity = route(YiYouChatActivity.class, "/nim/YiYouChatActivity",
                extras("WyAccId", "wx_doctor_2", "friendId", 2L, "name", "王芳")).get();
        assertTrue(screen(activity).contains("王芳|"));
        assertEquals(View.VISIBLE, row(activity, "明天的会诊").findViewById(R.id.message_item_portrait_left).getVisibility());
        assertEquals(View.VISIBLE, row(activity, "上午九点见").findViewById(R.id.message_item_portrait_right).getVisibility());

        type(activity, "带上病历资料");
        assertEquals(View.VISIBLE, row(activity, "带上病历资料").findViewById(R.id.message_item_portrait_right).getVisibility());
        // Friend chats are stored under get_send_id with the friend's id.
        assertTrue(stored("friendChats", "get_send_id", 2).stream().anyMatch(c -> c.get("body").getAsString().equals("带上病历资料")));
    }

    @Test
    public void doctorChatsInAGroup() {
        YiYouGroupChatActivity activity = route(YiYouGroupChatActivity.class, "/nim/YiYouGroupChatActivity",
                extras("groupId", 1L, "sessionId", "tid_1", "name", "心内科病例讨论")).get();
        assertTrue(screen(activity).contains("心内科病例讨论|"));
        assertNotNull(row(activity, "本周病例讨论定在周五下午。"));
        type(activity, "我准备两个病例");
        assertNotNull(row(activity, "我准备两个病例"));
        assertTrue(stored("groupChats", "group_id", 1).stream().anyMatch(c -> c.get("body").getAsString().equals("我准备两个病例")));
    }

    @Test
    public void picturesSentToAFriendAndAGroupAreStored() throws Exception {
        YiYouChatActivity friend = route(YiYouChatActivity.class, "/nim/YiYouChatActivity",
                extras("WyAccId", "wx_doctor_2", "friendId", 2L, "name", "王芳")).get();
        // For friend and group chats the album action opens the picker directly, with no list
        // dialog.
        tapAction(friend, 0);
        String toFriend = pick(friend);
        YiYouGroupChatActivity group = route(YiYouGroupChatActivity.class, "/nim/YiYouGroupChatActivity",
                extras("groupId", 1L, "sessionId", "tid_1", "name", "心内科病例讨论")).get();
        tapAction(group, 0);
        String toGroup = pick(group);
        // has() skips stored records that carry no file_urls before their text is read.
        assertTrue(stored("friendChats", "get_send_id", 2).stream().anyMatch(c -> c.has("file_urls") && c.get("file_urls").getAsString().contains(toFriend)));
        assertTrue(stored("groupChats", "group_id", 1).stream().anyMatch(c -> c.has("file_urls") && c.get("file_urls").getAsString().contains(toGroup)));
    }

    @Test
    public void liveRoomListShowsOnlyTextMessages() {
        // A bare Activity hosts the list, and the adapter gets contract 1's stored team chats
        // deserialized as TeamBodyBean.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Backend.start();
        List<TeamBodyBean> rows = stored("teamChats", "contractId", 1).stream()
                .map(r -> new Gson().fromJson(r, TeamBodyBean.class)).collect(Collectors.toList());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        LiveRcyAdapter adapter = new LiveRcyAdapter(activity);
        adapter.addData(rows);
        list.setAdapter(adapter);
        // A 1600-pixel-high layout leaves room for the rows to bind before the texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        String shown = texts(list);
        assertTrue(shown, shown.contains("医生您好，这周血压在130/85左右。") && shown.contains("控制得不错，继续按时服药。"));
        // The plan message, present in the same data, is left out.
        assertFalse(shown.contains("高血压随访计划"));
    }
}
