// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

/**
 * Config area: the global config list (data/config.json, GlobalConfigBean-shaped entries), the
 * token check, and event-log reports (kept in the store document "eventLogs").
 */
public class ConfigRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.on("switch/list", request -> configList(store, request));
        server.on("auth/tokenCheck", request -> {
            server.user(request);
            return new JsonObject();
        });
        server.on("eventLog/record", request -> record(store, request));
    }

    /**
     * The body is the list of config groups (["app_global_config", ...]); entries whose
     * businessType is one of them come back. An empty or missing list gives every entry.
     */
    private static Object configList(Store store, StubServer.Request request) {
        Set<String> groups = new HashSet<>();
        JsonElement body = parse(request.body());
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                groups.add(e.getAsString());
            }
        }
        JsonArray result = new JsonArray();
        JsonElement configs = store.data("config");
        if (configs != null) {
            for (JsonElement e : configs.getAsJsonArray()) {
                JsonElement group = e.getAsJsonObject().get("businessType");
                if (groups.isEmpty() || (group != null && groups.contains(group.getAsString()))) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    /**
     * The body is an array of {eventId, eventContent, eventTime, eventType, traceId}; each is kept
     * with the reporting user's name (empty without a live token).
     */
    private static Object record(Store store, StubServer.Request request) {
        JsonElement body = parse(request.body());
        if (body == null || !body.isJsonArray()) {
            throw new IllegalArgumentException("event list expected");
        }
        Store.User user = store.userByToken(request.token());
        synchronized (store) {
            JsonElement logs = store.data("eventLogs");
            JsonArray all = logs == null ? new JsonArray() : logs.getAsJsonArray();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                event.addProperty("username", user == null ? "" : user.username);
                all.add(event);
            }
            store.put("eventLogs", all);
        }
        return null;
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
