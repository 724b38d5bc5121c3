package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Video monitoring: each project's camera account (cameraAccounts) and its cameras (cameras). The
 * app first gets an access token for the account of the user's current project, then lists the
 * cameras that token opens; the board marks one camera of a project as its default video.
 */
class CameraRoutes {

    private final BackendServer s;

    CameraRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/ys7/api/keyToken/get", this::token);
        s.route("/ys7/camera/list", this::cameras);
        s.route("/ys7/camera/set/default/video", this::setDefault);
    }

    /** An access token for the camera account of the user's current project. */
    private Object token(BackendServer.Call call) throws BackendServer.Refusal {
        String projId = UserRoutes.str(call.user, "currentProjId");
        JsonObject account = s.find("cameraAccounts", "projId", projId);
        if (account == null) {
            throw new BackendServer.Refusal("100050", "该项目未开通视频监控");
        }
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", "at." + s.hex(16));
        token.addProperty("appKey", account.get("appKey").getAsString());
        token.addProperty("projId", projId);
        token.addProperty("userId", call.user.get("userId").getAsString());
        s.table("cameraTokens").add(token);
        JsonObject r = new JsonObject();
        r.addProperty("accessToken", token.get("accessToken").getAsString());
        r.addProperty("appKey", token.get("appKey").getAsString());
        return r;
    }

    /** A page (pageStart from 0, pageSize cameras) of the cameras of the token's project. */
    private Object cameras(BackendServer.Call call) throws BackendServer.Refusal {
        String accessToken = call.str("accessToken");
        JsonObject token = accessToken == null ? null : s.find("cameraTokens", "accessToken", accessToken);
        if (token == null) {
            throw new BackendServer.Refusal("100051", "accessToken无效，请重新获取");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.table("cameras")) {
            if (token.get("projId").getAsString().equals(UserRoutes.str(e.getAsJsonObject(), "projId"))) {
                all.add(e.getAsJsonObject());
            }
        }
        return BackendServer.pageRows(all, call.num("pageStart", 0) + 1, call.num("pageSize", 10));
    }

    /** Makes the camera the project's default video; the project's other cameras stop being it. */
    private Object setDefault(BackendServer.Call call) throws BackendServer.Refusal {
        String projId = call.str("projId");
        JsonObject project = s.memberProject(call, projId);
        JsonObject chosen = null;
        for (JsonElement e : s.table("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (projId.equals(UserRoutes.str(c, "projId")) && UserRoutes.str(c, "deviceSerial").equals(call.str("deviceSerial"))
                    && UserRoutes.str(c, "channelNo").equals(call.str("channelNo"))) {
                chosen = c;
            }
        }
        if (chosen == null) {
            throw new BackendServer.Refusal("100052", "未找到该设备");
        }
        for (JsonElement e : s.table("cameras")) {
            JsonObject c = e.getAsJsonObject();
            if (projId.equals(UserRoutes.str(c, "projId"))) {
                c.addProperty("defaultCode", c == chosen ? "1" : "0");
            }
        }
        return null;
    }
}
