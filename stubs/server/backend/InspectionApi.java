/*
 * Part of the backend stand-in (see BackendServer): 我的 inspection booking and remote clinic —
 * inspection items (inspectionItems), their half-day slots by date (inspectionSlots), the bookings
 * (inspectionBookings) and remote clinic applications (remoteClinics).
 * Dates are relative to today: a seeded slot lists its days as offsets from today ("days") and is
 * laid out into one dated slot per day on start; a seeded booking or clinic has a "dayOffset".
 * A booking takes a place of its slot; cancelling or refunding gives it back. Bookings are made
 * unpaid (curStatus 1) with an unpaid order at the billing service (payments); their code (预约码) is
 * the order number they are paid by. Only test code marks a payment or a booking paid; a booking
 * read after its payment is paid is paid (2).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.health.zc.commonlibrary.constants.NetConstants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;

final class InspectionApi {

    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    private InspectionApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        layOutDates(store);

        // 项目列表，按 itemType 筛选（1 检验 2 检查 3 体检；不传为全部）
        server.on(NetConstants.appointment, call -> {
            JsonObject params = call.body.has("params") ? call.body.getAsJsonObject("params") : new JsonObject();
            return call.page(store.match("inspectionItems", params, "itemType"));
        });
        server.on(NetConstants.appointInfo, call -> need(store, "inspectionItems", call.idInUri(), "项目不存在"));

        // 项目可预约的日期：有号源的每一天，尚有余号为 status 1
        server.on(NetConstants.appointDate, call -> {
            long itemId = first(call.params, "itemId");
            JsonArray days = new JsonArray();
            for (JsonObject slot : slots(store, itemId, null)) {
                String date = slot.get("date").getAsString();
                JsonObject day = null;
                for (JsonElement d : days) {
                    if (d.getAsJsonObject().get("date").getAsString().equals(date)) day = d.getAsJsonObject();
                }
                if (day == null) {
                    LocalDate local = LocalDate.parse(date);
                    day = new JsonObject();
                    day.addProperty("date", date);
                    day.addProperty("month", local.getMonthValue());
                    day.addProperty("day", local.getDayOfMonth());
                    day.addProperty("week", "星期" + WEEK[local.getDayOfWeek().getValue() - 1]);
                    day.addProperty("weekStr", "周" + WEEK[local.getDayOfWeek().getValue() - 1]);
                    day.addProperty("status", 0);
                    days.add(day);
                }
                if (slot.get("remainCount").getAsInt() > 0) day.addProperty("status", 1);
            }
            return days;
        });
        // 某天的上午、下午两段号源
        server.on(NetConstants.appointDateDetails, call -> {
            long itemId = first(call.params, "itemId");
            String date = call.params.getAsJsonArray("date").get(0).getAsString();
            JsonArray halves = new JsonArray();
            for (String apm : new String[]{"上午", "下午"}) {
                JsonObject half = new JsonObject();
                half.addProperty("date", date);
                half.addProperty("week", "星期" + WEEK[LocalDate.parse(date).getDayOfWeek().getValue() - 1]);
                half.addProperty("apm", apm);
                JsonArray details = new JsonArray();
                for (JsonObject slot : slots(store, itemId, date)) {
                    if (!slot.get("apm").getAsString().equals(apm)) continue;
                    JsonObject detail = new JsonObject();
                    detail.add("startTime", slot.get("startTime"));
                    detail.add("endTime", slot.get("endTime"));
                    detail.add("remainCount", slot.get("remainCount"));
                    detail.addProperty("itemResourceId", slot.get("id").getAsString());
                    details.add(detail);
                }
                half.add("details", details);
                halves.add(half);
            }
            return halves;
        });

        // 为就诊人预约一个时段：占用一个号，订单未支付
        server.on(NetConstants.appointCreate, call -> {
            JsonObject item = need(store, "inspectionItems", call.num("itemId", 0), "项目不存在");
            JsonObject member = CommonApi.member(store, call.num("memberId", 0));
            JsonObject slot = take(store, item, call);
            JsonObject booking = new JsonObject();
            for (String field : new String[]{"itemId", "itemName", "deptName", "suitableCrowd", "examFee", "examAddress"}) {
                booking.add(field, item.get(field.equals("itemId") ? "id" : field));
            }
            booking.add("cost", item.get("examFee"));
            booking.add("memberId", member.get("id"));
            booking.add("memberName", member.get("name"));
            booking.add("memberGender", member.get("gender"));
            booking.add("memberAge", member.get("age"));
            booking.addProperty("diseaseDescription", call.str("diseaseDescription"));
            booking.add("date", slot.get("date"));
            booking.add("startTime", slot.get("startTime"));
            booking.add("endTime", slot.get("endTime"));
            booking.addProperty("itemResourceId", slot.get("id").getAsString());
            booking.addProperty("curStatus", 1);
            booking.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            store.insert("inspectionBookings", booking);
            long id = booking.get("id").getAsLong();
            booking.addProperty("orderId", id);
            booking.addProperty("orderNumber", String.format("JC%06d", id));
            booking.add("code", booking.get("orderNumber"));
            booking.addProperty("qrCode", qrCode(booking.get("code").getAsString()));
            CommonApi.bill(store, booking.get("orderNumber"), booking.get("cost").getAsDouble());
            JsonObject reply = new JsonObject();
            reply.add("orderNumber", booking.get("orderNumber"));
            reply.add("id", booking.get("id"));
            return reply;
        });
        server.on(NetConstants.appointRegistration, call -> booking(store, call.idInUri()));
        // 某就诊人的预约记录，新的在前
        server.on(NetConstants.appointPage, call -> {
            JsonObject params = call.body.has("params") ? call.body.getAsJsonObject("params") : new JsonObject();
            long memberId = params.has("memberId") ? params.get("memberId").getAsLong() : 0;
            List<JsonObject> bookings = store.where("inspectionBookings", b -> memberId == 0 || b.get("memberId").getAsLong() == memberId);
            bookings.forEach(b -> booking(store, b.get("id").getAsLong()));
            bookings.sort(Comparator.comparingLong((JsonObject b) -> b.get("id").getAsLong()).reversed());
            return call.page(bookings);
        });
        server.on(NetConstants.orderCancel, call -> {
            JsonObject booking = booking(store, call.idInUri());
            if (booking.get("curStatus").getAsInt() != 1) throw new BackendServer.Fail(0, "该预约不能取消");
            release(store, booking);
            booking.addProperty("curStatus", 0);
            return null;
        });
        server.on(NetConstants.delAppointment, call -> {
            JsonObject booking = booking(store, call.idInUri());
            if (booking.get("curStatus").getAsInt() != 0) throw new BackendServer.Fail(0, "只能删除已取消的预约");
            store.delete("inspectionBookings", booking.get("id").getAsLong());
            return null;
        });
        // 改约到同一项目的另一时段
        server.on(NetConstants.reschedule, call -> {
            JsonObject booking = booking(store, call.idInUri());
            int status = booking.get("curStatus").getAsInt();
            if (status != 1 && status != 2) throw new BackendServer.Fail(0, "该预约不能改约");
            JsonObject slot = take(store, need(store, "inspectionItems", booking.get("itemId").getAsLong(), "项目不存在"), call);
            release(store, booking);
            booking.add("date", slot.get("date"));
            booking.add("startTime", slot.get("startTime"));
            booking.add("endTime", slot.get("endTime"));
            booking.addProperty("itemResourceId", slot.get("id").getAsString());
            return null;
        });
        // 已支付预约的退款（按 orderId）；其他订单交给先登记此地址的部分
        BackendServer.Endpoint other = server.endpoint(NetConstants.orapplyRefund);
        server.on(NetConstants.orapplyRefund, call -> {
            for (JsonObject found : store.all("inspectionBookings")) {
                if (!call.has("orderId") || found.get("orderId").getAsLong() != call.num("orderId", 0)) continue;
                JsonObject booking = booking(store, found.get("id").getAsLong());
                if (booking.get("curStatus").getAsInt() != 2) throw new BackendServer.Fail(0, "该预约未支付，不能退款");
                release(store, booking);
                booking.addProperty("curStatus", 0);
                return null;
            }
            if (other == null) throw new BackendServer.Fail(0, "订单不存在");
            return other.handle(call);
        });

        // 远程门诊：statusParam 0 已预约（待支付、待确认、待接诊），1 已完成（完成、退款、取消）
        server.on(HttpUrl.get(NetConstants.findPageRemoteClinicList).encodedPath(), call -> {
            long status = call.num("statusParam", -1);
            List<JsonObject> clinics = store.where("remoteClinics", c -> status == -1 || (c.get("statusCode").getAsInt() >= 3) == (status == 1));
            clinics.sort(Comparator.comparing((JsonObject c) -> c.get("remoteDate").getAsString()).reversed());
            return call.page(clinics);
        });
        server.on(HttpUrl.get(NetConstants.findRemoteClinic).encodedPath(),
                call -> need(store, "remoteClinics", call.num("id", 0), "申请单不存在"));
    }

    /** Seeded slots become one slot per listed day; seeded bookings and clinics get their dates. */
    private static void layOutDates(Store store) {
        List<JsonObject> templates = store.all("inspectionSlots");
        for (JsonObject template : templates) store.delete("inspectionSlots", template.get("id").getAsLong());
        for (JsonObject template : templates) {
            for (JsonElement offset : template.getAsJsonArray("days")) {
                JsonObject slot = template.deepCopy();
                slot.remove("days");
                slot.addProperty("date", day(offset.getAsInt()));
                store.insert("inspectionSlots", slot);
            }
        }
        for (JsonObject booking : store.all("inspectionBookings")) {
            int offset = booking.get("dayOffset").getAsInt();
            booking.addProperty("date", day(offset));
            booking.addProperty("createTime", day(Math.min(offset, 0) - 2) + " 10:00:00");
            booking.add("code", booking.get("orderNumber"));
            booking.addProperty("qrCode", qrCode(booking.get("code").getAsString()));
            if (booking.get("curStatus").getAsInt() == 1) CommonApi.bill(store, booking.get("orderNumber"), booking.get("cost").getAsDouble());
        }
        for (JsonObject clinic : store.all("remoteClinics")) {
            int offset = clinic.get("dayOffset").getAsInt();
            clinic.addProperty("remoteDate", day(offset));
            clinic.addProperty("applyTime", day(Math.min(offset, 0) - 3) + " 09:00:00");
        }
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static long first(JsonObject params, String key) {
        return params.getAsJsonArray(key).get(0).getAsLong();
    }

    /** The item's slots, of one day or all, by date and start time. */
    private static List<JsonObject> slots(Store store, long itemId, String date) {
        List<JsonObject> slots = store.where("inspectionSlots", s -> s.get("itemId").getAsLong() == itemId
                && (date == null || s.get("date").getAsString().equals(date)));
        slots.sort(Comparator.comparing((JsonObject s) -> s.get("date").getAsString() + s.get("startTime").getAsString()));
        return slots;
    }

    /** Takes a place of the requested slot of the item, on the requested day. */
    private static JsonObject take(Store store, JsonObject item, Call call) {
        JsonObject slot = call.has("itemResourceId") ? store.find("inspectionSlots", call.num("itemResourceId", 0)) : null;
        if (slot == null || slot.get("itemId").getAsLong() != item.get("id").getAsLong()) {
            throw new BackendServer.Fail(0, "号源不存在");
        }
        if (!slot.get("date").getAsString().equals(call.str("date"))) throw new BackendServer.Fail(0, "预约日期与号源不符");
        int remain = slot.get("remainCount").getAsInt();
        if (remain <= 0) throw new BackendServer.Fail(0, "该时段已约满");
        slot.addProperty("remainCount", remain - 1);
        return slot;
    }

    /** Gives the booking's place back to its slot. */
    private static void release(Store store, JsonObject booking) {
        JsonObject slot = booking.has("itemResourceId") ? store.find("inspectionSlots", booking.get("itemResourceId").getAsLong()) : null;
        if (slot != null) slot.addProperty("remainCount", slot.get("remainCount").getAsInt() + 1);
    }

    /** The booking, paid (2) once the billing service's order for it (payments) is paid. */
    private static JsonObject booking(Store store, long id) {
        JsonObject booking = need(store, "inspectionBookings", id, "预约不存在");
        if (CommonApi.paid(store, booking.get("orderNumber")) && booking.get("curStatus").getAsInt() == 1) booking.addProperty("curStatus", 2);
        return booking;
    }

    private static JsonObject need(Store store, String collection, long id, String missing) {
        JsonObject record = store.find(collection, id);
        if (record == null) throw new BackendServer.Fail(0, missing);
        return record;
    }

    /** The code as a QR code PNG, base64. */
    private static String qrCode(String code) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
