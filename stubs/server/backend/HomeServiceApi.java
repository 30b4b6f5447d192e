/*
 * Part of the backend stand-in (see BackendServer): the 首页 services — registration booking on a
 * doctor's schedule, online consultation with uploaded pictures, clinic fees and their records,
 * lab and exam reports, article collecting and health-education articles.
 * Collections: agreements, registrations, uploads, fees, feeRecords, reports, eduArticles. It books
 * places on the 首页 doctors' schedules (HomeApi), opens consultations (the chat part's collection),
 * keeps its orders among the billing orders (payments, never paid here: billing stand-in) and
 * collected articles among the collections (type "article").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.constants.NetConstants;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class HomeServiceApi {

    private HomeServiceApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // 医生出诊排班：每天上午/下午的号源，am/pm 为剩余号数之和
        server.on(NetConstants.findDoctorAppointment, call -> {
            JsonArray days = new JsonArray();
            List<JsonObject> list = store.match("schedules", call.body, "doctorId", "deptId");
            list.sort(Comparator.comparing(day -> day.get("date").getAsString()));
            for (JsonObject day : list) {
                JsonObject copy = day.deepCopy();
                copy.addProperty("am", remaining(day.getAsJsonArray("ams")));
                copy.addProperty("pm", remaining(day.getAsJsonArray("pms")));
                days.add(copy);
            }
            return days;
        });

        server.on(NetConstants.findAgreement, call -> {
            List<JsonObject> found = store.match("agreements", call.body, "hospitalId", "agreementType");
            if (found.isEmpty()) throw new BackendServer.Fail(0, "暂无协议");
            return found.get(0);
        });

        // 挂号页的医生信息
        server.on(NetConstants.findByDoctorId, call -> {
            JsonObject doctor = store.find("doctors", call.num("doctorId", 0));
            if (doctor == null) throw new BackendServer.Fail(0, "医生不存在");
            JsonObject hospital = store.find("hospitals", doctor.get("hospitalId").getAsLong());
            JsonObject doc = new JsonObject();
            doc.add("doctorId", doctor.get("id"));
            doc.add("doctorName", doctor.get("doctorName"));
            doc.add("doctorIcon", doctor.get("doctorIcon"));
            doc.add("hospitalId", doctor.get("hospitalId"));
            doc.add("dictName", doctor.get("department"));
            for (JsonObject day : store.match("schedules", call.body, "doctorId")) {
                for (String half : new String[]{"ams", "pms"}) {
                    for (JsonElement slot : day.getAsJsonArray(half)) {
                        if (!doc.has("cost")) doc.add("cost", slot.getAsJsonObject().get("registrationFee"));
                    }
                }
            }
            if (hospital != null) {
                doc.add("orgName", hospital.get("hospitalName"));
                doc.add("address", hospital.get("hosAddr"));
            }
            return doc;
        });

        // 挂号：占用排班中的一个号（yyxh 即 pbmxid），生成挂号单及其订单
        server.on(NetConstants.insertRegister, call -> {
            if (!call.has("memberId")) throw new BackendServer.Fail(0, "请选择就诊人");
            JsonObject slot = slot(store, call.str("yyxh"));
            if (slot == null) throw new BackendServer.Fail(0, "号源不存在");
            if (slot.get("sy").getAsInt() <= 0) throw new BackendServer.Fail(0, "该时段号源已约满");
            slot.addProperty("sy", slot.get("sy").getAsInt() - 1);
            JsonObject registration = call.body.deepCopy();
            JsonObject doctor = store.find("doctors", call.num("doctorId", 0));
            if (doctor != null) {
                registration.add("doctorIco", doctor.get("doctorIcon"));
                registration.add("title", doctor.get("title"));
            }
            JsonObject member = store.find("members", call.num("memberId", 0));
            if (member != null) {
                registration.add("gender", member.get("gender"));
                registration.add("age", member.get("age"));
            }
            double fee = call.has("registrationFee") ? Double.parseDouble(call.str("registrationFee")) : 0;
            registration.addProperty("registrationFee", fee);
            registration.addProperty("createTime", now());
            // 有挂号费的待支付，免费号直接预约成功
            JsonObject order = order(store, "GH", fee);
            registration.addProperty("status", fee > 0 ? 1 : 0);
            registration.add("orderId", order.get("id"));
            registration.add("orderNumber", order.get("orderNumber"));
            store.insert("registrations", registration);
            JsonObject reply = new JsonObject();
            reply.add("id", registration.get("id"));
            reply.add("orderNumber", registration.get("orderNumber"));
            return reply;
        });

        server.on(NetConstants.findWxAppointmentInfo, call -> {
            JsonObject registration = store.find("registrations", call.num("id", 0));
            if (registration == null) throw new BackendServer.Fail(0, "预约不存在");
            return registration(store, registration);
        });

        // 问诊图片上传：保存每个文件，返回其地址
        server.on(NetConstants.uploadOperateFiles, call -> {
            JsonArray urls = new JsonArray();
            for (int i = 0; i < call.files.size(); i++) {
                JsonObject upload = new JsonObject();
                upload.addProperty("fileName", call.fileNames.get(i));
                upload.addProperty("urlCode", call.str("urlCode"));
                upload.addProperty("size", call.files.get(i).length);
                upload.addProperty("data", Base64.getEncoder().encodeToString(call.files.get(i)));
                store.insert("uploads", upload);
                String url = "/upload/" + upload.get("id").getAsString() + "/" + call.fileNames.get(i);
                upload.addProperty("url", url);
                store.keep(url.substring(1));
                urls.add(url);
            }
            return urls;
        });

        // 创建问诊主诉（就诊人 meberId，病情描述 mainsuit）；复诊时带 clinicid
        server.on(NetConstants.createInqCon, call -> {
            if (!call.has("meberId")) throw new BackendServer.Fail(0, "请选择问诊人");
            if (!call.has("clinicid") && !call.has("mainsuit")) throw new BackendServer.Fail(0, "请填写病情描述");
            JsonObject consultation = call.body.deepCopy();
            consultation.remove("meberId");
            consultation.add("memberId", call.body.get("meberId"));
            consultation.add("serviceType", call.body.get("type"));
            consultation.addProperty("createTime", now());
            store.insert("consultations", consultation);
            JsonObject reply = new JsonObject();
            reply.add("serviceId", consultation.get("id"));
            return reply;
        });

        // 问诊下单（未支付的订单沿用）。已付款的问诊在等待接诊（singleStatus 0）或咨询中（1）时回 code 2 / 3，直接进入聊天
        server.on(NetConstants.createOreder, call -> {
            JsonObject consultation = store.find("consultations", call.num("serviceId", 0));
            if (consultation == null) throw new BackendServer.Fail(0, "问诊不存在");
            if (consultation.has("complete") && consultation.get("complete").getAsInt() == 1) throw new BackendServer.Fail(0, "问诊已结束");
            if (consultation.has("singleStatus")) {
                int status = consultation.get("singleStatus").getAsInt();
                if (status == 0) throw new BackendServer.Fail(2, "已预约，等待医生接诊");
                if (status == 1) throw new BackendServer.Fail(3, "正在咨询中");
                throw new BackendServer.Fail(0, "医生已退诊");
            }
            JsonObject doctor = store.find("doctors", call.num("doctorId", 0));
            if (doctor == null) throw new BackendServer.Fail(0, "医生不存在");
            List<JsonObject> unpaid = store.where("payments", p -> consultation.has("orderNumber")
                    && p.get("orderNumber").equals(consultation.get("orderNumber")) && p.get("status").getAsInt() == 0);
            JsonObject order;
            if (!unpaid.isEmpty() && call.body.get("doctorId").equals(consultation.get("doctorId"))) {
                order = unpaid.get(0);
            } else {
                String[] prices = {"imageTextPrice", "callPrice", "videoPrice"};
                int form = (int) call.num("inquiryType", consultation.has("inquiryType") ? consultation.get("inquiryType").getAsInt() : 0);
                JsonElement price = doctor.get(prices[Math.max(0, Math.min(2, form))]);
                order = order(store, "WZ", price == null || price.isJsonNull() ? 0 : price.getAsDouble());
            }
            consultation.add("doctorId", call.body.get("doctorId"));
            consultation.add("serviceType", call.body.get("serviceType"));
            consultation.add("orderNumber", order.get("orderNumber"));
            JsonObject reply = new JsonObject();
            reply.add("orderNumber", order.get("orderNumber"));
            return reply;
        });

        // 待缴费用
        server.on(NetConstants.findOfficePaymnt, call -> {
            JsonArray fees = new JsonArray();
            for (JsonObject fee : store.match("fees", call.body, "memberId", "hospitalId")) {
                if (fee.get("orderStart").getAsInt() == 0) fees.add(fee);
            }
            return fees;
        });

        // 缴费下单：按处方号 cfxhs 合计金额生成订单
        server.on(NetConstants.reipeCreateOrder, call -> {
            JsonArray cfxhs = call.body.has("cfxhs") ? call.body.getAsJsonArray("cfxhs") : new JsonArray();
            if (cfxhs.size() == 0) throw new BackendServer.Fail(0, "请选择待缴费项目");
            double amount = 0;
            List<JsonObject> chosen = store.where("fees", fee -> cfxhs.contains(fee.get("orderNum"))
                    && fee.get("orderStart").getAsInt() == 0);
            if (chosen.size() != cfxhs.size()) throw new BackendServer.Fail(0, "缴费项目不存在或已缴费");
            for (JsonObject fee : chosen) amount += fee.get("amt").getAsDouble();
            JsonObject order = order(store, "JF", amount);
            for (JsonObject fee : chosen) fee.add("orderNumber", order.get("orderNumber"));
            JsonObject reply = new JsonObject();
            reply.add("orderNumber", order.get("orderNumber"));
            return reply;
        });

        // 缴费记录：收费日期 sfrq 在 ksrq 与 jsrq 之间，按页返回
        server.on(NetConstants.findWxReipPage, call -> {
            String from = day(call.str("ksrq")), to = day(call.str("jsrq"));
            List<JsonObject> list = store.match("feeRecords", call.body, "memberId", "hospitalId");
            list.removeIf(p -> from != null && day(p.get("sfrq").getAsString()).compareTo(from) < 0
                    || to != null && day(p.get("sfrq").getAsString()).compareTo(to) > 0);
            list.sort(Comparator.comparing((JsonObject p) -> p.get("sfrq").getAsString()).reversed());
            return call.page(list).getAsJsonArray("list");
        });

        server.on(NetConstants.findPaymentDetail, call -> {
            List<JsonObject> found = store.match("feeRecords", call.body, "sjh", "payId", "memberId");
            if (!call.has("sjh") || found.isEmpty()) throw new BackendServer.Fail(0, "缴费记录不存在");
            return found.get(0).getAsJsonArray("details");
        });

        // 报告列表（type 0 检验，1 检查），报告时间在 fromTime 与 endTime 之间
        server.on(NetConstants.findMapByMemberIdAndType, call -> {
            String from = day(call.str("fromTime")), to = day(call.str("endTime"));
            List<JsonObject> list = store.match("reports", call.body, "memberId", "type", "hospitalId");
            list.removeIf(r -> from != null && day(r.get("reportTime").getAsString()).compareTo(from) < 0
                    || to != null && day(r.get("reportTime").getAsString()).compareTo(to) > 0);
            list.sort(Comparator.comparing((JsonObject r) -> r.get("reportTime").getAsString()).reversed());
            JsonObject reply = new JsonObject();
            reply.add("list", call.page(list));
            return reply;
        });

        server.on(NetConstants.findMapByMemberId, call -> {
            if (!call.has("mrn")) throw new BackendServer.Fail(0, "报告单号为空");
            List<JsonObject> found = store.match("reports", call.body, "memberId", "type", "mrn");
            if (found.isEmpty()) throw new BackendServer.Fail(0, "报告不存在");
            return found.get(0);
        });

        // 文章详情，isConcern 表示是否已收藏
        server.on(NetConstants.findPageByArticleId, call -> {
            JsonObject article = store.find("articles", call.num("articleId", 0));
            if (article == null) throw new BackendServer.Fail(0, "文章不存在");
            JsonObject copy = article.deepCopy();
            copy.addProperty("isConcern", concern(store, call) == null ? 0 : 1);
            return copy;
        });

        server.on(NetConstants.addConcern, call -> {
            if (store.find("articles", call.num("articleId", 0)) == null) throw new BackendServer.Fail(0, "文章不存在");
            if (concern(store, call) != null) throw new BackendServer.Fail(0, "已收藏");
            JsonObject concern = new JsonObject();
            concern.addProperty("type", "article");
            concern.add("targetId", call.body.get("articleId"));
            store.insert("collections", concern);
            return null;
        });

        server.on(NetConstants.delConcern, call -> {
            JsonObject concern = concern(store, call);
            if (concern == null) throw new BackendServer.Fail(0, "尚未收藏");
            store.delete("collections", concern.get("id").getAsLong());
            return null;
        });

        // 健康宣教文章：每读一次阅读量加一
        server.on(NetConstants.queryEducationArticle, call -> {
            JsonObject article = store.find("eduArticles", call.num("id", 0));
            if (article == null) throw new BackendServer.Fail(0, "文章不存在");
            article.addProperty("readAmount", article.get("readAmount").getAsInt() + 1);
            return article;
        });
    }

    private static int remaining(JsonArray slots) {
        int sum = 0;
        if (slots != null) {
            for (JsonElement slot : slots) sum += slot.getAsJsonObject().get("sy").getAsInt();
        }
        return sum;
    }

    /** The registration, booked (0) once the billing service's order for it (payments) is paid. */
    static JsonObject registration(Store store, JsonObject registration) {
        if (CommonApi.paid(store, registration.get("orderNumber")) && registration.get("status").getAsInt() == 1) registration.addProperty("status", 0);
        return registration;
    }

    /** The am/pm slot of any schedule day with this pbmxid. */
    private static JsonObject slot(Store store, String pbmxid) {
        for (JsonObject day : store.all("schedules")) {
            for (String half : new String[]{"ams", "pms"}) {
                if (!day.has(half)) continue;
                for (JsonElement slot : day.getAsJsonArray(half)) {
                    if (slot.getAsJsonObject().get("pbmxid").getAsString().equals(pbmxid)) return slot.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A new unpaid order (status 0) with its number: prefix, date and the order's id. */
    private static JsonObject order(Store store, String prefix, double amount) {
        JsonObject order = new JsonObject();
        order.addProperty("amount", amount);
        order.addProperty("status", 0);
        order.addProperty("createTime", now());
        store.insert("payments", order);
        order.addProperty("orderNumber", prefix + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%06d", order.get("id").getAsLong()));
        return order;
    }

    /** The article's entry among the collections, or null. */
    private static JsonObject concern(Store store, Call call) {
        long articleId = call.num("articleId", 0);
        List<JsonObject> found = store.where("collections", c -> c.get("type").getAsString().equals("article")
                && c.get("targetId").getAsLong() == articleId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The yyyy-MM-dd part of a date or time, or null. */
    private static String day(String time) {
        return time == null ? null : time.substring(0, Math.min(10, time.length()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
