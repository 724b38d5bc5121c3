package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Temporary wages: a worker draws part of the wages due and not yet paid; the payment is stored
 * with the payer's and payee's signatures and the receipt, and listed for the project.
 */
class TemporarySalaryRoutes {

    private final BackendServer s;

    TemporarySalaryRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/temporarySalary/workerList", this::list);
        s.route("/temporarySalary/payInfo", this::payInfo);
        s.route("/temporarySalary/save", this::save);
        s.route("/temporarySalary/get", this::get);
    }

    /** A work group filter: none for an empty or "0" group (the whole project). */
    private static boolean inGroup(JsonObject row, String groupId) {
        return groupId == null || groupId.isEmpty() || "0".equals(groupId)
                || groupId.equals(UserRoutes.str(row, "groupId"));
    }

    private static boolean named(String text, String name) {
        return name == null || name.isEmpty() || text.contains(name);
    }

    /**
     * Type "2": the project's workers who may draw wages; otherwise the project's payments,
     * newest first. Both filtered by work group and name, a page at a time.
     */
    private Object list(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        int projId = project.get("projId").getAsInt();
        String groupId = call.str("groupId");
        String name = call.str("name");
        List<Map<String, Object>> all = new ArrayList<>();
        if ("2".equals(call.str("type"))) {
            for (JsonElement e : s.table("workers")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("projId").getAsInt() == projId && UserRoutes.str(w, "leaveDate").isEmpty()
                        && inGroup(w, groupId) && named(UserRoutes.str(w, "name"), name)) {
                    Map<String, Object> row = new HashMap<>();
                    row.put("workerId", w.get("id").getAsLong());
                    row.put("workerName", UserRoutes.str(w, "name"));
                    row.put("groupName", teamAndLeader(w)[0]);
                    row.put("job", UserRoutes.str(w, "job"));
                    all.add(row);
                }
            }
        } else {
            for (JsonElement e : s.table("temporarySalaries")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("projId").getAsInt() == projId && inGroup(p, groupId)
                        && named(UserRoutes.str(p, "workerName"), name)) {
                    Map<String, Object> row = new HashMap<>();
                    for (String f : new String[]{"workerName", "groupName", "payMoney", "payDate", "temporarySalaryNo"}) {
                        row.put(f, UserRoutes.str(p, f));
                    }
                    row.put("id", p.get("id").getAsLong());
                    row.put("workerId", p.get("workerId").getAsLong());
                    all.add(0, row);
                }
            }
        }
        return BackendServer.page(call, all, 30);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /** What the worker is due, what the wage sheets paid, and what was drawn before. */
    private BigDecimal[] sums(JsonObject worker) {
        long workerId = worker.get("id").getAsLong();
        BigDecimal due = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonElement e : s.table("salaries")) {
            JsonObject sal = e.getAsJsonObject();
            if (sal.has("workerId") && sal.get("workerId").getAsLong() == workerId) {
                due = due.add(sal.get("due").getAsBigDecimal());
                paid = paid.add(sal.get("paid").getAsBigDecimal());
            }
        }
        BigDecimal drawn = BigDecimal.ZERO;
        for (JsonElement e : s.table("temporarySalaries")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("workerId").getAsLong() == workerId) {
                drawn = drawn.add(p.get("payMoney").getAsBigDecimal());
            }
        }
        return new BigDecimal[]{due, paid, drawn};
    }

    private JsonObject worker(BackendServer.Call call, String workerId) throws BackendServer.Refusal {
        return s.memberRow(call, "workers", workerId, "未找到该劳工");
    }

    /** The names of the worker's team and of the team's leader. */
    private String[] teamAndLeader(JsonObject worker) {
        JsonObject team = s.find("workGroups", "id", UserRoutes.str(worker, "groupId"));
        Map<String, Object> leader = team == null ? null : WorkerRoutes.leader(s, team);
        return new String[]{team == null ? "" : UserRoutes.str(team, "name"), leader == null ? "" : (String) leader.get("name")};
    }

    private String managerName(JsonObject project) {
        JsonObject manager = s.find("users", "userId", project.get("managerId").getAsString());
        return manager == null ? "" : manager.get("name").getAsString();
    }

    /** The worker's wages so far, what may be drawn now, and the number the next receipt gets. */
    private Object payInfo(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call, call.str("workerId"));
        JsonObject project = s.find("projects", "projId", worker.get("projId").getAsString());
        BigDecimal[] sums = sums(worker);
        BigDecimal unpaid = sums[0].subtract(sums[1]);
        Map<String, Object> r = new HashMap<>();
        r.put("workerId", worker.get("id").getAsLong());
        r.put("projId", project.get("projId").getAsLong());
        r.put("groupId", worker.has("groupId") ? worker.get("groupId").getAsInt() : 0);
        r.put("workerName", UserRoutes.str(worker, "name"));
        r.put("groupName", teamAndLeader(worker)[0]);
        r.put("leaderName", teamAndLeader(worker)[1]);
        r.put("projLeaderName", managerName(project));
        r.put("salary", money(sums[0]));
        r.put("notPaySalary", money(unpaid));
        r.put("sumPayMoney", money(sums[2]));
        r.put("paySalary", money(unpaid.subtract(sums[2]).max(BigDecimal.ZERO)));
        r.put("payDate", MessageRoutes.now());
        r.put("temporarySalaryNo", String.format("LS%s%04d", project.get("code").getAsString(),
                s.table("temporarySalaries").size() + 1));
        return r;
    }

    /** Stores a payment; it may not exceed what the worker can draw and needs both signatures. */
    private Object save(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call, call.str("workerId"));
        JsonObject project = s.memberProject(call, call.str("projId"));
        if (worker.get("projId").getAsInt() != project.get("projId").getAsInt()) {
            throw new BackendServer.Refusal("100030", "未找到该劳工");
        }
        BigDecimal pay = call.str("payMoney") == null ? BigDecimal.ZERO : new BigDecimal(call.str("payMoney"));
        if (pay.signum() <= 0) {
            throw new BackendServer.Refusal("100031", "支取金额不能为0");
        }
        BigDecimal[] sums = sums(worker);
        if (pay.compareTo(sums[0].subtract(sums[1]).subtract(sums[2])) > 0) {
            throw new BackendServer.Refusal("100032", "支取金额超过可支取工资");
        }
        for (String f : new String[]{"payerImg", "payeeImg", "receiptImg"}) {
            if (call.str(f) == null || call.str(f).isEmpty()) {
                throw new BackendServer.Refusal("100033", "请上传签字和收据");
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", s.table("temporarySalaries").size() + 1);
        p.addProperty("projId", project.get("projId").getAsInt());
        p.addProperty("workerId", worker.get("id").getAsLong());
        p.addProperty("groupId", call.str("groupId"));
        p.addProperty("workerName", UserRoutes.str(worker, "name"));
        p.addProperty("groupName", teamAndLeader(worker)[0]);
        p.addProperty("leaderName", teamAndLeader(worker)[1]);
        p.addProperty("payMoney", money(pay));
        p.addProperty("payerImg", call.str("payerImg"));
        p.addProperty("payeeImg", call.str("payeeImg"));
        p.addProperty("receiptImg", call.str("receiptImg"));
        p.addProperty("temporarySalaryNo", call.str("temporarySalaryNo"));
        p.addProperty("payDate", MessageRoutes.now());
        p.addProperty("userId", call.user.get("userId").getAsString());
        s.table("temporarySalaries").add(p);
        Map<String, Object> r = new HashMap<>();
        r.put("id", p.get("id").getAsLong());
        return r;
    }

    /** One stored payment. */
    private Object get(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = call.str("id") == null ? null : s.find("temporarySalaries", "id", call.str("id"));
        if (p == null) {
            throw new BackendServer.Refusal("100034", "未找到该支取记录");
        }
        JsonObject project = s.memberProject(call, p.get("projId").getAsString());
        Map<String, Object> r = new HashMap<>();
        for (String f : new String[]{"workerName", "groupName", "leaderName", "payMoney", "payDate",
                "payerImg", "payeeImg", "receiptImg", "temporarySalaryNo"}) {
            r.put(f, UserRoutes.str(p, f));
        }
        r.put("id", p.get("id").getAsInt());
        r.put("workerId", p.get("workerId").getAsLong());
        r.put("projId", p.get("projId").getAsLong());
        r.put("projLeaderName", managerName(project));
        return r;
    }
}
