package com.ralmetro.atg.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The attendance devices of the user's current project, each bound to some of the project's worker
 * groups (rows of "workGroups": id, name, projId). A device id is held by one device only.
 */
class DeviceRoutes {

    /** The fields of a device the app saves and reads back. */
    private static final String[] FIELDS = {"deviceType", "deviceAddress", "installType", "deviceId",
            "deviceName", "mdDeviceSn", "faceIp"};

    private final BackendServer s;

    DeviceRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/kqDevice/list", this::devices);
        s.route("/kqDevice/save", call -> save(call, null));
        s.route("/kqDevice/get/", this::get);
        s.route("/kqDevice/update/", call -> save(call, device(call)));
        s.route("/kqDevice/delete/", call -> {
            s.table("devices").remove(device(call));
            return null;
        });
    }

    private JsonObject project(BackendServer.Call call) throws BackendServer.Refusal {
        return s.project(call, null);
    }

    private static String lastSegment(BackendServer.Call call) {
        return call.path.substring(call.path.lastIndexOf('/') + 1);
    }

    /** The device the path names, of the user's current project. */
    private JsonObject device(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = project(call);
        JsonObject device = s.find("devices", "id", lastSegment(call));
        if (device == null || device.get("projId").getAsInt() != project.get("projId").getAsInt()) {
            throw new BackendServer.Refusal("100031", "该考勤设备不存在");
        }
        return device;
    }

    /** The project's devices, newest first, a page at a time. */
    private Object devices(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = project(call);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.table("devices")) {
            if (e.getAsJsonObject().get("projId").getAsInt() == project.get("projId").getAsInt()) {
                all.add(0, e.getAsJsonObject());
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("list", BackendServer.pageRows(call, all, 10));
        return r;
    }

    /** The project's worker groups, as the device form lists them. */
    private List<Map<String, Object>> groups(JsonObject project) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.table("workGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("projId").getAsInt() == project.get("projId").getAsInt()) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", g.get("id").getAsString());
                row.put("name", g.get("name").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    /** The form's data: id 0 for a new device (the groups only), else the device and the groups. */
    private Object get(BackendServer.Call call) throws BackendServer.Refusal {
        Map<String, Object> r = new HashMap<>();
        r.put("groupList", groups(project(call)));
        if (!"0".equals(lastSegment(call))) {
            r.put("kqDevice", device(call));
        }
        return r;
    }

    /**
     * Stores a new device (device null) or the changes to one. The id the device reports by
     * (the serial number for type 2) must be given and not be held by another device.
     */
    private Object save(BackendServer.Call call, JsonObject device) throws BackendServer.Refusal {
        JsonObject project = project(call);
        String type = call.str("deviceType");
        String key = "2".equals(type) ? "mdDeviceSn" : "deviceId";
        String sn = call.str(key);
        if (sn == null || sn.isEmpty()) {
            throw new BackendServer.Refusal("100032", "请输入设备ID");
        }
        for (JsonElement e : s.table("devices")) {
            JsonObject other = e.getAsJsonObject();
            if (other != device && sn.equals(UserRoutes.str(other, key))) {
                throw new BackendServer.Refusal("100033", "该设备已被添加");
            }
        }
        JsonArray groups = new JsonArray();
        if (call.body.has("kqDeviceGroupList")) {
            List<Map<String, Object>> known = groups(project);
            for (JsonElement g : call.body.getAsJsonArray("kqDeviceGroupList")) {
                boolean found = false;
                for (Map<String, Object> k : known) {
                    found |= k.get("id").equals(g.getAsString());
                }
                if (!found) {
                    throw new BackendServer.Refusal("100034", "班组不存在");
                }
                groups.add(g.getAsString());
            }
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", String.valueOf(s.nextId("devices")));
            device.addProperty("projId", project.get("projId").getAsInt());
            device.addProperty("status", "0");
            s.table("devices").add(device);
        }
        for (String f : FIELDS) {
            device.remove(f);
            if (call.body.has(f) && !call.body.get(f).isJsonNull()) {
                device.add(f, call.body.get(f));
            }
        }
        device.add("kqDeviceGroupList", groups);
        return null;
    }
}
