package com.ralmetro.atg.server;

import static com.ralmetro.atg.server.UserRoutes.str;
import static com.ralmetro.atg.server.WageRoutes.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Attendance statistics of the current project, computed from the stored punches and each team's
 * schedule as the team form saved it. A worker the audit passed is on site from joining until
 * leaving, and on any day they punched. On site, they are present when they punched; late when the
 * first punch is after the start, early when the last of two or more is before the end; a day with
 * a single punch misses one (缺卡); a past day without punches is a day off work (旷工). A present
 * day counts one shift, paid at the worker's day rate.
 */
class StatisticsRoutes {

    private final BackendServer s;

    StatisticsRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/kq/statis/statisDay", call -> summary(call, days(call.str("countdate"))));
        s.route("/proj/kq/statis/statisMonth", call -> summary(call, days(call.str("countdate"))));
        s.route("/proj/kq/statis/dayDetails", this::punchList);
        s.route("/proj/kq/statis/pastDayDetails", call -> workerCounts(call, false));
        s.route("/proj/kq/statis/pastMonthDetails", call -> workerCounts(call, true));
        s.route("/proj/kq/statis/personDetails", this::personDay);
        s.route("/proj/kq/statis/personalCountDetail", this::personMonth);
        s.route("/proj/kq/worker/getShiftsInfoByWorkerIdAndDate", this::irregularDays);
    }

    /** One worker's day: the punch times and what they count as. */
    private final class Day {
        final JsonObject worker;
        final JsonObject team;
        /** The team's schedule: workStartTime, workEndTime "HH:mm". */
        final JsonObject rule;
        final LocalDate date;
        final List<String> times = new ArrayList<>();

        Day(JsonObject worker, JsonObject team, LocalDate date) {
            this.worker = worker;
            this.team = team;
            this.rule = WorkerRoutes.schedule(s, team);
            this.date = date;
            for (JsonElement e : s.table("punches")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "workerId").equals(str(worker, "id")) && str(p, "groupId").equals(str(team, "id"))
                        && date.toString().equals(str(p, "date"))) {
                    times.add(str(p, "time"));
                }
            }
            Collections.sort(times);
        }

        boolean present() {
            return !times.isEmpty();
        }

        boolean late() {
            return present() && !str(rule, "workStartTime").isEmpty()
                    && LocalTime.parse(times.get(0)).isAfter(LocalTime.parse(str(rule, "workStartTime")));
        }

        boolean early() {
            return times.size() > 1 && !str(rule, "workEndTime").isEmpty()
                    && LocalTime.parse(times.get(times.size() - 1)).isBefore(LocalTime.parse(str(rule, "workEndTime")));
        }

        boolean missing() {
            return times.size() == 1;
        }

        /** No punch on a day already over. */
        boolean absent() {
            return !present() && date.isBefore(LocalDate.now());
        }

        double shifts() {
            return present() ? 1 : 0;
        }

        double wage() {
            return shifts() * number(worker, "salary");
        }

        long minutes() {
            return times.size() < 2 ? 0 : ChronoUnit.MINUTES.between(LocalTime.parse(times.get(0)), LocalTime.parse(times.get(times.size() - 1)));
        }
    }

    /** Sums of days: present, late, early, missing, absent, shifts and wages. */
    private static final class Counts {
        int present, late, early, missing, absent;
        double shifts, wages;
        long lateMinutes, earlyMinutes, minutes;

        void add(Day d) {
            present += d.present() ? 1 : 0;
            late += d.late() ? 1 : 0;
            early += d.early() ? 1 : 0;
            missing += d.missing() ? 1 : 0;
            absent += d.absent() ? 1 : 0;
            shifts += d.shifts();
            wages += d.wage();
            minutes += d.minutes();
            if (d.late()) {
                lateMinutes += ChronoUnit.MINUTES.between(LocalTime.parse(str(d.rule, "workStartTime")), LocalTime.parse(d.times.get(0)));
            }
            if (d.early()) {
                earlyMinutes += ChronoUnit.MINUTES.between(LocalTime.parse(d.times.get(d.times.size() - 1)), LocalTime.parse(str(d.rule, "workEndTime")));
            }
        }

        boolean is(int type) {
            return type == 0 || type == 1 && late > 0 || type == 2 && early > 0 || type == 3 && missing > 0 || type == 4 && absent > 0;
        }

        Map<String, Object> account() {
            Map<String, Object> r = new HashMap<>();
            r.put("allCount", present);
            r.put("lateCount", late);
            r.put("earlyCount", early);
            r.put("absentTimesCount", missing);
            r.put("absentDaysCount", absent);
            r.put("sumWorkShiftsRevise", shifts);
            r.put("sumSalary", wages);
            return r;
        }
    }

    /** The project's day or month: totals, and the counts of each team. */
    private Object summary(BackendServer.Call call, List<LocalDate> days) throws BackendServer.Refusal {
        int projId = s.project(call, null).get("projId").getAsInt();
        Counts all = new Counts();
        Set<String> members = new HashSet<>();
        List<Map<String, Object>> teams = new ArrayList<>();
        for (JsonObject team : teams(projId, null)) {
            Counts counts = new Counts();
            Set<String> teamMembers = new HashSet<>();
            for (LocalDate date : days) {
                for (JsonObject w : onSite(team, date)) {
                    Day d = new Day(w, team, date);
                    counts.add(d);
                    all.add(d);
                    teamMembers.add(str(w, "id"));
                }
            }
            members.addAll(teamMembers);
            Map<String, Object> leader = WorkerRoutes.leader(s, team);
            Map<String, Object> row = new HashMap<>(counts.account());
            row.put("groupId", team.get("id").getAsInt());
            row.put("groupName", str(team, "name"));
            row.put("leaderName", leader == null ? "" : leader.get("name"));
            row.put("groupMemberCount", teamMembers.size());
            row.put("sal", String.valueOf(counts.wages));
            teams.add(row);
        }
        Map<String, Object> r = new HashMap<>(all.account());
        r.put("projMemberCount", members.size());
        r.put("sal", all.wages);
        r.put("groupCounts", BackendServer.pageRows(call, teams, Integer.MAX_VALUE));
        return r;
    }

    /** Who punched on the day, with their punch times. */
    private Object punchList(BackendServer.Call call) throws BackendServer.Refusal {
        LocalDate date = days(call.str("countdate")).get(0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject team : teams(s.project(call, null).get("projId").getAsInt(), call.str("groupId"))) {
            for (JsonObject w : onSite(team, date)) {
                Day d = new Day(w, team, date);
                if (d.present()) {
                    StringBuilder times = new StringBuilder();
                    for (String t : d.times) {
                        times.append(times.length() == 0 ? "" : " ").append(t.substring(0, 5));
                    }
                    Map<String, Object> row = new HashMap<>();
                    row.put("workerId", w.get("id").getAsInt());
                    row.put("status", str(w, "leaveDate").isEmpty() ? 1 : 2);
                    row.put("workerName", str(w, "name"));
                    row.put("groupName", str(team, "name"));
                    row.put("job", str(w, "job"));
                    row.put("showFace", str(w, "headImage"));
                    row.put("times", times.toString());
                    rows.add(row);
                }
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("count", rows.size());
        r.put("list", BackendServer.pageRows(call, rows, Integer.MAX_VALUE));
        return r;
    }

    /**
     * Each worker's counts over a day or a month (countDate "yyyy-M-d" or "yyyy-M"), of one team
     * when given; statisType keeps all (0), the late (1), early (2), missing (3) or absent (4).
     */
    private Object workerCounts(BackendServer.Call call, boolean month) throws BackendServer.Refusal {
        List<LocalDate> days = days(call.str("countDate"));
        String groupId = call.str("groupId");
        int type = call.body.has("statisType") ? call.body.get("statisType").getAsInt() : 0;
        Counts all = new Counts();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject team : teams(s.project(call, null).get("projId").getAsInt(), groupId)) {
            Map<String, Counts> byWorker = new LinkedHashMap<>();
            Map<String, JsonObject> workers = new HashMap<>();
            for (LocalDate date : days) {
                for (JsonObject w : onSite(team, date)) {
                    Day d = new Day(w, team, date);
                    byWorker.computeIfAbsent(str(w, "id"), k -> new Counts()).add(d);
                    workers.put(str(w, "id"), w);
                    all.add(d);
                }
            }
            for (Map.Entry<String, Counts> e : byWorker.entrySet()) {
                Counts c = e.getValue();
                if (!c.is(type)) {
                    continue;
                }
                JsonObject w = workers.get(e.getKey());
                Map<String, Object> row = new HashMap<>();
                row.put("workerId", w.get("id").getAsInt());
                row.put("groupId", team.get("id").getAsInt());
                row.put("projId", team.get("projId").getAsInt());
                row.put("status", str(w, "leaveDate").isEmpty() ? 1 : 2);
                row.put("workerName", str(w, "name"));
                row.put("groupName", str(team, "name"));
                row.put("job", str(w, "job"));
                row.put("showFace", str(w, "headImage"));
                row.put("workShiftsRevise", month ? (Object) c.shifts : String.valueOf(c.shifts));
                row.put("lateTimes", c.late);
                row.put("earlyTimes", c.early);
                row.put("absentTimes", c.missing);
                row.put("absentDays", c.absent);
                row.put("lateDuration", c.lateMinutes);
                row.put("earlyDuration", c.earlyMinutes);
                row.put("workDuration", c.minutes);
                rows.add(row);
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("count", rows.size());
        r.put("counts", all.account());
        r.put("list", BackendServer.pageRows(call, rows, Integer.MAX_VALUE));
        return r;
    }

    /** One worker's day: each punch against the schedule. */
    private Object personDay(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call.str("workerId"));
        JsonObject team = team(worker);
        Day d = new Day(worker, team, days(call.str("countDate")).get(0));
        String start = str(d.rule, "workStartTime");
        String end = str(d.rule, "workEndTime");
        List<Map<String, Object>> times = new ArrayList<>();
        if (d.present()) {
            times.add(time(start, d.times.get(0), d.late() ? "迟到" : ""));
            times.add(d.missing() ? time(end, "", "缺卡") : time(end, d.times.get(d.times.size() - 1), d.early() ? "早退" : ""));
        } else if (d.absent()) {
            times.add(time(start, "", "旷工"));
        }
        Map<String, Object> r = new HashMap<>();
        r.put("workerName", str(worker, "name"));
        r.put("groupName", str(team, "name"));
        r.put("job", str(worker, "job"));
        r.put("ioTime", start + "-" + end);
        r.put("signCount", d.times.size());
        r.put("workShiftsRevise", String.valueOf(d.shifts()));
        r.put("workDuration", String.valueOf(d.minutes()));
        r.put("times", times);
        return r;
    }

    private static Map<String, Object> time(String due, String punched, String status) {
        Map<String, Object> t = new HashMap<>();
        t.put("time", due);
        t.put("checkTime", punched.length() >= 5 ? punched.substring(0, 5) : punched);
        t.put("checkStatus", status);
        return t;
    }

    /** One worker's month: each day's first and last punch, and the month's counts. */
    private Object personMonth(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call.str("workerId"));
        JsonObject team = team(worker);
        Counts counts = new Counts();
        List<Map<String, Object>> list = new ArrayList<>();
        for (LocalDate date : days(call.str("countDate"))) {
            if (!onSite(team, date).contains(worker)) {
                continue;
            }
            Day d = new Day(worker, team, date);
            counts.add(d);
            Map<String, Object> detail = new HashMap<>();
            detail.put("inTime", d.present() ? d.times.get(0).substring(0, 5) : "");
            detail.put("inStatus", d.late() ? "迟到" : d.absent() ? "旷工" : "");
            detail.put("outTime", d.times.size() > 1 ? d.times.get(d.times.size() - 1).substring(0, 5) : "");
            detail.put("outStatus", d.early() ? "早退" : d.missing() ? "缺卡" : d.absent() ? "旷工" : "");
            List<Map<String, Object>> details = new ArrayList<>();
            details.add(detail);
            Map<String, Object> day = new HashMap<>();
            day.put("date", date.toString());
            day.put("week", "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
            day.put("detailVOList", details);
            list.add(day);
        }
        Map<String, Object> count = new HashMap<>();
        count.put("workerName", str(worker, "name"));
        count.put("groupName", str(team, "name"));
        count.put("job", str(worker, "job"));
        count.put("allCount", counts.present);
        count.put("workShiftsRevise", String.valueOf(counts.shifts));
        count.put("lateTimes", counts.late);
        count.put("earlyTimes", counts.early);
        count.put("absentTimes", counts.missing);
        count.put("absentDays", counts.absent);
        count.put("lateDuration", counts.lateMinutes);
        count.put("earlyDuration", counts.earlyMinutes);
        Map<String, Object> r = new HashMap<>();
        r.put("list", list);
        r.put("workerCount", count);
        return r;
    }

    /** The days of the month (day numbers) on which the worker was late, early, missed a punch or was absent. */
    private Object irregularDays(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject worker = worker(call.str("workerId"));
        JsonObject team = team(worker);
        String date = call.str("date");
        List<String> days = new ArrayList<>();
        for (LocalDate d : days(date.split("-").length > 2 ? date.substring(0, date.lastIndexOf('-')) : date)) {
            Day day = new Day(worker, team, d);
            if (onSite(team, d).contains(worker) && (day.late() || day.early() || day.missing() || day.absent())) {
                days.add(String.valueOf(d.getDayOfMonth()));
            }
        }
        return days;
    }

    // ---- lookups ----

    /** The day ("yyyy-M-d"), or the days of the month ("yyyy-M") up to today; none given: today. */
    private static List<LocalDate> days(String text) throws BackendServer.Refusal {
        String[] parts = text == null ? new String[0] : text.trim().split("-");
        List<LocalDate> days = new ArrayList<>();
        try {
            if (text == null || text.trim().isEmpty()) {
                days.add(LocalDate.now());
            } else if (parts.length == 3) {
                days.add(LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            } else if (parts.length == 2) {
                YearMonth month = YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                    days.add(d);
                }
            } else {
                throw new BackendServer.Refusal("100401", "日期格式错误");
            }
        } catch (RuntimeException e) {
            throw new BackendServer.Refusal("100401", "日期格式错误");
        }
        return days;
    }

    /** The project's teams, or the one given (none or 0: all). */
    private List<JsonObject> teams(int projId, String groupId) {
        List<JsonObject> teams = new ArrayList<>();
        for (JsonElement e : s.table("workGroups")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("projId").getAsInt() == projId && (groupId == null || groupId.isEmpty() || "0".equals(groupId) || groupId.equals(str(t, "id")))) {
                teams.add(t);
            }
        }
        return teams;
    }

    /** The team's workers the audit passed who are on site that day. */
    private List<JsonObject> onSite(JsonObject team, LocalDate date) {
        List<JsonObject> list = new ArrayList<>();
        String day = date.toString();
        for (JsonElement e : s.table("workers")) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "groupId").equals(str(team, "id")) && WorkerRoutes.passed(w)
                    && (str(w, "joinDate").compareTo(day) <= 0 && (str(w, "leaveDate").isEmpty() || str(w, "leaveDate").compareTo(day) > 0)
                    || new Day(w, team, date).present())) {
                list.add(w);
            }
        }
        return list;
    }

    private JsonObject worker(String id) throws BackendServer.Refusal {
        return s.existing("workers", "id", id, "未找到该工人");
    }

    private JsonObject team(JsonObject worker) throws BackendServer.Refusal {
        return s.existing("workGroups", "id", str(worker, "groupId"), "未找到该班组");
    }
}
