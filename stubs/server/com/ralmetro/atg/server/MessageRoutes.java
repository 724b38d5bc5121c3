/*
 * Keeps messages, notices, their readers and comments as JSON rows in the BackendServer tables,
 * with ids this instance counts up from 1, so each new MessageRoutes starts its ids again. Saving
 * a notice calls message for every other member of the project. Opening the notice through the
 * detail route adds the caller to its readers once, unless the caller is the publisher, and marks
 * the caller's matching messages read. Unread counts are the member count, less one for the
 * publisher, less the readers.
 */
package com.ralmetro.atg.server;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages and notices. A message is made for each member a notice concerns and pushed, as the
 * server's push would, to the registration id the member signed in with; reading the notice marks
 * the member's messages about it read and records the reader. Notices keep their comments; the
 * author or the project manager deletes a notice, a comment's author or the manager a comment.
 */
class MessageRoutes {

    /** The message types in the order of their template numbers, from 1. */
    private static final List<String> TEMPLATES = java.util.Arrays.asList("通知", "任务", "安全", "质量", "申请加入项目");

    private final BackendServer s;
    private int nextId = 1;
    private int nextNoticeId = 1;
    private int nextCommentId = 1;

    MessageRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/list", this::projects);
        s.route("/proj/message/getNewestMessageList", this::projectSummaries);
        s.route("/proj/message/getMessageList", call -> mine(call, call.str("type")));
        s.route("/proj/notice/save", this::saveNotice);
        s.route("/proj/notice/list", this::notices);
        s.route("/proj/notice/detail", this::notice);
        s.route("/proj/notice/delete", this::deleteNotice);
        s.route("/proj/notice/read/list", this::readRecords);
        s.route("/proj/notice/comment/save", this::saveComment);
        s.route("/proj/notice/comment/list", this::comments);
        s.route("/proj/notice/comment/delete", this::deleteComment);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Stores a message for a user and pushes it to the device the user signed in on. */
    void message(String toUserId, int projId, String type, String content, String taskId) {
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", String.valueOf(nextId++));
        m.addProperty("type", type);
        m.addProperty("msg_content", content);
        m.addProperty("msg_date", now());
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("proj_id", String.valueOf(projId));
        m.addProperty("user_id", toUserId);
        m.addProperty("task_id", taskId);
        m.addProperty("toUserId", toUserId);
        m.addProperty("read", false);
        s.table("messages").add(m);
        JsonObject user = s.find("users", "userId", toUserId);
        if (user != null && user.has("registrationId")) {
            JPushInterface.deliver(user.get("registrationId").getAsString(), content, m.toString());
        }
    }

