/*
 * Serves the project and member routes from the tables BackendServer keeps, changing the stored
 * JSON rows in place, so every later call sees the change. Each edit first passes managedProject
 * or organisationProject, which refuse before anything is changed. A new member id is one more
 * than the highest id found in any project's members, and membersOf gives such ids to rows stored
 * without one. remove checks every row for the manager before it takes any away, so a refused call
 * leaves all members in place.
 */
package com.ralmetro.atg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Managing a project and its members: the project's details as the management screen reads them,
 * its edits, the change of manager, and members added by phone, edited and removed. Members live
 * in each project row's "members" array: the member id the server gives them, the user they are
 * (an empty userId while the phone is not registered), their role (1 manager, 2 member, 9 group
 * leader), and the name, phone, position and work group the project keeps for them.
 */
class MemberRoutes {

    /**
     * Join status of a phone not registered yet, and of a registered member, unless the member row
     * keeps its own (an application waiting for the manager, say).
     */
    private static final String UNREGISTERED = "2";
    private static final String JOINED = "3";

    private final BackendServer s;

    MemberRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/get/", this::project);
        s.route("/proj/detail", this::detail);
        s.route("/proj/member/list", this::members);
        s.route("/proj/update", this::update);
        s.route("/proj/checkManager", this::checkManager);
        s.route("/proj/updateManager", this::changeManager);
        s.route("/proj/removeProj", this::removeProject);
        s.route("/proj/member/add", call -> addMembers(call, 2));
        s.route("/proj/member/add/wgl", call -> addMembers(call, 9));
        s.route("/proj/member/update", this::updateMember);
        s.route("/proj/member/delete", this::deleteMembers);
        s.route("/proj/member/del/wgl", this::deleteLeaders);
        s.route("/proj/projWorkInfoList", this::organisationWorkers);
    }

    /** The project, when the caller manages it. */
    private JsonObject managedProject(BackendServer.Call call, String projId) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, projId);
        if (UserRoutes.roleIn(project, userId(call)) != 1) {
            throw new BackendServer.Refusal("100020", "只有项目经理可以操作");
        }
        return project;
    }

    private static String userId(BackendServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    /** The project's details and members; the id is the last part of the path. */
    private Object project(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = s.memberProject(call, call.path.substring("/proj/get/".length()));
        Map<String, Object> r = new HashMap<>();
        for (String f : new String[]{"name", "code", "status", "headImg", "startDate", "endDate", "thirdpartyId",
                "province", "city", "area", "address"}) {
            r.put(f, UserRoutes.str(p, f));
        }
        r.put("contractorTenantName", ProjectRoutes.tenantName(s, p));
        List<Map<String, Object>> members = new ArrayList<>();
        for (JsonElement e : membersOf(p)) {
            members.add(memberRow(s, e.getAsJsonObject()));
        }
        r.put("empNum", String.valueOf(members.size()));
        // Applications to join, waiting for the manager, are listed after the members.
        for (JsonElement e : s.table("applications")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("projId").getAsInt() == p.get("projId").getAsInt() && "1".equals(UserRoutes.str(a, "joinStatus"))) {
                Map<String, Object> row = new HashMap<>();
                for (String f : new String[]{"id", "userId", "name", "mobile", "position", "joinStatus"}) {
                    row.put(f, UserRoutes.str(a, f));
                }
                row.put("headImg", UserRoutes.str(s.find("users", "userId", UserRoutes.str(a, "userId")), "logo"));
                row.put("userType", "2");
                members.add(row);
            }
        }
        r.put("projMemberVoList", members);
        return r;
    }

    /** The project's own fields, as the screens that check its status read them. */
    private Object detail(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = s.memberProject(call, call.str("projId"));
        Map<String, Object> r = new HashMap<>();
        for (String f : new String[]{"projId", "name", "code", "status", "managerId", "startDate", "endDate"}) {
            r.put(f, UserRoutes.str(p, f));
        }
        return r;
    }

    /** The project's members, a page at a time. */
    private Object members(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = s.memberProject(call, call.str("projId"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : membersOf(p)) {
            all.add(memberRow(s, e.getAsJsonObject()));
        }
        return BackendServer.page(call, all, 10);
    }

    /**
     * The workers of the organisation's projects (or of the projects chosen, comma separated),
     * whose name holds the text searched, ten a page; a worker without a leave date is on site, and
     * the wage shown is what the worker's stored salaries come to.
     */
    private Object organisationWorkers(BackendServer.Call call) {
        String officeId = call.str("officeId") != null ? call.str("officeId") : UserRoutes.str(call.user, "officeId");
        List<String> chosen = call.str("projIds") == null || call.str("projIds").isEmpty() ? null
                : Arrays.asList(call.str("projIds").split(","));
        List<String> projIds = new ArrayList<>();
        for (JsonElement e : s.table("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (officeId.equals(UserRoutes.str(p, "officeId")) && (chosen == null || chosen.contains(UserRoutes.str(p, "projId")))) {
                projIds.add(UserRoutes.str(p, "projId"));
            }
        }
        String search = call.str("searchName");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.table("workers")) {
            JsonObject w = e.getAsJsonObject();
            if (projIds.contains(UserRoutes.str(w, "projId"))
                    && (search == null || UserRoutes.str(w, "name").contains(search))) {
                JsonObject row = w.deepCopy();
                row.addProperty("projId", UserRoutes.str(w, "projId"));
                if (!row.has("status")) {
                    row.addProperty("status", UserRoutes.str(w, "leaveDate").isEmpty() ? 1 : 2);
                }
                if (!row.has("salary")) {
                    double due = 0;
                    for (JsonElement sal : s.table("salaries")) {
                        if (UserRoutes.str(sal.getAsJsonObject(), "workerId").equals(UserRoutes.str(w, "id"))) {
                            due += sal.getAsJsonObject().get("due").getAsDouble();
                        }
                    }
                    row.addProperty("salary", due);
                }
                all.add(row);
            }
        }
        return BackendServer.page(all, call.num("currentPage", 1), 10);
    }

    /** A member as the member screens list it: the name and phone of the account, or those the project keeps. */
    static Map<String, Object> memberRow(BackendServer s, JsonObject m) {
        JsonObject user = UserRoutes.str(m, "userId").isEmpty() ? null : s.find("users", "userId", UserRoutes.str(m, "userId"));
        Map<String, Object> row = new HashMap<>();
        row.put("id", UserRoutes.str(m, "id"));
        row.put("userId", UserRoutes.str(m, "userId"));
        row.put("name", m.has("name") || user == null ? UserRoutes.str(m, "name") : UserRoutes.str(user, "name"));
        row.put("mobile", user == null ? UserRoutes.str(m, "mobile") : UserRoutes.str(user, "mobile"));
        row.put("headImg", user == null ? "" : UserRoutes.str(user, "logo"));
        row.put("position", UserRoutes.str(m, "position"));
        row.put("userType", UserRoutes.str(m, "userRole"));
        row.put("joinStatus", m.has("joinStatus") ? UserRoutes.str(m, "joinStatus") : user == null ? UNREGISTERED : JOINED);
        row.put("workerGroupId", UserRoutes.str(m, "workerGroupId"));
        return row;
    }

    /** Stores the fields the manager edited; the app sends the others empty. */
    private Object update(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = managedProject(call, call.str("projId"));
        for (String f : new String[]{"name", "thirdpartyId", "headImg", "startDate", "endDate", "province", "city",
                "area", "address"}) {
            String v = call.str(f);
            if (v != null && !v.trim().isEmpty()) {
                p.addProperty(f, v.trim());
            }
        }
        return null;
    }

    /** The registered user with that phone, or no result. */
    private Object checkManager(BackendServer.Call call) {
        JsonObject user = call.str("phone") == null ? null : s.find("users", "mobile", call.str("phone"));
        if (user == null) {
            return null;
        }
        Map<String, Object> r = new HashMap<>();
        r.put("name", UserRoutes.str(user, "name"));
        return r;
    }

    /** A project of the caller's organisation, found by the field given. */
    private JsonObject organisationProject(BackendServer.Call call, String field, String value) throws BackendServer.Refusal {
        JsonObject p = value == null ? null : s.find("projects", field, value);
        if (p == null || !UserRoutes.str(p, "officeId").equals(UserRoutes.str(call.user, "officeId"))) {
            throw new BackendServer.Refusal("100021", "该项目不属于您的企业");
        }
        return p;
    }

    /** The organisation removes one of its projects, found by its code. */
    private Object removeProject(BackendServer.Call call) throws BackendServer.Refusal {
        s.table("projects").remove(organisationProject(call, "code", call.str("projCode")));
        return null;
    }

    /**
     * The organisation's user makes the registered user with that phone the project's manager; the
     * former manager stays a member.
     */
    private Object changeManager(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = organisationProject(call, "projId", call.str("projId"));
        Map<String, Object> r = new HashMap<>();
        JsonObject user = call.str("phone") == null ? null : s.find("users", "mobile", call.str("phone"));
        if (user == null) {
            r.put("code", "201");
            r.put("message", "您要变更的项目经理还未注册");
            return r;
        }
        String newId = UserRoutes.str(user, "userId");
        JsonObject newManager = null;
        for (JsonElement e : p.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userRole").getAsInt() == 1) {
                m.addProperty("userRole", 2);
            }
            if (newId.equals(UserRoutes.str(m, "userId"))) {
                newManager = m;
            }
        }
        if (newManager == null) {
            newManager = newMember(p, 1);
            newManager.addProperty("userId", newId);
        }
        newManager.addProperty("userRole", 1);
        p.addProperty("managerId", newId);
        r.put("code", "200");
        r.put("message", "变更成功");
        r.put("manager", UserRoutes.str(user, "name"));
        return r;
    }

    private JsonObject newMember(JsonObject project, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextMemberId());
        m.addProperty("userId", "");
        m.addProperty("userRole", role);
        project.getAsJsonArray("members").add(m);
        return m;
    }

    private int nextMemberId() {
        int id = 0;
        for (JsonElement pe : s.table("projects")) {
            for (JsonElement e : pe.getAsJsonObject().getAsJsonArray("members")) {
                id = Math.max(id, e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsInt() : 0);
            }
        }
        return id + 1;
    }

    /** The project's members, each given a member id if it was stored without one. */
    private JsonArray membersOf(JsonObject project) {
        for (JsonElement e : project.getAsJsonArray("members")) {
            if (!e.getAsJsonObject().has("id")) {
                e.getAsJsonObject().addProperty("id", nextMemberId());
            }
        }
        return project.getAsJsonArray("members");
    }

    /**
     * Adds the people given, by phone, with the role given (members or group leaders). A
     * registered phone joins as that user; another is kept with its name and phone until it
     * registers. A phone already in the project is passed over.
     */
    private Object addMembers(BackendServer.Call call, int role) throws BackendServer.Refusal {
        JsonObject p = managedProject(call, call.str("projId"));
        JsonArray people = call.body.has("projMember") ? call.body.getAsJsonArray("projMember") : new JsonArray();
        if (people.size() == 0) {
            throw new BackendServer.Refusal("100022", "请选择成员");
        }
        for (JsonElement e : people) {
            JsonObject person = e.getAsJsonObject();
            String mobile = UserRoutes.str(person, "mobile").replace(" ", "");
            if (!mobile.matches("1\\d{10}")) {
                throw new BackendServer.Refusal("100004", "请输入正确的手机号码");
            }
            if (memberByPhone(p, mobile) != null) {
                continue;
            }
            JsonObject user = s.find("users", "mobile", mobile);
            JsonObject m = newMember(p, role);
            if (user != null) {
                m.addProperty("userId", UserRoutes.str(user, "userId"));
            } else {
                m.addProperty("mobile", mobile);
                m.addProperty("name", UserRoutes.str(person, "name").isEmpty() ? mobile : UserRoutes.str(person, "name"));
            }
            if (role == 9) {
                m.addProperty("name", UserRoutes.str(person, "name"));
            }
            m.addProperty("position", UserRoutes.str(person, "position"));
            m.addProperty("workerGroupId", UserRoutes.str(person, "workerGroupId"));
        }
        return null;
    }

    private JsonObject memberByPhone(JsonObject project, String mobile) {
        for (JsonElement e : project.getAsJsonArray("members")) {
            if (mobile.equals(memberRow(s, e.getAsJsonObject()).get("mobile"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The project and member row for a member id, in a project the caller manages. */
    private JsonObject[] member(BackendServer.Call call, String id) throws BackendServer.Refusal {
        for (JsonElement pe : s.table("projects")) {
            for (JsonElement e : pe.getAsJsonObject().getAsJsonArray("members")) {
                if (UserRoutes.str(e.getAsJsonObject(), "id").equals(id)) {
                    managedProject(call, UserRoutes.str(pe.getAsJsonObject(), "projId"));
                    return new JsonObject[]{pe.getAsJsonObject(), e.getAsJsonObject()};
                }
            }
        }
        throw new BackendServer.Refusal("100023", "该成员已不在项目中");
    }

    /** The name and position the project keeps for a member. */
    private Object updateMember(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject m = member(call, call.str("id"))[1];
        String name = call.str("name");
        if (name == null || name.trim().isEmpty()) {
            throw new BackendServer.Refusal("100024", "请输入姓名");
        }
        m.addProperty("name", name.trim());
        if (call.str("position") != null) {
            m.addProperty("position", call.str("position"));
        }
        return null;
    }

    /** Removes the members whose ids are given, comma separated; the manager stays. */
    private Object deleteMembers(BackendServer.Call call) throws BackendServer.Refusal {
        String ids = call.str("ids");
        if (ids == null || ids.trim().isEmpty()) {
            throw new BackendServer.Refusal("100022", "请选择成员");
        }
        List<JsonObject[]> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            found.add(member(call, id.trim()));
        }
        remove(found);
        return null;
    }

    /** Removes group leaders: each entry names the member id (kId) and its group. */
    private Object deleteLeaders(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = managedProject(call, call.str("projId"));
        JsonArray list = call.body.has("list") ? call.body.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) {
            throw new BackendServer.Refusal("100022", "请选择成员");
        }
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject[] leader = member(call, UserRoutes.str(e.getAsJsonObject(), "kId"));
            if (leader[0] != p || leader[1].get("userRole").getAsInt() != 9) {
                throw new BackendServer.Refusal("100023", "该成员已不在项目中");
            }
            found.add(leader);
        }
        remove(found);
        return null;
    }

    /** Removes the members found, none when one of them is the manager. */
    private void remove(List<JsonObject[]> found) throws BackendServer.Refusal {
        for (JsonObject[] f : found) {
            if (f[1].get("userRole").getAsInt() == 1) {
                throw new BackendServer.Refusal("100025", "不能删除项目经理");
            }
        }
        for (JsonObject[] f : found) {
            f[0].getAsJsonArray("members").remove(f[1]);
        }
    }
}
