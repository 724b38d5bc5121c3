package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The work journal: members of a project write entries (text and "|"-separated image addresses),
 * list them newest first, and delete their own (the project manager any).
 */
class JournalRoutes {

    private final BackendServer s;
    private int nextId = 1;

    JournalRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/record/save", this::save);
        s.route("/proj/record/list", this::list);
        s.route("/proj/record/delete", this::delete);
    }

    private Object save(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        String remarks = call.str("remarks");
        if (remarks == null || remarks.trim().isEmpty()) {
            throw new BackendServer.Refusal("100020", "请输入日志内容");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(nextId++));
        entry.addProperty("projId", project.get("projId").getAsString());
        entry.addProperty("userId", call.user.get("userId").getAsString());
        entry.addProperty("remarks", remarks.trim());
        entry.addProperty("images", call.str("images") == null ? "" : call.str("images"));
        entry.addProperty("createDate", MessageRoutes.now());
        s.table("journals").add(entry);
        Map<String, Object> r = new HashMap<>();
        r.put("id", entry.get("id").getAsString());
        return r;
    }

    /** The project's entries, newest first (only those named when ids is given), a page at a time. */
    private Object list(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        String ids = call.str("ids");
        List<String> only = ids == null || ids.isEmpty() ? null : Arrays.asList(ids.split(","));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("journals")) {
            JsonObject j = e.getAsJsonObject();
            if (j.get("projId").getAsString().equals(project.get("projId").getAsString())
                    && (only == null || only.contains(j.get("id").getAsString()))) {
                all.add(0, row(project, j));
            }
        }
        return BackendServer.page(call, all, 10);
    }

    private Map<String, Object> row(JsonObject project, JsonObject j) {
        String userId = j.get("userId").getAsString();
        JsonObject author = s.find("users", "userId", userId);
        Map<String, Object> row = new HashMap<>();
        for (String f : new String[]{"id", "userId", "remarks", "images", "createDate"}) {
            row.put(f, j.get(f).getAsString());
        }
        row.put("name", author.get("name").getAsString());
        row.put("headImg", author.get("logo").getAsString());
        row.put("position", s.position(project, userId));
        return row;
    }

    /** Deletes an entry; only its author or the project's manager may. */
    private Object delete(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject entry = call.str("id") == null ? null : s.find("journals", "id", call.str("id"));
        if (entry == null) {
            throw new BackendServer.Refusal("100021", "该日志已删除");
        }
        JsonObject project = s.memberProject(call, entry.get("projId").getAsString());
        String userId = call.user.get("userId").getAsString();
        if (!userId.equals(entry.get("userId").getAsString()) && !userId.equals(project.get("managerId").getAsString())) {
            throw new BackendServer.Refusal("100022", "只能删除自己发布的日志");
        }
        s.table("journals").remove(entry);
        return null;
    }
}
