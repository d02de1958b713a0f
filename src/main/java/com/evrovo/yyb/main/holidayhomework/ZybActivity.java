/*
 * Hosts a web activity page in a WebView and exposes this activity to the page's scripts as "yyb".
 * initData builds the WebView and wires the buttons, and initListeners then asks the presenter to
 * check for an update. The ZzyView callbacks showVersion and showError decide whether a downloaded
 * local bundle or a remote page is loaded. Script calls come in off the UI thread and are posted
 * to it, to open screens, toggle loading or collect a shipping address. That address goes to the
 * presenter, and onExchangeSuccess reports back to the page. An EventBus message makes the page
 * run its initData() again.
 */
package com.evrovo.yyb.main.holidayhomework;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.model.options.Options.IntBuilder;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.evrovo.yyb.main.holidayhomework.bzzy.BzzyActivity;
import com.evrovo.yyb.main.holidayhomework.checkhomework.CheckHolidayHomeworkListActivity;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyExchangePresenter;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyView;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.DownloadDialog;
import com.evrovo.yyb.message.ShippingAddressDialog;
import com.evrovo.yyb.point.MallActivity;
import com.evrovo.yyb.point.RecordListActivity;
import com.evrovo.yyb.point.model.SignPointInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动网页容器，向网页提供 yyb 接口
 */
public class ZybActivity extends BaseActivity<ZzyExchangePresenter> implements ZzyView {
    /**
     * Created in code rather than inflated, and set to null in onDestroy so the delayed resume in
     * onResume skips it.
     */
    WebView webView;
    LinearLayout webViewBox;

    /**
     * Replaced on each doLuckRecord call; onExchangeSuccess removes whichever instance was created
     * last.
     */
    ShippingAddressDialog shippingAddressDialog;

