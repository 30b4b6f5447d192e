/*
 * Part of the backend stand-in (see BackendServer): the 在线 part's endpoints. Health lectures
 * (collection "lectures"; collected ones are in "collections" with type "lecture"), their comments
 * ("lectureComments"), lecture orders ("lectureOrders"; status 0 unpaid, 1 paid; a priced one is
 * paid at the billing service, "payments"), the live rooms'
 * words ("chatRoomWords"), medication reminders ("medicineReminds"), past prescriptions
 * ("prescriptions") and visits ("clinics"). The patient is user 1.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OnlineApi {

    private OnlineApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // Lectures: live (ilive 1) or on demand (0), 限时一元 (oneArea 1), by category (serviceType), by key.
        server.on(NetConstants.findLectureDemandPage, call -> {
            String key = call.str("searchKey");
            List<JsonObject> list = store.where("lectures", l -> key == null
                    || text(l, "title").contains(key) || text(l, "doctorName").contains(key));
            list.retainAll(store.match("lectures", call.body, "ilive", "oneArea", "serviceType"));
            return call.page(list);
        });
        server.on(NetConstants.findLectureDemandById, call -> lecture(store, call.num("id", 0)));
        // Collecting: the patient's collections (type "lecture", shared with 我的收藏).
        server.on(NetConstants.findLectureStatus, call -> {
            JsonObject object = new JsonObject();
            object.addProperty("collectStatus", collection(store, lecture(store, call.num("opsId", 0))).isEmpty() ? 0 : 1);
            return object;
        });
        server.on(NetConstants.collectOrdelete, call -> {
            JsonObject lecture = lecture(store, call.num("opsId", 0));
            List<JsonObject> collected = collection(store, lecture);
            if (collected.isEmpty()) {
                JsonObject record = new JsonObject();
                record.addProperty("type", "lecture");
                record.add("targetId", lecture.get("id"));
                store.insert("collections", record);
            } else {
                store.delete("collections", collected.get(0).get("id").getAsLong());
            }
            return null;
        });

        // Comments, newest first.
        server.on(NetConstants.pageList, call -> {
            List<JsonObject> list = store.match("lectureComments", call.body, "lectureDemandId");
            Collections.reverse(list);
            return call.page(list);
        });
        server.on(NetConstants.insertDemandComment, call -> {
            if (call.str("content") == null || call.str("content").trim().isEmpty()) {
                throw new BackendServer.Fail(0, "请输入评论内容");
            }
            lecture(store, call.num("lectureDemandId", 0));
            JsonObject comment = new JsonObject();
            comment.addProperty("lectureDemandId", call.num("lectureDemandId", 0));
            comment.addProperty("content", call.str("content").trim());
            JsonObject user = store.find("users", 1);
            comment.addProperty("memberName", user != null && user.has("nickName") ? user.get("nickName").getAsString() : "患者");
            comment.addProperty("createTime", now());
            store.insert("lectureComments", comment);
            return null;
        });

        // Buying: a paid lecture waits for the payment (the billing service answers unpaid); a free one
        // is confirmed by interimCallback.
        server.on(NetConstants.findLectureByOrder, call -> {
            JsonObject lecture = lecture(store, call.num("opsId", 0));
            JsonObject object = new JsonObject();
            object.addProperty("code", paidOrder(store, lecture) != null ? 3 : 0);
            if (lecture.has("url")) object.add("url", lecture.get("url"));
            return object;
        });
        server.on(NetConstants.lectureCreateOrder, call -> {
            JsonObject lecture = lecture(store, call.num("opsId", 0));
            if (paidOrder(store, lecture) != null) {
                throw new BackendServer.Fail(3, "您已购买该讲堂");
            }
            double amount = lecture.get("discountPrice").getAsDouble();
            JsonObject order = new JsonObject();
            order.addProperty("opsId", lecture.get("id").getAsLong());
            order.addProperty("lectureType", lecture.get("ilive").getAsInt());
            order.addProperty("amount", amount);
            order.addProperty("status", 0);
            order.addProperty("createTime", now());
            store.insert("lectureOrders", order);
            order.addProperty("orderNumber", "JT" + System.currentTimeMillis() + order.get("id").getAsLong());
            // 付费讲堂的订单交给计费服务（payments），未支付
            if (amount > 0) CommonApi.bill(store, order.get("orderNumber"), amount);
            JsonObject object = new JsonObject();
            object.add("orderNumber", order.get("orderNumber"));
            object.addProperty("code", amount > 0 ? 2 : 1);
            return object;
        });
        server.on(NetConstants.interimCallback, call -> {
            List<JsonObject> orders = store.match("lectureOrders", call.body, "orderNumber");
            if (call.str("orderNumber") == null || orders.isEmpty()) {
                throw new BackendServer.Fail(0, "订单不存在");
            }
            JsonObject order = orders.get(0);
            if (order.get("amount").getAsDouble() > 0 && !paid(store, order)) {
                throw new BackendServer.Fail(0, "订单未支付");
            }
            order.addProperty("status", 1);
            return null;
        });

        // The live room of a bought live lecture, and its words (oldest first, the latest page).
        server.on(NetConstants.addRoomById, call -> {
            JsonObject lecture = lecture(store, call.num("demandId", 0));
            if (!lecture.has("chatRoomId")) throw new BackendServer.Fail(0, "该讲堂没有直播间");
            if (paidOrder(store, lecture) == null) throw new BackendServer.Fail(0, "请先购买该讲堂");
            JsonObject room = new JsonObject();
            room.add("chatRoomId", lecture.get("chatRoomId"));
            room.add("demandId", lecture.get("id"));
            room.add("title", lecture.get("title"));
            room.add("startTime", lecture.get("startTime"));
            room.add("playStatus", lecture.get("playStatus"));
            room.add("httpPullUrl", lecture.get("httpPullUrl"));
            room.addProperty("memberType", 1);
            room.addProperty("chatRoomMemberId", 1);
            return room;
        });
        server.on(NetConstants.findChatRoomPage, call -> {
            long before = call.num("roomWordsId", Long.MAX_VALUE);
            List<JsonObject> words = store.where("chatRoomWords", w -> w.get("roomWordsId").getAsLong() < before);
            words.retainAll(store.match("chatRoomWords", call.body, "chatRoomId"));
            int size = (int) call.num("pageSize", 10);
            JsonArray page = new JsonArray();
            for (JsonObject word : words.subList(Math.max(0, words.size() - size), words.size())) page.add(word);
            JsonObject object = new JsonObject();
            object.addProperty("count", words.size());
            object.add("list", page);
            return object;
        });
        server.on(NetConstants.sendMessage, call -> {
            String text = call.str("body");
            if (text == null || text.trim().isEmpty()) throw new BackendServer.Fail(0, "请输入消息内容");
            if (store.where("lectures", l -> l.has("chatRoomId") && l.get("chatRoomId").getAsLong() == call.num("chatRoomId", 0)).isEmpty()) {
                throw new BackendServer.Fail(0, "直播间不存在");
            }
            JsonObject body = new JsonObject();
            body.addProperty("msgType", call.num("msgType", 0));
            body.addProperty("msg", text);
            body.addProperty("memberType", 1);
            body.addProperty("chatRoomMemberId", 1);
            body.addProperty("chatRoomId", call.num("chatRoomId", 0));
            body.addProperty("chatType", 3);
            JsonObject word = new JsonObject();
            word.addProperty("chatRoomId", call.num("chatRoomId", 0));
            word.addProperty("msgType", call.num("msgType", 0));
            word.addProperty("body", body.toString());
            word.addProperty("createTime", now());
            store.insert("chatRoomWords", word);
            word.add("roomWordsId", word.get("id"));
            // The IM servers push the word to the room (a team-type attachment), the sender included.
            NIMClient.getService(MsgService.class).receive(body.toString(), MsgDirectionEnum.Out);
            return null;
        });

        // Medication reminders of the patient: {dto, lists}.
        server.on(NetConstants.findMRemindDtoByUid, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject remind : store.all("medicineReminds")) list.add(reminder(remind));
            return call.page(list);
        });
        server.on(NetConstants.findKbawMedicineRemindDtoById, call -> reminder(remind(store, call.num("medicneId", 0))));
        server.on(NetConstants.updateStatus, call -> {
            JsonObject remind = remind(store, call.num("medicneId", 0));
            remind.addProperty("status", remind.get("status").getAsInt() == 1 ? 0 : 1);
            return null;
        });
        server.on(NetConstants.delMedicineRemind, call -> {
            store.delete("medicineReminds", remind(store, call.num("medicneId", 0)).get("id").getAsLong());
            return null;
        });
        server.on(NetConstants.insertMedicineRemind, call -> {
            JsonObject remind = checkedRemind(store, call);
            store.insert("medicineReminds", remind);
            return null;
        });
        server.on(NetConstants.updateMedicineRemind, call -> {
            JsonObject entity = call.body.getAsJsonObject("entity");
            long id = entity != null && entity.has("id") ? entity.get("id").getAsLong() : 0;
            remind(store, id);
            store.update("medicineReminds", id, checkedRemind(store, call));
            return null;
        });

        // Past prescriptions (to import drugs from) and the visits of a family member (复诊续方).
        server.on(NetConstants.findClinicPage, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject prescription : store.all("prescriptions")) list.add(prescriptionRec(prescription));
            return call.page(list);
        });
        server.on(NetConstants.findWxMemberClinicByMap, call -> call.page(store.where("clinics",
                c -> c.get("member_id").getAsLong() == call.num("memberId", 0))));
    }

    private static JsonObject lecture(Store store, long id) {
        JsonObject lecture = store.find("lectures", id);
        if (lecture == null) throw new BackendServer.Fail(0, "讲堂不存在");
        return lecture;
    }

    private static List<JsonObject> collection(Store store, JsonObject lecture) {
        return store.where("collections", c -> "lecture".equals(text(c, "type"))
                && c.get("targetId").getAsLong() == lecture.get("id").getAsLong());
    }

    private static JsonObject paidOrder(Store store, JsonObject lecture) {
        for (JsonObject order : store.all("lectureOrders")) {
            if (order.get("opsId").getAsLong() == lecture.get("id").getAsLong() && paid(store, order)) {
                return order;
            }
        }
        return null;
    }

    /** A lecture order is paid once confirmed (status 1) or once its billing order (payments) is paid. */
    private static boolean paid(Store store, JsonObject order) {
        return order.get("status").getAsInt() == 1 || CommonApi.paid(store, order.get("orderNumber"));
    }

    private static JsonObject remind(Store store, long id) {
        JsonObject remind = store.find("medicineReminds", id);
        if (remind == null) throw new BackendServer.Fail(0, "用药提醒不存在");
        return remind;
    }

    /** A stored reminder as the screens read it: {dto:{id, memberid, memberName, startdate, enddate, status}, lists}. */
    private static JsonObject reminder(JsonObject remind) {
        JsonObject dto = remind.deepCopy();
        dto.remove("lists");
        JsonObject object = new JsonObject();
        object.add("dto", dto);
        object.add("lists", remind.get("lists"));
        return object;
    }

    /** The reminder a save sends ({entity, lists}), checked and with the member's name and the drugs' ids. */
    private static JsonObject checkedRemind(Store store, Call call) {
        JsonObject entity = call.body.getAsJsonObject("entity");
        JsonArray lists = call.body.getAsJsonArray("lists");
        if (entity == null || !entity.has("memberid") || entity.get("memberid").isJsonNull()) {
            throw new BackendServer.Fail(0, "请选择就诊人");
        }
        if (text(entity, "startdate").isEmpty() || text(entity, "enddate").isEmpty()) {
            throw new BackendServer.Fail(0, "请选择用药日期");
        }
        if (lists == null || lists.size() == 0) throw new BackendServer.Fail(0, "请添加药品");
        JsonObject member = store.find("members", entity.get("memberid").getAsLong());
        if (member == null) throw new BackendServer.Fail(0, "就诊人不存在");
        JsonObject remind = new JsonObject();
        remind.add("memberid", entity.get("memberid"));
        remind.add("memberName", member.get("name"));
        remind.add("startdate", entity.get("startdate"));
        remind.add("enddate", entity.get("enddate"));
        remind.addProperty("status", entity.has("status") ? entity.get("status").getAsInt() : 1);
        JsonArray drugs = new JsonArray();
        for (JsonElement element : lists) {
            JsonObject drug = element.getAsJsonObject().deepCopy();
            drug.addProperty("id", drugs.size() + 1);
            if (entity.has("id")) drug.add("remindId", entity.get("id"));
            drugs.add(drug);
        }
        remind.add("lists", drugs);
        return remind;
    }

    /** A prescription as the reminder's picker reads it (the 我的 screens name some fields otherwise). */
    private static JsonObject prescriptionRec(JsonObject prescription) {
        JsonObject rec = prescription.deepCopy();
        String[][] names = {{"memberName", "name"}, {"handlingOpinions", "assessmentcontent"}, {"rp", "rpList"}};
        for (String[] name : names) {
            if (!rec.has(name[0]) && rec.has(name[1])) rec.add(name[0], rec.get(name[1]));
        }
        return rec;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
