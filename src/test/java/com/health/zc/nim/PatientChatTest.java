/*
 * Exercises the patient's consultation chat screen as the app's callers open it. Each test opens
 * P2PImActivity through a route with a service id, member id, doctor id and service type. It then
 * clicks, types or pushes messages and checks three things: the text on screen, the screens or
 * dialogs a tap starts, and the records that reach the Backend store. The expectations rely on
 * consultations 1 to 4 already being in that store, each in a different state. Clicks are followed
 * by Chat.settle or Backend.waitFor so that posted and background work has run before anything is
 * asserted.
 */
package com.health.zc.nim;

import static com.health.zc.nim.Chat.bubble;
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
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.nim.aty.BigImageShowActivity;
import com.health.zc.nim.aty.P2PImActivity;
import com.netease.nim.uikit.picker.ImageGridActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The patient's consultation chat, opened as the app's callers open it. */
@RunWith(RobolectricTestRunner.class)
public class PatientChatTest {

    /**
     * Builds the four extras under their keys and routes to "/nim/P2PImActivity", returning the
     * created activity. For example, chat(4, 1, 1, 1) opens consultation 4 for member 1 with
     * doctor 1 and service type 1.
     */
    private static P2PImActivity chat(long serviceId, long memberId, long doctorId, int serviceType) {
        return route(P2PImActivity.class, "/nim/P2PImActivity", extras("serviceId", serviceId,
                "memberId", memberId, "doctorId", doctorId, "serviceType", serviceType)).get();
    }

    /**
     * Collects all text under the window's decor view, so titles and status bars count as well as
     * list rows; the assertions match on pieces joined by "|".
     */
    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void tap(View view) {
        // Asserting the result makes the test fail when the view has no click listener, rather
        // than clicking nothing. settle then lets the work the click posted finish before the
        // caller asserts.
        assertTrue(view.performClick());
        Chat.settle();
    }

    @Test
    public void consultationShowsItsStatusAndHistoryAndSendsTypedText() {
        // Consultation 4 is still in progress, so the status bar reads "问诊中" and the input bar is
        // usable.
        P2PImActivity activity = chat(4, 1, 1, 1);
        String shown = screen(activity);
        assertTrue(shown, shown.contains("在线问诊|") && shown.contains("|问诊中|"));
        assertNotNull(row(activity, "医生您好，我这几天一直头晕"));

        ((EditText) activity.findViewById(R.id.editTextMessage)).setText("还伴有耳鸣");
        tap(activity.findViewById(R.id.buttonSendMessage));
        assertNotNull(row(activity, "还伴有耳鸣"));
        // Sending must do more than add a row: a chat for serviceId 4 whose body holds the typed
        // text has to reach the store.
        assertTrue(stored("chats", "serviceId", 4).stream().anyMatch(c -> c.get("body").getAsString().contains("还伴有耳鸣")));
    }

    @Test
    public void finishedConsultationHidesInputAndPullDownPrependsOlderMessages() {
        P2PImActivity activity = chat(1, 1, 1, 1);
        assertTrue(screen(activity).contains("已完成"));
        // The bottom layout holds the input; a finished consultation hides it entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        // Ten messages load at first; one pull-down is expected to prepend exactly one older
        // message, making 11.
        assertEquals(10, Chat.list(activity).getAdapter().getItemCount());

        // Scrolls to the top first, because the pull-down gesture only makes sense from the list's
        // top.
        Chat.list(activity).scrollToPosition(0);
        View refresh = activity.findViewById(R.id.refreshLayout);
        long t = System.currentTimeMillis();
        // Simulates one gesture with rising event times: down at y=20, moves to 300 and then 500,
        // and up at 500. That is a 480-pixel drag straight down.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // The older page loads asynchronously. waitFor's result is not checked here, so the
        // assertEquals below is what fails the test if the count never reaches 11.
        Backend.waitFor(() -> Chat.list(activity).getAdapter().getItemCount() == 11);
        assertEquals(11, Chat.list(activity).getAdapter().getItemCount());
        // The prepended older message is the consultation's illness description card.
        assertNotNull(row(activity, "病情描述"));
    }

