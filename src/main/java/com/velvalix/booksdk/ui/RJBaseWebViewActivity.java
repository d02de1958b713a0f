/*
 * Shows one web page with a themed toolbar on top of `RJAbsWebViewActivity`. It reads the URL and
 * the view names from the intent and reuses the fragment tagged `webview_fragment` if one already
 * exists, for example after recreation, before asking it to open the page. Pages whose URL ends in
 * a `$single` segment hide the toolbar. Titles from the page go into a dedicated `TextView` rather
 * than the toolbar's own title.
 */
package com.velvalix.booksdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvalix.booksdk.R;
import com.velvalix.booksdk.tool.RJUtils;

public class RJBaseWebViewActivity extends RJAbsWebViewActivity {

    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeColor = RJUtils.getThemeColor(this, R.color.rjtheme_color);
        Intent intent = getIntent();
        String url = intent.getStringExtra(ARG_URL);
        String viewName = intent.getStringExtra(ARG_VIEW_NAME);
        String prevName = intent.getStringExtra(ARG_PARENT_VIEW_NAME);
        setContentView(R.layout.activity_base_webview_rj);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        toolbar.setBackgroundColor(themeColor);
        toolbar.setTitleTextAppearance(this, R.style.Theme_ToolBar_Base_Title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow finishes immediately.
                finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Missing names are passed to the fragment as empty strings rather than null.
        if (viewName == null) viewName = "";
        if (prevName == null) prevName = "";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("webview_fragment");
        if (fragment == null) {
            fragment = new RJAbsWebViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.webview_layout, fragment, "webview_fragment").commit();
        }
        setFragment((RJAbsWebViewFragment) fragment);
        getFragment().openView(url, viewName, prevName);
        hideSupportToorbar(url);
    }

    @Override
    public void onSetTitle(String title) {
        // Clears the toolbar's built-in title so only `toolbarTitle` shows text; an empty title
        // keeps the previous text.
        setTitle("");
        if (!TextUtils.isEmpty(title)) toolbarTitle.setText(title);
    }

    /**
     * Takes the last `$`-separated segment of the URL. For example, "a$b$single" gives "single"
     * and hides the action bar, while a URL with no `$` is compared as a whole.
     */
    private void hideSupportToorbar(String url) {
        String suffix = null;
        for (String s : (url.split("\\$"))) {
            suffix = s;
        }
        if ("single".equals(suffix) && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
