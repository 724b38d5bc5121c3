package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The units taking part in a project (contractors, supervisors...): looked up in the company
 * register the server holds, then stored, edited and removed for the project.
 */
class UnitRoutes {

    /** The fields of a unit the app saves and reads back. */
    private static final String[] FIELDS = {"name", "creditCode", "email", "companyType", "contactName",
            "contactMobile", "taxIdentificationNum", "registeredCapital", "address", "certificateAgencies",
            "payAccount", "bankOfDeposit"};

    private final BackendServer s;

    UnitRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/kq/worker/group/searchTianYanCha", this::search);
        s.route("/proj/kq/worker/group/searchTianYanChaInfoById", this::company);
        s.route("/proj/kq/worker/company/getCompanyTypeList", call -> s.state.get("companyTypes"));
        s.route("/proj/kq/worker/company/getCompanyListByProjId", this::units);
        s.route("/oms/kqWorkerCompanySource/save", this::save);
        s.route("/oms/kqWorkerCompanySource/get", call -> unit(call));
        s.route("/oms/kqWorkerCompanySource/delete", this::delete);
    }

    /** The register's companies whose name holds the words searched for. */
    private Object search(BackendServer.Call call) throws BackendServer.Refusal {
        String name = call.str("name");
        if (name == null || name.trim().isEmpty()) {
            throw new BackendServer.Refusal("100021", "请输入单位名称");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.table("companyRegister")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("name").getAsString().contains(name.trim())) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", c.get("id").getAsString());
                row.put("name", c.get("name").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    private Object company(BackendServer.Call call) throws BackendServer.Refusal {
        return s.existing("companyRegister", "id", call.str("id"), "未查询到该单位信息");
    }

    /** The project's units, newest first, a page at a time. */
    private Object units(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.table("units")) {
            if (e.getAsJsonObject().get("projId").getAsInt() == project.get("projId").getAsInt()) {
                all.add(0, e.getAsJsonObject());
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("KqWorkerCompanyProjcts", BackendServer.pageRows(call, all, 10));
        r.put("count", all.size());
        r.put("reportCity", project.get("reportCity").getAsString());
        return r;
    }

    /** Stores a new unit for the project, or with an id the changes to one stored. */
    private Object save(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        if (call.str("name") == null || call.str("name").trim().isEmpty()) {
            throw new BackendServer.Refusal("100023", "请添加所属单位");
        }
        JsonObject unit;
        if (call.str("id") != null && !call.str("id").isEmpty()) {
            unit = unit(call);
        } else {
            unit = new JsonObject();
            unit.addProperty("id", String.valueOf(s.nextId("units")));
            unit.addProperty("projId", project.get("projId").getAsInt());
            s.table("units").add(unit);
        }
        for (String f : FIELDS) {
            if (call.body.has(f)) {
                unit.add(f, call.body.get(f));
            }
        }
        if (call.body.has("companyProjectInfo")) {
            unit.add("companyProjectInfo", call.body.get("companyProjectInfo"));
        }
        return null;
    }

    /** A unit of a project the user is a member of. */
    private JsonObject unit(BackendServer.Call call) throws BackendServer.Refusal {
        return s.memberRow(call, "units", call.str("id"), "该参建单位不存在");
    }

    private Object delete(BackendServer.Call call) throws BackendServer.Refusal {
        s.table("units").remove(unit(call));
        return null;
    }
}
