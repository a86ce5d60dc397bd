/*
 * Stand-in for the app's HTTP backends (account/token service, app API, the IoT cloud "Action"
 * API): one plain local server on the JDK's com.sun.net.httpserver, state in memory, every answer
 * computed from the request. Each area adds its routes in its own class of this package that
 * implements StandInServer.Routes and is listed in
 * META-INF/services/standin.server.StandInServer$Routes; start() registers them all.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One area's routes; addTo registers them with route() and action(). */
    public interface Routes {
        void addTo(StandInServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A handler of one IoT cloud Action: returns the fields of "data", or throws ActionError. */
    public interface ActionHandler {
        Map<String, Object> handle(Request request, String userId) throws Exception;
    }

    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, ActionHandler> actions = new ConcurrentHashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /**
     * Starts the server once per process on 127.0.0.1 (port: system property standin.port, else a
     * free one) with every registered area's routes, and returns it.
     */
    public static synchronized StandInServer start() {
        if (running != null) {
            return running;
        }
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 0)), 0);
            StandInServer server = new StandInServer(http);
            for (Routes area : ServiceLoader.load(Routes.class, StandInServer.class.getClassLoader())) {
                area.addTo(server);
            }
            http.createContext("/", server::dispatch);
            http.setExecutor(daemons("stand-in-server"));
            http.start();
            running = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Threads for a server's exchanges, named so, that do not keep the process alive. */
    static Executor daemons(String name) {
        return Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** http://127.0.0.1:PORT, with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Answers requests to exactly this path (any method). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Registers an IoT cloud Action (see IotCloudRoutes). */
    public void action(String name, ActionHandler handler) {
        actions.put(name, handler);
    }

    ActionHandler actionHandler(String name) {
        return actions.get(name);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            reply = handler == null
                    ? Reply.json(404, JSON.parseObject("{\"error\":\"not_found\"}"))
                    : handler.handle(new Request(exchange));
        } catch (Exception e) {
            reply = Reply.json(500, new JSONObject().fluentPut("error", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final String body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.query = decodeForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                this.body = bytes.toString(StandardCharsets.UTF_8);
            }
        }

        private String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The token of an "Authorization: Bearer ..." header, or null. */
        public String bearer() {
            String value = header("Authorization");
            return value != null && value.startsWith("Bearer ") ? value.substring(7) : null;
        }

        public JSONObject json() {
            JSONObject object = JSON.parseObject(body);
            return object == null ? new JSONObject() : object;
        }

        public Map<String, String> form() {
            return decodeForm(body);
        }

        static Map<String, String> decodeForm(String text) {
            Map<String, String> values = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) {
                return values;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return values;
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object body) {
            return json(200, body);
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8",
                    JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        }
    }
}
