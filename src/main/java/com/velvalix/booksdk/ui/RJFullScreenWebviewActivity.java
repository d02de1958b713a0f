/*
 * A web view screen drawn full-screen under a transparent status bar. A status-bar spacer and the
 * toolbar start clear and take on the theme color as the page scrolls down. The url and both
 * titles come from intent extras and go to one web view fragment found by tag, and that fragment's
 * scroll callback drives the fade.
 */
package com.velvalix.booksdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalix.booksdk.R;
import com.velvalix.booksdk.tool.RJUtils;
import com.velvalix.booksdk.view.CustomWebView;

public class RJFullScreenWebviewActivity extends RJAbsWebViewActivity {
    private View statusBar;
    private Toolbar toolbar;
    private TextView titleView;
    private int maxDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat the status-bar tint overlay is turned off; from Lollipop on, the layout
        // extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (tintManager != null) {
                tintManager.setStatusBarTintEnabled(false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The scroll distance, in pixels converted from 200dp, at which the bars reach full
        // opacity.
        maxDistance = RJUtils.dp2px(getApplicationContext(), 200.0f);

        Intent intent = getIntent();
        String url = intent.getStringExtra("uploadUrl");
        String title = intent.getStringExtra("view_name");
        String bookTitle = intent.getStringExtra("parent_view_name");
        setContentView(R.layout.activity_fullscreen_webview_rj);
        statusBar = findViewById(R.id.status_bar_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            // The spacer matches the status bar height so the toolbar sits just below the bar when
            // content is drawn under it; before KitKat the layout's own height is kept.
            params.height = RJUtils.getStatusBarHeight(this);
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleView = (TextView) findViewById(R.id.title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Missing title extras become empty strings before they reach openView.
        if (title == null) {
            title = "";
        }

        if (bookTitle == null) {
            bookTitle = "";
        }
        String fragTag = "webview_fragment";
        Fragment fragContent = getSupportFragmentManager().findFragmentByTag(fragTag);
        // Reuses a fragment found by tag, for example after recreation, so that a second one is
        // not added to the container.
        if (fragContent == null) {
            fragContent = new RJAbsWebViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.webview_layout, fragContent, fragTag).commit();
        }

        setFragment((RJAbsWebViewFragment) fragContent);

        getFragment().openView(url, title, bookTitle);
        getFragment().setScrollCallback(scrollChangedCallback);

    }

    @Override
    public void onSetTitle(String title) {
        titleView.setText(title);
    }

    private CustomWebView.OnScrollChangedCallback scrollChangedCallback = new CustomWebView.OnScrollChangedCallback() {

        @Override
        public void onScroll(int l, int top, int oldl, int oldTop) {
            // The scroll offset is capped at maxDistance and mapped to an alpha from 0 to 255;
            // with maxDistance 200, a scroll of 100 gives 127.
            int distance = Math.min(Math.abs(top), maxDistance);
            final int alpha = distance * 255 / maxDistance;
            final int color = ColorUtils.setAlphaComponent(themeColor, alpha);
            statusBar.setBackgroundColor(color);
            toolbar.setBackgroundColor(color);
        }
    };


}
