package com.ralmetro.atg.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The web pages under "/h5" that the app opens (registration, the user agreement, the weather,
 * the material classes), seeded in h5Pages as a path, a title and a text, and served as small
 * plain pages. A page opened with the appToken of a signed-in user greets that user.
 */
class PageRoutes {

    private final BackendServer s;

    PageRoutes(BackendServer s) {
        this.s = s;
    }

    void register() {
        for (JsonElement e : s.table("h5Pages")) {
            JsonObject page = e.getAsJsonObject();
            s.page(page.get("path").getAsString(), query -> html(page, query));
        }
    }

    private String html(JsonObject page, String query) {
        String title = escape(page.get("title").getAsString());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        String token = param(query, "appToken");
        JsonObject user = token == null ? null : s.userOfToken(token);
        if (user != null) {
            html.append("<p>").append(escape(user.get("name").getAsString())).append("，您好</p>");
        }
        return html.append("<p>").append(escape(page.get("text").getAsString())).append("</p></body></html>").toString();
    }

    /** The value of a parameter of the query string, or null. */
    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
