package com.ralmetro.atg.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's own things: profile changes, uploads, feedback and the app's latest version.
 */
class AccountRoutes {

    private final BackendServer s;

    AccountRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/user/update", this::update);
        s.route("/upload/files", this::upload);
        s.route("/feedback/save", this::feedback);
        s.route("/srv/version/latest", this::latestVersion);
    }

    /** Stores the name, sex or avatar given; an empty name is refused. */
    private Object update(BackendServer.Call call) throws BackendServer.Refusal {
        String name = call.str("name");
        if (name != null && name.trim().isEmpty()) {
            throw new BackendServer.Refusal("100011", "姓名不能为空");
        }
        if (name != null) {
            call.user.addProperty("name", name.trim());
        }
        if (call.str("sex") != null) {
            call.user.addProperty("sex", call.str("sex"));
        }
        if (call.str("headImg") != null) {
            call.user.addProperty("logo", call.str("headImg"));
        }
        return null;
    }

    private Object upload(BackendServer.Call call) throws BackendServer.Refusal {
        if (call.fileNames.isEmpty()) {
            throw new BackendServer.Refusal("100012", "没有上传文件");
        }
        List<String> urls = new ArrayList<>();
        try {
            for (int i = 0; i < call.fileNames.size(); i++) {
                urls.add(s.keepFile(call.fileNames.get(i), call.fileData.get(i)));
            }
        } catch (IOException e) {
            throw new BackendServer.Refusal("100013", "文件保存失败");
        }
        Map<String, Object> r = new HashMap<>();
        r.put("fileUrls", urls);
        return r;
    }

    private Object feedback(BackendServer.Call call) throws BackendServer.Refusal {
        String remarks = call.str("remarks");
        if (remarks == null || remarks.trim().isEmpty()) {
            throw new BackendServer.Refusal("100014", "请输入反馈内容");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", call.user.get("userId").getAsString());
        row.addProperty("remarks", remarks);
        row.addProperty("time", System.currentTimeMillis());
        s.table("feedbacks").add(row);
        return null;
    }

    /**
     * The newest version the server offers for the client type; its package is served as
     * zgz.apk under the download address.
     */
    private Object latestVersion(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject version = s.state.getAsJsonObject("appVersion");
        if (!version.get("clientType").getAsString().equals(call.str("clientType"))) {
            throw new BackendServer.Refusal("100015", "没有该客户端的版本");
        }
        try {
            Files.write(s.files.resolve("zgz.apk"), version.get("description").getAsString()
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new BackendServer.Refusal("100013", "文件保存失败");
        }
        Map<String, Object> r = new HashMap<>();
        r.put("versionCode", version.get("versionCode").getAsInt());
        r.put("versionName", version.get("versionName").getAsString());
        r.put("description", version.get("description").getAsString());
        r.put("downloadUrl", s.address() + "/files/");
        return r;
    }
}
