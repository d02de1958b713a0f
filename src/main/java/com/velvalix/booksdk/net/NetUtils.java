/*
 * Builds one shared OkHttpClient on first use and keeps cookies in SharedPreferences as one string
 * per host, such as "a=1; b=2". Server responses (saveFromResponse) and pages (saveCookie) merge
 * into that string through readCookies and joinCookies. Outgoing requests rebuild Cookie objects
 * from it, and syncCookies copies it into the WebView CookieManager. Only each cookie's name and
 * value are stored, so no other cookie attributes are kept.
 */
package com.velvalix.booksdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.velvalix.booksdk.EnvConfig;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client and server addresses. Cookies are kept per host in one store that both the
 * OkHttp client and the web views read, so a session started in a page holds for requests too.
 */
public class NetUtils {
    private static final String COOKIE_PREF = "rj_book_cookies";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes of disk for the HTTP response cache.
     */
    private static final long CACHE_SIZE = 50 * 1024 * 1024;

    private static OkHttpClient okHttpClient;

    /**
     * One shared client with an HTTP cache, the SDK user agent and the shared cookie store.
     */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        // The check runs under the class lock, so only the first caller builds the client. The
        // context passed on any later call is not used.
        if (okHttpClient == null) {
            // The application context is used because the client is held in a static field for the
            // life of the process.
            final Context appContext = context.getApplicationContext();
            final String userAgent = RJUtils.getUserAgent(appContext);
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .cache(new Cache(new File(appContext.getCacheDir(), "rj_http_cache"), CACHE_SIZE))
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            // Uses the same lock as the synchronized static methods. A response
                            // and saveCookie therefore cannot both read a host's string, change it
                            // and write it back at the same time.
                            synchronized (NetUtils.class) {
                                SharedPreferences.Editor editor = getCookiePrefs(appContext).edit();
                                Map<String, String> stored = readCookies(appContext, url.host());
                                for (Cookie cookie : cookies) {
                                    // A cookie whose expiry is now or past removes that name from
                                    // the host's entry. This is how a server deletes a cookie, for
                                    // example with an Expires date in the past.
                                    if (cookie.expiresAt() <= System.currentTimeMillis()) {
                                        stored.remove(cookie.name());
                                    } else {
                                        stored.put(cookie.name(), cookie.value());
                                    }
                                }
                                // apply() updates the in-memory preferences at once and writes to
                                // disk later, so the next readCookies already sees the change.
                                editor.putString(url.host(), joinCookies(stored)).apply();
                            }
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = new ArrayList<>();
                            for (Map.Entry<String, String> entry : readCookies(appContext, url.host()).entrySet()) {
                                // Each cookie is rebuilt from only its name, its value and the
                                // request's host.
                                cookies.add(new Cookie.Builder().domain(url.host())
                                        .name(entry.getKey()).value(entry.getValue()).build());
                            }
                            return cookies;
                        }
                    })
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // header() replaces any User-Agent a caller set, so every request
                            // carries the SDK user agent.
                            Request request = chain.request().newBuilder()
                                    .header("User-Agent", userAgent)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Base address of the SDK server, without a trailing slash.
     */
    public static String getBaseHttpsUrl(Context context) {
        return "https://" + EnvConfig.getHost(context);
    }

    /**
     * Address of the book list; the server is the one chosen by EnvConfig.setEnv.
     */
    public static String getBookListRequestUrl() {
        return getBaseHttpsUrl(null) + "/api/app/booklist";
    }

    /**
     * An http address on the SDK server is turned into https; returns null when the address needs
     * no change.
     */
    public static HttpUrl applySsl(Context context, HttpUrl url) {
        // Null is returned in three cases: no address, an address that is already https, or a host
        // other than the SDK host.
        if (url == null || url.isHttps() || !url.host().equals(EnvConfig.getHost(context))) {
            return null;
        }
        return url.newBuilder().scheme("https").port(443).build();
    }

    /**
     * Stores the cookies a page set ("a=1; b=2") under the page's host.
     */
    public static synchronized void saveCookie(Context context, String url, String cookieString) {
        // HttpUrl.parse returns null for strings that are not http or https addresses. Such a page
        // leaves the store unchanged.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null || TextUtils.isEmpty(cookieString)) {
            return;
        }
        Map<String, String> stored = readCookies(context, httpUrl.host());
        for (String pair : cookieString.split(";")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                // Only the first '=' splits a pair, so "t=x=y" stores t as "x=y". Pieces with no
                // name (index 0) or no '=' are skipped. A repeated name keeps its last value.
                stored.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        getCookiePrefs(context).edit().putString(httpUrl.host(), joinCookies(stored)).apply();
    }

    /**
     * Hands the stored cookies of the address's host to the web views before the page loads.
     */
    public static void syncCookies(Context context, String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null || context == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> entry : readCookies(context, httpUrl.host()).entrySet()) {
            // CookieManager.setCookie takes one "name=value" per call, so each stored cookie is
            // set on its own.
            cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
        }
        // flush() exists only from API 21; it writes the WebView cookies to storage at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    /**
     * Forgets every stored cookie, e.g. on logout.
     */
    public static void clearCookies(Context context) {
        getCookiePrefs(context).edit().clear().apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // removeAllCookies exists from API 21 and is given no callback. Older devices use
            // removeAllCookie instead.
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    private static SharedPreferences getCookiePrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(COOKIE_PREF, Context.MODE_PRIVATE);
    }

    private static Map<String, String> readCookies(Context context, String host) {
        Map<String, String> cookies = new LinkedHashMap<>();
        // A host with nothing stored gives "", which splits into one piece with no '=', so an
        // empty map comes back.
        String stored = getCookiePrefs(context).getString(host, "");
        for (String pair : stored.split(";")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                cookies.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        return cookies;
    }

    private static String joinCookies(Map<String, String> cookies) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (builder.length() > 0) {
                // The "; " separator matches the split on ';' and the trim in readCookies, so a
                // string written here reads back to the same map in the same order.
                builder.append("; ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
