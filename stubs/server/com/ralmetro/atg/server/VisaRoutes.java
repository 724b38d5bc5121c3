package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A project's visas, their data items and their rounds of quotes. The app only reads them, so they
 * are seeded. The last approved amount is that of the newest round's last approval (cost or
 * consulting), none while no round has one.
 */
class VisaRoutes {

    private static final String[] FIELDS = {"visaCode", "finishDate", "fileName", "fileSize", "visaArea",
            "visaContent", "visaPattern", "visaType"};

    private final BackendServer s;

    VisaRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        s.route("/visa/findPageVisaList", this::visas);
        s.route("/visa/findVisaDtlById", this::visa);
    }

    private static String lastApproveAmount(JsonObject visa) {
        JsonObject newest = null;
        for (JsonElement e : visa.getAsJsonArray("visaQuoteList")) {
            JsonObject round = e.getAsJsonObject();
            if (newest == null || UserRoutes.str(round, "createDate").compareTo(UserRoutes.str(newest, "createDate")) > 0) {
                newest = round;
            }
        }
        String amount = "";
        if (newest != null) {
            for (JsonElement e : newest.getAsJsonArray("visaQuoteDtlList")) {
                String code = UserRoutes.str(e.getAsJsonObject(), "quoteNameCode");
                if ("2".equals(code) || "4".equals(code)) {
                    amount = UserRoutes.str(e.getAsJsonObject(), "quoteAmount");
                }
            }
        }
        return amount;
    }

    private Object visas(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject project = s.memberProject(call, call.str("projId"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : s.table("visas")) {
            JsonObject visa = e.getAsJsonObject();
            if (visa.get("projId").getAsInt() == project.get("projId").getAsInt()) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", visa.get("id").getAsString());
                for (String f : new String[]{"visaCode", "visaContent", "finishDate"}) {
                    row.put(f, UserRoutes.str(visa, f));
                }
                row.put("lastApproveAmount", lastApproveAmount(visa));
                all.add(row);
            }
        }
        return BackendServer.page(call, all, 10);
    }

    private Object visa(BackendServer.Call call) throws BackendServer.Refusal {
        JsonObject visa = call.str("id") == null ? null : s.find("visas", "id", call.str("id"));
        if (visa == null) {
            throw new BackendServer.Refusal("100040", "该签证不存在");
        }
        JsonObject project = s.memberProject(call, visa.get("projId").getAsString());
        Map<String, Object> business = new HashMap<>();
        for (String f : FIELDS) {
            business.put(f, UserRoutes.str(visa, f));
        }
        business.put("projName", project.get("name").getAsString());
        business.put("lastApproveAmount", lastApproveAmount(visa));
        Map<String, Object> r = new HashMap<>();
        r.put("businessVisa", business);
        r.put("projVisaDataList", visa.getAsJsonArray("projVisaDataList"));
        r.put("visaQuoteList", visa.getAsJsonArray("visaQuoteList"));
        r.put("visaCode", UserRoutes.str(visa, "visaCode"));
        r.put("projName", project.get("name").getAsString());
        return r;
    }
}
