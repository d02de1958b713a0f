/*
 * Shows a record page chosen by the caller in a WebView, with the same "yyb" script bridge as
 * ZybActivity. newIntent packs a title and path, and initData reads them back, sets the toolbar
 * title and loads the path. An http(s) path is loaded as given, and any other path goes through
 * AppUtils.toPdfUrl. A page whose title signals not found is swapped for a bundled offline page.
 * The shipping-address exchange flow matches ZybActivity, but no update check is started, so every
 * error is reported as a failed exchange.
 */
package com.evrovo.yyb.main.holidayhomework;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyExchangePresenter;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzyView;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ShippingAddressDialog;
import com.evrovo.yyb.point.MallActivity;
import com.evrovo.yyb.point.RecordListActivity;
import com.evrovo.yyb.point.model.SignPointInfo;

/**
 * 显示活动记录网页，默认标题为中奖记录
 */
public class ZybRecordHistoryActivity extends BaseActivity<ZzyExchangePresenter> implements ZzyView {

    /**
     * The keys "title" and "path" must match the ones initData reads back.
     */
    public static Intent newIntent(Context context, String title, String pagePath) {
        Intent intent = new Intent(context, ZybRecordHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("path", pagePath);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zyb_activity;
    }

    @Override
    protected void initData() {
        // Used only for exchange submissions here; initListeners starts nothing, unlike
        // ZybActivity.
        presenter = new ZzyExchangePresenter(this);
        webViewBox = findLinearLayout(R.id.web_view_box);


        webView = new WebView(this);

        webView.setFitsSystemWindows(true);


        progressView = (CircleProgressView) findView(R.id.progressview);
        progressView.setMaxProgress(100);
        progressView.setProgress(0);

        String title = getIntent().getStringExtra("title");
        pagePath = getIntent().getStringExtra("path");


        // A null or empty title falls back to the default record title.
        setToolbarTitle(TextUtils.isEmpty(title) ? "我的中奖记录" : title);
        // Hides the page header and bottom buttons from the shared layout, leaving the toolbar to
        // show the title.
        findView(R.id.title_box).setVisibility(View.GONE);
        findView(R.id.bottom_box).setVisibility(View.GONE);

        webViewBox.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Exposes every @JavascriptInterface method below to the page; each posts its work to
            // the UI thread because script calls arrive on another thread.
            webView.addJavascriptInterface(this, "yyb");
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据

            // The WebView draws in software while its container below is set to hardware, the same
            // pairing ZybActivity uses.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDatabaseEnabled(false);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {

                    // result.cancel() returns from the script's alert at once, and returning true
                    // keeps the WebView's built-in dialog from also appearing.
                    AlertDialog.show(ZybRecordHistoryActivity.this, "", message);

                    result.cancel();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the progress overlay is hidden; below that the ring and text follow
                    // the value, e.g. 65 shows "65%".
                    if (newProgress == 100) {
                        findView(R.id.progress_box).setVisibility(View.GONE);
                    } else {
                        findTextView(R.id.progress_tv).setText(newProgress + "%");
                        progressView.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // 页面找不到时改为显示本地的无网络页面
                    if (title.contains("404") || title.contains("找不到网页")) {
                        view.stopLoading();
                        webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        webView.loadUrl("file:///android_asset/html/nonet.html");
                    }
                }
            });


            webViewBox.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();

            getCacheDir().delete();

        } catch (Exception ignored) {
        }

        LogUtils.log(pagePath);
        if (pagePath.startsWith("http://") || pagePath.startsWith("https://")) {
            webView.loadUrl(pagePath);
        } else {
            webView.loadUrl(AppUtils.toPdfUrl(pagePath));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A single 1000 ms countdown delays webView.onResume; the null check covers destruction
        // before the timer fires.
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
        // There is no EventBus unregister because this activity never registers. The view is
        // detached from its container before destroy() and nulled for the delayed resume check.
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
    }

    @Override
    protected void initListeners() {
    }

    LinearLayout webViewBox;


    WebView webView;

    @JavascriptInterface
    public void myRecord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(RecordListActivity.newIntent(ZybRecordHistoryActivity.this));
            }
        });

    }

    @JavascriptInterface
    public void openPointMall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mall opens from onData once a SignPointInfo arrives.
                refreshPoints();
            }
        });
    }

    CircleProgressView progressView;

    String luckRecordId;

    @JavascriptInterface
    public void doLuckRecord(String recordId) {
        // Stored before posting, so the dialog's submit and onExchangeSuccess both read the latest
        // id.
        this.luckRecordId = recordId;
        //luckRecord
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //提交个人信息
                shippingAddressDialog = ShippingAddressDialog.newInstance(new ShippingAddressDialog.SubmitListener() {
                    @Override
                    public boolean submit(String name, String phone, String address, String province) {
                        // The dialog is closed later, by onExchangeSuccess through removeFragment.
                        presenter.submitExchange(luckRecordId, name, phone, address, province);
                        return false;
                    }
                });
                shippingAddressDialog.showFragment(ZybRecordHistoryActivity.this, shippingAddressDialog);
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

    ShippingAddressDialog shippingAddressDialog;

    String pagePath;

    @Override
    public void onData(Object data) {
        super.onData(data);
        if (data instanceof SignPointInfo) {
            startActivity(MallActivity.createIntent(this, (SignPointInfo) data));
        }
    }

    @Override
    public void onExchangeSuccess() {
        // The dialog is closed before the page's luckRecordSuccess runs.
        shippingAddressDialog.removeFragment();

        String brand = Build.BRAND;
        String model = Build.MODEL;

        // evaluateJavascript needs API 19. Older systems, and one brand matched
        // case-insensitively, get the javascript: URL form instead. The id is passed quoted, e.g.
        // luckRecordSuccess('17').
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !brand.toUpperCase().equals("EEBBK")) {
            webView.evaluateJavascript("luckRecordSuccess('" + luckRecordId + "')", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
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
        // No update check runs here, so every error is shown as a failed exchange.
        AlertDialog.show(this, "兑换失败", error.getMsg());
    }

    @Override
    public void showVersion(boolean canCache, String downLoadUrl, String version) {

    }
}
