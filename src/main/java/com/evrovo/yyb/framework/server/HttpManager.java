/*
 * Creates one shared Retrofit/OkHttp client and runs a custom response cache for it. Application
 * interceptors run in the order they are added: a pass-through one, one that adds device and user
 * parameters, and then the cache interceptor. The cache interceptor serves a GET from the disk
 * cache only when two things exist for the URL: a cached body, and an unexpired record in the
 * SQLite-backed expiry table. That table is mirrored in the cacheInfos map, keyed by the hashed
 * URL. saveCacheEntry writes the expiry records, and clearCacheByUrl and clearAll remove them. The
 * synchronized methods guard the shared map.
 */
package com.evrovo.yyb.framework.server;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evrovo.yyb.App;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.db.SQLDataCacheInfo;
import com.evrovo.yyb.framework.db.entity.DataCacheInfo;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.cache.CacheKeyUtils;
import com.evrovo.yyb.framework.utils.cache.HttpDiskCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class HttpManager {
    /**
     * Declared volatile so the double-checked locking in getInstance never sees a half-built
     * manager.
     */
    private static volatile HttpManager instance = null;

    private Retrofit retrofit;
    /**
     * 不做缓存处理的URL（白名单方式）
     */
    private List<String> noCacheUrls;
    /**
     * 需要缓存的配置列表，必要的时候可以配置缓存URL和缓存时长
     */
    private List<CacheConfigItem> cacheConfigs;

    private final String postMethod = "POST";
    private final String getMethod = "GET";
    private boolean cacheEnabled = true;

    private SQLDataCacheInfo cacheDb;
    /**
     * 缓存信息
     */
    private Map<String, DataCacheInfo> cacheInfos;
    /**
     * Created on first use by getDiskCache, and created again there if it has been closed.
     */
    private HttpDiskCache diskCache = null;

    private HttpManager() {
        initRetrofit();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static HttpManager getInstance() {
        if (HttpManager.instance == null) {
            synchronized (HttpManager.class) {
                if (HttpManager.instance == null) {
                    HttpManager.instance = new HttpManager();
                }
            }
        }
        return HttpManager.instance;
    }

    /**
     * The next getInstance call builds a new client and reads UserSession.getUid again. This
     * matters because the user id parameter is captured only once, when the client is built.
     * References that callers already hold still point to the old manager.
     */
    public static void resetInstance() {
        HttpManager.instance = null;
    }

    /**
     * Returns null when HttpDiskCache cannot be created, so every caller checks for null before
     * use.
     */
    public synchronized HttpDiskCache getDiskCache() {
        if (diskCache == null) {
            try {
                diskCache = new HttpDiskCache(App.getAppContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (diskCache == null) {
            return null;
        }
        // 磁盘缓存已关闭时重新创建
        if (diskCache.isClosed()) {
            try {
                diskCache = new HttpDiskCache(App.getAppContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return diskCache;
    }

    private void initRetrofit() {
        // Runs only from the constructor, so each manager instance opens its own cache database
        // helper.
        cacheDb = new SQLDataCacheInfo(App.getAppContext());
        if (this.retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //设置超时
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            // retryOnConnectionFailure lets OkHttp silently repeat a request after some connection
            // failures, on top of the 15-second connect timeout and the 20-second read and write
            // timeouts.
            builder.retryOnConnectionFailure(true);


            //设置拦截器，注意拦截器的顺序，一般拦截器是具有前后顺序的
            builder.addInterceptor(createHeaderInterceptor());

            //公共参数
            CommonParamsInterceptor.Builder paramsInterceptorBuilder = new CommonParamsInterceptor.Builder();
            // The device id, brand and model are read now and then sent unchanged with every
            // request made by this client.
            paramsInterceptorBuilder.addParam("deviceId", CommonUtils.getDeviceId());
            paramsInterceptorBuilder.addParam("phoneBrand", Build.BRAND);
            paramsInterceptorBuilder.addParam("phoneModel", Build.MODEL);
            // If no user is logged in when the client is built, no YYB_UserID is added until
            // resetInstance forces a rebuild.
            if (!TextUtils.isEmpty(UserSession.getUid())) {
                paramsInterceptorBuilder.addParam("YYB_UserID", UserSession.getUid());
            }
            builder.addInterceptor(paramsInterceptorBuilder.build());

            //缓存配置：在公共参数之后，命中缓存时不再请求网络
            builder.addInterceptor(createCacheInterceptor());

            OkHttpClient okHttpClient = builder.build();

            // Relative endpoint paths such as "book/get" resolve against this base URL. Every
            // response passes through JsonConverterFactory.
            this.retrofit = new Retrofit.Builder()
                    .baseUrl("https://app-server.example/phone/")
                    .addConverterFactory(JsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
    }

    private void loadCacheInfos() {
        // Copies every row that cacheDb.find returns into the map by key. If two rows share a key,
        // the later row replaces the earlier one.
        List<DataCacheInfo> list = cacheDb.find("", new String[0]);
        cacheInfos = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            cacheInfos.put(list.get(i).getKey(), list.get(i));
        }
    }

    /**
     * 获取缓存键对应的缓存信息
     */
    private synchronized DataCacheInfo getCacheInfo(String key) {
        DataCacheInfo result = null;
        if (cacheInfos == null) {
            loadCacheInfos();
        }
        if (cacheInfos != null && cacheInfos.containsKey(key)) {
            result = cacheInfos.get(key);
        }
        return result;
    }

    /**
     * Removes records whose stored URL contains the given fragment. Nothing happens if the map has
     * not been loaded yet. The disk cache body stays, but it will not be served without a record.
     */
    public synchronized void clearCacheByUrl(String url) {
        if (cacheInfos != null) {
            List<String> clearCacheKeys = new ArrayList<>();
            Set<String> keySet = cacheInfos.keySet();
            for (String key : keySet) {
                if (!TextUtils.isEmpty(cacheInfos.get(key).getUrl())) {
                    if (cacheInfos.get(key).getUrl().contains(url)) {
                        clearCacheKeys.add(key);
                    }
                }
            }
            // Keys are collected first and removed afterwards, because removing while iterating
            // keySet would throw ConcurrentModificationException.
            for (int i = 0; i < clearCacheKeys.size(); i++) {
                String key = clearCacheKeys.get(i);
                int id = cacheInfos.get(key).getId();
                cacheInfos.remove(key);
                if (cacheDb != null) {
                    cacheDb.delete(id);
                }
            }
        }
    }

    /**
     * Setting the map to null makes the next getCacheInfo reload from the now-empty table.
     * getDiskCache recreates the disk cache if it reports itself closed.
     */
    public synchronized void clearAll() {
        try {
            if (cacheInfos != null) {
                cacheInfos.clear();
                cacheInfos = null;
            }
            if (cacheDb != null) {
                cacheDb.deleteAll();
            }
            if (getDiskCache() != null) {
                getDiskCache().delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存缓存信息
     */
    public synchronized void saveCacheEntry(String url, String maxAge) {
        try {
            String key = CacheKeyUtils.hashKey(url);
            DataCacheInfo info = getCacheInfo(key);
            Calendar expiry = Calendar.getInstance();
            int seconds = 0;
            if (TextUtils.isEmpty(maxAge)) {
                for (int i = 0; i < cacheConfigs.size(); i++) {
                    if (url.contains(cacheConfigs.get(i).getUrl())) {
                        seconds = cacheConfigs.get(i).getCacheTime();
                    }
                }
            } else {
                seconds = Integer.parseInt(maxAge);
            }
            expiry.add(Calendar.SECOND, seconds);
            // 已有记录并且已过期时更新
            if (info != null && info.getId() != -1) {
                Calendar now = Calendar.getInstance();
                Calendar storedExpiry = Calendar.getInstance();
                storedExpiry.setTime(CommonUtils.parseDate(info.getDate()));
                if (now.getTimeInMillis() > storedExpiry.getTimeInMillis()) {
                    info.setDate(CommonUtils.formatDate(expiry.getTime()));
                    info.setUrl(url);
                    cacheDb.updata(info);
                    cacheInfos.put(info.getKey(), info);
                }
            } else {
                info = new DataCacheInfo();
                info.setKey(key);
                info.setUrl(url);
                info.setDate(CommonUtils.formatDate(expiry.getTime()));
                // The object returned by cacheDb.add is the one stored in the map, so the map
                // holds whatever id the database assigns.
                info = cacheDb.add(info);
                cacheInfos.put(info.getKey(), info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 原样转发请求的拦截器
     *
     * @return 拦截器
     */
    private Interceptor createHeaderInterceptor() {
        // Rebuilds the request without changes and passes it on.
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                return chain.proceed(builder.build());
            }
        };
    }


    /**
     * 自定义缓存拦截器
     *
     * @return 拦截器
     */
    private Interceptor createCacheInterceptor() {

        // Reads the disk cache and the expiry record, then either returns the stored JSON or lets
        // the request reach the network.
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                // Both lists are loaded on the first request. This also sets cacheConfigs, which
                // saveCacheEntry reads.
                if (noCacheUrls == null) {
                    noCacheUrls = ApiConfig.getWhitelistUrls();
                }
                if (cacheConfigs == null) {
                    cacheConfigs = ApiConfig.getCacheConfigs();
                }

                boolean useCache = false;// 是否使用缓存数据

                Request request = chain.request();

                String url = request.url().toString();

                // 首先判断请求URL是否在白名单中，再判断请求类型（POST不做缓存处理）
                boolean cacheable = true;
                if (noCacheUrls != null) {
                    for (int i = 0; i < noCacheUrls.size(); i++) {
                        // One substring match on the whole URL is enough to turn off cache reads
                        // for this request.
                        if (url.contains(noCacheUrls.get(i))) {
                            cacheable = false;
                            break;
                        }
                    }
                }

                String resultCached = "";

                if (cacheable) {
                    // Any method other than POST may be served from the cache. POST requests
                    // always go to the network.
                    if (!postMethod.equals(request.method())) {
                        // 非POST请求读取磁盘缓存
                        if (getDiskCache() != null) {
                            resultCached = getDiskCache().get(url);
                        }
                        if (!TextUtils.isEmpty(resultCached)) {
                            String key = CacheKeyUtils.hashKey(url);
                            DataCacheInfo cacheInfo = getCacheInfo(key);

                            if (cacheInfo != null) {
                                String expireDate = cacheInfo.getDate();
                                Calendar now = Calendar.getInstance();
                                Calendar storedExpiry = Calendar.getInstance();
                                storedExpiry.setTime(CommonUtils.parseDate(expireDate));
                                // 缓存未过期
                                if (now.getTimeInMillis() <= storedExpiry.getTimeInMillis()) {
                                    useCache = true;
                                }
                            }
                        }
                    }
                }

                Response response;

                if (useCache) {
                    Log.e("HttpUtil", "加载缓存 : " + url);

                    // The forced-cache request still goes down the chain. Its body is closed and
                    // replaced with the disk cache string, and the status is set to 200, so
                    // callers see success whatever status that call returned. Its headers are
                    // kept.
                    Request cacheRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    Response cacheResponse = chain.proceed(cacheRequest);
                    Response.Builder responseBuilder = cacheResponse.newBuilder();
                    cacheResponse.body().close();
                    responseBuilder.body(ResponseBody.create(MediaType.parse("application/json"), resultCached));
                    responseBuilder.code(200);
                    response = responseBuilder.build();
                } else {
                    Log.e("HttpUtil", "加载网络请求 : " + url);

                    response = chain.proceed(request);
                    final String cacheControl = request.cacheControl().toString();
                    response = response
                            .newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("User-Agent")
                            .header("User-Agent", CommonUtils.getUserAgent())
                            .removeHeader("Pragma").build();
                }

                return response;
            }
        };
    }

    /**
     * 获取api服务
     */
    public ApiService getApiService() {
        // Retrofit.create builds a new proxy on each call. It uses the shared client, including
        // its interceptors.
        return this.retrofit.create(ApiService.class);
    }

    /**
     * 获取第二个数据接口
     */
    public DinoApiService getAltApiService() {
        return this.retrofit.create(DinoApiService.class);
    }
}
