package com.ralmetro.atg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Approvals: purchase and order requests. A request waits for one approver at a time; agreeing
 * ends it (or moves it to the next approver named with the agreement), refusing ends it, handing
 * over moves it to another member. Each step (with its opinion, or the step's name when none is
 * given) and each comment is kept as a comment of the request. The copy recipients see it in
 * their copy list.
 */
class FlowRoutes {

    static final String PENDING = "0";
    static final String AGREED = "1";
    static final String REFUSED = "2";

    private final BackendServer s;

    FlowRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/flow/purchase/save", call -> save(call, "purchase"));
        s.route("/proj/flow/order/save", call -> save(call, "order"));
        s.route("/proj/flow/purchase/get", call -> detail(call, "purchase"));
        s.route("/proj/flow/order/get", call -> detail(call, "order"));
        s.route("/proj/flow/list", this::list);
        s.route("/proj/flow/handle", this::handle);
        s.route("/proj/flow/comment/save", this::saveComment);
        s.route("/proj/flow/comment/list", this::comments);
        s.route("/proj/flow/print", this::print);
    }

    private String me(BackendServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private String userName(String userId) {
        JsonObject u = s.find("users", "userId", userId);
        return u == null ? "" : u.get("name").getAsString();
    }

    /** A purchase or an order request is stored and waits for the approver the requester chose. */
    private Object save(BackendServer.Call call, String kind) throws BackendServer.Refusal {
        String userId = me(call);
        JsonObject project = s.memberProject(call, call.str("projId"));
        boolean order = "order".equals(kind);
        if (order ? empty(call.str("companyName")) : empty(call.str("title"))) {
            throw new BackendServer.Refusal("100030", order ? "请输入订购单位" : "请输入采购事由");
        }
        JsonArray details = call.body.has("details") && call.body.get("details").isJsonArray()
                ? call.body.getAsJsonArray("details") : new JsonArray();
        if (details.size() == 0) {
            throw new BackendServer.Refusal("100031", "请添加明细");
        }
        JsonObject flowInfo = call.body.has("flowInfo") && call.body.get("flowInfo").isJsonObject()
                ? call.body.getAsJsonObject("flowInfo") : null;
        String assigneeId = text(flowInfo, "assigneeId");
        if (empty(assigneeId) || UserRoutes.roleIn(project, assigneeId) == null) {
            throw new BackendServer.Refusal("100032", "请选择审批人");
        }
        JsonArray cc = new JsonArray();
        String ccIds = text(flowInfo, "ccUserIds");
        if (!empty(ccIds)) {
            for (String id : ccIds.split("\\|")) {
                if (UserRoutes.roleIn(project, id) == null) {
                    throw new BackendServer.Refusal("100033", "抄送人不是该项目成员");
                }
                cc.add(id);
            }
        }
        JsonObject flow = new JsonObject();
        flow.addProperty("procInstId", String.valueOf(s.table("flows").size() + 1));
        flow.addProperty("procDefId", kind);
        flow.addProperty("procDefName", userName(userId) + (order ? "的订货申请" : "的采购申请"));
        flow.addProperty("projId", project.get("projId").getAsString());
        flow.addProperty("startUserId", userId);
        flow.addProperty("createDate", MessageRoutes.now());
        for (String f : new String[]{"title", "type", "purchaseDate", "companyName", "assignee", "orderDate",
                "remarks", "images"}) {
            if (call.str(f) != null) {
                flow.addProperty(f, call.str(f));
            }
        }
        flow.add("details", details);
        flow.addProperty("assigneeId", assigneeId);
        flow.add("ccUserIds", cc);
        flow.add("handlers", new JsonArray());
        flow.addProperty("status", PENDING);
        s.table("flows").add(flow);
        Map<String, Object> r = new HashMap<>();
        r.put("procInstId", flow.get("procInstId").getAsString());
        return r;
    }

    private JsonObject flow(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject flow = empty(call.str("procInstId")) ? null : s.find("flows", "procInstId", call.str("procInstId"));
        if (flow == null) {
            throw new BackendServer.Refusal("100034", "该审批不存在");
        }
        s.memberProject(call, flow.get("projId").getAsString());
        return flow;
    }

    private static boolean holds(JsonArray ids, String userId) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The request's form; each detail line also carries its quantity and price as shown. */
    private Object detail(BackendServer.Call call, String kind) throws BackendServer.Refusal {
        JsonObject flow = flow(call);
        if (!kind.equals(flow.get("procDefId").getAsString())) {
            throw new BackendServer.Refusal("100034", "该审批不存在");
        }
        JsonObject r = new JsonObject();
        for (String f : new String[]{"type", "title", "companyName", "purchaseDate", "orderDate", "assignee",
                "remarks", "images"}) {
            if (flow.has(f)) {
                r.add(f, flow.get(f));
            }
        }
        JsonArray details = new JsonArray();
        for (JsonElement e : flow.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.add("numf", d.get("num"));
            d.add("totalPricef", d.get("totalPrice"));
            details.add(d);
        }
        r.add("details", details);
        return r;
    }

    private String statusRemark(JsonObject flow) {
        String status = flow.get("status").getAsString();
        if (AGREED.equals(status)) {
            return "审批通过";
        } else if (REFUSED.equals(status)) {
            return "审批拒绝";
        }
        return "等待" + userName(flow.get("assigneeId").getAsString()) + "审批";
    }

    /**
     * The user's requests of a project: 1 waiting for the user, 2 handled by the user, 3 started
     * by the user, 4 copied to the user; newest first.
     */
    private Object list(BackendServer.Call call) throws BackendServer.Refusal {
        String userId = me(call);
        JsonObject project = s.memberProject(call, call.str("projId"));
        String type = call.str("type");
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("flows")) {
            JsonObject f = e.getAsJsonObject();
            if (!project.get("projId").getAsString().equals(f.get("projId").getAsString())) {
                continue;
            }
            boolean in;
            if ("1".equals(type)) {
                in = PENDING.equals(f.get("status").getAsString()) && userId.equals(f.get("assigneeId").getAsString());
            } else if ("2".equals(type)) {
                in = holds(f.getAsJsonArray("handlers"), userId);
            } else if ("3".equals(type)) {
                in = userId.equals(f.get("startUserId").getAsString());
            } else if ("4".equals(type)) {
                in = holds(f.getAsJsonArray("ccUserIds"), userId);
            } else {
                throw new BackendServer.Refusal("100035", "审批类型错误");
            }
            if (in) {
                JsonObject starter = s.find("users", "userId", f.get("startUserId").getAsString());
                Map<String, Object> row = new HashMap<>();
                for (String k : new String[]{"procInstId", "procDefId", "procDefName", "startUserId", "createDate"}) {
                    row.put(k, f.get(k).getAsString());
                }
                row.put("headImg", starter.get("logo").getAsString());
                row.put("statusRemark", statusRemark(f));
                all.add(0, row);
            }
        }
        return BackendServer.page(call, all, 10);
    }

    private void comment(JsonObject flow, String userId, String content, String remarks, String images) {
        JsonObject c = new JsonObject();
        c.addProperty("procInstId", flow.get("procInstId").getAsString());
        c.addProperty("userId", userId);
        c.addProperty("content", empty(content) ? remarks : content.trim());
        c.addProperty("remarks", remarks);
        c.addProperty("images", images == null ? "" : images);
        c.addProperty("createDate", MessageRoutes.now());
        s.table("flowComments").add(c);
    }

    /**
     * The approver waiting on the request agrees (ending it, or moving it to the next approver
     * named), refuses with a reason (ending it) or hands it over to another member.
     */
    private Object handle(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject flow = flow(call);
        String userId = me(call);
        if (!PENDING.equals(flow.get("status").getAsString()) || !userId.equals(flow.get("assigneeId").getAsString())) {
            throw new BackendServer.Refusal("100036", "该审批不需要您处理");
        }
        JsonObject project = s.find("projects", "projId", flow.get("projId").getAsString());
        String next = call.str("assigneeId");
        if (!empty(next) && UserRoutes.roleIn(project, next) == null) {
            throw new BackendServer.Refusal("100032", "请选择审批人");
        }
        String type = call.str("handleType");
        String remarks;
        if ("1".equals(type)) {
            remarks = "同意";
            if (empty(next)) {
                flow.addProperty("status", AGREED);
            } else {
                flow.addProperty("assigneeId", next);
            }
        } else if ("2".equals(type)) {
            if (empty(call.str("content"))) {
                throw new BackendServer.Refusal("100037", "请输入拒绝原因");
            }
            remarks = "拒绝";
            flow.addProperty("status", REFUSED);
        } else if ("3".equals(type)) {
            if (empty(next)) {
                throw new BackendServer.Refusal("100032", "请选择审批人");
            }
            remarks = "转交给" + userName(next);
            flow.addProperty("assigneeId", next);
        } else {
            throw new BackendServer.Refusal("100038", "处理类型错误");
        }
        if (!holds(flow.getAsJsonArray("handlers"), userId)) {
            flow.getAsJsonArray("handlers").add(userId);
        }
        comment(flow, userId, call.str("content"), remarks, call.str("images"));
        return null;
    }

    private Object saveComment(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject flow = flow(call);
        if (empty(call.str("content"))) {
            throw new BackendServer.Refusal("100039", "请输入评论内容");
        }
        comment(flow, me(call), call.str("content").trim(), "评论", call.str("images"));
        return null;
    }

    /** The request's steps and comments, oldest first, with each author's name and position. */
    private Object comments(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject flow = flow(call);
        JsonObject project = s.find("projects", "projId", flow.get("projId").getAsString());
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("flowComments")) {
            JsonObject c = e.getAsJsonObject();
            if (flow.get("procInstId").getAsString().equals(c.get("procInstId").getAsString())) {
                JsonObject author = s.find("users", "userId", c.get("userId").getAsString());
                Map<String, Object> row = new HashMap<>();
                for (String k : new String[]{"content", "remarks", "images", "createDate"}) {
                    row.put(k, c.get(k).getAsString());
                }
                row.put("userName", author.get("name").getAsString());
                row.put("headImg", author.get("logo").getAsString());
                row.put("position", s.position(project, author.get("userId").getAsString()));
                all.add(row);
            }
        }
        return BackendServer.page(call, all, 10);
    }

    /** The request's record is sent to the e-mail address given: kept as a print job. */
    private Object print(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject flow = flow(call);
        String email = call.str("email");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BackendServer.Refusal("100040", "请输入正确的邮箱");
        }
        JsonObject job = new JsonObject();
        job.addProperty("procInstId", flow.get("procInstId").getAsString());
        job.addProperty("email", email);
        job.addProperty("userId", me(call));
        job.addProperty("createDate", MessageRoutes.now());
        s.table("flowPrints").add(job);
        return null;
    }

}
