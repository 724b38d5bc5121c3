package com.ralmetro.atg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Workers and their teams. A worker is a row of "workers" holding the fields the app saves, with
 * "auditStatus" ("0" waiting, "2" passed by the team audit, "3" passed by the manager, "4" sent
 * back), "joinDate" and "leaveDate" ("" while on the job). A team is a row of "workGroups" of a
 * project, with its attendance schedule in "kqScheds". Job kinds are the seeded "workerJobs" and
 * the ones users add; "dictionaries" holds the other seeded dictionaries.
 */
class WorkerRoutes {

    private final BackendServer s;

    WorkerRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/sys/dict/list", this::dictionary);
        s.route("/proj/kq/worker/job/list", this::jobs);
        s.route("/proj/kq/worker/add/jobs", this::addJob);
        s.route("/proj/kq/worker/group/list", this::groups);
        s.route("/proj/kq/worker/group/bindList", this::bindable);
        s.route("/proj/kq/worker/group/saveSched", this::saveSched);
        s.route("/proj/kq/worker/group/save", this::saveGroup);
        s.route("/proj/kq/worker/group/update", this::updateGroup);
        s.route("/proj/kq/worker/group/delete", this::deleteGroup);
        s.route("/proj/kq/worker/group/count", this::groupCounts);
        s.route("/proj/kq/worker/checkUnBindGroupWorker", this::groupConflicts);
        s.route("/proj/kq/worker/save", this::save);
        s.route("/proj/kq/worker/updateWork", this::updateWork);
        s.route("/proj/kq/worker/get", this::detail);
        s.route("/proj/kq/worker/exportWorkerByIdCardNo", this::fromPool);
        s.route("/proj/kq/worker/list", this::list);
        s.route("/proj/kq/worker/audit", this::audit);
        s.route("/proj/kq/worker/update", this::updatePay);
        s.route("/proj/kq/worker/delete", this::delete);
    }

    /** The fields of a worker the app saves and reads back. */
    private static final String[] WORKER_FIELDS = {"name", "mobile", "idCardNo", "idCardAddr", "bankCardName",
            "bankCardNo", "job", "salary", "workHour", "idCardFrontImg", "idCardBackImg", "bankCardImg", "verifyFace",
            "adress", "commitmentImg", "thirdpartyId", "personnelType", "validityStart", "validityEnd",
            "issuingAuthority", "sex", "nation", "dateBirth", "culture", "health", "headImage"};

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (value.equals(UserRoutes.str(e.getAsJsonObject(), field))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ---- dictionaries and job kinds ----

    /** The entries of a dictionary; the job kinds ("custom_job") are the catalogue and the user's own kinds. */
    private Object dictionary(BackendServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        if ("custom_job".equals(call.str("type"))) {
            String userId = call.user.get("userId").getAsString();
            for (JsonElement e : s.table("workerJobs")) {
                JsonObject j = e.getAsJsonObject();
                if (!j.has("userId") || userId.equals(UserRoutes.str(j, "userId"))) {
                    Map<String, Object> row = new HashMap<>();
                    row.put("label", UserRoutes.str(j, "name"));
                    row.put("value", UserRoutes.str(j, "id"));
                    list.add(row);
                }
            }
            return list;
        }
        for (JsonObject d : rows("dictionaries", "type", String.valueOf(call.str("type")))) {
            Map<String, Object> row = new HashMap<>();
            row.put("label", UserRoutes.str(d, "label"));
            row.put("value", UserRoutes.str(d, "value"));
            list.add(row);
        }
        return list;
    }

    /** The catalogue ("2"), the user's own kinds ("1") and the kinds used in the current project ("3"). */
    private Object jobs(BackendServer.Call call) {
        String userId = call.user.get("userId").getAsString();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.table("workerJobs")) {
            JsonObject j = e.getAsJsonObject();
            if (!j.has("userId") || userId.equals(UserRoutes.str(j, "userId"))) {
                list.add(job(UserRoutes.str(j, "id"), UserRoutes.str(j, "name"), j.has("userId") ? "1" : "2"));
            }
        }
        if (call.user.has("currentProjId")) {
            List<String> used = new ArrayList<>();
            for (JsonObject w : rows("workers", "projId", call.user.get("currentProjId").getAsString())) {
                if (!UserRoutes.str(w, "job").isEmpty() && !used.contains(UserRoutes.str(w, "job"))) {
                    used.add(UserRoutes.str(w, "job"));
                    list.add(job("", UserRoutes.str(w, "job"), "3"));
                }
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("list", list);
        return r;
    }

    private static Map<String, Object> job(String id, String name, String jobType) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("name", name);
        row.put("jobType", jobType);
        return row;
    }

    private Object addJob(BackendServer.Call call) throws BackendServer.Refusal {
        String name = call.str("name");
        if (name == null || name.trim().isEmpty()) {
            throw new BackendServer.Refusal("100301", "请输入工种名称");
        }
        String userId = call.user.get("userId").getAsString();
        Map<String, Object> r = new HashMap<>();
        for (JsonElement e : s.table("workerJobs")) {
            JsonObject j = e.getAsJsonObject();
            if (name.trim().equals(UserRoutes.str(j, "name")) && (!j.has("userId") || userId.equals(UserRoutes.str(j, "userId")))) {
                r.put("defeatedJob", name.trim());
                r.put("remind", "该工种已存在");
                return r;
            }
        }
        JsonObject j = new JsonObject();
        j.addProperty("id", s.nextId("workerJobs"));
        j.addProperty("name", name.trim());
        j.addProperty("userId", userId);
        s.table("workerJobs").add(j);
        r.put("successJob", name.trim());
        return r;
    }

    // ---- teams ----

    private Object groups(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject g : rows("workGroups", "projId", UserRoutes.str(project, "projId"))) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", UserRoutes.str(g, "id"));
            row.put("name", UserRoutes.str(g, "name"));
            row.put("mdGroupId", UserRoutes.str(g, "mdGroupId"));
            row.put("paidRate", rate(g));
            list.add(row);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("list", list);
        return r;
    }

    /**
     * The teams a project may bind: those of the user's projects, by the name typed, each with its
     * workers on the job, a page at a time.
     */
    private Object bindable(BackendServer.Call call) {
        String name = call.str("groupName");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.table("workGroups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject project = s.find("projects", "projId", UserRoutes.str(g, "projId"));
            if (UserRoutes.roleIn(project, call.user.get("userId").getAsString()) == null
                    || name != null && !UserRoutes.str(g, "name").contains(name)) {
                continue;
            }
            int onJob = 0;
            for (JsonObject w : rows("workers", "groupId", UserRoutes.str(g, "id"))) {
                onJob += UserRoutes.str(w, "leaveDate").isEmpty() ? 1 : 0;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("groupName", UserRoutes.str(g, "name"));
            row.put("createTime", UserRoutes.str(g, "createTime"));
            row.put("workerCount", String.valueOf(onJob));
            list.add(row);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("list", BackendServer.pageRows(call, list, 20));
        return r;
    }

    /** The share of the wage paid monthly, in per cent (100 when the team has none stored). */
    private static double rate(JsonObject g) {
        return UserRoutes.str(g, "paidRate").isEmpty() ? 100 : g.get("paidRate").getAsDouble();
    }

    /** Stores an attendance schedule (a name and its rules) and gives its id. */
    private Object saveSched(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject sched = call.body.has("kqSched") ? call.body.getAsJsonObject("kqSched") : null;
        if (sched == null || UserRoutes.str(sched, "schedName").trim().isEmpty()) {
            throw new BackendServer.Refusal("100302", "请输入班次名称");
        }
        JsonObject row = sched.deepCopy();
        int id = s.nextId("kqScheds");
        row.addProperty("id", id);
        row.add("rules", call.body.has("kqSchedRules") ? call.body.get("kqSchedRules").deepCopy() : new JsonArray());
        s.table("kqScheds").add(row);
        Map<String, Object> r = new HashMap<>();
        r.put("id", String.valueOf(id));
        return r;
    }

    private Object saveGroup(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        String name = call.str("groupName");
        if (name == null || name.trim().isEmpty()) {
            throw new BackendServer.Refusal("100303", "请选择班组");
        }
        for (JsonObject g : rows("workGroups", "projId", UserRoutes.str(project, "projId"))) {
            if (name.trim().equals(UserRoutes.str(g, "name"))) {
                throw new BackendServer.Refusal("100304", "该班组已绑定");
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", s.nextId("workGroups"));
        g.addProperty("projId", project.get("projId").getAsInt());
        g.addProperty("name", name.trim());
        g.addProperty("paidRate", Double.parseDouble(call.str("paidRate") == null ? "100" : call.str("paidRate")));
        for (String f : new String[]{"companyId", "schedId", "deviceIds", "projectPart", "contractSum",
                "contractName", "contractPath"}) {
            g.addProperty(f, call.str(f) == null ? "" : call.str(f));
        }
        JsonObject company = s.find("units", "id", UserRoutes.str(g, "companyId"));
        g.addProperty("companyName", company == null ? "" : UserRoutes.str(company, "name"));
        g.addProperty("mdGroupId", "");
        g.addProperty("createTime", today());
        s.table("workGroups").add(g);
        return null;
    }

    private Object updateGroup(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject g = s.memberRow(call, "workGroups", call.str("groupId"), "班组不存在");
        if (call.str("name") != null && !call.str("name").trim().isEmpty()) {
            g.addProperty("name", call.str("name").trim());
        }
        if (call.str("paidRate") != null && !call.str("paidRate").isEmpty()) {
            double rate = Double.parseDouble(call.str("paidRate"));
            if (rate < 60 || rate > 100) {
                throw new BackendServer.Refusal("100306", "请输入范围在 60 到 100 之间的数值");
            }
            g.addProperty("paidRate", rate);
        }
        return null;
    }

    /** Unbinds a team from its project; a team with workers still on the job stays. */
    private Object deleteGroup(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject g = s.memberRow(call, "workGroups", call.str("groupId"), "班组不存在");
        for (JsonObject w : rows("workers", "groupId", UserRoutes.str(g, "id"))) {
            if (UserRoutes.str(w, "leaveDate").isEmpty()) {
                throw new BackendServer.Refusal("100307", "该班组还有在岗劳工，无法解绑");
            }
        }
        s.table("workGroups").remove(g);
        return null;
    }

    /** Whether the audit passed the worker. */
    static boolean passed(JsonObject w) {
        return "2".equals(UserRoutes.str(w, "auditStatus")) || "3".equals(UserRoutes.str(w, "auditStatus"));
    }

    /** The teams of the current project with the counts of their workers waiting and passed. */
    private Object groupCounts(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        String projId = UserRoutes.str(project, "projId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject g : rows("workGroups", "projId", projId)) {
            int waiting = 0;
            int ok = 0;
            for (JsonObject w : rows("workers", "groupId", UserRoutes.str(g, "id"))) {
                waiting += "0".equals(UserRoutes.str(w, "auditStatus")) ? 1 : 0;
                ok += passed(w) && UserRoutes.str(w, "leaveDate").isEmpty() ? 1 : 0;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("groupId", g.get("id").getAsInt());
            row.put("groupName", UserRoutes.str(g, "name"));
            row.put("companyName", UserRoutes.str(g, "companyName"));
            row.put("paidRate", rate(g));
            row.put("mgrAudit", waiting);
            row.put("wglAudit", waiting);
            row.put("auditSuccess", ok);
            list.add(row);
        }
        int onJob = 0;
        for (JsonObject w : rows("workers", "projId", projId)) {
            onJob += passed(w) && UserRoutes.str(w, "leaveDate").isEmpty() ? 1 : 0;
        }
        Map<String, Object> r = new HashMap<>();
        r.put("kqWorkerNumber", onJob);
        r.put("count", list.size());
        r.put("list", BackendServer.pageRows(call, list, 100));
        return r;
    }

    /** The workers on the job in the current project's team of that name: binding it would move them. */
    private Object groupConflicts(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject g : rows("workGroups", "projId", UserRoutes.str(project, "projId"))) {
            if (UserRoutes.str(g, "name").equals(call.str("groupName"))) {
                for (JsonObject w : rows("workers", "groupId", UserRoutes.str(g, "id"))) {
                    if (UserRoutes.str(w, "leaveDate").isEmpty()) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("name", UserRoutes.str(w, "name"));
                        list.add(row);
                    }
                }
            }
        }
        return list;
    }

    // ---- workers ----

    private void copyFields(BackendServer.Call call, JsonObject w) {
        for (String f : WORKER_FIELDS) {
            if (call.body.has(f) && !call.body.get(f).isJsonNull()) {
                w.add(f, call.body.get(f).deepCopy());
            }
        }
        if (call.body.has("projQualifications") && call.body.get("projQualifications").isJsonArray()) {
            w.add("projQualifications", call.body.get("projQualifications").deepCopy());
        }
    }

    /** Registers a worker in a team of the project, waiting for audit. */
    private Object save(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        String projId = UserRoutes.str(project, "projId");
        JsonObject g = s.find("workGroups", "id", call.str("groupId"));
        if (g == null || !projId.equals(UserRoutes.str(g, "projId"))) {
            throw new BackendServer.Refusal("100308", "请选择班组");
        }
        String idCardNo = call.str("idCardNo");
        if (idCardNo == null || idCardNo.isEmpty() || call.str("name") == null || call.str("name").isEmpty()) {
            throw new BackendServer.Refusal("100309", "请重新获取身份证信息");
        }
        if (onJob(projId, idCardNo) != null) {
            throw new BackendServer.Refusal("100310", "已存在该人员信息，请勿重复");
        }
        JsonObject w = new JsonObject();
        int id = s.nextId("workers");
        w.addProperty("id", id);
        w.addProperty("projId", project.get("projId").getAsInt());
        w.addProperty("groupId", g.get("id").getAsInt());
        copyFields(call, w);
        w.addProperty("workerNo", String.format("%s%05d", UserRoutes.str(project, "code"), id));
        w.addProperty("auditStatus", "0");
        w.addProperty("failedRemarks", "");
        w.addProperty("joinDate", today());
        w.addProperty("leaveDate", "");
        w.addProperty("createBy", call.user.get("userId").getAsString());
        s.table("workers").add(w);
        return null;
    }

    private JsonObject onJob(String projId, String idCardNo) {
        for (JsonObject w : rows("workers", "projId", projId)) {
            if (idCardNo.equals(UserRoutes.str(w, "idCardNo")) && UserRoutes.str(w, "leaveDate").isEmpty()) {
                return w;
            }
        }
        return null;
    }

    private Object updateWork(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject w = s.memberRow(call, "workers", call.str("id"), "该劳工不存在");
        copyFields(call, w);
        JsonObject g = s.find("workGroups", "id", call.str("groupId"));
        if (g != null && UserRoutes.str(g, "projId").equals(UserRoutes.str(w, "projId")) && !UserRoutes.str(g, "id").equals(UserRoutes.str(w, "groupId"))) {
            w.addProperty("formerGroupId", UserRoutes.str(w, "groupId"));
            w.addProperty("groupId", g.get("id").getAsInt());
        }
        return null;
    }

    /** A worker by id, or the one on the job in the current project with that ID card; none when there is none. */
    private Object detail(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject w;
        if (call.str("id") != null && !call.str("id").isEmpty()) {
            w = s.memberRow(call, "workers", call.str("id"), "该劳工不存在");
        } else {
            w = onJob(UserRoutes.str(s.project(call, call.str("projId")), "projId"), String.valueOf(call.str("idCardNo")));
        }
        if (w == null) {
            return null;
        }
        JsonObject r = w.deepCopy();
        for (String f : WORKER_FIELDS) {
            if (!r.has(f) || r.get(f).isJsonNull()) {
                r.addProperty(f, "culture".equals(f) || "health".equals(f) ? "0" : "");
            }
        }
        JsonObject g = s.find("workGroups", "id", UserRoutes.str(w, "groupId"));
        r.addProperty("groupName", g == null ? "" : UserRoutes.str(g, "name"));
        r.addProperty("address", UserRoutes.str(w, "adress"));
        return r;
    }

    /** The person's papers from their latest registration on another project, or none. */
    private Object fromPool(BackendServer.Call call) throws BackendServer.Refusal {
        String projId = UserRoutes.str(s.project(call, call.str("projId")), "projId");
        JsonObject found = null;
        for (JsonObject w : rows("workers", "idCardNo", String.valueOf(call.str("idCardNo")))) {
            if (!projId.equals(UserRoutes.str(w, "projId"))) {
                found = w;
            }
        }
        if (found == null) {
            return null;
        }
        JsonObject r = new JsonObject();
        for (String f : new String[]{"verifyFace", "idCardFrontImg", "idCardBackImg", "name", "sex", "nation",
                "dateBirth", "idCardNo", "idCardAddr", "validityStart", "validityEnd", "issuingAuthority", "mobile",
                "workHour", "bankCardNo", "bankCardName"}) {
            r.addProperty(f, UserRoutes.str(found, f));
        }
        r.addProperty("address", UserRoutes.str(found, "adress"));
        r.addProperty("isBlacklist", "0");
        return r;
    }

    /** The worker's state as the lists show it: 1 on the job, 2 left, 3 waiting, 4 sent back. */
    private static int status(JsonObject w) {
        if (!UserRoutes.str(w, "leaveDate").isEmpty()) {
            return 2;
        }
        if ("4".equals(UserRoutes.str(w, "auditStatus"))) {
            return 4;
        }
        return passed(w) ? 1 : 3;
    }

    /**
     * The team's leader: the member the project added with role 9 for that team, as the member
     * screens list it (the user id empty until the phone registers); null when none.
     */
    static Map<String, Object> leader(BackendServer s, JsonObject team) {
        JsonObject project = s.find("projects", "projId", UserRoutes.str(team, "projId"));
        for (JsonElement e : project.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if ("9".equals(UserRoutes.str(m, "userRole")) && UserRoutes.str(m, "workerGroupId").equals(UserRoutes.str(team, "id"))) {
                return MemberRoutes.memberRow(s, m);
            }
        }
        return null;
    }

    /** The first rule of the schedule the team form saved for the team (workStartTime, workEndTime "HH:mm"). */
    static JsonObject schedule(BackendServer s, JsonObject team) {
        JsonObject sched = s.find("kqScheds", "id", UserRoutes.str(team, "schedId"));
        return sched == null || sched.getAsJsonArray("rules").size() == 0 ? new JsonObject()
                : sched.getAsJsonArray("rules").get(0).getAsJsonObject();
    }

    /** Whether the worker leads their team: the team's leader has the worker's phone. */
    private boolean leads(JsonObject worker) {
        JsonObject team = s.find("workGroups", "id", UserRoutes.str(worker, "groupId"));
        Map<String, Object> leader = team == null ? null : leader(s, team);
        return leader != null && UserRoutes.str(worker, "mobile").equals(leader.get("mobile"));
    }

    /**
     * The workers of a team (or, with a project, of the whole project), by the audit step asked
     * ("wgl_audit" waiting, "mgr_audit" passed by the team audit, "audit_success" passed), the
     * name typed and the tab (1 on site, 2 left, 3 moved from another team), a page at a time.
     */
    private Object list(BackendServer.Call call) throws BackendServer.Refusal {
        List<JsonObject> all;
        String groupName = "";
        String companyName = "";
        if (call.str("workerGroupId") != null && !call.str("workerGroupId").isEmpty()) {
            JsonObject g = s.memberRow(call, "workGroups", call.str("workerGroupId"), "班组不存在");
            groupName = UserRoutes.str(g, "name");
            companyName = UserRoutes.str(g, "companyName");
            all = rows("workers", "groupId", UserRoutes.str(g, "id"));
        } else {
            all = rows("workers", "projId", UserRoutes.str(s.project(call, call.str("projId")), "projId"));
        }
        String flag = call.str("flag");
        String name = call.str("workerName");
        int tab = number(call.str("workerStatus"), 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject w : all) {
            String audit = UserRoutes.str(w, "auditStatus");
            if ("wgl_audit".equals(flag) && !"0".equals(audit)
                    || "mgr_audit".equals(flag) && !"2".equals(audit)
                    || "audit_success".equals(flag) && !passed(w)
                    || name != null && !name.isEmpty() && !UserRoutes.str(w, "name").contains(name)
                    || tab == 1 && !UserRoutes.str(w, "leaveDate").isEmpty()
                    || tab == 2 && UserRoutes.str(w, "leaveDate").isEmpty()
                    || tab == 3 && UserRoutes.str(w, "formerGroupId").isEmpty()) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("id", w.get("id").getAsInt());
            for (String f : new String[]{"name", "workerNo", "groupId", "workHour", "failedRemarks", "job", "projId"}) {
                row.put(f, UserRoutes.str(w, f));
            }
            row.put("salary", UserRoutes.str(w, "salary").isEmpty() ? 0 : Double.parseDouble(UserRoutes.str(w, "salary")));
            row.put("showFace", UserRoutes.str(w, "verifyFace"));
            row.put("auditStatus", number(audit, 0));
            row.put("status", status(w));
            row.put("leaderFlag", leads(w) ? 1 : 0);
            list.add(row);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("groupName", groupName);
        r.put("companyName", companyName);
        r.put("count", list.size());
        r.put("list", BackendServer.pageRows(call, list, 20));
        return r;
    }

    /** Sets the audit state of the workers listed: "2" or "3" passes them, "4" sends them back with the reason. */
    private Object audit(BackendServer.Call call) throws BackendServer.Refusal {
        String state = call.str("auditStatus");
        if (!"2".equals(state) && !"3".equals(state) && !"4".equals(state)) {
            throw new BackendServer.Refusal("100312", "审核状态错误");
        }
        JsonArray ids = call.body.has("idList") ? call.body.getAsJsonArray("idList") : new JsonArray();
        if (ids.size() == 0) {
            throw new BackendServer.Refusal("100313", "请选择劳工");
        }
        List<JsonObject> workers = new ArrayList<>();
        for (JsonElement id : ids) {
            workers.add(s.memberRow(call, "workers", id.getAsString(), "该劳工不存在"));
        }
        for (JsonObject w : workers) {
            w.addProperty("auditStatus", state);
            w.addProperty("failedRemarks", "4".equals(state) ? String.valueOf(call.str("failedRemarks")) : "");
        }
        return null;
    }

    private Object updatePay(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject w = s.memberRow(call, "workers", call.str("id"), "该劳工不存在");
        if (call.str("salary") != null && !call.str("salary").isEmpty()) {
            w.addProperty("salary", call.str("salary"));
        }
        if (call.str("workHour") != null && !call.str("workHour").isEmpty()) {
            w.addProperty("workHour", call.str("workHour"));
        }
        return null;
    }

    private Object delete(BackendServer.Call call) throws BackendServer.Refusal {
        s.table("workers").remove(s.memberRow(call, "workers", call.str("id"), "该劳工不存在"));
        return null;
    }
}
