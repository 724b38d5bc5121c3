package com.ralmetro.atg;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetro.atg.server.BackendServer;

import org.junit.After;
import org.junit.Before;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A job test against the backend replacement, started in-process on a free port for each test.
 */
public abstract class ServerTest {

    protected BackendServer server;

    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Another member signs in through the server's own endpoint; returns the member's token. */
    protected String signInAs(String phone) throws Exception {
        return post(null, "/user/login", "{\"mobile\":\"" + phone + "\",\"password\":\"123456\",\"userType\":\"2\"}")
                .getAsJsonObject("result").get("token").getAsString();
    }

    /** Posts JSON to the server's endpoint as the member with the token (none: signed out) and returns its reply. */
    protected JsonObject post(String token, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.address() + path).header("signKey", server.signKey())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        if (token != null) {
            request.header("token", token);
        }
        return JsonParser.parseString(client.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }
}
