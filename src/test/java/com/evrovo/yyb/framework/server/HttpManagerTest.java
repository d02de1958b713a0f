package com.evrovo.yyb.framework.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;

import retrofit2.Call;
import stubserver.StubServer;

/**
 * The HTTP reply cache of HttpManager and HttpCallback (HttpDiskCache under the key CacheKeyUtils
 * makes, expiry kept in the cacheInfo table): a GET reply is served again until it expires, the
 * server's cacheSeconds header or ApiConfig decides how long, white-listed URLs always come fresh,
 * and clearing one URL (after a purchase) or all (settings) drops what was served. The app's own
 * client talks to a loopback server set as its HTTP proxy, through the tunnel that https asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private ServerSocket server;
    private ProxySelector oldSelector;
    private volatile String replyValue;
    private volatile String replyCacheSeconds;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()));
        oldSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // only the app's servers; anything else the app starts stays as it was
                return uri.getHost() != null && uri.getHost().endsWith(".example")
                        ? Collections.singletonList(proxy) : oldSelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        HttpManager.resetInstance();
    }

    @After
    public void tearDown() throws IOException {
        HttpManager.resetInstance();
        ProxySelector.setDefault(oldSelector);
        server.close();
    }

    @Test
    public void bookReplyIsServedFromCacheUntilItsUrlIsCleared() throws Exception {
        ApiService api = HttpManager.getInstance().getApiService();
        assertEquals("1", fetch(api.getBook("7", "u1"), "1", null));
        // book/get is kept 10 s by ApiConfig, and served without asking the server; another book is another key
        assertEquals("1", fetch(api.getBook("7", "u1"), "2", null));
        assertEquals(1, requests.get());
        assertEquals("2", fetch(api.getBook("8", "u1"), "2", null));

        // PayActivity drops the book after a purchase
        HttpManager.getInstance().clearCacheByUrl("book/get");
        assertEquals("3", fetch(api.getBook("7", "u1"), "3", null));
    }

    @Test
    public void serverCacheSecondsDecideExpiryAndWhitelistedUrlsComeFresh() throws Exception {
        ApiService api = HttpManager.getInstance().getApiService();
        assertEquals("1", fetch(api.getNewsList("u1", 10, 1, "2"), "1", "0"));
        // expired at once: the new reply is served and kept 600 s
        assertEquals("2", fetch(api.getNewsList("u1", 10, 1, "2"), "2", "600"));
        assertEquals("2", fetch(api.getNewsList("u1", 10, 1, "2"), "3", null));

        assertEquals("4", fetch(api.getFeedbackList("u1"), "4", "600"));
        assertEquals("5", fetch(api.getFeedbackList("u1"), "5", "600"));
    }

    @Test
    public void clearingAllInSettingsEmptiesTheCacheWhichThenWorksAnew() throws Exception {
        ApiService api = HttpManager.getInstance().getApiService();
        assertEquals("1", fetch(api.getBook("9", "u2"), "1", "600"));
        assertTrue(HttpManager.getInstance().getDiskCache().getSize() > 0);

        HttpManager.getInstance().clearAll();
        assertEquals(0, HttpManager.getInstance().getDiskCache().getSize());
        assertEquals("2", fetch(api.getBook("9", "u2"), "2", "600"));
        assertEquals("2", fetch(api.getBook("9", "u2"), "3", "600"));
    }

    /**
     * Runs the call with the server answering value, hands the reply to HttpCallback as Retrofit
     * does, and returns the value the screen gets.
     */
    private String fetch(Call<JSONObject> call, String value, String cacheSeconds) throws Exception {
        replyValue = value;
        replyCacheSeconds = cacheSeconds;
        final BaseCallModel[] got = new BaseCallModel[1];
        new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                got[0] = model;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onBizError(BaseCallModel model) {
                throw new AssertionError(model.msg);
            }
        }.onResponse(call, call.execute());
        return ((com.alibaba.fastjson.JSONObject) got[0].obj).getString("v");
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                // The app's https call opens a tunnel through the proxy; its request comes inside TLS.
                skipHead(socket);
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                SSLSocket tls = (SSLSocket) StubServer.tls().getSocketFactory().createSocket(socket, null, socket.getPort(), false);
                tls.setUseClientMode(false);
                skipHead(tls);
                requests.incrementAndGet();
                byte[] body = ("{\"success\":true,\"obj\":{\"v\":\"" + replyValue + "\"}}")
                        .getBytes(StandardCharsets.UTF_8);
                String head = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\n"
                        + "Content-Length: " + body.length + "\r\n"
                        + (replyCacheSeconds == null ? "" : "cacheSeconds: " + replyCacheSeconds + "\r\n")
                        + "\r\n";
                OutputStream out = tls.getOutputStream();
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                // closed in tearDown, or a client gone
            }
        }
    }

    private static void skipHead(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (line != null && !line.isEmpty());
    }
}
