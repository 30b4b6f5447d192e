/*
 * Part of the backend stand-in (see BackendServer): endpoints every part of the app reads —
 * the patient (users), the patient's family members (members), the message box (messages) and
 * the hospitals (hospitals); and the billing service's orders (payments) the parts share.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.constants.NetConstants;

import java.util.Comparator;
import java.util.List;

final class CommonApi {

    private CommonApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on(NetConstants.findUser, call -> store.find("users", 1));
        server.on(NetConstants.findMemberList, call -> {
            JsonArray members = new JsonArray();
            for (JsonObject member : store.all("members")) {
                if (!call.has("hospitalId")) {
                    members.add(member);
                    continue;
                }
                // 就诊卡号（patid）是就诊人在所选医院的卡，没有卡时为空
                JsonObject dto = member.deepCopy();
                List<JsonObject> cards = store.where("clinicCards", c -> c.get("memberId").equals(member.get("id"))
                        && c.get("hospitalId").getAsLong() == call.num("hospitalId", 0));
                dto.addProperty("patid", cards.isEmpty() ? "" : cards.get(0).get("patid").getAsString());
                members.add(dto);
            }
            return members;
        });
        server.on(NetConstants.findMemberById, call -> member(store, call.num("memberId", call.num("id", 0))));
        server.on(NetConstants.findDefaultPerson, call -> {
            List<JsonObject> members = store.all("members");
            if (members.isEmpty()) throw new BackendServer.Fail(0, "请先添加就诊人");
            for (JsonObject member : members) {
                if (member.get("idefault").getAsInt() == 1) return member;
            }
            return members.get(0);
        });
        // 支付结果：计费服务的订单状态（payments），未支付的订单答 2（等待支付）；两个收银台路径同一答复
        BackendServer.Endpoint notifyPayment = call -> {
            List<JsonObject> found = store.match("payments", call.body, "orderNumber");
            if (!call.has("orderNumber") || found.isEmpty()) throw new BackendServer.Fail(0, "订单不存在");
            if (found.get(0).get("status").getAsInt() != 1) throw new BackendServer.Fail(2, "订单未支付");
            return found.get(0);
        };
        server.on("/weixinapi/order/findNotifyPayment", notifyPayment);
        server.on("/weixinapi/zchealth/order/findNotifyPayment", notifyPayment);
        server.on(NetConstants.findMyMessBoxPage, call -> {
            List<JsonObject> messages = store.match("messages", call.body, "iread");
            messages.sort(Comparator.comparing((JsonObject m) -> m.get("date").getAsString()).reversed());
            return call.page(messages);
        });
        server.on(NetConstants.findHosInfo, call -> {
            JsonObject hospital = store.find("hospitals", call.num("hospitalId", 1));
            if (hospital == null) throw new BackendServer.Fail(0, "医院不存在");
            return hospital;
        });
        server.on(NetConstants.findAllHospitalPage, call -> {
            String keyWord = call.str("keyWord");
            double longitude = call.has("longitude") ? call.body.get("longitude").getAsDouble() : 0;
            double latitude = call.has("latitude") ? call.body.get("latitude").getAsDouble() : 0;
            List<JsonObject> hospitals = store.where("hospitals", h -> keyWord == null
                    || h.get("orgName").getAsString().contains(keyWord)
                    || h.get("hosAddr").getAsString().contains(keyWord));
            for (JsonObject hospital : hospitals) {
                hospital.addProperty("distanceUm", longitude == 0 && latitude == 0 ? 0
                        : distance(latitude, longitude, hospital.get("latitude").getAsDouble(), hospital.get("longitude").getAsDouble()));
            }
            hospitals.sort(Comparator.comparingDouble(h -> h.get("distanceUm").getAsDouble()));
            return call.page(hospitals);
        });
    }

    /** A new unpaid order (status 0) at the billing service (payments), which PayActivity asks about. */
    static void bill(Store store, JsonElement orderNumber, double amount) {
        JsonObject payment = new JsonObject();
        payment.add("orderNumber", orderNumber);
        payment.addProperty("amount", amount);
        payment.addProperty("status", 0);
        store.insert("payments", payment);
    }

    /** Whether the billing service has the order paid (only test code marks one paid). */
    static boolean paid(Store store, JsonElement orderNumber) {
        return !store.where("payments", p -> p.get("orderNumber").equals(orderNumber) && p.get("status").getAsInt() == 1).isEmpty();
    }

    static JsonObject member(Store store, long id) {
        JsonObject member = store.find("members", id);
        if (member == null) throw new BackendServer.Fail(0, "就诊人不存在");
        return member;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
