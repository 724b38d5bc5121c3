package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signing in and what the home screen asks on opening: the sign key, SMS codes, login and logout,
 * the current project's workbench, the organisation's statement and the unread message count.
 */
class UserRoutes {

    private final BackendServer s;
    /** The last SMS code issued to each phone. */
    private final Map<String, String> codes = new HashMap<>();

    UserRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.openRoute("/startup/getsignkey", this::signKey);
        s.openRoute("/validatecode/send", this::sendCode);
        s.openRoute("/user/login", this::login);
        s.route("/user/logout", call -> {
            s.dropToken(call.user.get("userId").getAsString());
            return null;
        });
        s.route("/proj/projInfoAndStatement", this::workbench);
        s.route("/proj//member/getmanager", call -> {
            JsonObject project = s.memberProject(call, call.str("projId"));
            JsonObject manager = s.find("users", "userId", project.get("managerId").getAsString());
            Map<String, Object> r = new HashMap<>();
            r.put("userId", manager.get("userId").getAsString());
            r.put("name", manager.get("name").getAsString());
            return r;
        });
        s.route("/oms/projTenant/iconInfo", this::organStatement);
        s.route("/proj/message/getMessageCount", call -> {
            Map<String, Object> r = new HashMap<>();
            r.put("messageCount", unread(call.user.get("userId").getAsString()));
            return r;
        });
    }

    private Object signKey(BackendServer.Call call) throws BackendServer.Refusal {
        String expected = BackendServer.md5("appId:" + s.state.get("appId").getAsString()
                + "appKey:" + s.state.get("appKey").getAsString());
        if (!expected.equalsIgnoreCase(call.text.trim())) {
            throw new BackendServer.Refusal("100003", "应用未授权");
        }
        Map<String, Object> r = new HashMap<>();
        r.put("signKey", s.signKey());
        return r;
    }

    private Object sendCode(BackendServer.Call call) throws BackendServer.Refusal {
        String mobile = call.str("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new BackendServer.Refusal("100004", "请输入正确的手机号码");
        }
        String code = String.format("%06d", s.randomInt(1000000));
        codes.put(mobile, code);
        // This stub only prints the code to standard output, while the real service sends it to
        // the phone by SMS.
        System.out.println("SMS code for " + mobile + ": " + code);
        return null;
    }

    /** The code last issued to that phone, as the SMS would bring it. */
    String issuedCode(String mobile) {
        return codes.get(mobile);
    }

    private Object login(BackendServer.Call call) throws BackendServer.Refusal {
        String mobile = call.str("mobile");
        JsonObject user = mobile == null ? null : s.find("users", "mobile", mobile);
        if (user == null) {
            throw new BackendServer.Refusal("100005", "该手机号未注册");
        }
        String code = call.str("code");
        if (code != null) {
            if (!code.equals(codes.get(mobile))) {
                throw new BackendServer.Refusal("100006", "验证码错误");
            }
            codes.remove(mobile);
        } else if (!user.get("password").getAsString().equals(call.str("password"))) {
            throw new BackendServer.Refusal("100007", "密码错误");
        }
        String userType = call.str("userType");
        boolean hasRole = false;
        for (JsonElement t : user.getAsJsonArray("userTypes")) {
            hasRole |= t.getAsString().equals(userType);
        }
        if (!hasRole) {
            throw new BackendServer.Refusal("100008", "0".equals(userType) ? "该账号不是企业人员" : "该账号不是项目人员");
        }
        if (call.body.has("pushDevice") && call.body.getAsJsonObject("pushDevice").has("registrationId")) {
            user.addProperty("registrationId", call.body.getAsJsonObject("pushDevice").get("registrationId").getAsString());
        }
        Map<String, Object> r = new HashMap<>();
        r.put("userId", user.get("userId").getAsString());
        r.put("name", user.get("name").getAsString());
        r.put("mobile", mobile);
        r.put("userType", userType);
        r.put("logo", user.get("logo").getAsString());
        r.put("token", s.newToken(user.get("userId").getAsString()));
        if ("0".equals(userType) && user.has("officeId")) {
            r.put("officeId", user.get("officeId").getAsString());
        }
        return r;
    }

    /** The projects the user is a member of, in the order they were stored. */
    List<JsonObject> projectsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("projects")) {
            if (roleIn(e.getAsJsonObject(), userId) != null) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static Integer roleIn(JsonObject project, String userId) {
        for (JsonElement m : project.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return m.getAsJsonObject().get("userRole").getAsInt();
            }
        }
        return null;
    }

    /**
     * The workbench of the project asked for, or, without one, of the user's current project
     * (the one last chosen, else the first); no result for a user without a project.
     */
    private Object workbench(BackendServer.Call call) throws BackendServer.Refusal {
        String userId = call.user.get("userId").getAsString();
        JsonObject project = null;
        if (call.body.has("projId")) {
            project = s.memberProject(call, call.str("projId"));
        } else {
            List<JsonObject> mine = projectsOf(userId);
            if (call.user.has("currentProjId")) {
                project = s.find("projects", "projId", call.user.get("currentProjId").getAsString());
            }
            if ((project == null || roleIn(project, userId) == null) && !mine.isEmpty()) {
                project = mine.get(0);
            }
        }
        if (project == null) {
            return null;
        }
        call.user.addProperty("currentProjId", project.get("projId").getAsInt());
        Map<String, Object> info = new HashMap<>();
        for (String f : new String[]{"projId", "name", "code", "status", "reportCity", "managerId"}) {
            info.put(f, project.get(f));
        }
        int projId = project.get("projId").getAsInt();
        Map<String, Object> r = new HashMap<>();
        r.put("projId", projId);
        r.put("userRole", roleIn(project, userId));
        // The user is bound to the team their member row leads, else to the project's team in which
        // a worker of theirs (same phone) works.
        String team = str(BackendServer.member(project, userId), "workerGroupId");
        int pending = 0;
        for (JsonObject w : rows("workers", "projId", projId)) {
            pending += "0".equals(str(w, "auditStatus")) ? 1 : 0;
            if (team.isEmpty() && str(w, "mobile").equals(str(call.user, "mobile")) && str(w, "leaveDate").isEmpty()) {
                team = str(w, "groupId");
            }
        }
        r.put("workerGroupId", team.isEmpty() ? 0 : Integer.parseInt(team));
        r.put("isBinding", team.isEmpty() ? "0" : "1");
        r.put("auditStatusCount", String.valueOf(pending));
        r.put("projInfo", info);
        r.put("kqWorkerGroupWorkeNums", lastSevenDays(projId));
        return r;
    }

    /** For each of the last seven days: the workers on the project, those who left, and punches. */
    private List<Map<String, Object>> lastSevenDays(int projId) {
        List<Map<String, Object>> days = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -6);
        List<JsonObject> workers = rows("workers", "projId", projId);
        for (int i = 0; i < 7; i++) {
            String date = day.format(c.getTime());
            int onSite = 0;
            int left = 0;
            for (JsonObject w : workers) {
                if (str(w, "joinDate").compareTo(date) <= 0) {
                    boolean gone = !str(w, "leaveDate").isEmpty() && str(w, "leaveDate").compareTo(date) <= 0;
                    onSite += gone ? 0 : 1;
                    left += gone ? 1 : 0;
                }
            }
            int punched = 0;
            int abnormal = 0;
            for (JsonObject p : rows("punches", "projId", projId)) {
                if (str(p, "date").equals(date)) {
                    punched++;
                    abnormal += "1".equals(str(p, "abnormal")) ? 1 : 0;
                }
            }
            Map<String, Object> d = new HashMap<>();
            d.put("workerNum", onSite);
            d.put("leaveWorker", left);
            d.put("workerDate", date);
            d.put("attendanceDate", date);
            d.put("attendanceWorkerNum", punched);
            d.put("abnormalNum", abnormal);
            days.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The organisation's statement: counts of its projects and workers, six months of wages, seven days of punches. */
    private Object organStatement(BackendServer.Call call) throws BackendServer.Refusal {
        String officeId = call.str("officeId");
        if (officeId == null && call.user.has("officeId")) {
            officeId = call.user.get("officeId").getAsString();
        }
        JsonObject office = officeId == null ? null : s.find("offices", "officeId", officeId);
        if (office == null) {
            throw new BackendServer.Refusal("100010", "未找到该企业");
        }
        List<Integer> projIds = new ArrayList<>();
        int running = 0;
        for (JsonElement e : s.table("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (officeId.equals(str(p, "officeId"))) {
                projIds.add(p.get("projId").getAsInt());
                running += p.get("status").getAsInt() == 1 ? 1 : 0;
            }
        }
        int all = 0, inUse = 0, left = 0, named = 0;
        for (JsonElement e : s.table("workers")) {
            JsonObject w = e.getAsJsonObject();
            if (projIds.contains(w.get("projId").getAsInt())) {
                all++;
                boolean gone = !str(w, "leaveDate").isEmpty();
                left += gone ? 1 : 0;
                inUse += gone ? 0 : 1;
                named += str(w, "idCardNo").isEmpty() ? 0 : 1;
            }
        }
        Map<String, Object> vo = new HashMap<>();
        vo.put("officeName", str(office, "officeName"));
        vo.put("countProcessProj", String.valueOf(running));
        vo.put("countAllLabor", String.valueOf(all));
        vo.put("countUseLabor", String.valueOf(inUse));
        vo.put("countLeaveLabor", String.valueOf(left));
        vo.put("countAutonymLabor", String.valueOf(named));
        vo.put("countNotAutonymLabor", String.valueOf(all - named));

        List<List<String>> salary = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -5);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        for (int i = 0; i < 6; i++) {
            String m = month.format(c.getTime());
            double due = 0, paid = 0;
            java.util.Set<String> workers = new java.util.HashSet<>();
            java.util.Set<Integer> projects = new java.util.HashSet<>();
            for (JsonElement e : s.table("salaries")) {
                JsonObject sal = e.getAsJsonObject();
                if (projIds.contains(sal.get("projId").getAsInt()) && m.equals(str(sal, "month"))) {
                    due += sal.get("due").getAsDouble();
                    paid += sal.get("paid").getAsDouble();
                    workers.add(str(sal, "workerId"));
                    projects.add(sal.get("projId").getAsInt());
                }
            }
            List<String> row = new ArrayList<>();
            row.add(String.valueOf(c.get(Calendar.MONTH) + 1));
            row.add(String.valueOf(due));
            row.add(String.valueOf(paid));
            row.add(String.valueOf(due - paid));
            row.add(String.valueOf(workers.size()));
            row.add(String.valueOf(projects.size()));
            salary.add(row);
            c.add(Calendar.MONTH, 1);
        }
        List<List<String>> clockIn = new ArrayList<>();
        Calendar d = Calendar.getInstance();
        d.add(Calendar.DAY_OF_MONTH, -6);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < 7; i++) {
            String date = day.format(d.getTime());
            int punched = 0, abnormal = 0;
            for (JsonElement e : s.table("punches")) {
                JsonObject p = e.getAsJsonObject();
                if (projIds.contains(p.get("projId").getAsInt()) && date.equals(str(p, "date"))) {
                    punched++;
                    abnormal += "1".equals(str(p, "abnormal")) ? 1 : 0;
                }
            }
            List<String> row = new ArrayList<>();
            row.add(String.valueOf(d.get(Calendar.DAY_OF_MONTH)));
            row.add(String.valueOf(punched));
            row.add(String.valueOf(abnormal));
            clockIn.add(row);
            d.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("officeId", officeId);
        r.put("projTenantInfoVO", vo);
        r.put("yswSalary", salary);
        r.put("sevenDayClockIn", clockIn);
        return r;
    }

    int unread(String userId) {
        int n = 0;
        for (JsonElement e : s.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            n += userId.equals(str(m, "toUserId")) && !m.get("read").getAsBoolean() ? 1 : 0;
        }
        return n;
    }

    List<JsonObject> rows(String table, String field, int value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsInt() == value) {
                list.add(o);
            }
        }
        return list;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
