package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Members punching in on a project ("signIns": the place and time of each punch), listed by day;
 * the project's manager reads every member's, the others their own.
 */
class PunchRoutes {

    private final BackendServer s;

    PunchRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/attnd/save", this::save);
        s.route("/proj/attnd/list", this::list);
    }

    /** Stores a punch of the user with the place the device gave. */
    private Object save(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        if (call.str("lat") == null || call.str("lng") == null) {
            throw new BackendServer.Refusal("100041", "未获取到当前位置，无法打卡");
        }
        String now = MessageRoutes.now();
        JsonObject punch = new JsonObject();
        punch.addProperty("id", String.valueOf(s.nextId("signIns")));
        punch.addProperty("projId", project.get("projId").getAsInt());
        punch.addProperty("userId", call.user.get("userId").getAsString());
        punch.addProperty("lat", call.str("lat"));
        punch.addProperty("lng", call.str("lng"));
        punch.addProperty("address", call.str("address") == null ? "" : call.str("address"));
        punch.addProperty("date", now.substring(0, 10));
        punch.addProperty("createDate", now);
        s.table("signIns").add(punch);
        return null;
    }

    /**
     * A member's punches on the project (the user's own without a userId). For one day (today, or
     * the date given) a single day's group whose punches are paged, the count being the punches;
     * otherwise the days, newest first, paged, the count being the days.
     */
    private Object list(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.project(call, call.str("projId"));
        String me = call.user.get("userId").getAsString();
        String userId = call.str("userId") == null || call.str("userId").isEmpty() ? me : call.str("userId");
        if (!userId.equals(me) && !me.equals(project.get("managerId").getAsString())) {
            throw new BackendServer.Refusal("100042", "只有项目经理可以查看成员考勤");
        }
        JsonObject user = s.find("users", "userId", userId);
        String day = call.str("dateTime");
        if ("1".equals(call.str("isToday"))) {
            day = MessageRoutes.now().substring(0, 10);
        }
        Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<>();
        for (int i = s.table("signIns").size() - 1; i >= 0; i--) {
            JsonObject p = s.table("signIns").get(i).getAsJsonObject();
            if (p.get("projId").getAsInt() == project.get("projId").getAsInt()
                    && userId.equals(p.get("userId").getAsString())
                    && (day == null || day.isEmpty() || day.equals(p.get("date").getAsString()))) {
                Map<String, Object> row = new HashMap<>();
                row.put("name", user.get("name").getAsString());
                row.put("headImg", user.get("logo").getAsString());
                row.put("address", p.get("address").getAsString());
                row.put("createDate", p.get("createDate").getAsString());
                byDay.computeIfAbsent(p.get("date").getAsString(), d -> new ArrayList<>()).add(row);
            }
        }
        List<Map<String, Object>> days = new ArrayList<>();
        int count;
        if (day != null && !day.isEmpty()) {
            List<Map<String, Object>> records = byDay.containsKey(day) ? byDay.get(day) : new ArrayList<>();
            count = records.size();
            if (count > 0) {
                days.add(group(day, BackendServer.pageRows(call, records, 10)));
            }
        } else {
            for (Map.Entry<String, List<Map<String, Object>>> e : byDay.entrySet()) {
                days.add(group(e.getKey(), e.getValue()));
            }
            count = days.size();
            days = BackendServer.pageRows(call, days, 10);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("count", count);
        r.put("list", days);
        return r;
    }

    private static Map<String, Object> group(String day, List<Map<String, Object>> records) {
        Map<String, Object> g = new HashMap<>();
        g.put("createDate", day);
        g.put("records", records);
        return g;
    }

}
