/*
 * Part of the backend stand-in (see BackendServer): the chat screens. The patient's consultation
 * chat (history, status, sending, advice and prescription, illness description, rating) and the
 * doctor's side of it (accepting, refusing, ending), the contract team chat and the doctor friend
 * and group chats. Collections: consultations (a consultation is a chat session; its id is the
 * serviceId), chats (consultation messages), evaluationLabels, evaluations, teamChats, friendChats,
 * groupChats. Doctor-side calls carry no login here: the signed-in doctor is doctors id 1.
 * Pictures sent to a consultation are pushed back through the IM stand-in, as its servers do.
 * Each message keeps its body as the JSON string the app parses; pages are counted from the newest
 * message (up to the anchor id the app sends for older pages) and listed oldest first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ChatApi {

    /** The signed-in doctor of the doctor-side calls. */
    static final long DOCTOR = 1;
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String DOC = "/doctorapi/zchealth";

    private ChatApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // 问诊聊天记录（患者端、医生端同一份）
        BackendServer.Endpoint history = call -> {
            long serviceId = call.num("serviceId", 0);
            long anchor = call.num("chatId", Long.MAX_VALUE);
            return newestPage(store.where("chats", c -> num(c, "serviceId") == serviceId && num(c, "id") <= anchor), call);
        };
        server.on(NetConstants.findWxChatPage, history);
        server.on(DOC + "/doctor/msg/findPageWxChat", history);

        // 患者端状态：0 已等待（未通知医生） 1 问诊中 2 已完成 3 已退诊 4 等待医生接诊；notifyTime 为等待起点或接诊截止时刻
        server.on(NetConstants.serviceTime, call -> {
            JsonObject consultation = consultation(store, call.num("serviceId", 0));
            JsonObject reply = new JsonObject();
            int status;
            long time;
            if (num(consultation, "complete") == 1) {
                status = 2;
                time = num(consultation, "endTime");
            } else if (!consultation.has("singleStatus")) {
                status = 0;
                time = consultation.has("notifyTime") ? num(consultation, "notifyTime") : created(consultation);
            } else if (num(consultation, "singleStatus") == 2) {
                status = 3;
                time = num(consultation, "endTime");
            } else if (num(consultation, "singleStatus") == 1) {
                status = 1;
                time = num(consultation, "startTime") + DAY;
            } else {
                status = 4;
                time = num(consultation, "notifyTime") + DAY;
            }
            reply.addProperty("status", status);
            reply.addProperty("notifyTime", time);
            return reply;
        });

        // 医生端时间：待接诊为等待起点，问诊中为结束时刻
        server.on(DOC + "/doctor/msg/findStartServiceTime", call -> {
            JsonObject consultation = consultation(store, call.num("serviceId", 0));
            long single = num(consultation, "singleStatus");
            JsonObject reply = new JsonObject();
            reply.addProperty("time", single == 1 ? num(consultation, "startTime") + DAY
                    : single == 0 ? num(consultation, "notifyTime") : num(consultation, "endTime"));
            return reply;
        });

        // 患者已读医生的消息
        server.on(NetConstants.updateIred, call -> {
            long serviceId = call.num("serviceId", 0);
            for (JsonObject chat : store.where("chats", c -> num(c, "serviceId") == serviceId && num(c, "chatDirection") == 1)) {
                chat.addProperty("iread", 1);
            }
            return null;
        });

        server.on(NetConstants.sendMsg, call -> consultMessage(store, call, sent(call), 0));
        server.on(DOC + "/doctor/msg/doctorSendMsg", call -> consultMessage(store, call, sent(call), 1));

        // 患者的 IM 账号与问诊形式（0 图文 1 电话 2 视频）
        server.on(DOC + "/doctor/msg/findMemberWyAccidByService", call -> {
            JsonObject consultation = consultation(store, call.num("serviceId", 0));
            JsonObject member = CommonApi.member(store, call.num("memberId", num(consultation, "memberId")));
            JsonObject reply = new JsonObject();
            reply.addProperty("inquiryType", num(consultation, "inquiryType"));
            reply.add("wyaccid", member.get("wyaccid"));
            return reply;
        });

        // 接诊（singleStatus 1）或退诊（2，带原因）
        server.on(DOC + "/doctor/msg/findReceipt", call -> {
            JsonObject consultation = consultation(store, call.num("serviceId", 0));
            if (num(consultation, "singleStatus") != 0 || num(consultation, "complete") == 1) {
                throw new BackendServer.Fail(0, "该问诊已处理");
            }
            long single = call.num("singleStatus", 0);
            if (single == 1) {
                consultation.addProperty("singleStatus", 1);
                consultation.addProperty("startTime", System.currentTimeMillis());
                addNotice(store, consultation, 4, "医生已接诊，问诊开始");
            } else if (single == 2) {
                if (!call.has("reason")) throw new BackendServer.Fail(0, "请选择原因");
                consultation.addProperty("singleStatus", 2);
                consultation.addProperty("reason", call.str("reason"));
                consultation.addProperty("endTime", System.currentTimeMillis());
                addNotice(store, consultation, 11, "医生已退诊：" + call.str("reason"));
            } else {
                throw new BackendServer.Fail(0, "操作不存在");
            }
            return consultation;
        });

        // 结束问诊：须先给出问诊建议（code 2）
        server.on(DOC + "/doctor/msg/endMainsuit", call -> {
            JsonObject consultation = consultation(store, call.num("serviceId", 0));
            if (num(consultation, "singleStatus") != 1 || num(consultation, "complete") == 1) {
                throw new BackendServer.Fail(0, "该问诊不在进行中");
            }
            if (!consultation.has("advice")) throw new BackendServer.Fail(2, "请给出问诊建议");
            consultation.addProperty("complete", 1);
            consultation.addProperty("endTime", System.currentTimeMillis());
            addNotice(store, consultation, 6, "本次问诊已结束，请对医生进行评价");
            return consultation;
        });

        // 问诊建议 / 处方：按问诊或按处方（clinicId）查
        server.on(NetConstants.prescriptionInqCon, call -> advice(store, consultation(store, call.num("serviceId", 0))));
        BackendServer.Endpoint byClinic = call -> {
            long clinicId = call.num("clinicId", 0);
            List<JsonObject> found = store.where("consultations", c -> c.has("advice")
                    && num(c.getAsJsonObject("advice"), "clinicId") == clinicId);
            if (found.isEmpty()) throw new BackendServer.Fail(0, "处方不存在");
            return advice(store, found.get(0));
        };
        server.on(NetConstants.prescriptionClinic, byClinic);
        server.on(DOC + "/doctor/msg/findPrescriptionByClinicId", byClinic);

        // 病情描述：fileUrls 以 JSON 数组字符串给出
        server.on(NetConstants.findWxInqCon, call -> {
            JsonObject inqCon = consultation(store, call.num("id", 0)).deepCopy();
            inqCon.remove("advice");
            JsonElement files = inqCon.get("fileUrls");
            if (files != null && files.isJsonArray()) inqCon.addProperty("fileUrls", files.toString());
            return inqCon;
        });

        // 评价：各星级的标签；某次问诊的评价（无则不返回 object）；提交评价
        server.on(NetConstants.evaluationFindList, call -> {
            JsonArray levels = new JsonArray();
            store.all("evaluationLabels").stream().sorted(Comparator.comparingLong(l -> num(l, "starLevel"))).forEach(levels::add);
            return levels;
        });
        server.on(NetConstants.findWxEvaluate, call -> {
            long serviceId = call.idInUri();
            List<JsonObject> found = store.where("evaluations", e -> num(e, "serviceId") == serviceId);
            if (found.isEmpty()) return null;
            JsonObject evaluation = found.get(0).deepCopy();
            JsonArray labels = new JsonArray();
            for (JsonElement id : evaluation.getAsJsonArray("labelIds")) {
                JsonObject label = label(store, id.getAsLong());
                if (label != null) labels.add(label);
            }
            evaluation.add("labels", labels);
            return evaluation;
        });
        server.on(NetConstants.insertWxEvaluate, call -> {
            JsonObject wx = call.body.getAsJsonObject("wxEvaluate");
            if (wx == null || !wx.has("serviceId")) throw new BackendServer.Fail(0, "参数错误");
            JsonObject consultation = consultation(store, num(wx, "serviceId"));
            if (num(consultation, "complete") != 1) throw new BackendServer.Fail(2, "问诊尚未结束，暂不能评价");
            if (!store.where("evaluations", e -> num(e, "serviceId") == num(wx, "serviceId")).isEmpty()) {
                throw new BackendServer.Fail(2, "您已评价过本次问诊");
            }
            JsonObject evaluation = new JsonObject();
            evaluation.add("serviceId", wx.get("serviceId"));
            evaluation.add("doctorId", wx.has("doctorId") ? wx.get("doctorId") : consultation.get("doctorId"));
            evaluation.add("starLevel", wx.get("starLevel"));
            evaluation.add("evaluate", wx.get("evaluate"));
            evaluation.add("content", wx.get("evaluate"));
            JsonObject member = store.find("members", num(consultation, "memberId"));
            if (member != null) evaluation.addProperty("memberName", member.get("name").getAsString().charAt(0) + "*");
            JsonArray ids = call.body.getAsJsonArray("ids");
            evaluation.add("labelIds", ids == null ? new JsonArray() : ids);
            evaluation.addProperty("createTime", now());
            return store.insert("evaluations", evaluation);
        });

        // 随访签约团队聊天
        server.on(DOC + "/flwContract/findKbadFlwChatMap", call -> {
            long contractId = call.num("contractId", 0);
            long liveType = call.num("liveType", 2);
            long anchor = call.num("roomWordsId", Long.MAX_VALUE);
            return newestPage(store.where("teamChats", c -> num(c, "contractId") == contractId
                    && num(c, "liveType") == liveType && num(c, "id") <= anchor), call);
        });
        server.on(DOC + "/flwContract/updateIread", call -> {
            long contractId = call.num("contractId", 0);
            for (JsonObject chat : store.where("teamChats", c -> num(c, "contractId") == contractId)) {
                chat.addProperty("iread", 1);
            }
            return null;
        });
        server.on(DOC + "/flwContract/sendMessage", call -> {
            JsonObject doctor = doctor(store, DOCTOR);
            JsonObject body = new JsonObject();
            body.addProperty("contractId", call.num("contractId", 0));
            body.addProperty("msgType", call.num("msgType", 0));
            body.addProperty("msg", call.has("msg") ? call.str("msg") : "");
            body.addProperty("chatRoomMemberId", DOCTOR);
            body.addProperty("memberType", 3);
            body.add("chatRoomMemberName", doctor.get("doctorName"));
            body.add("roomMemberIco", doctor.get("doctorIcon"));
            JsonObject row = new JsonObject();
            row.add("contractId", body.get("contractId"));
            row.addProperty("liveType", call.num("liveType", 2));
            row.add("chatRoomMemberId", body.get("chatRoomMemberId"));
            row.add("memberType", body.get("memberType"));
            row.add("msgType", body.get("msgType"));
            row.addProperty("createTime", now());
            store.insert("teamChats", row);
            row.addProperty("roomWordsId", num(row, "id"));
            if (call.file != null) {
                row.addProperty("fileUrls", files(store, row, call));
                body.add("fileUrls", row.get("fileUrls"));
            }
            row.addProperty("body", body.toString());
            return row;
        });

        // 医友单聊、群聊
        server.on(DOC + "/friend/findChatMessageByFriend", call -> {
            long friend = call.num("getSend_id", 0);
            return doctorPage(store.where("friendChats", c -> num(c, "send_id") == DOCTOR && num(c, "get_send_id") == friend
                    || num(c, "send_id") == friend && num(c, "get_send_id") == DOCTOR), call);
        });
        server.on(DOC + "/friend/findGroupMsgList", call -> {
            long group = call.num("group_id", 0);
            return doctorPage(store.where("groupChats", c -> num(c, "group_id") == group), call);
        });
        server.on(DOC + "/friend/sendMessageToFriend", call -> doctorMessage(store, call, "friendChats", "get_send_id", "getSend_id"));
        server.on(DOC + "/friend/sendMsgToGroup", call -> doctorMessage(store, call, "groupChats", "group_id", "group_id"));
    }

    private static long num(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsLong();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** When a consultation not yet sent to its doctor was made (createTime, yyyy-MM-dd HH:mm:ss). */
    private static long created(JsonObject consultation) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(consultation.get("createTime").getAsString()).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private static JsonObject consultation(Store store, long serviceId) {
        JsonObject consultation = store.find("consultations", serviceId);
        if (consultation == null) throw new BackendServer.Fail(0, "问诊不存在");
        return consultation;
    }

    private static JsonObject doctor(Store store, long doctorId) {
        JsonObject doctor = store.find("doctors", doctorId);
        return doctor != null ? doctor : new JsonObject();
    }

    /** One page counted from the newest row, listed oldest first: {count, list}. */
    private static JsonObject newestPage(List<JsonObject> rows, Call call) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "id")).reversed());
        JsonObject page = call.page(rows);
        JsonArray list = new JsonArray();
        JsonArray newestFirst = page.getAsJsonArray("list");
        for (int i = newestFirst.size() - 1; i >= 0; i--) list.add(newestFirst.get(i));
        page.add("list", list);
        return page;
    }

    /** A doctor chat page: {page, next_id}; next_id is the anchor (newest id) older pages ask from. */
    private static JsonObject doctorPage(List<JsonObject> rows, Call call) {
        long anchor = call.num("next_id", 0);
        if (anchor > 0) rows.removeIf(r -> num(r, "id") > anchor);
        JsonObject reply = new JsonObject();
        reply.addProperty("next_id", rows.stream().mapToLong(r -> num(r, "id")).max().orElse(0));
        reply.add("page", newestPage(rows, call));
        return reply;
    }

    /** The message sent: the JSON body, the multipart "vo", or the first entry of params.vo (a JSON string). */
    private static JsonObject sent(Call call) {
        JsonArray vo = call.params.getAsJsonArray("vo");
        if (vo != null && vo.size() > 0) return JsonParser.parseString(vo.get(0).getAsString()).getAsJsonObject();
        return call.body;
    }

    /** The uploaded file as the app's file list JSON (one entry, fileName/smallFileName/originalFileName). */
    private static String files(Store store, JsonObject row, Call call) {
        String path = "chat/" + num(row, "id") + "_" + (call.fileName == null ? "file" : call.fileName);
        store.keep(path);
        JsonObject file = new JsonObject();
        file.addProperty("fileName", path);
        file.addProperty("smallFileName", path);
        file.addProperty("originalFileName", path);
        file.addProperty("size", call.file.length);
        JsonArray list = new JsonArray();
        list.add(file);
        return list.toString();
    }

    /** Stores a consultation message sent by the patient (direction 0) or the doctor (1). */
    private static JsonObject consultMessage(Store store, Call call, JsonObject vo, int direction) {
        JsonObject consultation = consultation(store, num(vo, "serviceId"));
        if (num(consultation, "complete") == 1 || num(consultation, "singleStatus") == 2) {
            throw new BackendServer.Fail(0, "本次问诊已结束");
        }
        long msgType = num(vo, "msgType");
        String msg = vo.has("msg") && !vo.get("msg").isJsonNull() ? vo.get("msg").getAsString() : "";
        if (msgType == 0 && msg.trim().isEmpty()) throw new BackendServer.Fail(0, "消息不能为空");
        if ((msgType == 1 || msgType == 2) && call.file == null) throw new BackendServer.Fail(0, "请选择文件");
        if (msg.isEmpty() && (msgType == 14 || msgType == 15)) msg = msgType == 14 ? "医生发起了语音通话" : "医生发起了视频通话";
        JsonObject row = message(store, consultation, (int) msgType, msg, direction);
        if (call.file != null) {
            JsonObject body = JsonParser.parseString(row.get("body").getAsString()).getAsJsonObject();
            body.addProperty("url", files(store, row, call));
            row.addProperty("body", body.toString());
            // The IM servers push the stored picture back to the sender's chat (typed text is
            // pushed by the input panel itself).
            NIMClient.getService(MsgService.class).receive(body.toString(), MsgDirectionEnum.Out);
        }
        return row;
    }

    /** A notice of the doctor side (accepted, refused, ended). */
    private static void addNotice(Store store, JsonObject consultation, int msgType, String msg) {
        message(store, consultation, msgType, msg, 1);
    }

    private static JsonObject message(Store store, JsonObject consultation, int msgType, String msg, int direction) {
        JsonObject member = store.find("members", num(consultation, "memberId"));
        JsonObject body = new JsonObject();
        body.addProperty("msgType", msgType);
        body.add("serviceType", consultation.get("serviceType"));
        body.addProperty("msg", msg);
        body.add("serviceId", consultation.get("id"));
        body.add("doctorId", consultation.get("doctorId"));
        body.add("memberId", consultation.get("memberId"));
        body.add("doctorIco", doctor(store, num(consultation, "doctorId")).get("doctorIcon"));
        if (member != null) {
            body.add("memberName", member.get("name"));
            body.add("gender", member.get("gender"));
        }
        JsonObject row = new JsonObject();
        row.add("serviceId", consultation.get("id"));
        row.addProperty("chatDirection", direction);
        row.addProperty("msgtype", msgType);
        row.addProperty("createTime", now());
        row.addProperty("body", body.toString());
        return store.insert("chats", row);
    }

    /** The advice of a consultation as the app's ClinicBean: who, what was found, what to take. */
    private static JsonObject advice(Store store, JsonObject consultation) {
        if (!consultation.has("advice")) throw new BackendServer.Fail(0, "医生尚未给出建议");
        JsonObject advice = consultation.getAsJsonObject("advice").deepCopy();
        JsonObject member = CommonApi.member(store, num(consultation, "memberId"));
        advice.add("memberId", member.get("id"));
        advice.add("name", member.get("name"));
        advice.add("gender", member.get("gender"));
        advice.add("age", member.get("age"));
        advice.add("id", consultation.get("id"));
        return advice;
    }

    private static JsonObject label(Store store, long id) {
        for (JsonObject level : store.all("evaluationLabels")) {
            for (JsonElement label : level.getAsJsonArray("list")) {
                if (num(label.getAsJsonObject(), "id") == id) return label.getAsJsonObject();
            }
        }
        return null;
    }

    /** Stores a doctor friend or group message from the signed-in doctor. */
    private static JsonObject doctorMessage(Store store, Call call, String collection, String to, String field) {
        if (!call.has(field)) throw new BackendServer.Fail(0, "参数错误");
        long msgType = call.num("msgType", 0);
        if (msgType == 0 && (call.str("msg") == null || call.str("msg").trim().isEmpty())) {
            throw new BackendServer.Fail(0, "消息不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("send_id", DOCTOR);
        row.addProperty(to, call.num(field, 0));
        row.addProperty("msgType", msgType);
        row.addProperty("body", call.has("msg") ? call.str("msg") : "");
        row.add("docIcon", doctor(store, DOCTOR).get("doctorIcon"));
        row.addProperty("create_time", now());
        store.insert(collection, row);
        if (call.file != null) row.addProperty("file_urls", files(store, row, call));
        return row;
    }
}
