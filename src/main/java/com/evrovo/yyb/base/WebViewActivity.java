/*
 * Shows either a remote page or a local HTML file in a WebView that is created in code and added
 * to a layout. Depending on its intent, the screen can run full screen without a toolbar and with
 * a requested orientation. Three intent builders select plain, mistakes-review or homework mode.
 * The page reports answers through the JavaScript name yyb, and jsCallAndroid counts them, may
 * offer homework submission with result code 3, and records or removes mistakes through
 * MistakesRequests. A missing local file or a load error leads to a one-time dialog; its
 * re-download choice returns result code 400. The WebView is built in initData, configured and
 * loaded in initListeners, and detached and destroyed in onDestroy.
 */
package com.evrovo.yyb.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.student.StudentHomeworkDetailActivity;
import com.evrovo.yyb.book.mistakes.MistakesRequests;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.message.MessageDialog;
import com.evrovo.yyb.message.MessageItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网页显示
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Created in code rather than inflated, so onDestroy can remove it from mainLayout. It is
     * nulled there so the delayed resume in onResume skips it.
     */
    private WebView webView;

    private String path;

    private boolean isLocale;

    private ImageView backButton;

    /**
     * The raw comma-separated answer string last sent by the page; it is forwarded in the homework
     * result.
     */
    private String homeworkFinishString;

    private String homeworkId;

    private LinearLayout mainLayout;

    private boolean isFromMistakes;

    /**
     * An ActivityInfo orientation constant from the intent, reapplied on every onResume. The
     * default 0 equals SCREEN_ORIENTATION_LANDSCAPE.
     */
    private int screenDirection = 0;


    /**
     * One-shot guard that keeps showLoadError to a single dialog for the activity's lifetime, even
     * when many requests fail.
     */
    private boolean errorShown = false;

    /**
     * Together with homeworkRecorded, keeps jsCallAndroid from sending the same mistakes request
     * twice if the page reports answers more than once.
     */
    private boolean mistakeRemoved = false;

    private boolean homeworkRecorded = false;

    /**
     * Plain mode: no homework id and no mistakes flag, so reported answers never open the submit
     * dialog and never remove a mistake. Wrong answers can still be recorded, using resourceId and
     * unitId, both null here.
     */
    public static Intent createIntent(Context context, String title, String path, boolean isLocale, boolean isShowTitle, int screenDirection) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("isLocale", isLocale);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("screenDirection", screenDirection);
        return intent;
    }

    /**
     * Mistakes-review mode. An all-right report removes removeId once. resourceId and unitId are
     * only used for recording when isFromMistakes is false.
     */
    public static Intent createMistakesIntent(Context context, String title, String path, String resourceId, String unitId, String removeId, boolean isLocale,
                                              boolean isShowTitle, boolean isFromMistakes, int screenDirection) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("isLocale", isLocale);
        intent.putExtra("unitId", unitId);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("removeId", removeId);
        intent.putExtra("isFromMistakes", isFromMistakes);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("screenDirection", screenDirection);
        return intent;
    }

    // 作业
    public static Intent createHomeworkIntent(Context context, String title, String path, boolean isLocale, boolean isShowTitle, int screenDirection,
                                              String homeworkId, String resourceId, String detailId, String chapterId) {
        // Homework mode. A non-empty homeworkId turns on the submit dialog. For wrong answers,
        // resourceId becomes the unit id and chapterId the record id.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("isLocale", isLocale);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("screenDirection", screenDirection);

        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("detailId", detailId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean hasToolbar() {
        // Defaults to true, so intents without the flag show the toolbar. initData reuses this
        // value to decide on full screen and the floating back button.
        return getIntent().getBooleanExtra("isShowTitle", true);
    }

    @Override
    protected void initData() {

        // Without a title bar the screen goes full screen, and the back image is shown further
        // down in place of the toolbar.
        if (!getIntent().getBooleanExtra("isShowTitle", true)) {
            enterFullScreen();
        }

        path = getIntent().getStringExtra("path");
        isLocale = getIntent().getBooleanExtra("isLocale", false);
        isFromMistakes = getIntent().getBooleanExtra("isFromMistakes", false);
        screenDirection = getIntent().getIntExtra("screenDirection", 0);


        setToolbarTitle(getIntent().getStringExtra("title"));


        backButton = (ImageView) findViewById(R.id.img_back);
        mainLayout = findLinearLayout(R.id.web_view_main);
        // Adding the view in code with MATCH_PARENT on both axes lets it fill the layout and be
        // removed explicitly on destroy.
        webView = new WebView(this);
        mainLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!hasToolbar()) {
            backButton.setVisibility(View.VISIBLE);
        }

        webView.setWebViewClient(new WebPageClient());

        // Clears the cache, history and form data on each launch. Any exception is swallowed so
        // setup carries on.
        try {
            ((LinearLayout) findViewById(R.id.web_view_main)).setLayerType(View.LAYER_TYPE_HARDWARE, null);

            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();

            getCacheDir().delete();

        } catch (Exception e) {

        }

    }

    private class WebPageClient extends WebViewClient {

        /**
         * Called for each resource request; for local content it only checks that the file exists.
         * It decodes file URLs first; for example an encoded %20 becomes a real space before the
         * path is checked. A missing file posts showLoadError to the UI thread. It never supplies
         * its own response and always defers to the default.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (isLocale && url != null && url.startsWith("file")) {

                try {
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");

                    File loadFile = new File(Uri.parse(decodedUrl).getPath());
                    if (!loadFile.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadError();
                            }
                        });
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * In local mode any resource error opens the re-download prompt; errors on remote pages
         * are ignored. This overload exists from API 23, hence the annotation.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (isLocale) {
                showLoadError();
            }
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            // Appends a viewport meta tag that fixes the page to the device width and disables
            // zooming. The same tag is appended again when the page finishes loading.
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");
            super.onPageFinished(view, url);

        }
    }

    /**
     * Shows at most one dialog for the whole activity. The left button keeps the page open; the
     * right one sets result 400 and closes so the previous screen can download again.
     */
    public void showLoadError() {
        if (!errorShown) {
            errorShown = true;
            ConfirmDialog.show(this, "", getResources().getString(R.string.homework_error), "继续使用", "重新下载",
                    new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public boolean onLeftClick() {

                            return true;
                        }

                        @Override
                        public boolean onRightClick() {

                            // 通知上一个界面重新下载
                            setResult(400);
                            finish();

                            return true;
                        }
                    });
        }
    }

    @Override
    protected void initListeners() {

        // Consuming long clicks stops the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Exposes this activity to page scripts as yyb; only methods marked @JavascriptInterface,
        // here jsCallAndroid, can be called.
        webView.addJavascriptInterface(this, "yyb");

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 关闭webview缓存
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);

        // homeworkId is only read here, so jsCallAndroid and setHomeworkResult see it only after
        // initListeners has run.
        homeworkId = getIntent().getStringExtra("homeworkId");

        // These wide-viewport, overview and DOM-storage settings apply only to local files.
        if (isLocale) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
        }

        // Loading is posted to the view's queue so it starts after the current setup returns.
        webView.post(new Runnable() {
            @Override
            public void run() {

                if (isLocale) {

                    if (FileUtils.isFileExists(path)) {

                        webView.loadUrl(isLocale ? "file://" + path : path);
                    } else {

                        // Switches to portrait before the missing-file message. Confirming the
                        // message closes the activity.
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                        final MessageItem item = new MessageItem();
                        item.setTitle("提示");
                        item.setContent("文件不存在，请重新下载");
                        MessageDialog.showWithListener(WebViewActivity.this, item
                                , new MessageDialog.MessageActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();

                                    }
                                });
                    }
                } else {
                    webView.loadUrl(path);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getRequestedOrientation() != screenDirection) {
            setRequestedOrientation(screenDirection);
        }

        // Delays WebView.onResume by one second through a single-tick timer. The check skips it if
        // the view was destroyed or the activity is finishing by then.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (webView != null && !isFinishing()) {
                    webView.onResume();
                }

            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Detaches the view from mainLayout before destroying it, then nulls the field so the
        // pending resume timer finds nothing.
        if (webView != null) {
            mainLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    //重写onConfigurationChanged
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Page scripts call this off the UI thread, so all work is posted to the UI thread. answers is
     * comma-separated, where each "1" counts as right and anything else as wrong. For example,
     * "1,0,1" gives 3 questions, 2 right and 1 wrong.
     */
    @JavascriptInterface
    public void jsCallAndroid(final String answers) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                homeworkFinishString = answers;

                String[] datas = homeworkFinishString.split(",");

                int rightCount = 0;
                int wrongCount = 0;

                for (String s : datas) {
                    if ("1".equals(s)) {
                        rightCount++;
                    } else {
                        wrongCount++;
                    }
                }

                // Only homework mode offers submission. Confirming stores the result, including
                // the raw answer string, before finishing.
                if (homeworkId != null && homeworkId.length() > 0) {

                    ConfirmDialog.show(WebViewActivity.this, "提交作业", "总共" + datas.length + "题，正确" + rightCount +
                            "题，确认提交吗？", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {

                            setHomeworkResult();
                            finish();
                            return true;
                        }
                    });

                }

                // Any wrong answer records mistakes once per activity, except in mistakes-review
                // mode. An all-right report in mistakes-review mode instead removes the item once.
                if (wrongCount > 0) {
                    if (!isFromMistakes && !homeworkRecorded) {

                        homeworkRecorded = true;

                        String[] recordIds;
                        String unitId;

                        /** 从作业列表进入时，unitId 取 resourceId，记录 ID 取 chapterId */
                        if(homeworkId != null && homeworkId.length() > 0){
                            unitId = getIntent().getStringExtra("resourceId");
                            recordIds = new String[]{getIntent().getStringExtra("chapterId")};
                        }else{
                            // Outside homework mode, the record id is resourceId and the unit is
                            // unitId from the intent.
                            recordIds = new String[]{ getIntent().getStringExtra("resourceId") };
                            unitId = getIntent().getStringExtra("unitId");
                        }

                        MistakesRequests.sendRequest("25", unitId, recordIds);

                    }

                } else if (isFromMistakes && !mistakeRemoved) {

                    String[] removeIds = {getIntent().getStringExtra("removeId")};

                    mistakeRemoved = true;
                    MistakesRequests.sendRequestById(2, removeIds);

                    // 更新Mistakes界面
                    Intent intent = new Intent();
                    // Broadcast so a mistakes screen listening for this action can drop the item
                    // that was just answered correctly.
                    intent.setAction("REMOVE_EXPAND_MISTAKES");
                    intent.putExtra("couldRemove", true);
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Uses the same result code 3 as the video screen and adds the raw answer string under
     * homeworkFinishString.
     */
    private void setHomeworkResult() {

        Intent intent = new Intent(WebViewActivity.this, StudentHomeworkDetailActivity.class);
        intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
        intent.putExtra("homeworkFinishString", homeworkFinishString);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("detailId", getIntent().getStringExtra("detailId"));
        setResult(3, intent);
    }
}
