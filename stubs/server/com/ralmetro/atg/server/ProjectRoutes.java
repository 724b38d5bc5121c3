package com.ralmetro.atg.server;

import cn.jpush.im.android.api.JMessageClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Projects: creating one, finding one by its code, adding it to an office or under another
 * project, its QR code, applying to join and the manager's answer, and the office tree.
 */
class ProjectRoutes {

    /** How many projects the newest list of an office holds. */
    private static final int NEWEST = 5;

    private final BackendServer s;

    ProjectRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/add", this::add);
        s.route("/proj/findProj/", this::findProject);
        s.route("/proj/addProjTenant", this::addTenant);
        s.route("/proj/addProjCorrelationProj", this::addSubProject);
        s.route("/proj/qrcode/project", this::qrCode);
        s.route("/proj/qrcode/project/validate", this::validateQrCode);
        s.route("/proj/member/apply/add", this::apply);
        s.route("/proj/member/confirm", this::confirm);
        s.route("/office/officeTree", this::officeTree);
        s.route("/proj/updateOffice", this::updateOffice);
        s.route("/proj/findNewestProjLimit", this::officeProjects);
        s.route("/proj/current", this::current);
        s.route("/proj/notify", this::unreadByType);
    }

    private static String userId(BackendServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    private static String text(BackendServer.Call call, String name) {
        String v = call.str(name);
        return v == null ? "" : v.trim();
    }

    private JsonObject byCode(String code) throws BackendServer.Refusal {
        JsonObject project = code == null ? null : s.find("projects", "code", code);
        if (project == null) {
            throw new BackendServer.Refusal("100020", "该项目不存在");
        }
        return project;
    }

    /** A user creates a project and becomes its manager; the project gets the next code. */
    private Object add(BackendServer.Call call) throws BackendServer.Refusal {
        if (text(call, "name").isEmpty()) {
            throw new BackendServer.Refusal("100021", "请输入项目名称");
        }
        int projId = 0;
        long code = 10000;
        for (JsonElement e : s.table("projects")) {
            projId = Math.max(projId, e.getAsJsonObject().get("projId").getAsInt());
            code = Math.max(code, Long.parseLong(e.getAsJsonObject().get("code").getAsString()));
        }
        projId++;
        JsonObject p = new JsonObject();
        p.addProperty("projId", projId);
        p.addProperty("code", String.valueOf(code + 1));
        p.addProperty("status", 1);
        p.addProperty("reportCity", text(call, "city"));
        for (String f : new String[]{"name", "startDate", "endDate", "province", "city", "area", "address", "thirdpartyId"}) {
            p.addProperty(f, text(call, f));
        }
        p.addProperty("headImg", "");
        p.addProperty("officeId", UserRoutes.str(call.user, "officeId"));
        p.addProperty("managerId", userId(call));
        JsonArray members = new JsonArray();
        JsonObject manager = new JsonObject();
        manager.addProperty("userId", userId(call));
        manager.addProperty("userRole", 1);
        members.add(manager);
        p.add("members", members);
        s.table("projects").add(p);
        Map<String, Object> r = new HashMap<>();
        r.put("projId", projId);
        r.put("groupId", chatGroup(p));
        r.put("name", p.get("name").getAsString());
        return r;
    }

    /** The name of the office the project was added to, else of the office it belongs to. */
    static String tenantName(BackendServer s, JsonObject p) {
        String officeId = UserRoutes.str(p, "officeId");
        if (p.has("tenants") && p.getAsJsonArray("tenants").size() > 0) {
            officeId = UserRoutes.str(p.getAsJsonArray("tenants").get(0).getAsJsonObject(), "officeId");
        }
        JsonObject office = officeId.isEmpty() ? null : s.find("offices", "officeId", officeId);
        return office == null ? "" : UserRoutes.str(office, "officeName");
    }

    /**
     * A project found by its code: /proj/findProj/{type}/{code}[/{parent code}]. Type 2 looks for
     * a subcontract of the parent project, which must be another project not yet under it.
     */
    private Object findProject(BackendServer.Call call) throws BackendServer.Refusal {
        String[] parts = call.path.substring("/proj/findProj/".length()).split("/");
        String type = parts[0];
        JsonObject p = byCode(parts.length > 1 ? parts[1] : null);
        if ("2".equals(type)) {
            JsonObject parent = byCode(parts.length > 2 ? parts[2] : null);
            if (parent == p) {
                throw new BackendServer.Refusal("100022", "不可以添加自己为分包项目");
            }
            if (contains(parent.getAsJsonArray("subProjects"), UserRoutes.str(p, "code"))) {
                throw new BackendServer.Refusal("100023", "该项目已是分包项目");
            }
        }
        JsonObject manager = s.find("users", "userId", UserRoutes.str(p, "managerId"));
        Map<String, Object> info = new HashMap<>();
        for (String f : new String[]{"code", "name", "startDate", "endDate", "province", "city", "area", "address"}) {
            info.put(f, UserRoutes.str(p, f));
        }
        info.put("managerName", UserRoutes.str(manager, "name"));
        info.put("managerMobile", UserRoutes.str(manager, "mobile"));
        info.put("contractorTenantName", tenantName(s, p));
        Map<String, Object> r = new HashMap<>();
        r.put("projInfo", info);
        return r;
    }

    static boolean contains(JsonArray array, String value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An office takes a project on, with its contract number; once per office. */
    private Object addTenant(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = byCode(call.str("projCode"));
        String officeId = call.str("officeId");
        if (officeId == null || s.find("offices", "officeId", officeId) == null) {
            throw new BackendServer.Refusal("100024", "请选择项目归属");
        }
        if (!p.has("tenants")) {
            p.add("tenants", new JsonArray());
        }
        for (JsonElement e : p.getAsJsonArray("tenants")) {
            if (officeId.equals(UserRoutes.str(e.getAsJsonObject(), "officeId"))) {
                throw new BackendServer.Refusal("100025", "该项目已添加");
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("officeId", officeId);
        t.addProperty("contractNumber", text(call, "contractNumber"));
        p.getAsJsonArray("tenants").add(t);
        return null;
    }

    /** A project goes under another as its subcontract. */
    private Object addSubProject(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject parent = byCode(call.str("projCode"));
        JsonObject sub = byCode(call.str("subProjCode"));
        if (parent == sub) {
            throw new BackendServer.Refusal("100022", "不可以添加自己为分包项目");
        }
        if (!parent.has("subProjects")) {
            parent.add("subProjects", new JsonArray());
        }
        if (contains(parent.getAsJsonArray("subProjects"), UserRoutes.str(sub, "code"))) {
            throw new BackendServer.Refusal("100023", "该项目已是分包项目");
        }
        parent.getAsJsonArray("subProjects").add(UserRoutes.str(sub, "code"));
        return null;
    }

    /**
     * The project's QR code: the server issues a content for the project once and serves its
     * picture.
     */
    private Object qrCode(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = s.memberProject(call, call.str("projId"));
        if (!p.has("qrContent")) {
            p.addProperty("qrContent", "ATGPROJ:" + UserRoutes.str(p, "code") + ":" + s.hex(8));
        }
        try {
            BitMatrix m = new QRCodeWriter().encode(p.get("qrContent").getAsString(), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            Map<String, Object> r = new HashMap<>();
            r.put("image", s.keepFile("qr-" + UserRoutes.str(p, "code") + ".png", png.toByteArray()));
            return r;
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A scanned content: the project it was issued for, unless the user is already in it. */
    private Object validateQrCode(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = call.str("content") == null ? null : s.find("projects", "qrContent", call.str("content"));
        if (p == null) {
            throw new BackendServer.Refusal("100026", "无效的二维码");
        }
        if (UserRoutes.roleIn(p, userId(call)) != null) {
            throw new BackendServer.Refusal("100027", "您已是该项目成员");
        }
        Map<String, Object> r = new HashMap<>();
        r.put("projId", UserRoutes.str(p, "projId"));
        r.put("name", UserRoutes.str(p, "name"));
        r.put("headImg", UserRoutes.str(p, "headImg"));
        return r;
    }

    private JsonObject pending(int projId, String userId) {
        for (JsonElement e : s.table("applications")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("projId").getAsInt() == projId && userId.equals(UserRoutes.str(a, "userId"))
                    && "1".equals(UserRoutes.str(a, "joinStatus"))) {
                return a;
            }
        }
        return null;
    }

    /** A user applies to join a project; the application waits for the manager. */
    private Object apply(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = call.str("projId") == null ? null : s.find("projects", "projId", call.str("projId"));
        if (p == null) {
            throw new BackendServer.Refusal("100020", "该项目不存在");
        }
        if (UserRoutes.roleIn(p, userId(call)) != null) {
            throw new BackendServer.Refusal("100027", "您已是该项目成员");
        }
        if (pending(p.get("projId").getAsInt(), userId(call)) != null) {
            throw new BackendServer.Refusal("100028", "已申请，请等待项目经理审核");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(s.table("applications").size() + 1));
        a.addProperty("projId", p.get("projId").getAsInt());
        a.addProperty("userId", userId(call));
        a.addProperty("name", text(call, "name"));
        a.addProperty("position", text(call, "position"));
        a.addProperty("mobile", UserRoutes.str(call.user, "mobile"));
        a.addProperty("joinStatus", "1");
        a.addProperty("createDate", MessageRoutes.now());
        s.table("applications").add(a);
        return null;
    }

    /** The manager agrees ("3") or refuses ("4"); an agreed applicant becomes a member. */
    private Object confirm(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = s.memberProject(call, call.str("projId"));
        if (!Integer.valueOf(1).equals(UserRoutes.roleIn(p, userId(call)))) {
            throw new BackendServer.Refusal("100029", "只有项目经理可以审核");
        }
        String status = call.str("joinStatus");
        JsonObject a = call.str("userId") == null ? null : pending(p.get("projId").getAsInt(), call.str("userId"));
        if (a == null || !("3".equals(status) || "4".equals(status))) {
            throw new BackendServer.Refusal("100030", "该申请已处理");
        }
        a.addProperty("joinStatus", status);
        if ("3".equals(status)) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", UserRoutes.str(a, "userId"));
            m.addProperty("userRole", 2);
            m.addProperty("name", UserRoutes.str(a, "name"));
            m.addProperty("position", UserRoutes.str(a, "position"));
            p.getAsJsonArray("members").add(m);
        }
        return null;
    }

    /** The office tree under the user's office; with a name, the branches holding a match. */
    private Object officeTree(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject root = s.find("offices", "officeId", UserRoutes.str(call.user, "officeId"));
        if (root == null) {
            throw new BackendServer.Refusal("100010", "未找到该企业");
        }
        Map<String, Object> tree = node(root, text(call, "name"));
        return tree == null ? node(root, "") : tree;
    }

    private Map<String, Object> node(JsonObject office, String name) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (JsonElement e : s.table("offices")) {
            JsonObject o = e.getAsJsonObject();
            if (UserRoutes.str(office, "officeId").equals(UserRoutes.str(o, "parentId"))) {
                Map<String, Object> child = node(o, name);
                if (child != null) {
                    children.add(child);
                }
            }
        }
        if (!name.isEmpty() && children.isEmpty() && !UserRoutes.str(office, "officeName").contains(name)) {
            return null;
        }
        Map<String, Object> n = new HashMap<>();
        n.put("id", UserRoutes.str(office, "officeId"));
        n.put("name", UserRoutes.str(office, "officeName"));
        n.put("childList", children);
        return n;
    }

    /** Moves a project of the user's office tree to another office of that tree. */
    private Object updateOffice(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = byCode(call.str("code"));
        String officeId = call.str("officeId");
        if (officeId == null || !inTree(UserRoutes.str(call.user, "officeId"), officeId)
                || !inTree(UserRoutes.str(call.user, "officeId"), UserRoutes.str(p, "officeId"))) {
            throw new BackendServer.Refusal("100031", "无权修改该项目归属");
        }
        p.addProperty("officeId", officeId);
        return null;
    }

    /**
     * The projects of an office (the user's, without one given) whose name holds the one given;
     * with type "2", only the newest few.
     */
    private Object officeProjects(BackendServer.Call call) {
        String office = call.str("officeId") == null ? UserRoutes.str(call.user, "officeId") : call.str("officeId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.table("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (MessageRoutes.ofOffice(p, office) && UserRoutes.str(p, "name").contains(text(call, "name"))) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", UserRoutes.str(p, "projId"));
                row.put("name", UserRoutes.str(p, "name"));
                list.add(0, row);
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("list", "2".equals(call.str("type")) ? list.subList(0, Math.min(NEWEST, list.size())) : list);
        return r;
    }

    /**
     * The project's chat group, kept by the chat service as the real backend keeps it there: its
     * members are the project's registered members, each signed in to chat as "projId_phone" and
     * known there by the name the project keeps for them.
     */
    private long chatGroup(JsonObject p) {
        int projId = p.get("projId").getAsInt();
        if (!p.has("groupId")) {
            p.addProperty("groupId", 900000L + projId);
        }
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonElement e : p.getAsJsonArray("members")) {
            Map<String, Object> m = MemberRoutes.memberRow(s, e.getAsJsonObject());
            if (!"".equals(m.get("userId"))) {
                names.put(projId + "_" + m.get("mobile"), (String) m.get("name"));
            }
        }
        JMessageClient.putGroup(p.get("groupId").getAsLong(), UserRoutes.str(p, "name"), names);
        return p.get("groupId").getAsLong();
    }

    /**
     * The user's current project (the one last shown on the workbench, else the first) with the
     * newest message of each type the user has in it; no result without a project.
     */
    private Object current(BackendServer.Call call) {
        String userId = userId(call);
        JsonObject p = call.user.has("currentProjId")
                ? s.find("projects", "projId", call.user.get("currentProjId").getAsString()) : null;
        if (p == null || UserRoutes.roleIn(p, userId) == null) {
            p = null;
            for (JsonElement e : s.table("projects")) {
                if (p == null && UserRoutes.roleIn(e.getAsJsonObject(), userId) != null) {
                    p = e.getAsJsonObject();
                }
            }
        }
        if (p == null) {
            return null;
        }
        Map<String, Map<String, Object>> newest = new java.util.LinkedHashMap<>();
        for (JsonElement e : s.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(UserRoutes.str(m, "toUserId")) && UserRoutes.str(p, "projId").equals(UserRoutes.str(m, "proj_id"))) {
                Map<String, Object> row = new HashMap<>();
                row.put("type", UserRoutes.str(m, "type"));
                row.put("createDate", UserRoutes.str(m, "msg_date"));
                row.put("content", UserRoutes.str(m, "msg_content"));
                newest.put(UserRoutes.str(m, "type"), row);
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("projId", UserRoutes.str(p, "projId"));
        r.put("groupId", chatGroup(p));
        r.put("name", UserRoutes.str(p, "name"));
        r.put("headImg", UserRoutes.str(p, "headImg"));
        r.put("push", new ArrayList<>(newest.values()));
        return r;
    }

    /** The user's unread messages in a project, counted by type. */
    private Object unreadByType(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject p = s.memberProject(call, call.str("projId"));
        Map<String, String> fields = new HashMap<>();
        fields.put("通知", "noticeNum");
        fields.put("任务", "taskNum");
        fields.put("安全", "safeNum");
        fields.put("质量", "qualityNum");
        fields.put("审批", "approvalNum");
        Map<String, Object> r = new HashMap<>();
        for (String f : fields.values()) {
            r.put(f, 0);
        }
        for (JsonElement e : s.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            String field = fields.get(UserRoutes.str(m, "type"));
            if (field != null && userId(call).equals(UserRoutes.str(m, "toUserId"))
                    && UserRoutes.str(p, "projId").equals(UserRoutes.str(m, "proj_id")) && !m.get("read").getAsBoolean()) {
                r.put(field, (Integer) r.get(field) + 1);
            }
        }
        return r;
    }

    /** Whether the office is the root office or lies under it. */
    private boolean inTree(String rootId, String officeId) {
        JsonObject o = officeId.isEmpty() ? null : s.find("offices", "officeId", officeId);
        while (o != null) {
            if (rootId.equals(UserRoutes.str(o, "officeId"))) {
                return true;
            }
            String parent = UserRoutes.str(o, "parentId");
            o = parent.isEmpty() ? null : s.find("offices", "officeId", parent);
        }
        return false;
    }
}