    public static Intent newIntent(Context context) {
        return new Intent(context, ZybActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zyb_activity;
    }

    CircleProgressView progressView;

    /**
     * True until the first showVersion call, which lets showError tell a failed update check
     * (first error) from a failed exchange submission (any later error).
     */
    private boolean firstLoad = true;

    @Override
    protected void initData() {
        // Paired with the unregister at the start of onDestroy, so onMessage only runs while
        // webView still exists.
        EventBus.getDefault().register(this);
        findView(R.id.toolbar).setVisibility(View.GONE);

        // Must exist before initListeners calls checkUpdate and before a page can submit an
        // exchange.
        presenter = new ZzyExchangePresenter(this);
        findView(R.id.bottom_left_btn).setOnClickListener(this);
        findView(R.id.bottom_right_btn).setOnClickListener(this);
        findView(R.id.back).setOnClickListener(this);


        progressView = (CircleProgressView) findView(R.id.progressview);
        // Range 0–100 matches the values WebChromeClient reports in onProgressChanged.
        progressView.setMaxProgress(100);
        progressView.setProgress(0);

        webViewBox = findLinearLayout(R.id.web_view_box);
        webView = new WebView(this);
        webView.setFitsSystemWindows(true);
        // Adding the WebView to the container in code lets onDestroy detach it before destroying
        // it.
        webViewBox.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // User type 1 loses the bottom buttons that open BzzyActivity and
        // CheckHolidayHomeworkListActivity; showVersion also picks its remote page by this same
        // type check.
        if (UserSession.getUser().getType() == 1) {
            findView(R.id.bottom_box).setVisibility(View.GONE);
        }

        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Every @JavascriptInterface method below becomes callable from the page. Those calls
            // arrive on a WebView thread, which is why each one posts its work through
            // runOnUiThread.
            webView.addJavascriptInterface(this, "yyb");
            // Consuming every long press stops the WebView's default long-press handling, such as
            // text selection.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // With caching off and the clearing calls below, each load fetches current content
            // instead of stale copies.
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDatabaseEnabled(false);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {

                    // Shows the script's alert text in the app's own dialog. result.cancel() ends
                    // the JavaScript alert call at once, and returning true suppresses the
                    // WebView's built-in dialog.
                    AlertDialog.show(ZybActivity.this, "", message);

                    result.cancel();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the header switches to its loaded look and the progress overlay is
                    // hidden; below that the ring and text follow the value, e.g. 42 shows "42%".
                    if (newProgress == 100) {
                        findTextView(R.id.title_tv).setTextColor(ContextCompat.getColor(ZybActivity.this, R.color.white));//标题文字变成白色
                        findImageView(R.id.back).setImageResource(R.drawable.icon_back);
                        findView(R.id.progress_box).setVisibility(View.GONE);
                    } else {
                        findTextView(R.id.progress_tv).setText(newProgress + "%");
                        progressView.setProgress(newProgress);
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps every navigation inside this WebView instead of handing the URL to
                    // another app.
                    view.loadUrl(url);
                    return true;
                }
            });

            webViewBox.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();

            getCacheDir().delete();

        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A single 1000 ms countdown defers webView.onResume by about one second. The null check
        // covers the activity being destroyed before the timer fires.
        new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (webView != null) {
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
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no EventBus message can reach onMessage after webView is
        // nulled. The view is then detached from its container before destroy().
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webViewBox.removeView(webView);// 断开关系
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_left_btn) {
            startActivity(BzzyActivity.createIntent(this));
        } else if (v.getId() == R.id.bottom_right_btn) {
            startActivity(CheckHolidayHomeworkListActivity.createIntent(this));
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void initListeners() {
        // Starts the update check whose outcome arrives through showVersion or showError.
        presenter.checkUpdate();
    }

    @JavascriptInterface
    public void myRecord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(RecordListActivity.newIntent(ZybActivity.this));
            }
        });

    }

    @JavascriptInterface
    public void openPointMall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshPoints();
            }
        });
    }

    /**
     * Written by doLuckRecord and read both when the dialog submits and in onExchangeSuccess, so a
     * newer doLuckRecord call replaces the id used for both.
     */
    private String luckRecordId;

    @JavascriptInterface
    public void doLuckRecord(String recordId) {
        // The field, not a captured copy, is read at submit time, so the value used is whatever
        // the latest call stored.
        this.luckRecordId = recordId;
        //luckRecord
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //提交个人信息
                shippingAddressDialog = ShippingAddressDialog.newInstance(new ShippingAddressDialog.SubmitListener() {
                    @Override
                    public boolean submit(String name, String phone, String address, String province) {
                        // The presenter sends the id plus the entered address data; a successful
                        // exchange comes back through onExchangeSuccess, which closes this dialog.
                        presenter.submitExchange(luckRecordId, name, phone, address, province);
                        return false;
                    }
                });
                shippingAddressDialog.showFragment(ZybActivity.this, shippingAddressDialog);
            }
        });
    }

    @JavascriptInterface
    public void doShowLoading() {
        //showLoading
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
    }

    @JavascriptInterface
    public void doHideLoading() {
        //hideLoading
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @JavascriptInterface
    public void recordHistory(String title, String pagePath) {
        //recordHistory
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page's title and pagePath are passed through unchanged as extras;
                // ZybRecordHistoryActivity loads that path.
                startActivity(ZybRecordHistoryActivity.newIntent(ZybActivity.this, title, pagePath));
            }
        });
    }

    @Override
    public void onData(Object data) {
        super.onData(data);
        // Only SignPointInfo opens the mall; any other data gets only the base handling.
        if (data instanceof SignPointInfo) {
            startActivity(MallActivity.createIntent(this, (SignPointInfo) data));
        }
    }

    @Override
    public void onExchangeSuccess() {
        // The dialog is closed before the page is told of the success.
        shippingAddressDialog.removeFragment();

        String brand = Build.BRAND;
        String model = Build.MODEL;

        // evaluateJavascript exists from API 19 (KITKAT). On older systems, and on one device
        // brand matched case-insensitively through toUpperCase, the same call is sent as a
        // javascript: URL instead. Either way the page's luckRecordSuccess gets the id as a quoted
        // string, e.g. id 17 gives luckRecordSuccess('17').
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !brand.toUpperCase().equals("EEBBK")) {
            webView.evaluateJavascript("luckRecordSuccess('" + luckRecordId + "')", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    // The script's return value is passed to an empty handler, so it is
                    // effectively discarded.
                    handleResult((String) value);
                }

                public void handleResult(String jsonResult) {
                }
            });
        } else {
            webView.loadUrl("javascript:luckRecordSuccess('" + luckRecordId + "')");

        }
    }

    @Override
    public void showError(HttpErrorItem error) {
        // While firstLoad is still set, the error comes from the update check, so the remote page
        // is loaded through showVersion(false, "", "") instead. Later errors are shown as a failed
        // exchange.
        if (firstLoad) {
            showVersion(false, "", "");
        } else {
            AlertDialog.show(this, "兑换失败", error.getMsg());
        }
    }

    @Override
    public void showVersion(boolean canCache, String downLoadUrl, String version) {
        // Cleared first, so every later showError is treated as an exchange failure.
        firstLoad = false;

        String fileUrl = AppUtils.toMediaUrl(downLoadUrl);

        // With caching on, the bundle lives in a directory keyed by user type and version. path is
        // the zip target and root the unpacked directory. An existing index.html is loaded
        // directly, with type=0 and the user id as query parameters.
        if (canCache) {
            String path = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eSpread, UserSession.getUser().getType() + "", version, "zip") + "file.zip";
            String root = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eSpread, UserSession.getUser().getType() + "", version, "file");
            String url = root + "index.html";

            if (FileUtils.exists(url)) {
                LogUtils.log("file://" + url + "?" + String.format("type=0&userId=%1$s", UserSession.getUid()));
                webView.loadUrl("file://" + root + "index.html?" + String.format("type=0&userId=%1$s", UserSession.getUid()));
            } else {
                //删除
                FileUtils.deleteDir(DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eSpread, UserSession.getUser().getType() + ""));

                // The callback's filePath is treated as the directory holding index.html. The page
                // is loaded only if that file exists, so a failed or incomplete result leaves the
                // WebView empty.
                DownloadDialog.showCancelable(this, path, root, fileUrl, false, new DownloadDialog.DownloadCallback() {
                    @Override
                    public void onDownloadFinished(String filePath, String extra) {
                        String url = filePath + "index.html";
                        if (FileUtils.exists(url)) {
                            webView.loadUrl("file://" + filePath + "index.html?" + String.format("type=0&userId=%1$s", UserSession.getUid()));
                        }
                    }
                });
            }
        } else {
            // Without caching, user type 1 gets one remote page and every other type gets a second
            // one; both receive type=0 and the user id.
            if (UserSession.getUser().getType() == 1) {
                LogUtils.log(String.format("http://static.example/spread/activity/hjcj/index.html?type=0&userId=%1$s", UserSession.getUid()));
                webView.loadUrl(String.format("http://static.example/spread/activity/hjcj/index.html?type=0&userId=%1$s", UserSession.getUid()));
            } else {
                LogUtils.log(String.format("http://static.example/spread/activity/hjcj/teacher/index.html?type=0&userId=%1$s", UserSession.getUid()));
                webView.loadUrl(String.format("http://static.example/spread/activity/hjcj/teacher/index.html?type=0&userId=%1$s", UserSession.getUid()));
            }
        }
    }

    /**
     * Delivered on the main thread, as WebView calls require. It re-runs the page's initData()
     * using the same API-level and brand split as onExchangeSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IntBuilder message) {

        String brand = Build.BRAND;
        String model = Build.MODEL;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !brand.toUpperCase().equals("EEBBK")) {
            webView.evaluateJavascript("initData()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    handleResult((String) value);
                }

                public void handleResult(String jsonResult) {
                }
            });
        } else {
            webView.loadUrl("javascript:initData()");

        }
    }
}
