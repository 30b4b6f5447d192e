/*
 * Part of the backend stand-in (see BackendServer): the 首页 (home) endpoints — banners, hospital
 * menus, notices, articles, departments, doctors with their weekly schedules, evaluations and
 * follows, body parts and symptoms. Collections: doctors, depts, schedules, evaluations, follows,
 * banners, menus, articles, news, positions, symptoms. A schedule is one doctor's day in one
 * department with its morning and afternoon slots (ams/pms, sy = places left); the roster repeats
 * weekly, so a seeded day already past moves on by whole weeks when the server starts. The dates
 * offered for registration are the next seven days from today.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class HomeApi {

    private static final String P = "/weixinappapi/zchealth";
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** The one patient user of the seed data (there is no login). */
    static final long USER = 1;

    static void register(BackendServer server) {
        Store store = server.store;
        LocalDate today = LocalDate.now();
        for (JsonObject schedule : store.all("schedules")) {
            LocalDate day = LocalDate.parse(schedule.get("date").getAsString());
            while (day.isBefore(today)) day = day.plusWeeks(1);
            schedule.addProperty("date", day.toString());
            schedule.addProperty("month", day.getMonthValue());
            schedule.addProperty("day", day.getDayOfMonth());
        }

        server.on(P + "/internetHospital/findInternetHospitalBannerDtoByHospitalId", call -> {
            JsonObject object = new JsonObject();
            object.add("page", call.page(store.match("banners", call.body, "hospitalId", "enable")));
            return object;
        });
        server.on(P + "/internetHospital/findHospitalMenuList", call -> {
            JsonArray menus = new JsonArray();
            for (JsonObject menu : store.match("menus", call.body, "hospitalId")) {
                JsonObject copy = menu.deepCopy();
                copy.add("id", menu.get("menuId"));
                menus.add(copy);
            }
            return menus;
        });
        server.on(P + "/internet/findKbaoHospitalNewsEntityPage", call -> call.page(store.match("news", call.body, "hospitalId")));
        server.on(P + "/article/findKbawWxArticleDtoPage", call -> call.page(store.where("articles",
                a -> !call.has("keyWord") || a.get("title").getAsString().contains(call.str("keyWord")))));

        // Departments: level one, the departments of a level-one type, and a search by name.
        server.on(P + "/registration/findDictionDtoByhospitalId", call -> levelOne(store, call, d -> call.num("kstype", 1) == 1
                || d.get("kstype").getAsLong() == call.num("kstype", 1)));
        server.on(P + "/registration/findLevelOneDepartmentByAppid", call -> levelOne(store, call, d -> d.get("online").getAsInt() == 1));
        server.on(P + "/registration/findByDictType", call -> children(store, call, d -> true));
        server.on(P + "/registration/findKbawDictionDtoByDictTypeAndAppid", call -> children(store, call, d -> d.get("online").getAsInt() == 1));

        // Special departments (kstype 2).
        server.on(P + "/internet/findAllSpecialDeptDtoList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject dept : special(store, d -> !call.has("hospitalId") || d.get("hospitalId").getAsString().equals(call.str("hospitalId")))) {
                JsonObject menu = new JsonObject();
                menu.add("dictType", dept.get("dictType"));
                menu.add("deptName", dept.get("dictName"));
                menu.add("departmenticon", dept.get("departmenticon"));
                list.add(menu);
            }
            return list;
        });
        server.on(P + "/internet/findSpecialDeptDtoList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject dept : special(store, d -> d.get("dictType").getAsString().equals(call.str("dictType")))) {
                list.add(hosDept(store, dept));
            }
            return list;
        });
        server.on(P + "/internet/findKbaoHospitalDepartmentsEntity", call -> {
            JsonObject dept = store.find("depts", call.num("id", 0));
            if (dept == null) throw new BackendServer.Fail(0, "科室不存在");
            return hosDept(store, dept);
        });

        // Registration dates and the doctors seeing patients on one of them.
        server.on(P + "/registration/findDate", call -> {
            JsonArray dates = new JsonArray();
            LocalDate day = LocalDate.now();
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                int left = 0;
                for (JsonObject doctor : store.all("doctors")) left += remaining(store, doctor, call.num("deptId", 0), day);
                JsonObject date = new JsonObject();
                date.addProperty("date", day.toString());
                date.addProperty("weekStr", i == 0 ? "今天" : WEEK[day.getDayOfWeek().getValue() - 1]);
                date.addProperty("month", String.valueOf(day.getMonthValue()));
                date.addProperty("day", String.valueOf(day.getDayOfMonth()));
                date.addProperty("status", left > 0 ? 1 : 0);
                dates.add(date);
            }
            return dates;
        });
        server.on(P + "/registration/findDoctorPage", call -> {
            long deptId = call.num("deptId", 0);
            LocalDate day = call.has("reservationDate") ? LocalDate.parse(call.str("reservationDate")) : null;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject doctor : doctors(store, call, deptId)) {
                if (call.has("beAdeptAt") && !text(doctor, "beAdeptAt").contains(call.str("beAdeptAt"))) continue;
                if (!call.has("beAdeptAt") && deptId == 0 && call.has("deptType") && !text(doctor, "dictType").equals(call.str("deptType"))) continue;
                if (day != null && scheduled(store, doctor, deptId, day).isEmpty()) continue;
                JsonObject bean = doctorBean(doctor);
                if (day != null) bean.addProperty("sy", remaining(store, doctor, deptId, day));
                list.add(bean);
            }
            return call.page(list);
        });

        // Doctor lists. These callers count pages from 0.
        server.on(P + "/doctor/findHomePageRecommmendDoctor", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject doctor : store.where("doctors", d -> d.get("recommend").getAsInt() == 1 && matches(d, call))) list.add(doctorBean(doctor));
            if (!call.has("pageNo")) return toArray(list);
            return Store.page(list, (int) call.num("pageNo", 0) + 1, (int) call.num("pageSize", 8)).get("list");
        });
        server.on(P + "/inqcon/findDoctorByKbawFindDoctorVo", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject doctor : doctors(store, call, 0)) {
                if (call.has("dictType") && !text(doctor, "dictType").equals(call.str("dictType"))) continue;
                if (matches(doctor, call)) list.add(doctorBean(doctor));
            }
            return zeroBasedPage(call, list);
        });
        server.on(P + "/inqcon/findDoctorByMainsuit", call -> {
            // Online doctors of the hospital, those whose skills appear in the consultation's complaint first.
            JsonObject inquiry = store.find("consultations", call.num("serviceId", 0));
            String mainsuit = inquiry != null && inquiry.has("mainsuit") ? inquiry.get("mainsuit").getAsString() : "";
            List<JsonObject> first = new ArrayList<>();
            List<JsonObject> rest = new ArrayList<>();
            for (JsonObject doctor : doctors(store, call, 0)) {
                if (doctor.get("online").getAsInt() != 1) continue;
                boolean matches = false;
                for (String word : text(doctor, "beAdeptAt").split(",")) matches |= !word.isEmpty() && mainsuit.contains(word);
                (matches ? first : rest).add(doctorBean(doctor));
            }
            first.addAll(rest);
            return zeroBasedPage(call, first);
        });
        server.on(P + "/doctor/findDoctorDtoByClinicId", call -> doctorBean(clinicDoctor(store, call)));
        server.on(P + "/doctor/findDoctorDtoListByClinicId", call -> {
            // The other online doctors of the department of the clinic visit's doctor.
            JsonObject own = clinicDoctor(store, call);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject doctor : store.where("doctors", d -> d.get("departmentId").equals(own.get("departmentId"))
                    && d.get("online").getAsInt() == 1 && !d.get("id").equals(own.get("id")))) {
                list.add(doctorBean(doctor));
            }
            return zeroBasedPage(call, list);
        });

        // One doctor: detail, following, prices, evaluations.
        server.on(P + "/inqcon/findDoctorById", call -> {
            JsonObject doctor = store.find("doctors", call.num("doctorId", 0));
            if (doctor == null) throw new BackendServer.Fail(0, "医生不存在");
            JsonObject detail = doctorBean(doctor);
            detail.addProperty("follow", follow(store, doctor.get("id").getAsLong()) != null ? 1 : 0);
            JsonArray departments = new JsonArray();
            JsonObject chosen = null;
            long wanted = call.num("departmentId", 0);
            for (JsonElement id : doctor.getAsJsonArray("otherDepartmentIds")) {
                JsonObject dept = store.find("depts", id.getAsLong());
                JsonObject department = new JsonObject();
                department.addProperty("departmentId", id.getAsLong());
                department.add("department", dept.get("dictName"));
                if (id.getAsLong() == wanted) chosen = department;
                else departments.add(department);
            }
            // The department asked for comes first: the page books in the first one.
            if (chosen != null) {
                JsonArray ordered = new JsonArray();
                ordered.add(chosen);
                ordered.addAll(departments);
                departments = ordered;
            }
            detail.add("otherDepartments", departments);
            return detail;
        });
        server.on(P + "/myInf/doctorMemberRelation", call -> {
            long doctorId = call.num("doctorId", 0);
            if (store.find("doctors", doctorId) == null) throw new BackendServer.Fail(0, "医生不存在");
            JsonObject follow = follow(store, doctorId);
            if (follow != null) {
                store.delete("follows", follow.get("id").getAsLong());
                throw new BackendServer.Fail(2, "已取消关注");
            }
            JsonObject record = new JsonObject();
            record.addProperty("userId", USER);
            record.addProperty("doctorId", doctorId);
            return store.insert("follows", record);
        });
        server.on(P + "/order/findAmtByDoctorId", call -> {
            JsonObject doctor = store.find("doctors", call.num("doctorId", 0));
            JsonArray amts = new JsonArray();
            if (doctor == null) return amts;
            String[] prices = {"imageTextPrice", "callPrice", "videoPrice"};
            for (int form = 0; form < prices.length; form++) {
                JsonObject amt = new JsonObject();
                amt.add("doctorId", doctor.get("id"));
                amt.addProperty("consultationForm", form);
                amt.addProperty("serviceType", call.num("serviceType", 1));
                amt.addProperty("inUsed", doctor.has(prices[form]) ? 1 : 0);
                amt.addProperty("itemFeePrice", doctor.has(prices[form]) ? doctor.get(prices[form]).getAsString() : "0");
                amts.add(amt);
            }
            return amts;
        });
        server.on(P + "/evaluation/findEvaluateListByDoctorId", call -> call.page(store.match("evaluations", call.body, "doctorId")));
        server.on(P + "/evaluation/findEvaluateTotalByDoctorId", call -> {
            List<JsonObject> list = store.match("evaluations", call.body, "doctorId");
            double sum = 0;
            for (JsonObject evaluation : list) sum += evaluation.get("starLevel").getAsDouble();
            double average = list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0;
            JsonObject total = new JsonObject();
            total.addProperty("averageStarLevel", average);
            total.addProperty("score", String.valueOf(average));
            total.addProperty("count", list.size());
            return total;
        });

        // Find by body part and symptom: direct posts.
        server.on("/api/weixinappapi/kba/inqcon/findPositionEnum", call -> {
            String keyWord = call.has("keyWord") ? call.str("keyWord") : "";
            return toArray(store.where("positions", p -> p.get("code").getAsString().contains(keyWord)));
        });
        server.on("/api/weixinappapi/kba/inqcon/findKbaoOperateSymptomKnowledgeByPostionType",
                call -> toArray(store.match("symptoms", call.body, "postionType")));
    }

    private static JsonArray levelOne(Store store, Call call, Predicate<JsonObject> childTest) {
        JsonArray list = new JsonArray();
        for (JsonObject parent : store.where("depts", d -> d.get("level").getAsInt() == 1 && sameHospital(d, call))) {
            boolean any = !store.where("depts", d -> d.get("level").getAsInt() == 2 && sameHospital(d, call)
                    && parent.get("dictType").equals(d.get("deptType")) && childTest.test(d)).isEmpty();
            if (any) list.add(parent);
        }
        return list;
    }

    private static JsonArray children(Store store, Call call, Predicate<JsonObject> test) {
        return toArray(store.where("depts", d -> d.get("level").getAsInt() == 2 && sameHospital(d, call) && test.test(d)
                && (!call.has("deptType") || d.get("deptType").getAsString().equals(call.str("deptType")))
                && (!call.has("deptName") || d.get("dictName").getAsString().contains(call.str("deptName")))));
    }

    private static boolean sameHospital(JsonObject record, Call call) {
        return !call.has("hospitalId") || record.get("hospitalId").getAsString().equals(call.str("hospitalId"));
    }

    private static List<JsonObject> special(Store store, Predicate<JsonObject> test) {
        return store.where("depts", d -> d.get("level").getAsInt() == 2 && d.get("kstype").getAsInt() == 2 && test.test(d));
    }

    private static JsonObject hosDept(Store store, JsonObject dept) {
        JsonObject hosDept = new JsonObject();
        hosDept.add("deptId", dept.get("id"));
        hosDept.add("hospitalId", dept.get("hospitalId"));
        hosDept.add("deptName", dept.get("dictName"));
        hosDept.add("departmenticon", dept.get("departmenticon"));
        hosDept.add("departmentdes", dept.get("departmentdes"));
        JsonObject hospital = store.find("hospitals", dept.get("hospitalId").getAsLong());
        if (hospital != null && hospital.has("hospitalName")) hosDept.add("hospitalName", hospital.get("hospitalName"));
        return hosDept;
    }

    /** The doctors of the request's hospital (when given) and of the department (when not 0). */
    private static List<JsonObject> doctors(Store store, Call call, long deptId) {
        return store.where("doctors", d -> sameHospital(d, call) && (deptId == 0 || worksIn(d, deptId)));
    }

    private static boolean worksIn(JsonObject doctor, long deptId) {
        for (JsonElement id : doctor.getAsJsonArray("otherDepartmentIds")) if (id.getAsLong() == deptId) return true;
        return false;
    }

    private static List<JsonObject> scheduled(Store store, JsonObject doctor, long deptId, LocalDate day) {
        return store.where("schedules", s -> s.get("doctorId").equals(doctor.get("id"))
                && (deptId == 0 || s.get("deptId").getAsLong() == deptId)
                && s.get("date").getAsString().equals(day.toString()));
    }

    /** Places left for the doctor on the day: the sy of every morning and afternoon slot. */
    static int remaining(Store store, JsonObject doctor, long deptId, LocalDate day) {
        int left = 0;
        for (JsonObject schedule : scheduled(store, doctor, deptId, day)) {
            for (String half : new String[]{"ams", "pms"}) {
                if (!schedule.has(half)) continue;
                for (JsonElement slot : schedule.getAsJsonArray(half)) left += slot.getAsJsonObject().get("sy").getAsInt();
            }
        }
        return left;
    }

    static JsonObject doctorBean(JsonObject doctor) {
        JsonObject bean = doctor.deepCopy();
        bean.add("doctorId", doctor.get("id"));
        bean.add("deptType", doctor.get("department"));
        bean.add("deptName", doctor.get("department"));
        return bean;
    }

    private static JsonObject clinicDoctor(Store store, Call call) {
        JsonObject clinic = store.find("clinics", call.num("clinicId", 0));
        JsonObject doctor = clinic == null || !clinic.has("doctorId") ? null : store.find("doctors", clinic.get("doctorId").getAsLong());
        if (doctor == null) throw new BackendServer.Fail(0, "就诊记录不存在");
        return doctor;
    }

    private static JsonObject follow(Store store, long doctorId) {
        List<JsonObject> follows = store.where("follows", f -> f.get("userId").getAsLong() == USER && f.get("doctorId").getAsLong() == doctorId);
        return follows.isEmpty() ? null : follows.get(0);
    }

    /** Whether the request's keyWord (if any) is in the doctor's name, title, department, hospital or skills. */
    private static boolean matches(JsonObject doctor, Call call) {
        return !call.has("keyWord") || (text(doctor, "doctorName") + text(doctor, "title") + text(doctor, "department")
                + text(doctor, "hospitalName") + text(doctor, "doctorGood")).contains(call.str("keyWord").trim());
    }

    private static JsonObject zeroBasedPage(Call call, List<JsonObject> list) {
        return Store.page(list, (int) call.num("pageNo", 0) + 1, (int) call.num("pageSize", 8));
    }

    private static String text(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject record : list) array.add(record);
        return array;
    }
}
