/*
 * Part of the backend stand-in (see BackendServer): the 我的 (personal) screens' endpoints. The
 * patient is the one user of the seed data; members, messages and users are the shared
 * collections, the others belong to this part. Payment is a billing service: every order stays
 * unpaid (only test code marks a payment record paid).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.constants.NetConstants;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public final class PersonalApi {

    private static final Random RANDOM = new Random();

    private PersonalApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // 就诊人：新增、修改、删除（列表与详情在公共接口）
        server.on(NetConstants.insertWxAppMember, call -> saveMember(store, call, false));
        server.on(NetConstants.updateWxAppMember, call -> saveMember(store, call, true));
        server.on(NetConstants.delMemberById, call -> {
            if (!store.delete("members", call.num("id", 0))) throw new BackendServer.Fail(0, "就诊人不存在");
            store.where("clinicCards", c -> c.get("memberId").getAsLong() == call.num("id", 0))
                    .forEach(c -> store.delete("clinicCards", c.get("id").getAsLong()));
            return JsonNull.INSTANCE;
        });
        server.on(NetConstants.findNationality, call -> array(store.all("nationalities")));
        server.on(NetConstants.currency, call -> {
            String telephone = call.str("telephone");
            if (telephone == null || !telephone.matches("1\\d{10}")) throw new BackendServer.Fail(0, "手机号格式错误");
            JsonObject sms = new JsonObject();
            sms.addProperty("telephone", telephone);
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            store.insert("smsCodes", sms);
            System.out.println("[短信] " + telephone + " 验证码 " + sms.get("code").getAsString());
            return JsonNull.INSTANCE;
        });

        // 就诊卡
        server.on(NetConstants.findMedicalCardDto, call -> {
            long hospitalId = call.num("hospitalId", 0);
            JsonArray list = new JsonArray();
            for (JsonObject member : store.all("members")) {
                JsonObject dto = new JsonObject();
                dto.add("memberId", member.get("id"));
                dto.add("memberName", member.get("name"));
                dto.add("idcard", member.get("idcard"));
                dto.add("cards", array(store.where("clinicCards", c -> c.get("memberId").equals(member.get("id"))
                        && c.get("hospitalId").getAsLong() == hospitalId)));
                list.add(dto);
            }
            return list;
        });
        server.on(NetConstants.addMemerCard, call -> {
            JsonObject member = need(store, "members", call.num("memberId", 0), "就诊人不存在");
            String patid = call.has("medicalCard") ? call.str("medicalCard") : String.valueOf(100000 + RANDOM.nextInt(900000));
            if (!store.where("clinicCards", c -> c.get("patid").getAsString().equals(patid)).isEmpty()) {
                throw new BackendServer.Fail(0, "该就诊卡已被绑定");
            }
            JsonObject card = new JsonObject();
            card.add("memberId", member.get("id"));
            card.addProperty("hospitalId", call.num("hospitalId", 0));
            card.addProperty("patid", patid);
            card.addProperty("status", 0);
            card.addProperty("createTime", now());
            return store.insert("clinicCards", card);
        });
        server.on(NetConstants.bindOrCancel, call -> {
            JsonObject card = need(store, "clinicCards", call.num("medicalId", 0), "就诊卡不存在");
            if (card.get("memberId").getAsLong() != call.num("memberId", 0)) throw new BackendServer.Fail(0, "就诊卡不属于该就诊人");
            if (call.num("status", 0) == 1) {
                store.delete("clinicCards", card.get("id").getAsLong());
                return JsonNull.INSTANCE;
            }
            card.addProperty("status", 1);
            return card;
        });

        // 居民健康卡
        server.on(NetConstants.applyForHealthCard, call -> {
            String idcard = call.str("idcard");
            if (idcard == null || call.str("memberName") == null || call.str("phone") == null) {
                throw new BackendServer.Fail(0, "请填写完整");
            }
            if (!store.where("healthCards", c -> c.get("idcard").getAsString().equalsIgnoreCase(idcard)).isEmpty()) {
                throw new BackendServer.Fail(0, "该身份证号已申领居民健康卡");
            }
            JsonObject card = call.body.deepCopy();
            card.addProperty("cardNo", "JKK" + idcard.substring(idcard.length() - 6) + (1000 + RANDOM.nextInt(9000)));
            card.addProperty("createTime", now());
            return store.insert("healthCards", card);
        });
        server.on(NetConstants.findHealthCards, call -> array(store.all("healthCards")));

        // 协议、意见反馈
        server.on(NetConstants.findProtocolVo, call -> {
            JsonObject protocol = store.all("protocols").get(0);
            JsonObject vo = new JsonObject();
            vo.add("protocolId", protocol.get("id"));
            vo.add("protocolName", protocol.get("protocolName"));
            return vo;
        });
        server.on(NetConstants.findProtocol, call -> need(store, "protocols", call.num("protocolId", 0), "协议不存在"));
        server.on(NetConstants.feedback, call -> {
            if (!call.has("content")) throw new BackendServer.Fail(0, "内容不能为空");
            JsonObject feedback = call.body.deepCopy();
            feedback.addProperty("createTime", now());
            return store.insert("feedbacks", feedback);
        });

        // 邮寄地址
        server.on(NetConstants.findAddressByUid, call -> array(store.all("addresses")));
        server.on(NetConstants.findWxReceiverAddressDtoById, call -> need(store, "addresses", call.num("id", 0), "地址不存在"));
        server.on(NetConstants.findStatusByUid, call -> {
            List<JsonObject> found = store.where("addresses", a -> a.get("status").getAsInt() == 1);
            if (found.isEmpty()) throw new BackendServer.Fail(0, "暂无默认地址");
            return found.get(0);
        });
        server.on(NetConstants.insertWxReceiverAddress, call -> saveAddress(store, call, false));
        server.on(NetConstants.updateWxReceiverAddress, call -> saveAddress(store, call, true));
        server.on(NetConstants.deleteReceiverAddress, call -> {
            if (!store.delete("addresses", call.num("id", 0))) throw new BackendServer.Fail(0, "地址不存在");
            return JsonNull.INSTANCE;
        });

        // 消息：已读、删除（列表在公共接口）
        server.on(NetConstants.updateRead, call -> {
            messages(store, call).forEach(m -> m.addProperty("iread", 1));
            return JsonNull.INSTANCE;
        });
        server.on(NetConstants.deleteMess, call -> {
            List<JsonObject> found = messages(store, call);
            if (found.isEmpty()) throw new BackendServer.Fail(0, "消息不存在");
            found.forEach(m -> store.delete("messages", m.get("id").getAsLong()));
            return JsonNull.INSTANCE;
        });
        server.on(NetConstants.deleteMessByChatId, call -> {
            List<JsonObject> found = store.where("messages", m -> has(m, "chatId") && m.get("chatId").getAsLong() == call.num("id", 0));
            if (found.isEmpty()) throw new BackendServer.Fail(0, "消息不存在");
            found.forEach(m -> store.delete("messages", m.get("id").getAsLong()));
            return JsonNull.INSTANCE;
        });

        // 门诊预约挂号记录。筛选 status：0 待支付，1 待就诊，2 待评价，3 待随访
        server.on(NetConstants.findPage, call -> {
            long filter = call.num("status", -1);
            return call.page(store.where("registrations", r -> {
                int status = HomeServiceApi.registration(store, r).get("status").getAsInt();
                if (filter == 0) return status == 1;
                if (filter == 1) return status == 0 || status == 7;
                if (filter == 2 || filter == 3) return status == 3 && (has(r, "evaluated") ? r.get("evaluated").getAsInt() : 0) == filter - 2;
                return true;
            }));
        });
        // 退号（orderNumber，已支付的挂号）、取消（orderId，待支付的挂号）、处方退费（orderNumber）
        server.on(NetConstants.applyRefund, call -> {
            for (JsonObject r : store.all("registrations")) {
                int status = r.get("status").getAsInt();
                if (call.has("orderId") && has(r, "orderId") && r.get("orderId").getAsLong() == call.num("orderId", 0)) {
                    if (status != 1) throw new BackendServer.Fail(0, "该预约不能取消");
                    r.addProperty("status", 2);
                    return r;
                }
                if (has(r, "orderNumber") && r.get("orderNumber").getAsString().equals(call.str("orderNumber"))) {
                    if (status != 0 && status != 7) throw new BackendServer.Fail(0, "该预约不能退号");
                    r.addProperty("status", 5);
                    return r;
                }
            }
            for (JsonObject p : store.all("prescriptions")) {
                if (has(p, "orderNumber") && p.get("orderNumber").getAsString().equals(call.str("orderNumber"))) {
                    if (!has(p, "statusCode") || p.get("statusCode").getAsInt() != 7) throw new BackendServer.Fail(0, "该处方不能退费");
                    p.addProperty("statusCode", 99);
                    return JsonNull.INSTANCE;
                }
            }
            throw new BackendServer.Fail(0, "订单不存在");
        });

        // 处方。列表的 statusCode 为标签：0 待支付，1 待收货（待取药、待配送、待收货），2 已完成
        server.on(NetConstants.findOrderExamineList, call -> {
            List<Integer> codes = Arrays.asList(new Integer[][]{{4}, {5, 6, 7}, {8}}[(int) Math.max(0, Math.min(2, call.num("statusCode", 0)))]);
            return call.page(store.where("prescriptions", p -> has(p, "statusCode") && codes.contains(p.get("statusCode").getAsInt())
                    && (!call.has("memberId") || p.get("memberId").getAsLong() == call.num("memberId", 0))));
        });
        server.on(NetConstants.findOrderExamineById, call -> prescription(store, call));
        server.on(NetConstants.findDictByType, call ->
                array(store.where("dicts", d -> d.get("dictType").getAsString().equals(call.str("dictType")))));
        server.on(NetConstants.findPharmacy, call -> {
            JsonObject prescription = prescription(store, call);
            JsonArray list = new JsonArray();
            for (JsonObject pharmacy : store.all("pharmacies")) {
                JsonObject item = pharmacy.deepCopy();
                item.add("hospitalId", pharmacy.get("id"));
                item.add("drugTotalPrices", prescription.get("drugTotalPrices"));
                list.add(item);
            }
            return list;
        });
        server.on(NetConstants.findDistributionFeeListByVo, call -> {
            JsonObject pharmacy = need(store, "pharmacies", call.num("hospitalId", 0), "药店不存在");
            need(store, "addresses", call.num("receiverId", 0), "收货地址不存在");
            JsonObject fee = new JsonObject();
            fee.addProperty("expressCompanyName", "顺丰速运");
            fee.add("distributionFee", pharmacy.get("distributionFee"));
            JsonArray list = new JsonArray();
            list.add(fee);
            return list;
        });
        // 生成处方的待支付订单；支付由计费服务完成，订单保持未支付
        server.on(NetConstants.toPayment, call -> {
            JsonObject prescription = prescription(store, call);
            if (prescription.get("statusCode").getAsInt() != 4) throw new BackendServer.Fail(0, "该处方不是待支付状态");
            JsonObject pharmacy = need(store, "pharmacies", call.num("hospitalId", 0), "请选择药店");
            boolean delivery = call.has("addrId");
            if (delivery) need(store, "addresses", call.num("addrId", 0), "收货地址不存在");
            double amount = prescription.get("drugTotalPrices").getAsDouble()
                    + (delivery ? pharmacy.get("distributionFee").getAsDouble() : 0);
            JsonObject payment = new JsonObject();
            payment.addProperty("orderNumber", "CF" + System.currentTimeMillis() + RANDOM.nextInt(10));
            payment.add("clinicId", prescription.get("clinicId"));
            payment.add("hospitalId", pharmacy.get("id"));
            payment.add("addrId", call.body.get("addrId"));
            payment.add("takeMedicineType", call.body.get("takeMedicineType"));
            payment.addProperty("amount", amount);
            payment.addProperty("status", 0);
            store.insert("payments", payment);
            prescription.add("orderNumber", payment.get("orderNumber"));
            return payment;
        });
        server.on(NetConstants.takeDeliveryGoods, call -> {
            JsonObject prescription = prescription(store, call);
            if (prescription.get("statusCode").getAsInt() != 7) throw new BackendServer.Fail(0, "该处方不是待收货状态");
            prescription.addProperty("statusCode", 8);
            return JsonNull.INSTANCE;
        });
        server.on(NetConstants.findLogistics, call -> {
            List<JsonObject> found = store.where("logistics", l -> l.get("clinicId").getAsLong() == call.num("clinicId", 0));
            if (found.isEmpty()) throw new BackendServer.Fail(0, "暂无物流信息");
            return found.get(0);
        });
        // 收藏：课堂与文章在 collections（type lecture、article），关注的医生在 follows
        server.on(NetConstants.findAtention, call -> call.page(collected(store, "lecture", "lectures")));
        server.on(NetConstants.findConcernDoctorListByUid, call -> call.page(store.where("doctors", d -> !store.where("follows",
                f -> f.get("doctorId").equals(d.get("id"))).isEmpty()).stream().map(HomeApi::doctorBean).collect(Collectors.toList())));
        server.on(NetConstants.findArticleByFollow, call -> call.page(collected(store, "article", "articles")));

        // 满意度问卷：未答过时不返回 object
        server.on(NetConstants.findHospitalSatisfaction, call -> {
            List<JsonObject> found = store.match("satisfactions", call.body, "type", "hospitalId");
            return found.isEmpty() ? null : found.get(0);
        });
        server.on(NetConstants.inserHospitalSatisfaction, call -> {
            if (!store.match("satisfactions", call.body, "type", "hospitalId").isEmpty()) {
                throw new BackendServer.Fail(0, "您已提交过问卷");
            }
            return store.insert("satisfactions", call.body.deepCopy());
        });

        // 我的问诊
        server.on(NetConstants.inquisitionList, call -> call.page(store.match("inquiries", call.body, "status")));
    }

    private static JsonElement saveMember(Store store, Call call, boolean update) {
        String name = call.str("name");
        String idcard = call.str("idcard");
        if (name == null || idcard == null || call.str("telephone") == null) throw new BackendServer.Fail(0, "请填写完整");
        List<JsonObject> codes = store.where("smsCodes", s -> s.get("telephone").getAsString().equals(call.str("telephone")));
        if (codes.isEmpty() || !codes.get(codes.size() - 1).get("code").getAsString().equals(call.str("smsMsgCode"))) {
            throw new BackendServer.Fail(0, "验证码错误");
        }
        long id = call.num("id", 0);
        List<JsonObject> members = store.all("members");
        for (JsonObject m : members) {
            if (m.get("id").getAsLong() != id && m.get("idcard").getAsString().equalsIgnoreCase(idcard)) {
                throw new BackendServer.Fail(0, "该证件号的就诊人已存在");
            }
        }
        if (!update && members.size() >= 6) throw new BackendServer.Fail(0, "最多添加6名就诊人");
        JsonObject member = call.body.deepCopy();
        member.remove("smsMsgCode");
        String birth = call.str("birth");
        if (birth != null && birth.matches("\\d{4}-.*")) {
            member.addProperty("age", Integer.parseInt(now().substring(0, 4)) - Integer.parseInt(birth.substring(0, 4)));
        }
        if (call.num("idefault", 0) == 1) members.forEach(m -> m.addProperty("idefault", 0));
        if (update) {
            need(store, "members", id, "就诊人不存在");
            return store.update("members", id, member);
        }
        return store.insert("members", member);
    }

    private static JsonElement saveAddress(Store store, Call call, boolean update) {
        if (call.str("name") == null || call.str("phoneNumber") == null || call.str("detail") == null) {
            throw new BackendServer.Fail(0, "请填写完整");
        }
        JsonObject address = call.body.deepCopy();
        address.remove("memberId");
        for (String level : new String[]{"province", "city", "area"}) {
            JsonObject region = call.has(level + "Id") ? store.find("regions", call.num(level + "Id", 0)) : null;
            if (region == null) throw new BackendServer.Fail(0, "请选择所在地区");
            address.add(level, region.get("name"));
        }
        if (call.num("status", 0) == 1) store.all("addresses").forEach(a -> a.addProperty("status", 0));
        if (update) {
            need(store, "addresses", call.num("id", 0), "地址不存在");
            return store.update("addresses", call.num("id", 0), address);
        }
        return store.insert("addresses", address);
    }

    private static JsonObject prescription(Store store, Call call) {
        List<JsonObject> found = store.where("prescriptions", p -> p.get("clinicId").getAsLong() == call.num("clinicId", 0));
        if (found.isEmpty()) throw new BackendServer.Fail(0, "处方不存在");
        return found.get(0);
    }

    private static List<JsonObject> messages(Store store, Call call) {
        return store.where("messages", m -> has(m, "serviceId") && m.get("serviceId").getAsLong() == call.num("opsId", 0)
                && has(m, "serviceType") && m.get("serviceType").getAsLong() == call.num("messageType", 0));
    }

    private static List<JsonObject> collected(Store store, String type, String collection) {
        return store.where(collection, target -> !store.where("collections", c -> c.get("type").getAsString().equals(type)
                && c.get("targetId").equals(target.get("id"))).isEmpty());
    }

    private static JsonObject need(Store store, String collection, long id, String message) {
        JsonObject record = store.find(collection, id);
        if (record == null) throw new BackendServer.Fail(0, message);
        return record;
    }

    private static boolean has(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull();
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
