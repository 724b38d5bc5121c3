package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Documents. A project's files, uploaded by its members into a category (type), are listed,
 * searched, renamed and deleted (by their uploader or the project's manager). The knowledge
 * library is seeded: folders and files whose content the server serves; opening or downloading
 * a library file is recorded for the user, which makes the user's recently read list.
 */
class DocumentRoutes {

    private final BackendServer s;
    private int nextId = 1;

    DocumentRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        for (JsonElement e : s.table("wikiFiles")) {
            JsonObject f = e.getAsJsonObject();
            try {
                Files.write(s.files.resolve(storedName(f)), f.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException x) {
                throw new UncheckedIOException(x);
            }
        }
        s.route("/proj/filedata/upload", this::upload);
        s.route("/proj/filedata/list", this::list);
        s.route("/proj/filedata/rename", this::rename);
        s.route("/proj/filedata/delete", this::delete);
        s.route("/wiki/file/folders", this::folders);
        s.route("/wiki/file/list", this::wikiFiles);
        s.route("/wiki/file/handle", this::handle);
    }

    private static String storedName(JsonObject wikiFile) {
        return "wiki-" + wikiFile.get("id").getAsString() + "." + wikiFile.get("suffix").getAsString();
    }

    /** A member uploads one file into a category of the project. */
    private Object upload(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        if (call.fileNames.isEmpty()) {
            throw new BackendServer.Refusal("100012", "没有上传文件");
        }
        String fileName = call.fileNames.get(0);
        byte[] data = call.fileData.get(0);
        int dot = fileName.lastIndexOf('.');
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId++);
        f.addProperty("projId", project.get("projId").getAsString());
        f.addProperty("parentId", call.str("parentId") == null ? "0" : call.str("parentId"));
        f.addProperty("type", call.str("type"));
        f.addProperty("name", dot > 0 ? fileName.substring(0, dot) : fileName);
        f.addProperty("suffix", dot > 0 ? fileName.substring(dot + 1) : "");
        f.addProperty("size", data.length);
        try {
            f.addProperty("path", s.keepFile(fileName, data));
        } catch (IOException e) {
            throw new BackendServer.Refusal("100013", "文件保存失败");
        }
        f.addProperty("createBy", call.user.get("userId").getAsString());
        f.addProperty("userName", call.user.get("name").getAsString());
        f.addProperty("createDate", MessageRoutes.now());
        s.table("projFiles").add(f);
        Map<String, Object> r = new HashMap<>();
        r.put("id", f.get("id").getAsInt());
        r.put("path", f.get("path").getAsString());
        // The visa quote screen reads the stored file's address under this name.
        r.put("fileUrl", f.get("path").getAsString());
        return r;
    }

    /** The project's files of a category (all when none is given) whose name holds the text given. */
    private Object list(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        String type = call.str("type");
        String parentId = call.str("parentId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("projFiles")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("projId").getAsString().equals(project.get("projId").getAsString())
                    && (type == null || type.isEmpty() || type.equals(f.get("type").getAsString()))
                    && (parentId == null || parentId.isEmpty() || parentId.equals(f.get("parentId").getAsString()))
                    && named(f, call.str("name"))) {
                found.add(f);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject f : sorted(found, call.str("orderBy"))) {
            Map<String, Object> row = new HashMap<>();
            for (String k : new String[]{"name", "suffix", "path", "createBy", "userName", "createDate"}) {
                row.put(k, f.get(k).getAsString());
            }
            row.put("id", f.get("id").getAsInt());
            row.put("size", f.get("size").getAsInt());
            rows.add(row);
        }
        return BackendServer.page(call, rows, 10);
    }

    private static boolean named(JsonObject f, String name) {
        return name == null || name.trim().isEmpty() || f.get("name").getAsString().contains(name.trim());
    }

    /** Orders by the rule chosen: 1 newest first, 2 name, 3 size, 4 type. */
    private static List<JsonObject> sorted(List<JsonObject> files, String orderBy) {
        Comparator<JsonObject> order;
        if ("2".equals(orderBy)) {
            order = Comparator.comparing(f -> f.get("name").getAsString());
        } else if ("3".equals(orderBy)) {
            order = Comparator.comparingInt(f -> f.get("size").getAsInt());
        } else if ("4".equals(orderBy)) {
            order = Comparator.comparing(f -> f.get("suffix").getAsString());
        } else {
            order = Comparator.comparing((JsonObject f) -> f.get("createDate").getAsString())
                    .thenComparingInt(f -> f.get("id").getAsInt()).reversed();
        }
        List<JsonObject> out = new ArrayList<>(files);
        out.sort(order);
        return out;
    }

    /** The file's uploader or the project's manager may change it. */
    private JsonObject ownFile(BackendServer.Call call, String refused) throws BackendServer.Refusal {
        JsonObject f = call.str("id") == null ? null : s.find("projFiles", "id", call.str("id"));
        if (f == null) {
            throw new BackendServer.Refusal("100023", "该文件已删除");
        }
        JsonObject project = s.memberProject(call, f.get("projId").getAsString());
        String userId = call.user.get("userId").getAsString();
        if (!userId.equals(f.get("createBy").getAsString()) && !userId.equals(project.get("managerId").getAsString())) {
            throw new BackendServer.Refusal("100024", refused);
        }
        return f;
    }

    private Object rename(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject f = ownFile(call, "只能对自己上传的文件进行重命名");
        String name = call.str("name");
        if (name == null || name.trim().isEmpty()) {
            throw new BackendServer.Refusal("100025", "请输入文件名字");
        }
        f.addProperty("name", name.trim());
        return null;
    }

    private Object delete(BackendServer.Call call) throws BackendServer.Refusal {
        s.table("projFiles").remove(ownFile(call, "只能删除自己上传的资料"));
        return null;
    }

    /** The knowledge library's folders, a page at a time. */
    private Object folders(BackendServer.Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : s.table("wikiFolders")) {
            JsonObject folder = e.getAsJsonObject();
            Map<String, Object> row = new HashMap<>();
            row.put("id", folder.get("id").getAsLong());
            row.put("name", folder.get("name").getAsString());
            rows.add(row);
        }
        return BackendServer.page(call, rows, 10);
    }

    /**
     * Library files: of one folder, or of all folders, whose name holds the text given. Order 5
     * gives the files the user has opened or downloaded, most recently read first.
     */
    private Object wikiFiles(BackendServer.Call call) {
        String folderId = call.str("folderId");
        String userId = call.user.get("userId").getAsString();
        Map<String, String> read = new HashMap<>();
        for (JsonElement e : s.table("wikiHandles")) {
            JsonObject h = e.getAsJsonObject();
            if (userId.equals(h.get("userId").getAsString())) {
                read.put(h.get("fileId").getAsString(), h.get("time").getAsString());
            }
        }
        boolean recent = "5".equals(call.str("orderBy"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("wikiFiles")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("size", f.get("content").getAsString().getBytes(StandardCharsets.UTF_8).length);
            if ((folderId == null || folderId.isEmpty() || folderId.equals(f.get("folderId").getAsString()))
                    && named(f, call.str("name")) && (!recent || read.containsKey(f.get("id").getAsString()))) {
                found.add(f);
            }
        }
        List<JsonObject> ordered;
        if (recent) {
            ordered = new ArrayList<>(found);
            ordered.sort(Comparator.comparing((JsonObject f) -> read.get(f.get("id").getAsString())).reversed());
        } else {
            ordered = sorted(found, call.str("orderBy"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject f : ordered) {
            Map<String, Object> row = new HashMap<>();
            for (String k : new String[]{"name", "suffix", "createBy", "userName", "createDate"}) {
                row.put(k, f.get(k).getAsString());
            }
            row.put("id", f.get("id").getAsInt());
            row.put("size", f.get("size").getAsInt());
            row.put("path", s.address() + "/files/" + storedName(f));
            row.put("viewDate", read.get(f.get("id").getAsString()));
            rows.add(row);
        }
        return BackendServer.page(call, rows, 10);
    }

    /** Records that the user downloaded (1) or opened (2) a library file. */
    private Object handle(BackendServer.Call call) throws BackendServer.Refusal {
        String fileId = call.str("fileId");
        if (fileId == null || s.find("wikiFiles", "id", fileId) == null) {
            throw new BackendServer.Refusal("100023", "该文件已删除");
        }
        JsonObject h = new JsonObject();
        h.addProperty("userId", call.user.get("userId").getAsString());
        h.addProperty("fileId", fileId);
        h.addProperty("handleType", call.str("handleType"));
        h.addProperty("time", MessageRoutes.now());
        s.table("wikiHandles").add(h);
        return null;
    }
}
