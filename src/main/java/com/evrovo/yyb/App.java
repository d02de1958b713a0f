/*
 * Sets up the whole process when it starts: push, analytics, crash reporting, sounds, downloads,
 * WeChat and QQ APIs, image loading, a word map, AppBootstrap and the book SDK. It also starts and
 * stops MyService with the app's visibility, using the pendingServiceStart flag. The first
 * activity resume after launch starts the service. A screen-off broadcast, or onTrimMemory
 * reporting TRIM_MEMORY_UI_HIDDEN, stops it and re-arms the flag, so the next resume starts it
 * again. The static getters return null until onCreate has run.
 */
package com.evrovo.yyb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.evrovo.yyb.framework.service.MyService;
import com.evrovo.yyb.framework.utils.AppBootstrap;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.evrovo.yyb.framework.utils.audio.SoundEffects;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.github.a.a.c;
import com.github.a.a.i;
import com.liulishuo.filedownloader.FileDownloader;
import com.velvalix.booksdk.BookSdkConfig;
import com.velvalix.booksdk.EnvConfig;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.FileUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class App extends MultiDexApplication {
    public int startCount = 0;

    private static final String TAG = App.class.getSimpleName();

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    private String channel ;
    private String bookVersion ;
    private static App instance;
    /**
     * True means the next resumed activity starts the service. It starts true so the first resume
     * after launch starts it, and it is set back to true whenever the service is stopped for
     * screen-off or hidden UI.
     */
    private boolean pendingServiceStart = true;

    private static Context appContext;
    /**
     * Last intent used to start MyService, or null before the first start; it is kept after a
     * stop, so the stop methods reuse it.
     */
    private Intent serviceIntent;
    public static IWXAPI wxApi;
    public static Tencent tencentApi;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK setup, so getAppContext and getInstance already return this
        // process's objects to whatever the later steps in this method call.
        appContext = getApplicationContext();
        instance = this;
        // Push logging follows whether CommonUtils reports a debug build.
        JPushInterface.setDebugMode(CommonUtils.isDebug(appContext));
        JPushInterface.init(this);
        AnalyticsHelper.getInstance().setCatchUncaughtExceptions(true);
        AnalyticsHelper.getInstance().setDebugMode(true);
        CrashReport.initCrashReport(this.getApplicationContext(), "", false);
        SoundEffects.loadSounds(appContext);
        FileDownloader.setup(appContext);
        wxApi = WXAPIFactory.createWXAPI(this, "", true);
        wxApi.registerApp("");
        tencentApi = Tencent.createInstance("", appContext);
        ImageUtils.initDefault(this.getApplicationContext());
        // Both service triggers are registered before the remaining init steps; the service itself
        // only starts when an activity resumes.
        registerLifecycleCallbacks();
        registerScreenOffReceiver();
        initWordMap();
        AppBootstrap.init(this);
        initBookSdk();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Points the book SDK at its environment and directories, then hands RJBookManager a config
     * built from the book directory, cache directory, shared OkHttp client and base HTTPS host.
     */
    private void initBookSdk() {
        //设置SDK接口域名
        EnvConfig.setEnv(getApplicationContext(), false);
        //设置存储目录
        FileUtil.setStorageDir(this);
        File bookDir = FileUtil.getMainDir(this);
        File cacheDir = getCacheDir();
        BookSdkConfig config = new BookSdkConfig.Builder()
                .setBookDir(bookDir)//设置书籍根目录
                .setCacheDir(cacheDir)//设置缓存目录
                .setOkHttpClient(NetUtils.getOkHttpClient(this))//设置okhttp3.OkHttpClient
                .setHost(NetUtils.getBaseHttpsUrl(this))//设置host
                .build();
        RJBookManager.getInstance().init(this, "", config);
    }

    private void registerLifecycleCallbacks() {
        // Only onActivityResumed does any work; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Trace: launch leaves the flag true, so the first resume clears it and starts the
                // service; later resumes do nothing until screen-off or hidden UI sets it true
                // again.
                if (pendingServiceStart) {
                    pendingServiceStart = false;
                    startBackgroundService();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void registerScreenOffReceiver() {
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registered on the application itself, so it keeps receiving screen-off broadcasts while
        // the process runs, whether or not an activity is visible.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is re-armed before stopping, so returning to any activity restarts the
                // service.
                pendingServiceStart = true;
                stopBackgroundService();
            }
        }, receiverFilter);
    }

    private void initWordMap() {
        // Passes an i whose a() builds a fresh HashMap from strings to arrays of uppercase
        // syllables, then hands the chained result to c.a.
        c.a(c.a().a(new i() {
            @Override
            public Map<String, String[]> a() {
                HashMap<String, String[]> map = new HashMap<>();
                map.put("", new String[]{"ZENG"});
                map.put("", new String[]{""});
                map.put("", new String[]{""});
                map.put("", new String[]{""});
                map.put("", new String[]{""});
                map.put("", new String[]{"MIAO"});
                map.put("", new String[]{"SHAN"});
                map.put("", new String[]{""});
                map.put("", new String[]{""});
                map.put("", new String[]{""});
                map.put("", new String[]{"", ""});
                map.put("", new String[]{""});
                return map;
            }
        }));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // Frees the image memory cache after the platform's own low-memory handling.
        LogUtils.log("");
        super.onLowMemory();
        ImageUtils.clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.log("onTrimMemory");
        super.onTrimMemory(level);
        // The trim level is forwarded unchanged so image memory is trimmed to match it.
        ImageUtils.trimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left view; the service is
        // stopped then and restarted on the next resume.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            pendingServiceStart = true;
            stopBackgroundService();
        }
    }

    private void startBackgroundService() {
        LogUtils.log("");
        restartMyService();
    }

    private void stopBackgroundService() {
        LogUtils.log("");
        stopMyService();
    }

    /**
     * Stops the previous instance first when one was started, then starts from a fresh intent and
     * keeps that intent for later stops. It is public, so other code can force a restart outside
     * the resume flow.
     */
    public void restartMyService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        serviceIntent = MyService.newIntent(appContext);
        startService(serviceIntent);
    }

    /**
     * Does nothing before the first start; afterwards it sends a stop with the saved intent, and
     * repeated calls send it again.
     */
    public void stopMyService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

}
