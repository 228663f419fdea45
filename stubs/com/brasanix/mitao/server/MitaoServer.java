package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: a local HTTP server (127.0.0.1, a free port) that answers what the app's
 * request classes send. Its data live in memory, loaded from the seed files in seed/ when it
 * starts; each call works on them (what one call stores, the next one returns).
 *
 * <p>Every class of this package whose name ends in "Api" and that extends {@link Area} is an
 * area: it is created at start, reads its seed and registers its endpoints on the {@link Routes}.
 * A new area is one new file here (and, if it needs data, one seed file), nothing else.
 *
 * <p>{@link #start()} also sets the app's one setting, the system property "mitao.server"
 * (com.fensato.www.config.ServerUrls.SETTING), to this server's address, so the main API, the user
 * centre and every fixed ".example" host the app names come here; the original host arrives in the
 * header X-Mitao-Host.
 */
public class MitaoServer {

    public static final String SETTING = "mitao.server";
    public static final String HOST_HEADER = "X-Mitao-Host";

    private static MitaoServer running;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Routes routes = new Routes();
    private final Map<Class<?>, Area> areas = new HashMap<>();

    private MitaoServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        for (Area area : discoverAreas()) {
            area.init(this);
            area.register(routes);
            areas.put(area.getClass(), area);
        }
    }

    /** Starts the stand-in with fresh seed data (stopping one already running) and points the app at it. */
    public static synchronized MitaoServer start() throws IOException {
        stop();
        running = new MitaoServer();
        running.http.start();
        System.setProperty(SETTING, running.url());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
            System.clearProperty(SETTING);
        }
    }

    /** The running stand-in. */
    public static synchronized MitaoServer get() {
        if (running == null) {
            throw new IllegalStateException("the stand-in is not running");
        }
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The running area of that class, to read what it holds (as a user reads a text message). */
    public <A extends Area> A area(Class<A> type) {
        return type.cast(areas.get(type));
    }

    /** The login area: users, sessions, SMS codes. */
    public static LoginApi accounts() {
        return get().area(LoginApi.class);
    }

    /** The last SMS code the stand-in sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        return accounts().lastSmsCode(phone);
    }

    /** Lets a test add an endpoint of its own (for example a broken gateway). */
    public Routes routes() {
        return routes;
    }

    /** A seed file's JSON, from the classpath or from stubs/ under the working directory. */
    public JSONObject seed(String name) {
        String resource = "com/brasanix/mitao/server/seed/" + name;
        try {
            InputStream in = MitaoServer.class.getClassLoader().getResourceAsStream(resource);
            if (in == null) {
                File file = new File(System.getProperty("mitao.seed.dir", "stubs"), resource);
                in = new java.io.FileInputStream(file);
            }
            try (InputStream stream = in) {
                return JSON.parseObject(new String(readAll(stream), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name + " not found", e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            Call call = Call.read(exchange);
            Endpoint endpoint = routes.find(call.host(), call.path());
            Object answer;
            if (endpoint == null) {
                answer = Reply.error("404", "no such endpoint: " + call.host() + "/" + call.path());
            } else {
                try {
                    answer = Reply.ok(endpoint.handle(call));
                } catch (Refusal refusal) {
                    answer = Reply.error(refusal.tag, refusal.getMessage());
                }
            }
            if (Boolean.getBoolean("mitao.server.log") || System.getenv("MITAO_SERVER_LOG") != null) {
                System.out.println("[stand-in] " + call.method() + " " + call.host() + "/" + call.path() + " " + call.params().keySet()
                        + " -> " + (answer instanceof Reply ? ((Reply) answer).tag + " " + ((Reply) answer).errMsg : "raw"));
            }
            if (answer instanceof Raw) {
                reply = ((Raw) answer).body;
                type = ((Raw) answer).contentType;
                status = ((Raw) answer).status;
            } else {
                reply = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = JSON.toJSONString(Reply.error("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The Area classes of this package, by name (*Api), in name order. */
    private static List<Area> discoverAreas() {
        List<Area> found = new ArrayList<>();
        URL here = MitaoServer.class.getResource("MitaoServer.class");
        File dir = new File(here.getPath()).getParentFile();
        String[] names = dir.list((d, n) -> n.endsWith("Api.class"));
        if (names == null) {
            throw new IllegalStateException("cannot list " + dir);
        }
        Arrays.sort(names);
        for (String name : names) {
            try {
                Class<?> type = Class.forName(MitaoServer.class.getPackage().getName() + "." + name.replace(".class", ""));
                if (Area.class.isAssignableFrom(type)) {
                    found.add((Area) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        return found;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One endpoint: returns the answer's data, or throws a Refusal. */
    public interface Endpoint {
        Object handle(Call call) throws Refusal;
    }

    /** The server's "no": answered as {"tag": tag, "errMsg": message}. */
    public static class Refusal extends Exception {
        final String tag;

        public Refusal(String tag, String message) {
            super(message);
            this.tag = tag;
        }
    }

    /** An answer sent as is, outside the {tag, errMsg, data} envelope (files, pages). */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** The envelope the app's SuccessJson/RequestJson read. */
    public static class Reply {
        public String tag;
        public String errMsg;
        public Object data;

        static Object ok(Object data) {
            if (data instanceof Raw) {
                return data;
            }
            Reply reply = new Reply();
            reply.tag = "0";
            reply.errMsg = "";
            reply.data = data;
            return reply;
        }

        static Reply error(String tag, String message) {
            Reply reply = new Reply();
            reply.tag = tag;
            reply.errMsg = message;
            return reply;
        }
    }
}
