package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back-end servers (the app server under https://app-server.example/phone/,
 * the account, host, library, content and media hosts, and the book SDK's https host). It runs in
 * the test JVM: {@link #start()} binds port 80 (and 443 with TLS) once per JVM on the address of
 * the system property stub.ip (127.0.0.1 unless told), which src/test/resources/hosts gives every
 * name the code calls; port 80 reaches the server through {@link #relay}. Requests are routed by
 * host and path to the handlers that the area classes register; a GET that no handler takes is
 * answered with the file of that path under data/files. Every answer is computed from the
 * {@link Store} and the request.
 */
public final class StubServer {

    /** Answers one request: a String, bytes, a JSON value or a {@link Reply}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));
    public static final Store STORE = new Store(DATA);

    /** Handlers by host and path; a route "host/*" takes every path of that host that has no route of its own. */
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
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
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, 0), 50);
            http.createContext("/", StubServer::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            relay(new ServerSocket(80, 50, ip), http.getAddress());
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

    /**
     * Port 80 hands each connection on to the HTTP server, which sits beside it on a free port. The
     * app writes some addresses with a double slash after the host ("http://app.example//useDesc.html"),
     * and the JDK server refuses a path that starts with "//": on the way each request's path has its
     * leading slashes made one. The replies go back as they come.
     */
    private static void relay(ServerSocket front, InetSocketAddress back) {
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    Socket server = new Socket(back.getAddress(), back.getPort());
                    client.setTcpNoDelay(true);
                    server.setTcpNoDelay(true);
                    pool.execute(() -> requests(client, server));
                    pool.execute(() -> {
                        try (Socket a = server; Socket b = client) {
                            server.getInputStream().transferTo(client.getOutputStream());
                        } catch (IOException e) {
                            // the client ended first
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /**
     * Passes a relayed connection's requests on one by one: the request line, the header lines,
     * then the body by its length or its chunks (the clients send no trailers).
     */
    private static void requests(Socket client, Socket server) {
        try (Socket a = client; Socket b = server) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = server.getOutputStream();
            for (String line = line(in); line != null; line = line(in)) {
                StringBuilder head = new StringBuilder(line.replaceFirst("^(\\S+ )/+", "$1/")).append("\r\n");
                int length = 0;
                boolean chunked = false;
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    head.append(h).append("\r\n");
                    String name = h.toLowerCase();
                    length = name.startsWith("content-length:") ? Integer.parseInt(h.substring(15).trim()) : length;
                    chunked |= name.startsWith("transfer-encoding:") && name.contains("chunked");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(in.readNBytes(length));
                for (int size = chunked ? -1 : 0; size != 0; ) {
                    String sizeLine = line(in);
                    size = Integer.parseInt(sizeLine.replaceFirst(";.*", "").trim(), 16);
                    out.write((sizeLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(in.readNBytes(size + 2));
                }
            }
        } catch (IOException e) {
            // the client ended, or the server did
        }
    }

    /** One line read from the stream without its line end, or null at the stream's end. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c = in.read();
        for (; c >= 0 && c != '\n'; c = in.read()) {
            line.write(c);
        }
        return c < 0 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1).replaceFirst("\r$", "");
    }

    /** The key made by the build for the https hosts (target/stub-tls.p12, also the tests' trust store). */
    public static SSLContext tls() throws Exception {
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

    /** Registers a handler under the app server's base, https://app-server.example/phone/. */
    public static void app(String path, Handler handler) {
        route("app-server.example/phone/" + path, handler);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        String type = "application/json;charset=UTF-8";
        try {
            Req req = new Req(ex);
            Reply offline = AccountRoutes.offline(req);
            Handler h = offline != null ? r -> offline : ROUTES.getOrDefault(req.host + req.path, ROUTES.get(req.host + "/*"));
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

    /** The bytes of a file under data/files. */
    static byte[] file(String path) throws IOException {
        return Files.readAllBytes(new File(new File(DATA, "files"), path).toPath());
    }

    /** A zip of the entries given, by entry name, in their order. */
    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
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
