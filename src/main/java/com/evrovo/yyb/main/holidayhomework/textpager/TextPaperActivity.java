/*
 * Hosts a web page for the current user inside a WebView created in code. Through a JavaScript
 * bridge, the page can update the toolbar title and the share address. initData builds the
 * WebView, enables JavaScript and file access, turns off caching and clears stored data;
 * initListeners then loads the page with the user id. When the page calls switchPage, the title
 * and share URL are stored, and the first menu item is shown only if a URL is present; choosing
 * that item opens a share dialog. Lifecycle methods pause the WebView, resume it after a delay,
 * and finally detach and destroy it.
 */
package com.evrovo.yyb.main.holidayhomework.textpager;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.ShareDialog;
import com.evrovo.yyb.framework.base.BaseActivity;

public class TextPaperActivity extends BaseActivity  {

    private Menu optionsMenu;

    private WebView webView;
    private ImageView backImage;
    private LinearLayout webViewContainer;
    /**
     * Set only by switchPage; empty or null means there is nothing to share yet.
     */
    private String shareUrl;
    private String pageTitle="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_textpager,menu);
        // Kept so switchPage can toggle the visibility of the export item.
        optionsMenu=menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_item_export:
                // Covers the case where the page has not yet sent a share address.
                if (!TextUtils.isEmpty(shareUrl)) {
                    ShareDialog shareDialog = ShareDialog.newInstance(pageTitle, "", shareUrl, "");
                    shareDialog.showFragment(this, shareDialog);
                } else {
                    showToast("未找到文件地址");
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initData() {
        setToolbarTitle(pageTitle);

        backImage = (ImageView) findViewById(R.id.img_back);

        webViewContainer=findLinearLayout(R.id.web_view_main);

        // Created in code and added to the container, so onDestroy can remove it from the view
        // hierarchy before destroying it.
        webView = new WebView(this);
        webViewContainer.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        try {
            // 支持javascript
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes long presses, so the WebView's default long-press
                    // handling does not run.
                    return true;
                }
            });

            webView.getSettings().setAllowFileAccess(true);

            // Exposes switchPage to page scripts; only methods annotated with @JavascriptInterface
            // can be reached from the page.
            webView.addJavascriptInterface(this, "");

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Turning off the cache and database, together with the clear calls below, makes each
            // visit fetch the page afresh.
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDatabaseEnabled(false);

            ((LinearLayout) findViewById(R.id.web_view_main)).setLayerType(View.LAYER_TYPE_HARDWARE, null);

            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();

            this.getCacheDir().delete();
        } catch (Exception e) {
        }

    }

    @Override
    protected void initListeners() {
        // %1$s is filled with the current user id and sent as the userId query parameter.
        webView.loadUrl(String.format("http://resources.example/spread/activity/extpager/index.html?type=0&userId=%1$s", UserSession.getUid()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟一秒后再调用webview的onResume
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
        // Pauses the WebView before the activity's own pause runs.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detaching before destroy, and setting the field to null afterwards, lets a pending
            // delayed resume see null and skip the destroyed view.
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    /**
     * 供网页脚本调用，更新标题和分享地址
     */
    @JavascriptInterface
    public void switchPage(final String title, final String url) {
       // Bridge calls arrive off the UI thread, so the field and view updates are posted to it.
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               shareUrl=url;
               pageTitle=title;
               // Shows the first menu item only when the page supplied a URL; this relies on
               // onCreateOptionsMenu having already run.
               optionsMenu.getItem(0).setVisible(!TextUtils.isEmpty(shareUrl));
               setToolbarTitle(title);
           }
       });
    }



}
