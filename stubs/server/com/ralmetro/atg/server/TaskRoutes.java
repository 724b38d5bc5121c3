package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tasks, safety hazards and quality checks of a project (task types 1, 2 and 3): a member assigns
 * one to a person in charge, who gets a message about it, comments on it and finishes it. Also the
 * project's member list the person in charge is picked from.
 */
class TaskRoutes {

    /** The message type of each task type, from 1. */
    private static final String[] MESSAGE_TYPES = {"任务", "安全", "质量"};

    private final BackendServer s;

    TaskRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/proj/task/list", this::list);
        s.route("/proj/task/save", this::save);
        s.route("/proj/task/get", this::detail);
        s.route("/proj/task/status/update", this::status);
        s.route("/proj/task/comment/list", this::comments);
        s.route("/proj/task/comment/save", this::saveComment);
        s.route("/proj/task/delete", this::delete);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private String userId(BackendServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    private JsonObject task(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject task = empty(call.str("taskId")) ? null : s.find("tasks", "id", call.str("taskId"));
        if (task == null) {
            throw new BackendServer.Refusal("100020", "该任务已删除");
        }
        s.memberProject(call, UserRoutes.str(task, "projId"));
        return task;
    }

    private static boolean listed(JsonObject body, String listName, String value) {
        JsonElement list = body.get(listName);
        if (list == null || !list.isJsonArray()) {
            return true;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One page of a project's items of one type and status, newest first: model 0 all of them,
     * 1 those the user is in charge of, 2 those the user assigned.
     */
    private Object list(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        String me = userId(call);
        int model = call.num("model", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (!UserRoutes.str(t, "projId").equals(UserRoutes.str(project, "projId"))
                    || !UserRoutes.str(t, "taskType").equals(call.str("taskType"))
                    || !UserRoutes.str(t, "status").equals(call.str("status"))
                    || model == 1 && !UserRoutes.str(t, "assigneeId").equals(me)
                    || model == 2 && !UserRoutes.str(t, "createBy").equals(me)
                    || !listed(call.body, "assigneeIdList", UserRoutes.str(t, "assigneeId"))
                    || !listed(call.body, "createIdList", UserRoutes.str(t, "createBy"))) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("id", t.get("id").getAsInt());
            row.put("status", t.get("status").getAsInt());
            for (String f : new String[]{"createBy", "remarks", "assignee", "endDate"}) {
                row.put(f, UserRoutes.str(t, f));
            }
            all.add(0, row);
        }
        return BackendServer.page(call, all, 10);
    }

    /**
     * A new item (no id), whose person in charge gets a message, or the creator's edit of one: its
     * person in charge, content, end date and images; its type stays.
     */
    private Object save(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        if (empty(call.str("remarks"))) {
            throw new BackendServer.Refusal("100021", "请输入内容");
        }
        String assigneeId = call.str("assigneeId");
        JsonObject assignee = empty(assigneeId) ? null : s.find("users", "userId", assigneeId);
        if (assignee == null || UserRoutes.roleIn(project, assigneeId) == null) {
            throw new BackendServer.Refusal("100022", "请选择负责人");
        }
        if (empty(call.str("endDate"))) {
            throw new BackendServer.Refusal("100023", "请选择截止时间");
        }
        String me = userId(call);
        JsonObject task;
        boolean created = empty(call.str("id"));
        if (created) {
            int type = call.num("taskType", 0);
            if (type < 1 || type > MESSAGE_TYPES.length) {
                throw new BackendServer.Refusal("100024", "任务类型错误");
            }
            int id = 1;
            for (JsonElement e : s.table("tasks")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            task = new JsonObject();
            task.addProperty("id", id);
            task.addProperty("projId", project.get("projId").getAsInt());
            task.addProperty("taskType", type);
            task.addProperty("status", 1);
            task.addProperty("createBy", me);
            task.addProperty("createDate", MessageRoutes.now());
            s.table("tasks").add(task);
        } else {
            task = s.find("tasks", "id", call.str("id"));
            if (task == null) {
                throw new BackendServer.Refusal("100020", "该任务已删除");
            }
            if (!UserRoutes.str(task, "createBy").equals(me)) {
                throw new BackendServer.Refusal("100025", "只能修改自己发布的内容");
            }
        }
        task.addProperty("assigneeId", assigneeId);
        task.addProperty("assignee", assignee.get("name").getAsString());
        task.addProperty("title", call.str("title") == null ? "" : call.str("title"));
        task.addProperty("remarks", call.str("remarks").trim());
        task.addProperty("endDate", call.str("endDate"));
        task.addProperty("images", call.str("images") == null ? "" : call.str("images"));
        if (created && !assigneeId.equals(me)) {
            String type = MESSAGE_TYPES[task.get("taskType").getAsInt() - 1];
            s.messages.message(assigneeId, project.get("projId").getAsInt(), type,
                    "新" + type + "：" + task.get("remarks").getAsString(), task.get("id").getAsString());
        }
        Map<String, Object> r = new HashMap<>();
        r.put("id", task.get("id").getAsString());
        return r;
    }

    /**
     * An item in full, with its creator's and person in charge's names and pictures; the reader's
     * messages about it are read.
     */
    private Object detail(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject t = task(call);
        String type = MESSAGE_TYPES[t.get("taskType").getAsInt() - 1];
        for (JsonElement e : s.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (UserRoutes.str(m, "toUserId").equals(userId(call)) && UserRoutes.str(m, "task_id").equals(UserRoutes.str(t, "id"))
                    && UserRoutes.str(m, "type").equals(type)) {
                m.addProperty("read", true);
            }
        }
        JsonObject creator = s.find("users", "userId", UserRoutes.str(t, "createBy"));
        JsonObject assignee = s.find("users", "userId", UserRoutes.str(t, "assigneeId"));
        Map<String, Object> r = new HashMap<>();
        for (String f : new String[]{"id", "status", "createBy", "createDate", "remarks", "assignee", "assigneeId",
                "endDate", "images"}) {
            r.put(f, UserRoutes.str(t, f));
        }
        r.put("userName", UserRoutes.str(creator, "name"));
        r.put("headImg", UserRoutes.str(creator, "logo"));
        r.put("assigneeHeadImg", assignee == null ? "" : UserRoutes.str(assignee, "logo"));
        r.put("position", s.position(s.find("projects", "projId", UserRoutes.str(t, "projId")), UserRoutes.str(t, "createBy")));
        return r;
    }

    /** The person in charge finishes an item (status 2) or opens it again (status 1). */
    private Object status(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject t = task(call);
        if (!UserRoutes.str(t, "assigneeId").equals(userId(call))) {
            throw new BackendServer.Refusal("100026", "只有负责人可以修改状态");
        }
        String status = call.str("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new BackendServer.Refusal("100027", "状态错误");
        }
        t.addProperty("status", Integer.parseInt(status));
        return null;
    }

    /** One page of an item's comments, oldest first. */
    private Object comments(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject t = task(call);
        JsonObject project = s.find("projects", "projId", UserRoutes.str(t, "projId"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("taskComments")) {
            JsonObject c = e.getAsJsonObject();
            if (UserRoutes.str(c, "taskId").equals(UserRoutes.str(t, "id"))) {
                JsonObject author = s.find("users", "userId", UserRoutes.str(c, "userId"));
                Map<String, Object> row = new HashMap<>();
                row.put("userName", UserRoutes.str(author, "name"));
                row.put("headImg", UserRoutes.str(author, "logo"));
                row.put("position", s.position(project, UserRoutes.str(c, "userId")));
                row.put("createDate", UserRoutes.str(c, "createDate"));
                row.put("remarks", UserRoutes.str(c, "remarks"));
                row.put("content", UserRoutes.str(c, "remarks"));
                row.put("images", UserRoutes.str(c, "images"));
                all.add(row);
            }
        }
        return BackendServer.page(call, all, 10);
    }

    private Object saveComment(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject t = task(call);
        if (empty(call.str("remarks"))) {
            throw new BackendServer.Refusal("100028", "请输入评论内容");
        }
        JsonObject c = new JsonObject();
        c.addProperty("taskId", UserRoutes.str(t, "id"));
        c.addProperty("userId", userId(call));
        c.addProperty("remarks", call.str("remarks").trim());
        c.addProperty("images", call.str("images") == null ? "" : call.str("images"));
        c.addProperty("createDate", MessageRoutes.now());
        s.table("taskComments").add(c);
        return null;
    }

    /** The creator or the project's manager deletes an item with its comments. */
    private Object delete(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject t = task(call);
        String me = userId(call);
        JsonObject project = s.find("projects", "projId", UserRoutes.str(t, "projId"));
        if (!UserRoutes.str(t, "createBy").equals(me) && !UserRoutes.str(project, "managerId").equals(me)) {
            throw new BackendServer.Refusal("100029", "只有发布人或项目负责人可以删除");
        }
        s.table("tasks").remove(t);
        for (Iterator<JsonElement> it = s.table("taskComments").iterator(); it.hasNext(); ) {
            if (UserRoutes.str(it.next().getAsJsonObject(), "taskId").equals(UserRoutes.str(t, "id"))) {
                it.remove();
            }
        }
        return null;
    }
}