    @Test
    public void statusBarFollowsTheConsultationsProgress() {
        // Each case is a singleStatus value (null means the property is left out), the status text
        // expected on screen, and the expected visibility of the input bar. For example, status 2
        // must show "已退诊" and hide the input.
        Object[][] cases = {{null, "|已等待0分钟|", View.VISIBLE}, {0, "|等待医生接诊|23小时59分钟后结束，已通知医生接诊|", View.VISIBLE},
                {2, "|已退诊|", View.GONE}};
        for (Object[] c : cases) {
            JsonObject consultation = new JsonObject();
            consultation.addProperty("memberId", 1);
            consultation.addProperty("doctorId", 1);
            consultation.addProperty("serviceType", 3);
            // notifyTime is set to now, so the elapsed wait is 0 minutes and the remaining time
            // shows as 23 hours 59 minutes.
            consultation.addProperty("notifyTime", System.currentTimeMillis());
            if (c[0] != null) consultation.addProperty("singleStatus", (Integer) c[0]);
            // Inserts a fresh consultation for each case and reads back the id the store assigns,
            // so the cases never share a record.
            long id = Backend.start().store.insert("consultations", consultation).get("id").getAsLong();
            // Service type 3 is passed both in the record and in the extras; the expected title
            // for it is "在线续方".
            P2PImActivity activity = chat(id, 1, 1, 3);
            String shown = screen(activity);
            assertTrue(shown, shown.startsWith("在线续方|") && shown.contains((String) c[1]));
            assertEquals(c[2], activity.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        }
    }

    @Test
    public void pickedPictureIsUploadedAndComesBackAsAPictureMessage() throws Exception {
        P2PImActivity activity = chat(4, 1, 1, 1);
        // The count before the pick is kept so that the chat added afterwards can be read at index
        // before.
        int before = stored("chats", "serviceId", 4).size();
        // Opens the more-functions panel; its first action must launch ImageGridActivity for a
        // result.
        tap(activity.findViewById(R.id.buttonMoreFuntionInText));
        ViewGroup actions = activity.findViewById(R.id.actionsLayout);
        tap(actions.getChildAt(0));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());

        // The picture's three bytes are arbitrary; only its file name is looked for in the stored
        // body.
        File picture = File.createTempFile("tongue", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // Feeds the picker's reply back as RESULT_OK, with the single path under
        // EXTRA_RESULT_ITEMS_PATH.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageGridActivity.EXTRA_RESULT_ITEMS_PATH, paths));
        // Waits for both a row on screen and a new stored chat, since the upload and the store
        // finish at different times.
        Backend.waitFor(() -> Chat.list(activity).getAdapter().getItemCount() > 0 && stored("chats", "serviceId", 4).size() > before);
        Chat.settle();

        String body = stored("chats", "serviceId", 4).get(before).get("body").getAsString();
        // "msgType":1 marks a picture message in the stored body.
        assertTrue(body, body.contains("\"msgType\":1") && body.contains(picture.getName()));
        int last = Chat.list(activity).getAdapter().getItemCount() - 1;
        // 3 is the picture row's view type; pictureMessageOpensFullSize finds thumbnails by the
        // same value.
        assertEquals(3, Chat.list(activity).getAdapter().getItemViewType(last));
    }

    @Test
    public void adviceAndPrescriptionCardsOpenTheDoctorsAdvice() {
        // Consultation 1 carries the advice card; its dialog must show the patient line, the
        // diagnosis, and each drug with its usage.
        P2PImActivity activity = chat(1, 1, 1, 1);
        tap(bubble(activity, "问诊建议"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String advice = texts(dialog.getWindow().getDecorView());
        assertTrue(advice, advice.contains("问诊建议|") && advice.contains("张晓明 男 34岁") && advice.contains("急性支气管炎"));
        assertTrue(advice, advice.contains("复方甘草片  0.2g*100片  x 1瓶") && advice.contains("用法用量：口服 每次2片  每日三次"));

        // Consultation 2, with doctor 2 and service type 2, carries a prescription card whose
        // dialog has a different title and a remarks line.
        P2PImActivity renewal = chat(2, 1, 2, 2);
        tap(bubble(renewal, "RP：苯磺酸氨氯地平片"));
        String prescription = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(prescription, prescription.contains("复诊建议|") && prescription.contains("原发性高血压")
                && prescription.contains("备注：无"));
    }

    @Test
    public void patientRatesTheDoctorOnceAndThenSeesTheRating() {
        P2PImActivity activity = chat(1, 1, 1, 1);
        tap(bubble(activity, "医生评价"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Settles again after the dialog appears, because the tags and the satisfaction level load
        // only after it is shown.
        Chat.settle();
        TagFlowLayout tags = dialog.findViewById(R.id.tag_flowLayout);
        assertTrue(texts(tags), texts(tags).contains("非常专业|回复及时|耐心细致|"));
        assertEquals("非常满意", ((TextView) dialog.findViewById(R.id.tv_chengdu)).getText().toString());
        // Picks the third tag. The saved record is then expected to list a single tag id, [11].
        tags.getChildAt(2).performClick();
        ((EditText) dialog.findViewById(R.id.et_suggestion)).setText(" 讲解很耐心 ");
        tap(dialog.findViewById(R.id.btn_ok));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        String saved = stored("evaluations", "serviceId", 1).get(0).toString();
        assertTrue(saved, saved.contains("\"starLevel\":5") && saved.contains("\"evaluate\":\"讲解很耐心\"") && saved.contains("[11]"));

        // Reopening the card must show the saved rating read-only: no OK button, a disabled
        // suggestion field, and only the picked tag.
        tap(bubble(activity, "医生评价"));
        Dialog again = ShadowDialog.getLatestDialog();
        Chat.settle();
        assertEquals(View.GONE, again.findViewById(R.id.btn_ok).getVisibility());
        assertFalse(again.findViewById(R.id.et_suggestion).isEnabled());
        assertEquals("耐心细致|", texts(again.findViewById(R.id.tag_flowLayout)));
    }

    @Test
    public void ratingSubmittedBeforeTheStarLevelsLoadSendsNothing() {
        P2PImActivity activity = chat(1, 1, 1, 1);
        int before = Backend.start().store.all("evaluations").size();
        // Clears earlier toasts so that the null check below reflects only this click.
        ShadowToast.reset();
        // Clicks without settling, so OK is pressed while the star levels are still loading. That
        // must produce neither a toast nor a new evaluation.
        assertTrue(bubble(activity, "医生评价").performClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Chat.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.start().store.all("evaluations").size());
    }

    @Test
    public void illnessDescriptionShowsTextAndPicturesThatOpenFullSize() {
        // Consultation 3 is opened for member 2 and doctor 2 with service type 0; its description
        // holds text and two pictures.
        P2PImActivity activity = chat(3, 2, 2, 0);
        tap(bubble(activity, "病情描述"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("空腹血糖7.2，想咨询饮食注意事项。"));
        GridView grid = dialog.findViewById(R.id.gv_pic);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 1, the second picture, which must open at the URL built by
        // AppUtils.loadUrl for "inqcon/3_2.jpg".
        grid.performItemClick(null, 1, 1);
        // The start is looked for on the application's shadow rather than the activity's.
        Intent big = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BigImageShowActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(AppUtils.loadUrl("inqcon/3_2.jpg"), big.getStringExtra("path"));
    }

    @Test
    public void educationAndPaymentCardsOpenTheirScreens() {
        P2PImActivity activity = chat(1, 1, 1, 1);
        // The education row shows a preview line of its article before any tap.
        assertTrue(texts(row(activity, "咳嗽的家庭护理")).contains("多饮水、保持室内湿润，有助于缓解咳嗽。"));
        opens(bubble(activity, "咳嗽的家庭护理"), "/home/HealthEduInfoActivity", "id", 3);
        opens(bubble(activity, "项目缴费通知"), "/wxhome/PaymentClinicActivity", "memberId", 1);
    }

    /** The tap routes to the path with the id: the screen starts, or (not in this build) the router logs it. */
    private static void opens(View card, String path, String key, long id) {
        // Clears the log so that only lines from this click can match the bracketed path.
        ShadowLog.clear();
        card.performClick();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            assertEquals(id, started.getLongExtra(key, 0));
        } else {
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[" + path + "]")));
        }
    }

    @Test
    public void voiceMessagePlaysThroughTheMediaPlayerAndStopsAnimatingAtTheEnd() throws Exception {
        // Registers the clip at 6000 ms so that the shadow media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/chat/voice_1.mp3"),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        P2PImActivity activity = chat(1, 1, 1, 1);
        // The voice row is found by its length label, 6 seconds.
        View row = row(activity, "6\"");
        ImageView icon = row.findViewById(R.id.iv_audio_anim);
        row.findViewById(R.id.message_item_body).performClick();
        Backend.waitFor(() -> icon.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        // The clip is started on the tap's worker thread: the clock moves on until it has played out.
        assertTrue(Backend.waitFor(() -> {
            // Each poll advances the main looper by 7 seconds, past the 6000 ms registered for the
            // clip.
            shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
            return !(icon.getDrawable() instanceof AnimationDrawable);
        }));
    }

    @Test
    public void pictureMessageOpensFullSize() {
        P2PImActivity activity = chat(1, 1, 1, 1);
        View thumb = null;
        // Stops at the first row of type 3. If there is none, thumb stays null and the click below
        // throws.
        for (int i = 0; thumb == null && i < Chat.list(activity).getAdapter().getItemCount(); i++) {
            if (Chat.list(activity).getAdapter().getItemViewType(i) == 3) {
                Chat.list(activity).scrollToPosition(i);
                // Idling after the scroll lets the row be laid out, so that a view holder exists
                // for it.
                shadowOf(Looper.getMainLooper()).idle();
                thumb = Chat.list(activity).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.message_item_thumb_thumbnail);
            }
        }
        thumb.performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://oss.example/chat/seed_1.jpg", big.getStringExtra("path"));
        // The full-size screen gets the remote URL and type 1. Tapping its image must finish it.
        assertEquals(1, big.getIntExtra("type", 0));
        BigImageShowActivity shown = Chat.open(BigImageShowActivity.class, big).get();
        shown.findViewById(R.id.iv_big_image).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void pushedMessagesOfThisConsultationAreDecodedAndShown() {
        P2PImActivity activity = chat(4, 1, 1, 1);
        MsgService im = NIMClient.getService(MsgService.class);
        // Pushes three messages: one for this consultation (serviceId 4), one for consultation 2,
        // and one that is not JSON. Only the first may become a row, and the malformed one must
        // not break the screen.
        im.receive("{\"msgType\":0,\"serviceType\":1,\"msg\":\"注意休息，多喝水\",\"serviceId\":4,\"doctorId\":1,\"memberId\":1}", MsgDirectionEnum.In);
        im.receive("{\"msgType\":0,\"serviceType\":1,\"msg\":\"别的问诊\",\"serviceId\":2,\"doctorId\":2,\"memberId\":1}", MsgDirectionEnum.In);
        im.receive("{not json", MsgDirectionEnum.In);
        Chat.settle();
        View row = row(activity, "注意休息，多喝水");
        // The left portrait marks the message as incoming.
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_item_portrait_left).getVisibility());
        assertNull(row(activity, "别的问诊"));
    }
}