    private List<JsonObject> mine(BackendServer.Call call, String type) {
        List<JsonObject> list = new ArrayList<>();
        String userId = call.user.get("userId").getAsString();
        for (JsonElement e : s.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(m.get("toUserId").getAsString())
                    && (type == null || type.equals(m.get("type").getAsString()))) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * The user's projects (or, with an organid, the office's projects and those it took on) with
     * the given status and a name holding the one given, a page at a time.
     */
    private Object projects(BackendServer.Call call) {
        String userId = call.user.get("userId").getAsString();
        String office = call.str("organid");
        String name = call.str("name") == null ? "" : call.str("name").trim();
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("projects")) {
            JsonObject p = e.getAsJsonObject();
            if ((office == null ? UserRoutes.roleIn(p, userId) != null : ofOffice(p, office))
                    && (call.str("status") == null || call.str("status").equals(p.get("status").getAsString()))
                    && p.get("name").getAsString().contains(name)) {
                all.add(projectRow(p));
            }
        }
        Map<String, Object> r = BackendServer.page(call, all, 10);
        r.put("currentPage", call.num("currentPage", 1));
        return r;
    }

    static boolean ofOffice(JsonObject p, String office) {
        boolean tenant = false;
        if (p.has("tenants")) {
            for (JsonElement t : p.getAsJsonArray("tenants")) {
                tenant |= office.equals(UserRoutes.str(t.getAsJsonObject(), "officeId"));
            }
        }
        return tenant || office.equals(UserRoutes.str(p, "officeId"));
    }

    private Map<String, Object> projectRow(JsonObject p) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", p.get("projId").getAsString());
        row.put("projId", p.get("projId").getAsString());
        row.put("code", p.get("code").getAsString());
        row.put("name", p.get("name").getAsString());
        row.put("manager", p.get("managerId").getAsString());
        row.put("startDate", UserRoutes.str(p, "startDate"));
        row.put("endDate", UserRoutes.str(p, "endDate"));
        row.put("headImg", UserRoutes.str(p, "headImg"));
        row.put("groupId", p.has("groupId") ? p.get("groupId").getAsLong() : 0L);
        List<Map<String, Object>> subs = new ArrayList<>();
        if (p.has("subProjects")) {
            for (JsonElement c : p.getAsJsonArray("subProjects")) {
                subs.add(projectRow(s.find("projects", "code", c.getAsString())));
            }
        }
        row.put("subList", subs);
        return row;
    }

    /**
     * For each project the user has messages in: the newest message, its template number and the
     * unread count.
     */
    private Object projectSummaries(BackendServer.Call call) {
        Map<String, Map<String, Object>> byProject = new LinkedHashMap<>();
        for (JsonObject m : mine(call, null)) {
            Map<String, Object> row = byProject.get(m.get("proj_id").getAsString());
            if (row == null) {
                row = new HashMap<>();
                JsonObject p = s.find("projects", "projId", m.get("proj_id").getAsString());
                row.put("title", p == null ? "" : p.get("name").getAsString());
                row.put("msgNum", "0");
                byProject.put(m.get("proj_id").getAsString(), row);
            }
            row.put("createDates", m.get("time").getAsString());
            row.put("massage", m.get("msg_content").getAsString());
            row.put("msgTemplet", String.valueOf(TEMPLATES.indexOf(m.get("type").getAsString()) + 1));
            if (!m.get("read").getAsBoolean()) {
                row.put("msgNum", String.valueOf(Integer.parseInt((String) row.get("msgNum")) + 1));
            }
        }
        return new ArrayList<>(byProject.values());
    }

    /** A member publishes a notice (or edits their own); the other members get a message. */
    private Object saveNotice(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        String title = call.str("title");
        if (title == null || title.trim().isEmpty()) {
            throw new BackendServer.Refusal("100016", "请输入标题");
        }
        String userId = call.user.get("userId").getAsString();
        JsonObject notice = call.str("id") == null || call.str("id").isEmpty() ? null : s.find("notices", "id", call.str("id"));
        if (notice != null && !userId.equals(notice.get("userId").getAsString())) {
            throw new BackendServer.Refusal("100017", "只能修改自己发布的通知");
        }
        if (notice == null) {
            notice = new JsonObject();
            notice.addProperty("id", String.valueOf(nextNoticeId++));
            notice.addProperty("projId", project.get("projId").getAsInt());
            notice.addProperty("userId", userId);
            notice.addProperty("createDate", now());
            notice.add("readers", new com.google.gson.JsonArray());
            s.table("notices").add(notice);
        }
        notice.addProperty("title", title.trim());
        notice.addProperty("remarks", call.str("remarks") == null ? "" : call.str("remarks"));
        notice.addProperty("images", call.str("images") == null ? "" : call.str("images"));
        for (JsonElement m : project.getAsJsonArray("members")) {
            String member = m.getAsJsonObject().get("userId").getAsString();
            if (!member.equals(userId)) {
                message(member, project.get("projId").getAsInt(), "通知", "新通知：" + title.trim(),
                        notice.get("id").getAsString());
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("id", notice.get("id").getAsString());
        return r;
    }

    /** The notice's readers, each {userId, readDate}, in the order they read it. */
    private static List<JsonObject> readers(JsonObject n) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement r : n.getAsJsonArray("readers")) {
            list.add(r.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> commentsOf(String noticeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("noticeComments")) {
            if (noticeId.equals(e.getAsJsonObject().get("noticeId").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private Map<String, Object> noticeRow(JsonObject n, String userId) {
        JsonObject author = s.find("users", "userId", n.get("userId").getAsString());
        Map<String, Object> row = new HashMap<>();
        for (String f : new String[]{"id", "userId", "title", "remarks", "images", "createDate"}) {
            row.put(f, n.get(f).getAsString());
        }
        row.put("name", author.get("name").getAsString());
        row.put("headImg", author.get("logo").getAsString());
        row.put("readNum", String.valueOf(n.getAsJsonArray("readers").size()));
        row.put("commentNum", String.valueOf(commentsOf(n.get("id").getAsString()).size()));
        boolean read = false;
        for (JsonObject r : readers(n)) {
            read |= r.get("userId").getAsString().equals(userId);
        }
        row.put("readFlag", read ? "1" : "0");
        return row;
    }

    private Object notices(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("projId").getAsInt() == project.get("projId").getAsInt()) {
                all.add(0, noticeRow(n, call.user.get("userId").getAsString()));
            }
        }
        return BackendServer.page(call, all, 10);
    }

    /** A notice in full; the reader is recorded and their messages about it are read. */
    private Object notice(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject n = call.str("id") == null ? null : s.find("notices", "id", call.str("id"));
        if (n == null) {
            throw new BackendServer.Refusal("100018", "该通知已删除");
        }
        s.memberProject(call, n.get("projId").getAsString());
        String userId = call.user.get("userId").getAsString();
        if (!noticeRow(n, userId).get("readFlag").equals("1") && !userId.equals(n.get("userId").getAsString())) {
            JsonObject reader = new JsonObject();
            reader.addProperty("userId", userId);
            reader.addProperty("readDate", now());
            n.getAsJsonArray("readers").add(reader);
        }
        for (JsonObject m : mine(call, "通知")) {
            if (n.get("id").getAsString().equals(m.get("task_id").getAsString())) {
                m.addProperty("read", true);
            }
        }
        Map<String, Object> row = noticeRow(n, userId);
        int members = s.find("projects", "projId", n.get("projId").getAsString()).getAsJsonArray("members").size();
        row.put("unReadNum", String.valueOf(members - 1 - n.getAsJsonArray("readers").size()));
        List<Map<String, Object>> logs = new ArrayList<>();
        for (JsonObject r : readers(n)) {
            Map<String, Object> log = new HashMap<>();
            log.put("headImg", s.find("users", "userId", r.get("userId").getAsString()).get("logo").getAsString());
            logs.add(log);
        }
        row.put("noticeLogs", logs);
        return row;
    }

    private JsonObject storedNotice(BackendServer.Call call, String id) throws BackendServer.Refusal {
        JsonObject n = id == null ? null : s.find("notices", "id", id);
        if (n == null) {
            throw new BackendServer.Refusal("100018", "该通知已删除");
        }
        s.memberProject(call, n.get("projId").getAsString());
        return n;
    }

    private boolean managerOf(JsonObject n, String userId) {
        return userId.equals(s.find("projects", "projId", n.get("projId").getAsString()).get("managerId").getAsString());
    }

    /** The author or the project manager deletes a notice, and its comments with it. */
    private Object deleteNotice(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject n = storedNotice(call, call.str("id"));
        String userId = call.user.get("userId").getAsString();
        if (!userId.equals(n.get("userId").getAsString()) && !managerOf(n, userId)) {
            throw new BackendServer.Refusal("100019", "只能删除自己发布的通知");
        }
        for (JsonObject c : commentsOf(n.get("id").getAsString())) {
            s.table("noticeComments").remove(c);
        }
        s.table("notices").remove(n);
        return null;
    }

    /**
     * Who has read a notice (readFlag "1"; the publisher first, marked) or who has not ("0"), a
     * page at a time, with both counts.
     */
    private Object readRecords(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject n = storedNotice(call, call.str("id"));
        String author = n.get("userId").getAsString();
        List<JsonObject> read = readers(n);
        List<Map<String, Object>> all = new ArrayList<>();
        if ("1".equals(call.str("readFlag"))) {
            all.add(readRow(n.get("projId").getAsString(), author, n.get("createDate").getAsString(), author));
            for (JsonObject r : read) {
                all.add(readRow(n.get("projId").getAsString(), r.get("userId").getAsString(), r.get("readDate").getAsString(), author));
            }
        } else {
            for (JsonElement m : s.find("projects", "projId", n.get("projId").getAsString()).getAsJsonArray("members")) {
                String member = m.getAsJsonObject().get("userId").getAsString();
                boolean hasRead = member.equals(author);
                for (JsonObject r : read) {
                    hasRead |= r.get("userId").getAsString().equals(member);
                }
                if (!hasRead) {
                    all.add(member.isEmpty() ? unregisteredRow(m.getAsJsonObject())
                            : readRow(n.get("projId").getAsString(), member, "", author));
                }
            }
        }
        int unread = s.find("projects", "projId", n.get("projId").getAsString()).getAsJsonArray("members").size() - 1 - read.size();
        Map<String, Object> r = BackendServer.page(call, all, 10);
        r.put("readNum", String.valueOf(read.size()));
        r.put("unReadNum", String.valueOf(unread));
        return r;
    }

    /** A member added by a phone not registered yet: the name and position the project keeps. */
    private static Map<String, Object> unregisteredRow(JsonObject m) {
        Map<String, Object> row = new HashMap<>();
        row.put("userName", UserRoutes.str(m, "name"));
        row.put("position", UserRoutes.str(m, "position"));
        row.put("headImg", "");
        row.put("readDate", "");
        row.put("publisherFlag", "0");
        return row;
    }

    private Map<String, Object> readRow(String projId, String userId, String readDate, String author) {
        JsonObject user = s.find("users", "userId", userId);
        Map<String, Object> row = new HashMap<>();
        row.put("userName", user.get("name").getAsString());
        row.put("position", s.position(s.find("projects", "projId", projId), userId));
        row.put("headImg", user.get("logo").getAsString());
        row.put("readDate", readDate);
        row.put("publisherFlag", userId.equals(author) ? "1" : "0");
        return row;
    }

    private Object saveComment(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject n = storedNotice(call, call.str("noticeId"));
        String remarks = call.str("remarks");
        if (remarks == null || remarks.trim().isEmpty()) {
            throw new BackendServer.Refusal("100020", "请输入评论内容");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextCommentId++));
        c.addProperty("noticeId", n.get("id").getAsString());
        c.addProperty("userId", call.user.get("userId").getAsString());
        c.addProperty("remarks", remarks.trim());
        c.addProperty("createDate", now());
        s.table("noticeComments").add(c);
        Map<String, Object> r = new HashMap<>();
        r.put("id", c.get("id").getAsString());
        return r;
    }

    /** A notice's comments, oldest first, a page at a time. */
    private Object comments(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject n = storedNotice(call, call.str("noticeId"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonObject c : commentsOf(n.get("id").getAsString())) {
            JsonObject user = s.find("users", "userId", c.get("userId").getAsString());
            Map<String, Object> row = new HashMap<>();
            for (String f : new String[]{"id", "userId", "remarks", "createDate"}) {
                row.put(f, c.get(f).getAsString());
            }
            row.put("userName", user.get("name").getAsString());
            row.put("position", s.position(s.find("projects", "projId", n.get("projId").getAsString()), c.get("userId").getAsString()));
            row.put("headImg", user.get("logo").getAsString());
            all.add(row);
        }
        return BackendServer.page(call, all, 10);
    }

    /** A comment's author or the project manager deletes a comment. */
    private Object deleteComment(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject c = call.str("id") == null ? null : s.find("noticeComments", "id", call.str("id"));
        if (c == null) {
            throw new BackendServer.Refusal("100021", "该评论已删除");
        }
        JsonObject n = storedNotice(call, c.get("noticeId").getAsString());
        String userId = call.user.get("userId").getAsString();
        if (!userId.equals(c.get("userId").getAsString()) && !managerOf(n, userId)) {
            throw new BackendServer.Refusal("100022", "只能删除自己的评论");
        }
        s.table("noticeComments").remove(c);
        return null;
    }
}
