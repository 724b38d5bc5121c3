package com.ralmetro.atg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Materials of the user's current project: the seeded classes with the sub-classes the project
 * adds, suppliers, materials, and stock moves in and out. A material's stock is what came in less
 * what went out; an outbound move larger than the stock is refused.
 */
class MaterialRoutes {

    private final BackendServer s;

    MaterialRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/bm/classify/list", this::classes);
        s.route("/proj/bm/classify/add", this::addClass);
        s.route("/proj/bm/classify/stock", this::classStock);
        s.route("/proj/bm/material/list", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject m : rows("materials", projId(call))) {
                if (UserRoutes.str(m, "classifyId").equals(call.str("classifyId"))) {
                    list.add(material(m));
                }
            }
            return BackendServer.page(list, 1, Integer.MAX_VALUE);
        });
        s.route("/proj/bm/material/search", call -> {
            String key = call.str("keyword") == null ? "" : call.str("keyword");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject m : rows("materials", projId(call))) {
                if ((UserRoutes.str(m, "name") + UserRoutes.str(m, "brand") + UserRoutes.str(m, "spec")).contains(key)) {
                    list.add(stockRow(m));
                }
            }
            return BackendServer.page(call, list, 10);
        });
        s.route("/proj/bm/supplier/list", call -> {
            String name = call.str("name") == null ? "" : call.str("name");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sup : rows("suppliers", projId(call))) {
                if (UserRoutes.str(sup, "name").contains(name)) {
                    list.add(sup);
                }
            }
            return list;
        });
        s.route("/proj/bm/supplier/add", this::saveSupplier);
        s.route("/proj/bm/inbound/add", call -> move(call, "inbounds"));
        s.route("/proj/bm/outbound/add", call -> move(call, "outbounds"));
        s.route("/proj/bm/inbound/list", call -> moves(call, "inbounds"));
        s.route("/proj/bm/outbound/list", call -> moves(call, "outbounds"));
        s.route("/proj/bm/inbound/detail", call -> moveDetail(call, "inbounds"));
        s.route("/proj/bm/outbound/detail", call -> moveDetail(call, "outbounds"));
        s.route("/proj/bm/stock/list", call -> {
            String parent = call.str("classifyId");
            boolean all = parent == null || parent.isEmpty() || "null".equals(parent);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject m : rows("materials", projId(call))) {
                if (all || parent.equals(parentOf(UserRoutes.str(m, "classifyId")))) {
                    list.add(stockRow(m));
                }
            }
            return BackendServer.page(list, 1, Integer.MAX_VALUE);
        });
        s.route("/proj/bm/stock/detail", call -> {
            int projId = projId(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String table : new String[]{"inbounds", "outbounds"}) {
                for (JsonObject move : rows(table, projId)) {
                    for (JsonElement e : move.getAsJsonArray("materials")) {
                        if (UserRoutes.str(e.getAsJsonObject(), "id").equals(call.str("stockId"))) {
                            Map<String, Object> row = new HashMap<>();
                            row.put("type", "inbounds".equals(table) ? 1 : 2);
                            row.put("boundId", move.get("id").getAsString());
                            row.put("occurDate", UserRoutes.str(move, "occurDate"));
                            row.put("num", e.getAsJsonObject().get("num").getAsLong());
                            list.add(row);
                        }
                    }
                }
            }
            return BackendServer.page(call, list, 10);
        });
    }

    private int projId(BackendServer.Call call) throws BackendServer.Refusal {
        if (!call.user.has("currentProjId")) {
            throw new BackendServer.Refusal("100009", "您不是该项目成员");
        }
        return call.user.get("currentProjId").getAsInt();
    }

    private List<JsonObject> rows(String table, int projId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get("projId").getAsInt() == projId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The seeded classes, each with the sub-classes the project added under it. */
    private Object classes(BackendServer.Call call) throws BackendServer.Refusal {
        int projId = projId(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.table("materialClasses")) {
            JsonObject parent = e.getAsJsonObject();
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject child : rows("materialTypes", projId)) {
                if (UserRoutes.str(child, "parentId").equals(parent.get("id").getAsString())) {
                    children.add(child);
                }
            }
            Map<String, Object> row = new HashMap<>();
            row.put("id", parent.get("id").getAsString());
            row.put("name", parent.get("name").getAsString());
            row.put("children", children);
            list.add(row);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("list", list);
        return r;
    }

    private Object addClass(BackendServer.Call call) throws BackendServer.Refusal {
        int projId = projId(call);
        if (call.str("parentId") == null || s.find("materialClasses", "id", call.str("parentId")) == null) {
            throw new BackendServer.Refusal("100030", "请选择材料分类");
        }
        if (call.str("name") == null || call.str("name").trim().isEmpty()) {
            throw new BackendServer.Refusal("100031", "请输入材料名称");
        }
        JsonObject child = new JsonObject();
        child.addProperty("id", String.valueOf(100 + s.table("materialTypes").size() + 1));
        child.addProperty("projId", projId);
        child.addProperty("parentId", call.str("parentId"));
        child.addProperty("name", call.str("name").trim());
        child.addProperty("unit", call.str("unit"));
        s.table("materialTypes").add(child);
        return null;
    }

    /** The seeded class a sub-class belongs to. */
    private String parentOf(String classifyId) {
        JsonObject child = s.find("materialTypes", "id", classifyId);
        return child == null ? "" : UserRoutes.str(child, "parentId");
    }

    /** Each seeded class with the stock of all the materials under it. */
    private Object classStock(BackendServer.Call call) throws BackendServer.Refusal {
        int projId = projId(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.table("materialClasses")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            long balance = 0;
            for (JsonObject m : rows("materials", projId)) {
                balance += id.equals(parentOf(UserRoutes.str(m, "classifyId"))) ? balance(m) : 0;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("id", Long.parseLong(id));
            row.put("name", e.getAsJsonObject().get("name").getAsString());
            row.put("banlance", String.valueOf(balance));
            list.add(row);
        }
        return list;
    }

    private Map<String, Object> material(JsonObject m) {
        Map<String, Object> row = new HashMap<>();
        for (String f : new String[]{"id", "classifyId", "name", "brand", "spec", "unit", "price"}) {
            row.put(f, UserRoutes.str(m, f));
        }
        return row;
    }

    private Map<String, Object> stockRow(JsonObject m) {
        Map<String, Object> row = material(m);
        row.put("stockId", m.get("id").getAsInt());
        row.put("balance", String.valueOf(balance(m)));
        return row;
    }

    /** What came in of the material less what went out. */
    private long balance(JsonObject material) {
        long balance = 0;
        int projId = material.get("projId").getAsInt();
        for (String table : new String[]{"inbounds", "outbounds"}) {
            for (JsonObject move : rows(table, projId)) {
                for (JsonElement e : move.getAsJsonArray("materials")) {
                    if (UserRoutes.str(e.getAsJsonObject(), "id").equals(material.get("id").getAsString())) {
                        long num = e.getAsJsonObject().get("num").getAsLong();
                        balance += "inbounds".equals(table) ? num : -num;
                    }
                }
            }
        }
        return balance;
    }

    private Object saveSupplier(BackendServer.Call call) throws BackendServer.Refusal {
        int projId = projId(call);
        if (call.str("name") == null || call.str("name").trim().isEmpty()) {
            throw new BackendServer.Refusal("100032", "请输入供应商名称");
        }
        JsonObject supplier = call.str("id") == null || call.str("id").isEmpty() ? null : s.find("suppliers", "id", call.str("id"));
        if (supplier == null) {
            supplier = new JsonObject();
            supplier.addProperty("id", String.valueOf(s.table("suppliers").size() + 1));
            supplier.addProperty("projId", projId);
            s.table("suppliers").add(supplier);
        }
        for (String f : new String[]{"name", "linkman", "phone", "fax", "address"}) {
            supplier.addProperty(f, call.str(f) == null ? "" : call.str(f).trim());
        }
        return null;
    }

    /**
     * Stores a move in or out. A new material on an inbound move (no id) is stored first; an
     * outbound move may not take more of a material than is in stock.
     */
    private Object move(BackendServer.Call call, String table) throws BackendServer.Refusal {
        int projId = projId(call);
        boolean in = "inbounds".equals(table);
        JsonArray materials = call.body.has("materials") ? call.body.getAsJsonArray("materials") : new JsonArray();
        if (materials.size() == 0) {
            throw new BackendServer.Refusal("100033", in ? "请输入入库材料" : "请输入出库材料");
        }
        JsonArray stored = new JsonArray();
        for (JsonElement e : materials) {
            JsonObject item = e.getAsJsonObject();
            String id = UserRoutes.str(item, "id");
            JsonObject material = id.isEmpty() || "0".equals(id) ? null : s.find("materials", "id", id);
            long num = item.get("num").getAsLong();
            if (material == null && !in) {
                throw new BackendServer.Refusal("100034", "材料不存在");
            }
            if (material == null) {
                material = new JsonObject();
                material.addProperty("id", String.valueOf(s.table("materials").size() + 1));
                material.addProperty("projId", projId);
                for (String f : new String[]{"classifyId", "name", "brand", "spec", "unit", "price"}) {
                    material.addProperty(f, UserRoutes.str(item, f));
                }
                s.table("materials").add(material);
            } else if (!in && num > balance(material)) {
                throw new BackendServer.Refusal("100035", UserRoutes.str(material, "name") + "库存不足");
            }
            JsonObject line = material.deepCopy();
            line.remove("projId");
            line.addProperty("num", num);
            stored.add(line);
        }
        JsonObject move = new JsonObject();
        move.addProperty("id", String.valueOf(s.table(table).size() + 1));
        move.addProperty("projId", projId);
        move.addProperty("operatorId", call.user.get("userId").getAsString());
        for (String f : new String[]{"occurDate", "supplierId", "supplier", "receiptor", "remarks", "images", "amount"}) {
            move.addProperty(f, call.str(f) == null ? "" : call.str(f));
        }
        move.add("materials", stored);
        s.table(table).add(move);
        return null;
    }

    /** The project's moves, newest first, of the last week ("1"), month ("2") or all. */
    private Object moves(BackendServer.Call call, String table) throws BackendServer.Refusal {
        String from = "";
        Calendar c = Calendar.getInstance();
        if ("1".equals(call.str("cycle")) || "2".equals(call.str("cycle"))) {
            c.add("1".equals(call.str("cycle")) ? Calendar.DAY_OF_MONTH : Calendar.MONTH, "1".equals(call.str("cycle")) ? -7 : -1);
            from = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
        List<Map<String, Object>> list = new ArrayList<>();
        double amount = 0;
        for (JsonObject move : rows(table, projId(call))) {
            if (UserRoutes.str(move, "occurDate").compareTo(from) >= 0) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", move.get("id").getAsLong());
                row.put("occurDate", UserRoutes.str(move, "occurDate"));
                row.put("amount", UserRoutes.str(move, "amount"));
                list.add(0, row);
                amount += UserRoutes.str(move, "amount").isEmpty() ? 0 : Double.parseDouble(UserRoutes.str(move, "amount"));
            }
        }
        Map<String, Object> r = BackendServer.page(call, list, 10);
        r.put("amount", String.format("%.2f", amount));
        return r;
    }

    private Object moveDetail(BackendServer.Call call, String table) throws BackendServer.Refusal {
        JsonObject move = call.str("boundId") == null ? null : s.find(table, "id", call.str("boundId"));
        if (move == null || move.get("projId").getAsInt() != projId(call)) {
            throw new BackendServer.Refusal("100036", "该记录不存在");
        }
        JsonObject operator = s.find("users", "userId", move.get("operatorId").getAsString());
        Map<String, Object> r = new HashMap<>();
        for (String f : new String[]{"occurDate", "supplier", "receiptor", "amount", "remarks", "images"}) {
            r.put(f, UserRoutes.str(move, f));
        }
        r.put("operator", UserRoutes.str(operator, "name"));
        r.put("headImg", UserRoutes.str(operator, "logo"));
        r.put("materials", move.getAsJsonArray("materials"));
        return r;
    }
}
