// Stand-in for the SDKs' own servers (account, order/pay, ad config, ad strategy, data upload),
// which can't be had here: one small HTTP server on this machine. Route groups register the paths
// the code calls and keep their state in memory; every request is kept so a run can show it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class StandInServer {
    /** The port that the shipped config files name, on 127.0.0.1. */
    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** Query parameters and, for a form body, its fields. */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            if (body != null && !body.startsWith("{") && !body.startsWith("[")
                    && (type == null || !type.contains("json"))) {
                all.putAll(parse(body));
            }
            return all;
        }

        public String param(String name) {
            return params().get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : " " + query) + (body == null || body.isEmpty() ? "" : " " + body);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final String body;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String body) {
            return new Response(200, "application/json; charset=utf-8", body);
        }

        public static Response html(String body) {
            return new Response(200, "text/html; charset=utf-8", body);
        }

        public static Response status(int status, String body) {
            return new Response(status, "text/plain; charset=utf-8", body);
        }
    }

    private static StandInServer instance;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Request> received = new ArrayList<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per process, with every route group, and returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
                instance.registerRoutes();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on " + BASE_URL, e);
            }
        }
        return instance;
    }

    /** Each route group of the stand-in registers its paths here. */
    private void registerRoutes() {
        AdStrategyRoutes.register(this);
        SgRoutes.register(this);
        SgAdRoutes.register(this);
        OmniRoutes.register(this);
        OmniAccountRoutes.register(this);
        OmniWebRoutes.register(this);
        SgAccountRoutes.register(this);
        SgWebRoutes.register(this);
        OmniSocialRoutes.register(this);
        SgPayRoutes.register(this);
        SgThirdRoutes.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The requests received on a path so far (all paths for null). */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (path == null || r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), path,
                    parse(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), readBody(exchange));
            synchronized (received) {
                received.add(request);
            }
            Handler handler = routes.get(path);
            response = handler == null ? Response.status(404, "no such path") : handler.handle(request);
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] raw = in.readAllBytes();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.contains("gzip") && raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPInputStream gz = new GZIPInputStream(new java.io.ByteArrayInputStream(raw))) {
                gz.transferTo(out);
            }
            raw = out.toByteArray();
        }
        return new String(raw, StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
