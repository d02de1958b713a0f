/*
 * Shows a shop item page in an in-app WebView for a MallBookItem passed as a Parcelable extra
 * under "item". createIntent packs the item. initData reads it back, puts its title in the
 * toolbar, loads the page built from its tb id, and shows a loading overlay while each page loads.
 */
package com.evrovo.yyb.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.mall.model.MallBookItem;

public class MallTaoBaoWebView extends BaseActivity {
    public static Intent createIntent(Context context, MallBookItem item) {
        Intent intent = new Intent(context,MallTaoBaoWebView.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);

        intent.putExtras(bundle);
        return intent;
    }

    private WebView webView;
    private LinearLayout loadingView;
    private MallBookItem bookItem;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_taobao_webview_activity;
    }

    @Override
    protected void initData() {
        // The activity must be started with the intent from createIntent, since the key "item" has
        // to match. Without that extra, bookItem is null.
        bookItem = this.getIntent().getParcelableExtra("item");
        this.setToolbarTitle(bookItem.getTitle());

        webView = (WebView)this.findView(R.id.webview);
        loadingView = this.findLinearLayout(R.id.loading_view);

        final String skipUrl = "https://item.taobao.com/item.htm?id=" + bookItem.getTbId();

        webView.loadUrl(skipUrl);//加载需要显示的网页
        webView.getSettings().setJavaScriptEnabled(true); //启用JavaScript
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself, so navigation stays
                // inside this screen.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The overlay appears at each page start, redirects included, and hides again in
                // onPageFinished.
                loadingView.setVisibility(View.VISIBLE);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);

                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

}
