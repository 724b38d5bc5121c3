/*
 * Base for tests that call the backend over HTTP. A fresh BackendServer starts on a free port
 * before each test and is stopped after it, so tables never carry over between tests. post adds
 * the sign-key header, plus the token when one is given, and parses the JSON reply. The fixture
 * helpers build on one another in order: team needs a signed-in token, worker needs a team's id,
 * and punch needs both ids. Where no endpoint delivers the data, it is written straight into the
 * server's tables.
 */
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

import java.time.LocalDate;

/**
 * A job test against the backend replacement, started in-process on a free port for each test.
 */
public abstract class ServerTest {

    /**
     * Protected so that subclasses can read its tables and its address.
     */
    protected BackendServer server;

    /**
     * One client serves every call the test makes.
     */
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
        // Always posts password 123456 and userType 2, then reads result.token; a reply without
        // them throws and fails the test.
        return post(null, "/user/login", "{\"mobile\":\"" + phone + "\",\"password\":\"123456\",\"userType\":\"2\"}")
                .getAsJsonObject("result").get("token").getAsString();
    }

    /** Posts JSON to the server's endpoint as the member with the token (none: signed out) and returns its reply. */
    protected JsonObject post(String token, String path, String json) throws Exception {
        // The sign-key header is always sent; the token header only for a signed-in member.
        Request.Builder request = new Request.Builder().url(server.address() + path).header("signKey", server.signKey())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        if (token != null) {
            request.header("token", token);
        }
        // The reply body must be a JSON object, otherwise parsing throws.
        return JsonParser.parseString(client.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    /**
     * A team bound to the first project as the team form posts it (its schedule, then the team),
     * and its leader added by phone as the team leader screen adds one; returns the team's id.
     */
    protected String team(String token, String name, String start, String end, String leader, String leaderPhone) throws Exception {
        // The schedule goes first because the team's save needs its id; it holds a single rule
        // with sort 1.
        String schedId = post(token, "/proj/kq/worker/group/saveSched", "{\"kqSched\":{\"projId\":\"1\",\"schedName\":\"白班\"},"
                + "\"kqSchedRules\":[{\"workStartTime\":\"" + start + "\",\"workEndTime\":\"" + end + "\",\"sort\":1}]}")
                .getAsJsonObject("result").get("id").getAsString();
        post(token, "/proj/kq/worker/group/save", "{\"projId\":1,\"groupName\":\"" + name + "\",\"paidRate\":\"100\",\"schedId\":\"" + schedId + "\"}");
        // The team's id is read from the last row of workGroups, which relies on the save having
        // appended it; the save's reply is not used.
        String id = server.table("workGroups").get(server.table("workGroups").size() - 1).getAsJsonObject().get("id").getAsString();
        post(token, "/proj/member/add/wgl", "{\"projId\":1,\"projMember\":[{\"name\":\"" + leader + "\",\"mobile\":\"" + leaderPhone
                + "\",\"workerGroupId\":\"" + id + "\"}]}");
        return id;
    }

    /** A 木工 registered into the team as the registration form posts one, then passed by the audit; returns the worker's id. */
    protected String worker(String token, String team, String name, String mobile, String idCardNo, String dayRate) throws Exception {
        post(token, "/proj/kq/worker/save", "{\"projId\":1,\"groupId\":\"" + team + "\",\"name\":\"" + name + "\",\"mobile\":\"" + mobile
                + "\",\"idCardNo\":\"" + idCardNo + "\",\"job\":\"木工\",\"salary\":\"" + dayRate + "\",\"workHour\":\"8\"}");
        // The worker is found by idCardNo, so id card numbers must differ between the workers of
        // one test.
        String id = server.find("workers", "idCardNo", idCardNo).get("id").getAsString();
        post(token, "/proj/kq/worker/audit", "{\"auditStatus\":\"3\",\"idList\":[\"" + id + "\"]}");
        return id;
    }

    /** A punch of the worker as the site's attendance device delivers it. */
    protected void punch(String team, String worker, LocalDate day, String time) {
        // Built directly into the punches table with no HTTP call; the date is written as
        // yyyy-MM-dd by LocalDate.toString, and the time string is stored as given.
        JsonObject p = new JsonObject();
        p.addProperty("projId", 1);
        p.addProperty("groupId", team);
        p.addProperty("workerId", worker);
        p.addProperty("date", day.toString());
        p.addProperty("time", time);
        p.addProperty("abnormal", "0");
        server.table("punches").add(p);
    }
}
