package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the platform's sign-in and billing server, run in-process (tests and the start
 * command share it). It binds 127.0.0.1 on the port of the manifest's VV_API_BASE_URL meta-data and
 * answers each registered path with what its Route computes from the request's form params (query
 * and urlencoded POST body). The platform API (Api/*.do) is in PlatformApiRoutes, the fusion
 * facade's /sdk/... paths in FusionRoutes, the pay module's in GardaTroPayRoutes; tests may add
 * paths of their own with route() (all tests of a JVM share the server: they leave its paths alone).
 */
public final class StubServer {

    /** Computes the answer (JSON or HTML) of one path from the request's params; null is answered 404. */
    public interface Route {
        String handle(Map<String, String> params) throws Exception;
    }

    static final String MANIFEST = "src/main/AndroidManifest.xml";
    static final String META_API_BASE_URL = "VV_API_BASE_URL";

    private static StubServer instance;

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private StubServer(URI base) throws IOException {
        baseUrl = "http://127.0.0.1:" + base.getPort() + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer startOnce() {
        if (instance == null) {
            try {
                instance = new StubServer(manifestBaseUrl());
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot start", e);
            }
            PlatformApiRoutes.register(instance);
            GardaTroPayRoutes.register(instance);
            FusionRoutes.register(instance);
        }
        return instance;
    }

    /** The base URL the SDK is configured with, read from the manifest meta-data. */
    static URI manifestBaseUrl() throws IOException {
        String manifest = new String(Files.readAllBytes(Paths.get(MANIFEST)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("android:name=\"" + META_API_BASE_URL + "\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException(META_API_BASE_URL + " meta-data missing in " + MANIFEST);
        }
        return URI.create(m.group(1).split(",")[0].trim());
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Answers path (e.g. "/Api/SDKLogin.do") with the route; a later route replaces an earlier one. */
    public void route(String path, Route r) {
        routes.put(path.startsWith("/") ? path : "/" + path, r);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body = null;
        Route route = routes.get(exchange.getRequestURI().getPath());
        if (route != null) {
            try {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(read(exchange.getRequestBody())));
                body = route.handle(params);
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        if (body == null) {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
