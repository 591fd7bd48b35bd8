// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (the hosts in stubs/server/hosts, all mapped to 127.0.0.1).
 * Answers HTTPS on port 443 with the envelope {code, msg, result}; each *Routes class registers
 * the paths of one area and works on the in-memory {@link Store}.
 */
public class StubServer {
    public static final int OK = 0;
    public static final int LOGIN_TIMEOUT = 2909;
    /** Route classes, each registering its paths; loaded when present. */
    private static final String[] ROUTES = {"ConfigRoutes", "LoginRoutes", "HomeRoutes", "OrderRoutes",
            "CardRoutes", "ContractRoutes", "RecordRoutes", "LocalRecordRoutes", "RemoteRoutes", "SignRoutes", "FileRoutes"};

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route's answer: the envelope's result, or an {@link ApiError} for another code. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** Each area's paths. */
    public interface Routes {
        void register(StubServer server);
    }

    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A raw reply (file bytes, html) sent as it is instead of the envelope. */
    public static class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public byte[] body;

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; form or empty bodies give an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }

        public String param(String name) {
            JsonObject json = json();
            if (json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }

        public String token() {
            String t = headers.get("x-auth-token");
            return t == null ? headers.get("token") : t;
        }
    }

    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpsServer server;
    private HttpServer plainServer;

    public StubServer(Store store) {
        this.store = store;
        for (String name : ROUTES) {
            try {
                Class<?> c = Class.forName(StubServer.class.getPackage().getName() + "." + name);
                ((Routes) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // that area has no paths yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** The signed-in user of the request's token, else a login-timeout error. */
    public Store.User user(Request request) throws ApiError {
        Store.User user = store.userByToken(request.token());
        if (user == null) {
            throw new ApiError(LOGIN_TIMEOUT, "登录超时，请重新登录");
        }
        return user;
    }

    public StubServer start(String host, int port, String keyStore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** Also answers plain HTTP (the app's http:// endpoints, e.g. the log bucket's OSS endpoint on port 80). */
    public StubServer startHttp(String host, int port) throws Exception {
        plainServer = HttpServer.create(new InetSocketAddress(host, port), 0);
        plainServer.setExecutor(Executors.newFixedThreadPool(2));
        plainServer.createContext("/", this::serve);
        plainServer.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (plainServer != null) {
            plainServer.stop(0);
        }
    }

    /** The path less the host's first segment ("/cl/auth/login" → "auth/login"). */
    static String routeOf(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        return slash < 0 ? p : p.substring(slash + 1);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = routeOf(exchange.getRequestURI().getPath());
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        request.body = body.toByteArray();

        Route route = routes.get(request.path);
        Object reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = envelope(404, "no such path: " + request.path, null);
        } else {
            try {
                Object result = route.handle(request);
                reply = result instanceof Raw ? result : envelope(OK, "成功", result);
            } catch (ApiError e) {
                reply = envelope(e.code, e.getMessage(), null);
            } catch (Exception e) {
                status = 500;
                reply = envelope(500, String.valueOf(e), null);
            }
        }
        byte[] bytes;
        String type;
        if (reply instanceof Raw) {
            bytes = ((Raw) reply).bytes;
            type = ((Raw) reply).contentType;
        } else {
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject envelope(int code, String msg, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("result", result == null ? null : GSON.toJsonTree(result));
        return o;
    }

    /** Runs the stand-in alone: StubServer [port] [keystore] [data dir]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String ks = args.length > 1 ? args[1] : "target/stub-tls/server.p12";
        String data = args.length > 2 ? args[2] : "stubs/server/data";
        new StubServer(Store.load(data)).start("127.0.0.1", port, ks, "changeit");
        System.out.println("stub server on port " + port);
    }
}
