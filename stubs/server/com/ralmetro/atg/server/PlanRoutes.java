package com.ralmetro.atg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Project plans. The project manager adds and edits a plan while it has not started, then records
 * its start, its finish, and any delay with its reason. Status "1" not started, "3" started, "2"
 * finished; "days" are the days left to the planned start (not started) or end (started), or, once
 * finished, the days the finish came before the planned end (negative: late).
 */
class PlanRoutes {

    private final BackendServer s;
    private int nextId = 1;

    PlanRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/plan/list", this::plans);
        s.route("/proj/plan/detail", this::plan);
        s.route("/proj/plan/save", this::save);
        s.route("/proj/planComment/save", this::record);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static long daysBetween(String from, String to) throws BackendServer.Refusal {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setLenient(false);
            return (day.parse(to).getTime() - day.parse(from).getTime()) / 86400000L;
        } catch (ParseException e) {
            throw new BackendServer.Refusal("100031", "日期格式不正确");
        }
    }

    private static void checkManager(BackendServer.Call call, JsonObject project) throws BackendServer.Refusal {
        if (!call.user.get("userId").getAsString().equals(project.get("managerId").getAsString())) {
            throw new BackendServer.Refusal("100032", "只有项目经理可以操作计划");
        }
    }

    private JsonObject storedPlan(BackendServer.Call call, String id) throws BackendServer.Refusal {
        JsonObject plan = id == null || id.isEmpty() ? null : s.find("plans", "id", id);
        if (plan == null) {
            throw new BackendServer.Refusal("100033", "该计划已删除");
        }
        s.memberProject(call, plan.get("projId").getAsString());
        return plan;
    }

    private static long days(JsonObject plan) throws BackendServer.Refusal {
        String status = UserRoutes.str(plan, "status");
        if ("1".equals(status)) {
            return daysBetween(today(), UserRoutes.str(plan, "startDate"));
        } else if ("3".equals(status)) {
            return daysBetween(today(), UserRoutes.str(plan, "endDate"));
        }
        return daysBetween(UserRoutes.str(plan, "actualEndDate"), UserRoutes.str(plan, "endDate"));
    }

    /** The project's open plans (status "") or finished ones ("2"), newest first, a page at a time. */
    private Object plans(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        boolean finished = "2".equals(call.str("status"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("projId").getAsInt() == project.get("projId").getAsInt()
                    && finished == "2".equals(UserRoutes.str(p, "status"))) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", p.get("id").getAsInt());
                for (String f : new String[]{"title", "status", "startDate", "endDate"}) {
                    row.put(f, UserRoutes.str(p, f));
                }
                row.put("days", days(p));
                all.add(0, row);
            }
        }
        return BackendServer.page(call, all, 10);
    }

    /** A plan with its start and finish records and its delays. */
    private Object plan(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = storedPlan(call, call.str("id"));
        Map<String, Object> r = new HashMap<>();
        for (String f : new String[]{"id", "userId", "title", "status", "startDate", "endDate", "actualStartDate", "actualEndDate"}) {
            r.put(f, UserRoutes.str(p, f));
        }
        r.put("kgxx", p.get("kgxx"));
        r.put("wgxx", p.get("wgxx"));
        r.put("yqjlList", p.getAsJsonArray("yqjlList"));
        return r;
    }

    /** The manager adds a plan, or edits one that has not started. */
    private Object save(BackendServer.Call call) throws BackendServer.Refusal {
        String title = call.str("title");
        String start = call.str("startDate");
        String end = call.str("endDate");
        JsonObject p = call.str("id") == null || call.str("id").isEmpty() ? null : storedPlan(call, call.str("id"));
        JsonObject project = s.memberProject(call, p == null ? call.str("projId") : p.get("projId").getAsString());
        checkManager(call, project);
        if (title == null || title.trim().isEmpty()) {
            throw new BackendServer.Refusal("100034", "请输入标题");
        }
        if (start == null || end == null || daysBetween(start, end) < 0) {
            throw new BackendServer.Refusal("100035", "项目结束时间不能小于项目开始时间");
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", nextId++);
            p.addProperty("projId", project.get("projId").getAsInt());
            p.addProperty("userId", call.user.get("userId").getAsString());
            p.addProperty("status", "1");
            p.addProperty("createDate", MessageRoutes.now());
            p.add("yqjlList", new JsonArray());
            s.table("plans").add(p);
        } else if (!"1".equals(UserRoutes.str(p, "status"))) {
            throw new BackendServer.Refusal("100036", "计划已开工，无法修改");
        }
        p.addProperty("title", title.trim());
        p.addProperty("startDate", start);
        p.addProperty("endDate", end);
        Map<String, Object> r = new HashMap<>();
        r.put("id", p.get("id").getAsString());
        return r;
    }

    /**
     * The manager records a plan's start (msgType 1), finish (2) or a delay (3, with its reason;
     * delayType 1 the start, 2 the finish); a start or finish changes the plan's status and sets
     * its actual date.
     */
    private Object record(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = storedPlan(call, call.str("projPlanId"));
        checkManager(call, s.find("projects", "projId", p.get("projId").getAsString()));
        String type = call.str("msgType");
        String status = UserRoutes.str(p, "status");
        String remarks = call.str("remarks") == null ? "" : call.str("remarks").trim();
        JsonObject rec = new JsonObject();
        rec.addProperty("userName", call.user.get("name").getAsString());
        rec.addProperty("headImg", UserRoutes.str(call.user, "logo"));
        rec.addProperty("createDate", MessageRoutes.now());
        rec.addProperty("remarks", remarks);
        rec.addProperty("images", call.str("images") == null ? "" : call.str("images"));
        if ("1".equals(type)) {
            if (!"1".equals(status)) {
                throw new BackendServer.Refusal("100037", "计划已开工");
            }
            p.addProperty("status", "3");
            p.addProperty("actualStartDate", today());
            p.add("kgxx", rec);
        } else if ("2".equals(type)) {
            if (!"3".equals(status)) {
                throw new BackendServer.Refusal("100038", "计划未开工或已完工");
            }
            p.addProperty("status", "2");
            p.addProperty("actualEndDate", today());
            p.add("wgxx", rec);
        } else if ("3".equals(type)) {
            String delayType = call.str("delayType");
            if (remarks.isEmpty()) {
                throw new BackendServer.Refusal("100039", "请输入延期原因");
            }
            if (!("1".equals(delayType) && "1".equals(status)) && !("2".equals(delayType) && "3".equals(status))) {
                throw new BackendServer.Refusal("100040", "当前计划无法延期");
            }
            rec.addProperty("delayType", delayType);
            p.getAsJsonArray("yqjlList").add(rec);
        } else {
            throw new BackendServer.Refusal("100041", "未知的操作");
        }
        return null;
    }
}
