package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back-end servers (the app server under http://app-server.example/phone/,
 * the account, host, library, content and media hosts, and the book SDK's https host). It runs in
 * the test JVM: {@link #start()} binds port 80 (and 443 with TLS) once per JVM on the address of
 * the system property stub.ip (127.0.0.1 unless told), which src/test/resources/hosts gives every
 * name the code calls. Requests are routed by host and path to the handlers that the area classes
 * register; a GET that no handler takes is answered with the file of that path under data/files.
 * Every answer is computed from the {@link Store} and the request.
 */
public final class StubServer {

    /** Answers one request: a String, bytes, a JSON value or a {@link Reply}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));
    public static final Store STORE = new Store(DATA);

    private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>() {
        /** A route "host/*" takes every path of that host that has no route of its own. */
        @Override
        public Handler get(Object hostAndPath) {
            Handler h = super.get(hostAndPath);
            return h != null ? h : super.get(String.valueOf(hostAndPath).replaceFirst("/.*", "/*"));
        }
    };
    private static boolean started;

    private StubServer() {
    }

    /** Binds the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        AccountRoutes.register();
        BookRoutes.register();
        SdkRoutes.register();
        LearnRoutes.register();
        HomeworkRoutes.register();
        ContentRoutes.register();
        CommunityRoutes.register();
        MeRoutes.register();
        try {
            InetAddress ip = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
            http.createContext("/", StubServer::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", StubServer::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
        started = true;
    }

    /** The key made by the build for the SDK host (target/stub-tls.p12, also the tests' trust store). */
    private static SSLContext tls() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Registers a handler for a host and path, written as the code writes the URL without its
     * scheme, e.g. "app-server.example/phone/login/loginValidate"; "host/*" takes every path of
     * that host that has no route of its own.
     */
    public static void route(String hostAndPath, Handler handler) {
        ROUTES.put(hostAndPath, handler);
    }

    /** Registers a handler under the app server's base, http://app-server.example/phone/. */
    public static void app(String path, Handler handler) {
        route("app-server.example/phone/" + path, handler);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        String type = "application/json;charset=UTF-8";
        try {
            Req req = new Req(ex);
            Handler h = ROUTES.get(req.host + req.path);
            if (h == null) {
                File f = new File(new File(DATA, "files"), req.path);
                if (req.path.contains("..") || !f.isFile()) {
                    status = 404;
                    out = "no route for " + req.host + req.path;
                    type = "text/plain;charset=UTF-8";
                } else {
                    out = Files.readAllBytes(f.toPath());
                    type = contentType(f.getName());
                }
            } else {
                synchronized (STORE) {
                    out = h.handle(req);
                }
                if (out instanceof Reply) {
                    out = ((Reply) out).json;
                }
                if (out instanceof String && !((String) out).startsWith("{") && !((String) out).startsWith("[")) {
                    type = "text/html;charset=UTF-8";
                }
                if (out instanceof byte[]) {
                    type = contentType(req.path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e);
            type = "text/plain;charset=UTF-8";
        }
        byte[] body = out instanceof byte[] ? (byte[]) out
                : (out instanceof String ? (String) out : JSON.toJSONString(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html;charset=UTF-8";
        if (n.endsWith(".json")) return "application/json;charset=UTF-8";
        return "application/octet-stream";
    }

    /** The envelope the app's HttpCallback parses: success, msg, code, obj, attributes. */
    public static final class Reply {
        final JSONObject json = new JSONObject(true);

        public static Reply ok(Object obj) {
            return ok(obj, null);
        }

        public static Reply ok(Object obj, Object attributes) {
            Reply r = new Reply();
            r.json.put("success", true);
            r.json.put("msg", "");
            r.json.put("obj", obj);
            r.json.put("attributes", attributes);
            return r;
        }

        /** A business error: msg is one of the app's error keys (HttpCallback.eError) or a text. */
        public static Reply fail(String msg) {
            return fail(msg, null);
        }

        public static Reply fail(String msg, String code) {
            Reply r = new Reply();
            r.json.put("success", false);
            r.json.put("msg", msg);
            r.json.put("code", code);
            return r;
        }
    }
}
