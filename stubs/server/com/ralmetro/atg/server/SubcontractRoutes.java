package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subcontract management: the sub-projects of a project (the projects put under it)
 * by status, 1 in progress, 2 finished, 3 waiting for confirmation, and a pending one's details.
 */
class SubcontractRoutes {

    private final BackendServer s;

    SubcontractRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/findSubProjList/", this::subProjects);
    }

    /** The values a path carries after its route, e.g. [3, 10001] for /proj/findSubProjList/3/10001. */
    private static String[] values(BackendServer.Call call, String route) {
        return call.path.substring(route.length()).split("/");
    }

    /** /proj/findSubProjList/{status}/{code}: a page of the sub-projects, with the count of each status. */
    private Object subProjects(BackendServer.Call call) throws BackendServer.Refusal {
        String[] v = values(call, "/proj/findSubProjList/");
        JsonObject parent = v.length < 2 ? null : s.find("projects", "code", v[1]);
        if (parent == null || UserRoutes.roleIn(parent, call.user.get("userId").getAsString()) == null) {
            throw new BackendServer.Refusal("100009", "您不是该项目成员");
        }
        String name = call.str("name");
        int[] counts = new int[4];
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (!ProjectRoutes.contains(parent.getAsJsonArray("subProjects"), UserRoutes.str(p, "code"))) {
                continue;
            }
            int status = p.get("status").getAsInt();
            counts[Math.max(0, Math.min(3, status))]++;
            if (v[0].equals(String.valueOf(status)) && (name == null || UserRoutes.str(p, "name").contains(name))) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", p.get("projId").getAsString());
                row.put("projId", p.get("projId").getAsString());
                row.put("manager", p.get("managerId").getAsString());
                for (String f : new String[]{"code", "name", "startDate", "endDate", "headImg", "addType"}) {
                    row.put(f, UserRoutes.str(p, f));
                }
                all.add(row);
            }
        }
        Map<String, Object> r = BackendServer.page(call, all, 10);
        r.put("currentPage", call.num("currentPage", 1));
        r.put("useNum", counts[1]);
        r.put("ongoingNum", counts[1]);
        r.put("endNum", counts[2]);
        r.put("reNum", counts[3]);
        r.put("unconfirmedNum", counts[3]);
        return r;
    }
}
