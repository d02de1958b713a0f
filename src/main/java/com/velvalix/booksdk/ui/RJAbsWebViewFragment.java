/*
 * Shows one web page inside a fragment of an RJAbsWebViewActivity and connects that page to native
 * features. Page loads go through loadUrl, which serves a matching local copy of the page when one
 * exists and falls back to the network otherwise. The page calls native code by passing Cmd JSON
 * to prompt(), which onJsPrompt parses and dispatches; native code answers through callJs, which
 * calls the page's app_js_hanler function. The first load waits until the fragment is visible and
 * its view exists (initIfVisible), or until a delay set by openViewDelayed runs out. Commands open
 * word dictation in ListenWordActivity, a recording popup that needs the microphone permission, or
 * speech synthesis of word lists. The activity field is set on attach and cleared on detach, so
 * most callbacks check it for null before use.
 */
package com.velvalix.booksdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvalix.booksdk.PreferenceUtil;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.XunFei.XFSynthesize;
import com.velvalix.booksdk.XunFei.callback.SynthesizeProgressListener;
import com.velvalix.booksdk.XunFei.view.RecordPopWindow;
import com.velvalix.booksdk.cache.CacheStore;
import com.velvalix.booksdk.bean.ListenWorldResult;
import com.velvalix.booksdk.event.Cmd;
import com.velvalix.booksdk.event.UnitOfWords;
import com.velvalix.booksdk.event.WordsGather;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.FileUtil;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;
import com.velvalix.booksdk.view.CustomWebView;
import com.velvalix.booksdk.view.RoundProgressView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class RJAbsWebViewFragment extends Fragment {

    /**
     * Set false in onPause and true in onResume, so the log calls that check it print only while
     * the fragment is resumed; log calls that skip the check always print.
     */
    private boolean logEnabled = true;

    protected CustomWebView webView;
    /**
     * Page to load. Set by openViewDelayed or restored in onCreate; refresh(true) reloads it, and
     * currentUrl falls back to it while the WebView has no URL yet.
     */
    protected String url;
    protected String viewName;

    /**
     * Filled by a cast in onAttach, so the host activity must be an RJAbsWebViewActivity or
     * attaching throws ClassCastException.
     */
    protected RJAbsWebViewActivity activity;
    private View progressLayout;

    private RoundProgressView progressBar;
    private CacheStore cacheStore;

    private FrameLayout videoLayout;
    private CustomWebView.OnScrollChangedCallback scrollCallback;

    /**
     * A LinkedHashMap, so the activity receives menu items in insertion order; keyed by menu id,
     * so a second item with the same id replaces the first.
     */
    private HashMap<String, Cmd.Menu> menus = new LinkedHashMap<>();
    private Map<String, String> extras = new HashMap<>();
    private List<String> pendingMessages = new ArrayList<>();
    private View errorLayout;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set by onReceivedError and reset only at the end of refresh; while true, onPageFinished
     * keeps the WebView hidden.
     */
    private boolean loadError;
    /**
     * Time of the last accepted refresh in ms; starts at 0, so the first refresh always passes the
     * 1500 ms gap check.
     */
    private long lastRefreshTime;
    private boolean viewCreated;

    /**
     * -1 or 0 means no delayed load; a positive value makes onViewCreated post initRunnable that
     * many ms later.
     */
    private long delayInit = -1;
    private boolean initialized;
    /**
     * Posted on the WebView for a delayed first load; loadUrl removes any pending copy first, so
     * an explicit load cancels it.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            loadUrl(url);
            initialized = true;
        }
    };
    private RecordPopWindow recordPopWindow;

    private XFSynthesize synthesizer;
    private String[][] phonemes;
    /**
     * The last command parsed in onJsPrompt. It is kept in a field because startWordAction may run
     * later, from onRequestPermissionsResult, after the permission dialog closes.
     */
    private Cmd command;

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            // The page sends commands as JSON through prompt(), e.g.
            // prompt('{"command":"closeview"}') finishes the activity. Unknown commands are
            // ignored, and parse errors or exceptions from a handler are caught and printed.
            Gson gson = new Gson();
            if (logEnabled) {
                Logger.d("RJAbsWebViewFragment", "onJsPrompt: " + message);
            }
            try {
                command = gson.fromJson(message, Cmd.class);
                // A JSON message without a command field leaves command.command null, and
                // switching on a null String throws NullPointerException, which the catch below
                // absorbs.
                switch (command.command) {
                    case "closeview": {
                        closeView(null);
                        break;
                    }
                    case "wordwrite": {
                        launchListenWords(command.wordsGather);
                        break;
                    }
                    case "wordlisten": {
                        // Without the microphone permission the request goes out and the word
                        // action runs later from onRequestPermissionsResult, using the stored
                        // command.
                        if (lacksRecordPermission()) {
                            requestRecordPermission();
                        } else {
                            startWordAction();
                        }
                        break;
                    }
                    case "cancelEdit": {
                        // Resets the menus to the defaults for this viewName and pushes them to
                        // the activity.
                        initMenus();
                        if (activity != null) {
                            activity.onSetMenu(menus);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Confirming with "{}" makes the page's prompt() call return the string "{}", and
            // returning true stops WebView from showing its own prompt dialog.
            jsPromptResult.confirm("{}");
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Reached when the page opens a new window, as allowed by
            // setSupportMultipleWindows(true). A throwaway child WebView receives the new window,
            // and its first navigation is forwarded to activity.openView instead of being shown
            // here.
            WebView child = new WebView(view.getContext());
            child.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    activity.openView(url);
                    return true;
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(child);
            // Handing the child through the transport and sending the message lets WebView start
            // the new window's load in the child; returning true reports that a window was
            // created.
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming right away lets the page's alert() return at once; the text is shown as a
            // toast instead of a dialog.
            result.confirm();
            Logger.d(message + "");
            if (activity != null) {
                activity.toast(message);
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s2, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s2, jsResult);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (logEnabled) {
                Logger.d("RJAbsWebViewFragment", "onGeolocationPermissionsShowPrompt: " + origin);
            }
            // Grants geolocation to every requesting origin without asking the user; the false
            // argument means the grant is not remembered.
            callback.invoke(origin, true, false);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(final PermissionRequest request) {
            if (logEnabled) {
                Logger.d("RJAbsWebViewFragment", "onPermissionRequest: " + request);
            }
            // The base WebChromeClient implementation denies the request, so page requests for
            // camera or microphone are refused here.
            super.onPermissionRequest(request);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setPageTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (logEnabled) {
                Logger.d("RJAbsWebViewFragment", "onShowCustomView: " + callback);
            }
            // The callback is kept so onHideCustomView can tell WebView the fullscreen view was
            // closed; the video view is shown over the page in videoLayout.
            customViewCallback = callback;
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.addView(view);
            enterFullScreen();
        }

        @Override
        public void onHideCustomView() {
            if (logEnabled) {
                Logger.d("RJAbsWebViewFragment", "onHideCustomView");
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            videoLayout.setVisibility(View.GONE);
            exitFullScreen();
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (logEnabled) {
                Logger.d("RJAbsWebViewFragment", "onShowCustomView: requestedOrientation=" + requestedOrientation + ", " + callback);
            }
            // The requested orientation is ignored; enterFullScreen always switches to landscape.
            onShowCustomView(view, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is scaled by 100 for the progress view, so 45
            // becomes 4500.
            progressBar.updateProgress(newProgress * 100);
        }
    };
    private SynthesizeProgressListener synthesizeListener = new SynthesizeProgressListener() {
        @Override
        public void onProgress(int percentage) {
            // Intermediate percentages are ignored; only completion hides the overlay that
            // synthesizeWords showed.
            if (percentage == 100) {
                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d("RJAbsWebViewFragment", "onPageStarted: " + url);
            // Each new page starts from the default menus. The empty title does not reach the
            // activity, because setPageTitle skips empty titles.
            setMenus(null);
            setPageTitle("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("RJAbsWebViewFragment", "onPageFinished: " + url);
            // After a failed load the WebView stays invisible, so the error layout is not covered
            // by a partial page.
            webView.setVisibility(loadError ? View.INVISIBLE : View.VISIBLE);
            // A data: URL is treated as an error page and shows the error layout.
            if (url.startsWith("data")) {
                Logger.w("RJAbsWebViewFragment", "error page");
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                // Schemes other than http and file skip title, cookie and bridge setup.
                if (!(url.startsWith("http") || url.startsWith("file"))) {
                    Logger.w("RJAbsWebViewFragment", "not http or file, just return");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        setPageTitle(view.getTitle());
                    }
                    // Copies the WebView's cookies for this URL into NetUtils storage, so the
                    // app's own network calls can send the same session.
                    String cookieString = CookieManager.getInstance().getCookie(url);
                    if (activity != null) {
                        if (!TextUtils.isEmpty(cookieString)) {
                            NetUtils.saveCookie(activity, url, cookieString);
                        }
                    }
                    Logger.i("RJAbsWebViewFragment", "init bridge");
                    // Calls the page's android_app_ready function to tell it the native bridge is
                    // ready; it runs on every finished http or file page.
                    view.loadUrl("javascript:android_app_ready()");
                    if (activity != null) {
                        activity.onPageFinished();
                    }
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.endsWith("")) {
                try {
                    InputStream inputStream = view.getContext().getAssets().open("");
                    return new WebResourceResponse("application/octet-stream", "utf-8", inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.e("RJAbsWebViewFragment", "onReceivedError: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
            // The flag stays true until refresh resets it, so the onPageFinished that follows the
            // failure keeps the WebView hidden.
            loadError = true;

            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error, with no prompt to continue.
            handler.cancel();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (RJAbsWebViewActivity) getActivity();
    }

    @Override
    public void onDetach() {
        // Cleared first so callbacks that arrive after detaching skip their activity calls; the
        // recorder popup and the speech engine are released here.
        activity = null;
        if (recordPopWindow != null) {
            recordPopWindow.onDestroy();
        }
        if (synthesizer != null) {
            synthesizer.destroyTts();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        logEnabled = false;
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
            // one; onResume undoes it with resumeTimers.
            webView.pauseTimers();
            // Sends the page a viewstate command whose state is pause; onResume sends resume.
            notifyViewState("pause");
        }
        try {
            if (cacheStore != null) {
                cacheStore.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logEnabled = true;
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
            notifyViewState("resume");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState stored, so a recreated fragment reloads the page
            // that was showing rather than the one first opened.
            url = savedInstanceState.getString("url");
            viewName = savedInstanceState.getString("viewName");
        }
        // Ten text/py pairs. synthesizeWords puts the pair at index i, with element 0 as the text
        // and element 1 as the py attribute, before the i-th word; words past the tenth get no
        // such prefix.
        phonemes = new String[][]{{"", ""}, {"", ""},
                {"", ""}, {"", ""},
                {"", ""}, {"", ""},
                {"", ""}, {"", ""},
                {"", ""}, {"", ""}};
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page the WebView currently shows, falling back to the opened url.
        outState.putString("url", currentUrl());
        outState.putString("viewName", viewName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view_rj, container, false);
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(View containerView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(containerView, savedInstanceState);
        viewCreated = true;
        // A stored color must be in a format Color.parseColor accepts, such as "#RRGGBB"; with no
        // stored value the layout's web_background color is used.
        String bgColor = PreferenceUtil.getSharePref(getActivity(), "web_bg_color", null);
        containerView.setBackgroundColor(TextUtils.isEmpty(bgColor) ?
                ContextCompat.getColor(getActivity(), R.color.web_background) : Color.parseColor(bgColor));
        videoLayout = (FrameLayout) containerView.findViewById(R.id.video_layout);
        webView = (CustomWebView) containerView.findViewById(R.id.custom_webview);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        webView.setVerticalScrollBarEnabled(false);
        // Reads scrollCallback now, so setScrollCallback must be called before the view is created
        // to take effect.
        webView.setOnScrollChangedCallback(scrollCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Enables remote debugging for every WebView in the app, not only this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // 接受第三方cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // activity is used without a null check here; it is set in onAttach, which runs before
        // view creation.
        webSettings.setUserAgentString(activity.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //is set, to enable multiple windows
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load http resources, since NetUtils.applySsl may move a page to
            // https while its resources stay on http.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        progressLayout = containerView.findViewById(R.id.progress_layout);
        progressBar = (RoundProgressView) containerView.findViewById(R.id.progressbar);
        ImageView progressAnim = (ImageView) containerView.findViewById(R.id.progress_anim);
        progressBar.setStroke(true);
        int themeColor = ContextCompat.getColor(activity, R.color.renjiao_theme);
        progressBar.setProgressColor(themeColor);
        // The progress view reports its own visibility changes, and the surrounding overlay
        // follows them.
        progressBar.setCallback(new RoundProgressView.Callback() {
            @Override
            public void visibilityChange(boolean visible) {
                progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        errorLayout = containerView.findViewById(R.id.error_layout);
        containerView.findViewById(R.id.error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button forces a reload of the opened url, still subject to the 1500 ms
                // throttle in refresh.
                refresh(true);
            }
        });
        // Loads now if the fragment is already visible; otherwise setUserVisibleHint triggers the
        // load later.
        initIfVisible();
        if (delayInit > 0) {
            webView.postDelayed(initRunnable, delayInit);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null empties the whole pending message list.
        clearMessages(null);
        viewCreated = false;
        // Resetting these makes the next onViewCreated and visibility change load the page again
        // in a fresh WebView.
        initialized = false;
        try {
            if (webView != null) {
                webView.stopLoading();
                // Drops a still-pending delayed load so it cannot run against a destroyed WebView.
                webView.removeCallbacks(initRunnable);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                webView.removeAllViews();
                // Errors from tearing down the WebView or closing the cache are printed, not
                // thrown.
                webView.destroy();
            }
            if (cacheStore != null) {
                cacheStore.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (logEnabled) {
            Logger.d("RJAbsWebViewFragment", "setUserVisibleHint: isVisibleToUser=" + isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
        initIfVisible();
        if (webView != null) {
            webView.invalidate();
        }
    }

    public void setScrollCallback(CustomWebView.OnScrollChangedCallback callback) {
        this.scrollCallback = callback;
    }

    public void openView(String url, String viewName, String parentViewName) {
        // -1 means no delayed load.
        openViewDelayed(url, viewName, parentViewName, -1);
    }

    /**
     * Only stores the target. The page loads later through initIfVisible or initRunnable, so this
     * must be called before the view is created for the first load to use it. The parent view name
     * is kept in extras.
     */
    public void openViewDelayed(String url, String viewName, String parentViewName, long delayInit) {
        Logger.d("openview: " + viewName + ", parent:" + parentViewName + ", delayInit:" + delayInit);
        this.url = url;
        this.viewName = viewName;
        this.delayInit = delayInit;
        extras.put("parent_view_name", parentViewName);
        initMenus();
    }

    /**
     * Rebuilds the default menus. 10010 is always added, 10012 is added for main_user, and for any
     * non-empty viewName one more item is stored under key "10014". For main_user that item ends
     * with id 10012, so the map holds 10010, 10012 and key 10014.
     */
    private void initMenus() {
        menus.clear();
        Cmd.Menu menu = new Cmd.Menu();
        menu.id = "10010";
        menu.name = "";
        menus.put("10010", menu);
        if (!TextUtils.isEmpty(viewName) && viewName.equals("main_user")) {
            menu = new Cmd.Menu();
            menu.id = "10012";
            menu.name = "";
            menus.put("10012", menu);
        }
        if (!TextUtils.isEmpty(viewName)) {
            menu = new Cmd.Menu();
            if (viewName.equalsIgnoreCase("") && RJBookManager.getInstance().isLogin())
            {
                menu.id = "10014";
                menu.name = "";
            } else if (viewName.equalsIgnoreCase(""))
            {
                menu.id = "10016";
                menu.name = "";
            } else if (viewName.equalsIgnoreCase("") && RJBookManager.getInstance().isLogin())
            {
                menu.id = "10014";
                menu.name = "";
            }
            else if (viewName.equalsIgnoreCase(""))
            {
                menu.id = "10017";
                menu.name = "";
            }else if (viewName.equalsIgnoreCase("main_user")) {
                menu.id = "10012";
                menu.name = "";
            }
            menus.put("10014", menu);
        }

    }

    /**
     * Prefers the URL the WebView shows, which may differ from url after in-page navigation or a
     * redirect.
     */
    private String currentUrl() {
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = this.url;
        }
        return url;
    }

    private void initIfVisible() {
        // All three conditions must hold: the page is visible, the view exists, and this view has
        // not loaded yet.
        if (getUserVisibleHint() && viewCreated && !initialized) {
            // Pushes menus to the activity before the load, so the title bar is ready when the
            // page starts.
            updateMenu();
            loadUrl(this.url);
            initialized = true;
        }
    }

    public void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // Calls closer than 1500 ms apart are dropped; calls at t=1000 and t=2000 ms give a gap of
        // 1000, so the second returns without loading.
        if (now - lastRefreshTime < 1500) {
            Logger.w("RJAbsWebViewFragment", "refresh time gap < 1500ms, just return");
            return;
        }
        lastRefreshTime = now;
        if (webView != null) {
            errorLayout.setVisibility(View.GONE);
            String reloadUrl = url;
            String currentUrl = webView.getUrl();
            if (!force) {
                // Without force, the page currently shown is reloaded when its URL is http or
                // https; otherwise the opened url is used.
                boolean useCurrentUrl = !TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http");
                if (useCurrentUrl) {
                    if (currentUrl.startsWith("data")) {
                        useCurrentUrl = false;
                    }
                    reloadUrl = useCurrentUrl ? currentUrl : reloadUrl;
                }
            }
            Logger.d("RJAbsWebViewFragment", "refresh[" + viewName + "]: " + reloadUrl);
            webView.stopLoading();
            loadUrl(reloadUrl);
        }
        // Cleared even when there is no WebView, so the next onPageFinished shows the page again.
        loadError = false;
    }

    private void loadUrl(String loadUrl) {
        Logger.d("load: " + loadUrl);
        // Any explicit load cancels a pending delayed initial load.
        webView.removeCallbacks(initRunnable);
        if (TextUtils.isEmpty(loadUrl)) {
            Logger.e("RJAbsWebViewFragment", "load url is empty");
        } else if (loadUrl.startsWith("file://")) {
            webView.loadUrl(loadUrl);
        } else {
            // HttpUrl.parse returns null for anything that is not an http or https URL; such URLs
            // skip the https upgrade but still go through the lookup below.
            HttpUrl httpUrl = HttpUrl.parse(loadUrl);
            if (httpUrl != null) {
                HttpUrl httpsUrl = NetUtils.applySsl(activity, httpUrl);
                if (httpsUrl != null) {
                    loadUrl = httpsUrl.toString();
                }
            }
            // Copies the app's stored cookies into the WebView before any load, local or remote.
            NetUtils.syncCookies(activity, loadUrl);
            String decodedUrl = null;
            String noParamUrl = null;
            String paramUrl = null;
            try {
                // A malformed percent escape makes URLDecoder throw; the catch leaves decodedUrl
                // null and also skips the query split below.
                decodedUrl = URLDecoder.decode(loadUrl, "utf-8");
                if (loadUrl.contains("ignore_query=yes")) {
                    String[] array = loadUrl.split("\\?");
                    if (array.length > 1) {
                        noParamUrl = array[0];// url without parameters
                        paramUrl = "?" + array[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lookup order: the static app directory, then the local app directory, each tried
            // with the raw URL, the decoded URL, and then the URL without its query. The first
            // match wins, and only the query-less match puts the query back onto the file URL.
            File staticAppDir = FileUtil.getStaticAppPageDir(activity);
            String pageName = FileUtil.getPage(staticAppDir, loadUrl);
            if (!TextUtils.isEmpty(pageName)) {
                loadPage(true, staticAppDir, pageName, "");
            } else {
                pageName = FileUtil.getPage(staticAppDir, decodedUrl);
                if (!TextUtils.isEmpty(pageName)) {
                    loadPage(true, staticAppDir, pageName, "");
                } else {
                    pageName = FileUtil.getPage(staticAppDir, noParamUrl);
                    if (!TextUtils.isEmpty(pageName)) {
                        loadPage(true, staticAppDir, pageName, paramUrl);
                    } else {
                        File localAppDir = FileUtil.getLocalAppPageDir(activity);
                        pageName = FileUtil.getPage(localAppDir, loadUrl);
                        if (!TextUtils.isEmpty(pageName)) {
                            loadPage(true, localAppDir, pageName, "");
                        } else {
                            pageName = FileUtil.getPage(localAppDir, decodedUrl);
                            if (!TextUtils.isEmpty(pageName)) {
                                loadPage(true, localAppDir, pageName, "");
                            } else {
                                pageName = FileUtil.getPage(localAppDir, noParamUrl);
                                if (!TextUtils.isEmpty(pageName)) {
                                    loadPage(true, localAppDir, pageName, paramUrl);
                                } else {
                                    // Network loads use the normal HTTP cache, while local pages
                                    // use LOAD_NO_CACHE in loadPage.
                                    webView.setCacheMode(WebSettings.LOAD_DEFAULT);
                                    if (RJUtils.isNetworkConnected(activity)) {
                                        webView.loadUrl(loadUrl);
                                    } else {
                                        // Offline with no local copy: nothing loads, the error
                                        // layout shows, and the progress overlay is hidden.
                                        errorLayout.setVisibility(View.VISIBLE);
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadPage(boolean ssl, File appDir, String page, String queryParam) {
        File indexFile = new File(appDir, page + "/index.html");
        File indexSslFile = new File(appDir, page + "/index_ssl.html");
        // Disables the cache so files replaced on disk are read fresh instead of from a cached
        // copy.
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (ssl && indexSslFile.exists()) {
            Logger.d("loadPageSSL:" + indexSslFile);
            webView.loadUrl("file://" + indexSslFile.getAbsolutePath() + queryParam);
        } else {
            Logger.d("loadPage:" + indexFile);
            webView.loadUrl("file://" + indexFile.getAbsolutePath() + queryParam);
        }
    }

    /**
     * Delivers the message as a single-quoted JavaScript string literal passed to the page's
     * app_js_hanler, through a javascript: URL. Null messages are only logged.
     */
    private void callJs(String message) {
        if (logEnabled) {
            Logger.d("RJAbsWebViewFragment", "" + message);
        }
        if (message != null) {
            try {
                webView.loadUrl("javascript:app_js_hanler('" + escapeJsString(message) + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Escapes the characters that would end or break a single-quoted JavaScript literal. For
     * example it's 50% becomes it\'s 50\x25. The % is escaped so the javascript: URL cannot decode
     * a %XX sequence into another character; double quotes are kept as they are because the
     * literal uses single quotes.
     */
    private static String escapeJsString(String value) {
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '%':
                    builder.append("\\x25");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                // U+2028 and U+2029 count as line terminators in JavaScript string literals under
                // older engines, so they are written as escapes.
                case '\u2028':
                    builder.append("\\u2028");
                    break;
                case '\u2029':
                    builder.append("\\u2029");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * 切到全屏
     * just for video/audio in h5
     */
    private void enterFullScreen() {
        if (activity != null) {
            // Landscape is requested for every fullscreen view, whatever orientation the page
            // asked for.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.setFullScreen();
        }
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.quitFullScreen();
        }
    }

    protected void setPageTitle(String title) {
        // Null or empty titles are ignored, so the previous title stays in place.
        if (activity != null && !TextUtils.isEmpty(title)) {
            activity.onSetTitle(title);
        }
    }

    /**
     * A null array restores the default menus. Otherwise the menus are replaced by the given
     * items, minus those whose action is "hide"; with items 1 (no action) and 2 (action hide),
     * only 1 remains. The result is always pushed to the activity.
     */
    private void setMenus(Cmd.Menu[] data) {
        if (data != null) {
            menus.clear();
            for (Cmd.Menu menu : data) {
                if (TextUtils.isEmpty(menu.action) || !menu.action.equals("hide")) {
                    menus.put(menu.id, menu);
                }
            }
        } else {
            initMenus();
        }
        updateMenu();
    }

    public void updateMenu() {
        if (activity != null) {
            activity.onSetMenu(menus);
        }
    }

    private void closeView(String viewName) {
        // An empty or null name closes this view; any other name closes it only if it equals this
        // fragment's viewName. onJsPrompt passes null, so closeview always finishes the activity.
        if (TextUtils.isEmpty(viewName) || this.viewName.equals(viewName)) {
            activity.finish();
        }
    }

    public void sendWxShare() {
        callJs("{\"command\" : \"wxshpaare\"}");
    }

    public void sendMenuClick(String id) {
        // The id is inserted unquoted, so "10010" becomes the number 10010 in the JSON; the id
        // must be valid JSON value text.
        callJs("{\"command\" : \"menuclicked\",\"id\" : " + id + "}");
    }

    private void notifyViewState(String state) {
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        map.put("command", "viewstate");
        map.put("state", state);
        // Gson writes the map as a JSON object with the command and state keys.
        callJs(gson.toJson(map));
    }

    private void clearMessages(Cmd cmd) {
        // A null command, or one with no message names, clears every pending message; otherwise
        // each named message is removed. List.remove drops only the first copy of each name.
        if (cmd == null || cmd.message_name == null || cmd.message_name.length == 0) {
            pendingMessages.clear();
            return;
        }
        for (String messageName : cmd.message_name) {
            if (pendingMessages.contains(messageName)) {
                pendingMessages.remove(messageName);
            }
        }
    }

    private void recordWords(List<Cmd.words> words) {
        showRecordPopup(words);
    }

    private void showRecordPopup(List<Cmd.words> words) {
        // A new popup is created on each call; only the latest one is kept and released in
        // onDetach.
        recordPopWindow = new RecordPopWindow(getActivity(), words);
        recordPopWindow.showPopupWindow();
    }

    private void startWordAction() {
        // The port of the last parsed command chooses the action; any other port does nothing.
        if ("NewWordsTest".equals(command.port)) {
            synthesizeWords(command.wordList);
        } else if ("ListenAndSay".equals(command.port)) {
            recordWords(command.wordList);
        }
    }

    private void requestRecordPermission() {
        // The request code 10101 is matched in onRequestPermissionsResult. Requesting through the
        // fragment routes the answer to this fragment.
        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 10101);
    }

    // 判断是否缺少录音权限
    private boolean lacksRecordPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
    }

    private void launchListenWords(WordsGather wordsGather) {
        // Only the first unit is sent. An empty unit list throws here, and onJsPrompt's catch
        // absorbs it, as it does a ClassCastException when getWords does not return an ArrayList.
        UnitOfWords unit = wordsGather.getUnits().get(0);
        String unitName = unit.getUnit_name();
        String unitId = unit.getUnit_id();
        ArrayList<UnitOfWords.WordsBean> list = (ArrayList<UnitOfWords.WordsBean>) unit.getWords();
        final Intent intent = new Intent(activity, ListenWordActivity.class);
        intent.putExtra("unit_name", unitName);
        intent.putExtra("unit_id", unitId);
        intent.putParcelableArrayListExtra("words", list);
        // Request code 1001 is not checked in onActivityResult, which handles any RESULT_OK
        // result.
        startActivityForResult(intent, 1001);
    }

    private void synthesizeWords(List<Cmd.words> wordsList) {
        // Builds markup for the speech engine. A single word becomes one phoneme element. For
        // several words, each word gets the phonemes pair at its index and a 1000 ms break, then
        // the word and a 2000 ms break; three words give prefix0, word1, prefix1, word2, prefix2,
        // word3. An empty list sends an empty string.
        synthesizer = new XFSynthesize(getActivity());
        StringBuilder builder = new StringBuilder();
        String text = "";
        if (wordsList.size() == 1) {//单个音标
            Cmd.words wordsBean = wordsList.get(0);
            text = "<?xml version=\"1.0\" encoding=\"GB2312\"?><speak><phoneme py=" + wordsBean.spell + ">" + wordsBean.word
                    + "</phoneme></speak>";
        } else if (wordsList.size() > 1) {//多个音标
            int index = 0;
            for (Cmd.words wordsBean : wordsList) {
                String word = index < phonemes.length ? "<phoneme py=" + phonemes[index][1] + ">" + phonemes[index][0] + "</phoneme><break time=\"1000ms\"/>" : "";
                String spell = "<phoneme py=" + wordsBean.spell + ">" + wordsBean.word + "</phoneme><break time=\"2000ms\"/>";

                builder.append(word + spell);
                index++;
            }
            text = "<?xml version=\"1.0\" encoding=\"GB2312\"?>"
                    + "<speak>" + builder.toString() + "</speak>";
        }
        synthesizer.startSynthesize(text);
        synthesizer.setOnSynthesizeListener(synthesizeListener);
        // The overlay stays at a fixed 50 until the listener reports 100 and hides it.
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setStroke(true);
        progressBar.setProgress(50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go back to the page, packed into a ListenWorldResult and sent as
        // JSON through callJs.
        if (resultCode == Activity.RESULT_OK) {
            String cmdType = data.getStringExtra("cmd_type");
            String unitId = data.getStringExtra("unit_id");
            ArrayList<ListenWorldResult.TestListBean> wordsList = data.getParcelableArrayListExtra("all_words_result");
            ListenWorldResult listenWorldResult = new ListenWorldResult();
            listenWorldResult.setCommand(cmdType);
            listenWorldResult.setUnitId(unitId);
            listenWorldResult.setTestList(wordsList);
            Gson gson = new Gson();
            String json = gson.toJson(listenWorldResult);
            callJs(json);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10101:
                // Only the first result is checked, because requestRecordPermission asks for a
                // single permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意获取相应权限，执行我们的操作
                    startWordAction();
                } else {//用户拒绝之后，当然我们也可以弹出一个窗口，告诉他可以去自己设置中手动打开权限
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
