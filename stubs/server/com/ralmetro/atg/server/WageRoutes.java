package com.ralmetro.atg.server;

import static com.ralmetro.atg.server.UserRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Wage sheets and leave settlements. A team's sheet for a month is computed from its workers'
 * punches: each day a worker punched on counts one shift, paid at the worker's day rate. The team
 * leader confirms the sheet with the share actually paid, then the manager approves or refuses it.
 * A leaving worker signs a settlement of all wages due and leaves the team.
 */
class WageRoutes {

    /** A sheet's states, as the screens name them. */
    static final String UNCONFIRMED = "1", AUDITING = "2", APPROVED = "3", REFUSED = "4", COMPANY_CONFIRMED = "5";

    private final BackendServer s;

    WageRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/workgroup/salary/statistics", this::teamSheets);
        s.route("/proj/workgroup/salary/audit/list", this::auditList);
        s.route("/proj/workgroup/salary/workerdetail/list", this::sheetDetail);
        s.route("/proj/workgroup/salary/wgl/confirm", this::leaderConfirm);
        s.route("/proj/workgroup/salary/manager/confirm", this::managerConfirm);
        s.route("/proj/workgroup/worker/list", this::workerList);
        s.route("/proj/workgroup/worker/salary/statistics", this::workerWages);
        s.route("/proj/workgroup/worker/getSignatureWorkerInfo", this::settlementLetter);
        s.route("/proj/workgroup/worker/saveLeaveSettle", this::saveSettlement);
    }

    /** The team leader's sheets, newest month first, with the team's totals. */
    private Object teamSheets(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject team = team(call.str("workerGroupId"));
        List<JsonObject> sheets = new ArrayList<>();
        for (String month : punchMonths(team).descendingSet()) {
            sheets.add(sheet(team, month));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        double due = 0, paid = 0;
        for (JsonObject sheet : sheets) {
            Map<String, Object> row = sheetRow(sheet);
            due += (double) row.get("monthSalary");
            paid += (double) row.get("monthPaid");
            rows.add(row);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("groupName", str(team, "name"));
        r.put("count", rows.size());
        r.put("list", BackendServer.pageRows(call, rows, Integer.MAX_VALUE));
        // The team leader's screen reads totalSalary as the amount paid and totalPaid as the amount due.
        r.put("totalSalary", paid);
        r.put("totalPaid", due);
        r.put("totalMonthUnbilled", due - paid);
        return r;
    }

    /** The project's sheets waiting for the manager ("doing") or audited ("done"). */
    private Object auditList(BackendServer.Call call) throws BackendServer.Refusal {
        int projId = s.project(call, call.str("projId")).get("projId").getAsInt();
        boolean doing = "doing".equals(call.str("status"));
        List<Map<String, Object>> rows = new ArrayList<>();
        double due = 0, paid = 0;
        for (JsonElement e : s.table("wageReports")) {
            JsonObject sheet = e.getAsJsonObject();
            String status = str(sheet, "auditStatus");
            boolean wanted = doing ? AUDITING.equals(status)
                    : APPROVED.equals(status) || REFUSED.equals(status) || COMPANY_CONFIRMED.equals(status);
            String month = call.str("salaryMonth");
            if (sheet.get("projId").getAsInt() == projId && wanted && (month == null || month.equals(str(sheet, "salaryMonth")))) {
                Map<String, Object> row = sheetRow(sheet);
                due += (double) row.get("monthSalary");
                paid += (double) row.get("monthPaid");
                rows.add(0, row);
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("count", rows.size());
        r.put("currentPage", BackendServer.pageNo(call));
        r.put("list", BackendServer.pageRows(call, rows, Integer.MAX_VALUE));
        r.put("allMonthSalary", due);
        r.put("allMonthPaid", paid);
        r.put("allMonthUnbilled", due - paid);
        return r;
    }

    /** One team's sheet for a month ("yyyyMM"): a row for each worker. */
    private Object sheetDetail(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject team = team(call.str("workerGroupId"));
        JsonObject sheet = sheet(team, call.str("salaryMonth"));
        double due = 0, paid = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : workerRows(team, sheet)) {
            due += (double) w.get("monthSalary");
            paid += (double) w.get("monthPaid");
            list.add(w);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("reportId", sheet.get("reportId").getAsInt());
        r.put("groupName", str(team, "name"));
        r.put("companyName", str(team, "companyName"));
        r.put("auditStatus", str(sheet, "auditStatus"));
        r.put("failedRemarks", str(sheet, "failedRemarks"));
        r.put("paidRate", sheet.get("paidRate").getAsDouble());
        r.put("monthSalary", due);
        r.put("monthPaid", paid);
        r.put("monthUnbilled", due - paid);
        r.put("list", list);
        return r;
    }

    /** The team leader confirms the sheet: the shifts, wages and paid amounts given are kept. */
    private Object leaderConfirm(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject sheet = report(call.str("reportId"));
        Map<String, Object> leader = WorkerRoutes.leader(s, team(str(sheet, "groupId")));
        if (leader == null || !str(call.user, "userId").equals(leader.get("userId"))) {
            throw new BackendServer.Refusal("100301", "只有班组长可以确认工资单");
        }
        String status = str(sheet, "auditStatus");
        if (!UNCONFIRMED.equals(status) && !REFUSED.equals(status)) {
            throw new BackendServer.Refusal("100302", "该工资单已确认");
        }
        JsonArray kept = new JsonArray();
        if (call.body.has("paidList") && call.body.get("paidList").isJsonArray()) {
            for (JsonElement e : call.body.getAsJsonArray("paidList")) {
                JsonObject given = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("workerId", str(given, "workerId"));
                row.addProperty("monthSalary", number(given, "monthSalary"));
                row.addProperty("monthPaid", number(given, "monthPaid"));
                row.addProperty("checkWorkShifts", str(given, "checkWorkShifts"));
                kept.add(row);
            }
        }
        sheet.add("workers", kept);
        sheet.addProperty("paidRate", number(call.body, "paidRate"));
        sheet.addProperty("failedRemarks", "");
        sheet.addProperty("auditStatus", AUDITING);
        return null;
    }

    /** The manager approves ("success") or refuses ("failed", with a reason) a confirmed sheet. */
    private Object managerConfirm(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject sheet = report(call.str("reportId"));
        JsonObject project = s.find("projects", "projId", str(sheet, "projId"));
        if (!str(project, "managerId").equals(str(call.user, "userId"))) {
            throw new BackendServer.Refusal("100303", "只有项目经理可以审核工资单");
        }
        if (!AUDITING.equals(str(sheet, "auditStatus"))) {
            throw new BackendServer.Refusal("100304", "该工资单不在审核中");
        }
        if ("failed".equals(call.str("status"))) {
            sheet.addProperty("auditStatus", REFUSED);
            sheet.addProperty("failedRemarks", call.str("failedRemarks"));
            return null;
        }
        if (call.body.has("leaders") && call.body.get("leaders").isJsonArray()) {
            for (JsonElement e : call.body.getAsJsonArray("leaders")) {
                JsonObject fee = e.getAsJsonObject();
                for (JsonElement w : sheet.getAsJsonArray("workers")) {
                    if (str(w.getAsJsonObject(), "workerId").equals(str(fee, "workerId")) && !str(fee, "otherFee").isEmpty()) {
                        w.getAsJsonObject().addProperty("otherFee", number(fee, "otherFee"));
                    }
                }
            }
        }
        sheet.addProperty("auditStatus", APPROVED);
        String month = str(sheet, "salaryMonth");
        for (JsonElement w : sheet.getAsJsonArray("workers")) {
            JsonObject row = w.getAsJsonObject();
            JsonObject salary = new JsonObject();
            salary.addProperty("projId", sheet.get("projId").getAsInt());
            salary.addProperty("month", month.substring(0, 4) + "-" + month.substring(4));
            salary.addProperty("workerId", str(row, "workerId"));
            salary.addProperty("due", number(row, "monthSalary"));
            salary.addProperty("paid", number(row, "monthPaid"));
            s.table("salaries").add(salary);
        }
        return null;
    }

    /** The project's approved workers, of one team when given, by name and on-site (1) or left (2). */
    private Object workerList(BackendServer.Call call) throws BackendServer.Refusal {
        int projId = s.project(call, null).get("projId").getAsInt();
        String groupId = call.str("workerGroupId");
        String name = call.str("workerName");
        String status = call.str("workerStatus");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : s.table("workers")) {
            JsonObject w = e.getAsJsonObject();
            int workerStatus = str(w, "leaveDate").isEmpty() ? 1 : 2;
            if (w.get("projId").getAsInt() == projId && WorkerRoutes.passed(w)
                    && (groupId == null || groupId.isEmpty() || groupId.equals(str(w, "groupId")))
                    && (name == null || str(w, "name").contains(name))
                    && (status == null || status.isEmpty() || status.equals(String.valueOf(workerStatus)))) {
                JsonObject team = s.find("workGroups", "id", str(w, "groupId"));
                Map<String, Object> row = new HashMap<>();
                row.put("id", w.get("id").getAsInt());
                row.put("name", str(w, "name"));
                row.put("job", str(w, "job"));
                row.put("groupId", str(w, "groupId"));
                row.put("groupName", team == null ? "" : str(team, "name"));
                row.put("status", workerStatus);
                row.put("salary", number(w, "salary"));
                rows.add(row);
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("count", rows.size());
        r.put("list", BackendServer.pageRows(call, rows, Integer.MAX_VALUE));
        return r;
    }

    /** One worker's wages: a row for each month punched, and the totals. */
    private Object workerWages(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call.str("workerId"));
        JsonObject team = team(str(worker, "groupId"));
        List<Map<String, Object>> months = new ArrayList<>();
        double shifts = 0, due = 0, paid = 0;
        for (String month : punchMonths(team).descendingSet()) {
            for (Map<String, Object> row : workerRows(team, sheet(team, month))) {
                if (row.get("workerId").equals(worker.get("id").getAsInt())) {
                    row.put("salaryMonth", month);
                    months.add(row);
                    shifts += (double) row.get("workShifts");
                    due += (double) row.get("monthSalary");
                    paid += paidOf(month, team, row);
                }
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("workerName", str(worker, "name"));
        r.put("groupName", str(team, "name"));
        r.put("workShifts", shifts);
        r.put("totalSalary", due);
        r.put("totalPaid", paid);
        r.put("list", months);
        return r;
    }

    /** What the leaving worker's settlement letter says: who, where, since when, and the wages due. */
    private Object settlementLetter(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call.str("workerId"));
        JsonObject team = team(str(worker, "groupId"));
        JsonObject project = s.find("projects", "projId", str(worker, "projId"));
        String today = LocalDate.now().toString();
        Map<String, Object> r = new HashMap<>();
        r.put("workerId", str(worker, "id"));
        r.put("projId", str(worker, "projId"));
        r.put("groupId", str(worker, "groupId"));
        r.put("idCardNo", str(worker, "idCardNo"));
        r.put("workerName", str(worker, "name"));
        r.put("job", str(worker, "job"));
        r.put("createDate", str(worker, "joinDate"));
        r.put("departureDate", str(worker, "leaveDate").isEmpty() ? today : str(worker, "leaveDate"));
        r.put("commitmentDate", today);
        r.put("projName", project == null ? "" : str(project, "name"));
        r.put("groupName", str(team, "name"));
        r.put("companyName", str(team, "companyName"));
        r.put("totalSalary", String.valueOf(totalDue(worker, team)));
        return r;
    }

    /** Keeps the signed settlement and takes the worker off the team from today. */
    private Object saveSettlement(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call.str("workerId"));
        if (!str(worker, "leaveDate").isEmpty()) {
            throw new BackendServer.Refusal("100305", "该工人已离场");
        }
        String image = call.str("departureImg");
        if (image == null || image.isEmpty()) {
            throw new BackendServer.Refusal("100306", "请先签名");
        }
        JsonObject team = team(str(worker, "groupId"));
        String today = LocalDate.now().toString();
        JsonObject settlement = new JsonObject();
        settlement.addProperty("workerId", str(worker, "id"));
        settlement.addProperty("groupId", str(worker, "groupId"));
        settlement.addProperty("projId", worker.get("projId").getAsInt());
        settlement.addProperty("departureImg", image);
        settlement.addProperty("totalSalary", totalDue(worker, team));
        settlement.addProperty("settleDate", today);
        s.table("leaveSettlements").add(settlement);
        worker.addProperty("leaveDate", today);
        return null;
    }

    // ---- the sheet computed from punches ----

    /** The months ("yyyyMM") in which a worker of the team punched. */
    private TreeSet<String> punchMonths(JsonObject team) {
        TreeSet<String> months = new TreeSet<>();
        for (JsonElement e : s.table("punches")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "groupId").equals(str(team, "id"))) {
                months.add(str(p, "date").substring(0, 4) + str(p, "date").substring(5, 7));
            }
        }
        return months;
    }

    /** The stored sheet of a team's month, made (unconfirmed) the first time it is asked for. */
    private JsonObject sheet(JsonObject team, String month) throws BackendServer.Refusal {
        if (month == null || !month.matches("\\d{6}")) {
            throw new BackendServer.Refusal("100307", "月份格式错误");
        }
        int max = 0;
        for (JsonElement e : s.table("wageReports")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "groupId").equals(str(team, "id")) && month.equals(str(r, "salaryMonth"))) {
                return r;
            }
            max = Math.max(max, r.get("reportId").getAsInt());
        }
        JsonObject r = new JsonObject();
        r.addProperty("reportId", max + 1);
        r.addProperty("projId", team.get("projId").getAsInt());
        r.addProperty("groupId", str(team, "id"));
        r.addProperty("salaryMonth", month);
        r.addProperty("auditStatus", UNCONFIRMED);
        r.addProperty("paidRate", 0);
        r.addProperty("failedRemarks", "");
        r.add("workers", new JsonArray());
        s.table("wageReports").add(r);
        return r;
    }

    /** A sheet as the lists show it: month, team, state and the month's sums. */
    private Map<String, Object> sheetRow(JsonObject sheet) throws BackendServer.Refusal {
        JsonObject team = team(str(sheet, "groupId"));
        double due = 0, paid = 0;
        for (Map<String, Object> w : workerRows(team, sheet)) {
            due += (double) w.get("monthSalary");
            paid += (double) w.get("monthPaid");
        }
        Map<String, Object> row = new HashMap<>();
        row.put("reportId", sheet.get("reportId").getAsInt());
        row.put("groupId", team.get("id").getAsInt());
        row.put("groupName", str(team, "name"));
        row.put("auditStatus", str(sheet, "auditStatus"));
        row.put("salaryMonth", str(sheet, "salaryMonth"));
        row.put("failedRemarks", str(sheet, "failedRemarks"));
        row.put("monthSalary", due);
        row.put("monthPaid", paid);
        row.put("monthUnbilled", due - paid);
        return row;
    }

    /**
     * A row for each worker of the team in the sheet's month: shifts punched, the day rate, the
     * month's wage, and what the leader confirmed once the sheet is confirmed.
     */
    private List<Map<String, Object>> workerRows(JsonObject team, JsonObject sheet) {
        String month = str(sheet, "salaryMonth");
        String prefix = month.substring(0, 4) + "-" + month.substring(4);
        Map<String, Object> leader = WorkerRoutes.leader(s, team);
        boolean confirmed = !UNCONFIRMED.equals(str(sheet, "auditStatus"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : s.table("workers")) {
            JsonObject w = e.getAsJsonObject();
            double shifts = shifts(w, team, prefix);
            boolean onTeam = str(w, "groupId").equals(str(team, "id")) && str(w, "joinDate").compareTo(prefix + "-31") <= 0
                    && (str(w, "leaveDate").isEmpty() || str(w, "leaveDate").compareTo(prefix) >= 0);
            if (!onTeam && shifts == 0 || !WorkerRoutes.passed(w) || w.get("projId").getAsInt() != team.get("projId").getAsInt()) {
                continue;
            }
            double rate = number(w, "salary");
            double due = shifts * rate;
            double paid = 0;
            String checked = String.valueOf(shifts);
            JsonObject kept = confirmed ? keptRow(sheet, str(w, "id")) : null;
            if (kept != null) {
                due = number(kept, "monthSalary");
                paid = number(kept, "monthPaid");
                checked = str(kept, "checkWorkShifts");
            }
            Map<String, Object> row = new HashMap<>();
            row.put("workerId", w.get("id").getAsInt());
            row.put("workerName", str(w, "name"));
            row.put("workerNo", str(w, "idCardNo"));
            row.put("workerJob", str(w, "job"));
            row.put("unitSalary", String.valueOf(rate));
            row.put("workHour", number(w, "workHour"));
            row.put("workShifts", shifts);
            row.put("checkWorkShifts", checked);
            row.put("monthSalary", due);
            row.put("monthPaid", paid);
            row.put("monthUnbilled", due - paid);
            row.put("payMoney", 0.0);
            row.put("leaderFlag", leader != null && str(w, "mobile").equals(leader.get("mobile")) ? "1" : "0");
            double[] totals = totals(w, team, month);
            row.put("totalSalary", totals[0]);
            row.put("totalPaid", totals[1]);
            rows.add(row);
        }
        return rows;
    }

    /** The worker's shifts in a month ("yyyy-MM") on the team: one for each day punched. */
    private double shifts(JsonObject worker, JsonObject team, String monthPrefix) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonElement e : s.table("punches")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "workerId").equals(str(worker, "id")) && str(p, "groupId").equals(str(team, "id"))
                    && str(p, "date").startsWith(monthPrefix)) {
                days.add(str(p, "date"));
            }
        }
        return days.size();
    }

    /** The worker's wages due and paid (approved sheets) from the first month up to the one given. */
    private double[] totals(JsonObject worker, JsonObject team, String upTo) {
        double due = 0, paid = 0;
        for (String month : punchMonths(team)) {
            if (month.compareTo(upTo) > 0) {
                continue;
            }
            JsonObject sheet = null;
            for (JsonElement e : s.table("wageReports")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "groupId").equals(str(team, "id")) && month.equals(str(r, "salaryMonth"))) {
                    sheet = r;
                }
            }
            JsonObject kept = sheet == null || UNCONFIRMED.equals(str(sheet, "auditStatus")) ? null : keptRow(sheet, str(worker, "id"));
            if (kept != null) {
                due += number(kept, "monthSalary");
                String status = str(sheet, "auditStatus");
                paid += APPROVED.equals(status) || COMPANY_CONFIRMED.equals(status) ? number(kept, "monthPaid") : 0;
            } else {
                due += shifts(worker, team, month.substring(0, 4) + "-" + month.substring(4)) * number(worker, "salary");
            }
        }
        return new double[]{due, paid};
    }

    private double paidOf(String month, JsonObject team, Map<String, Object> row) throws BackendServer.Refusal {
        String status = str(sheet(team, month), "auditStatus");
        return APPROVED.equals(status) || COMPANY_CONFIRMED.equals(status) ? (double) row.get("monthPaid") : 0;
    }

    private double totalDue(JsonObject worker, JsonObject team) {
        return totals(worker, team, "999999")[0];
    }

    private static JsonObject keptRow(JsonObject sheet, String workerId) {
        for (JsonElement e : sheet.getAsJsonArray("workers")) {
            if (str(e.getAsJsonObject(), "workerId").equals(workerId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- lookups ----

    private JsonObject team(String id) throws BackendServer.Refusal {
        return s.existing("workGroups", "id", id, "未找到该班组");
    }

    private JsonObject worker(String id) throws BackendServer.Refusal {
        return s.existing("workers", "id", id, "未找到该工人");
    }

    private JsonObject report(String id) throws BackendServer.Refusal {
        return s.existing("wageReports", "reportId", id, "未找到该工资单");
    }

    static double number(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }
}
