// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's data, in memory: users with their tokens, uploaded files, and one JSON document
 * per seed file (data/NAME.json → {@link #data(String)}), which the routes read and change.
 */
public class Store {
    public static class User {
        public String username;
        public String password;
        public String name;
        public String agentNo;
        public String orgCode;
        public boolean activated = true;
        public String token;
    }

    public final List<User> users = new ArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> data = new ConcurrentHashMap<>();

    public static Store load(String dir) throws IOException {
        Store store = new Store();
        File[] seeds = new File(dir).listFiles((d, n) -> n.endsWith(".json"));
        if (seeds != null) {
            for (File f : seeds) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                String name = f.getName().substring(0, f.getName().length() - 5);
                if (name.equals("users")) {
                    store.users.addAll(StubServer.GSON.fromJson(text, new TypeToken<List<User>>() {
                    }.getType()));
                } else {
                    store.data.put(name, JsonParser.parseString(text));
                }
            }
        }
        return store;
    }

    /** The seeded document of that name (null when there is none). */
    public JsonElement data(String name) {
        return data.get(name);
    }

    public void put(String name, JsonElement value) {
        data.put(name, value);
    }

    public synchronized User user(String username) {
        for (User u : users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** A new token for the user; the old one stops working. */
    public synchronized String signIn(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }
}
