/*
 * Serves as the customer-service menu screen. initData sets the toolbar title and makes the
 * activity the click handler for four rows. onClick maps the clicked view ID to one of two
 * outcomes: a web page opened through WebViewActivity with a URL from ServerUrls, or, for
 * feedback, FeedbackListActivity.
 */
package com.evrovo.yyb.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.me.feedback.FeedbackListActivity;

/**
 * 客服中心
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds an explicit intent for this screen; callers still start it themselves.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CustomerServiceActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initData() {
        setToolbarTitle("客服中心");

        // Each of these four IDs must be present in the layout, since a null from findViewById
        // would make setOnClickListener throw.
        findViewById(R.id.questions).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.user_guide).setOnClickListener(this);
        findViewById(R.id.pay_explain).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.questions:
                startActivity(WebViewActivity.createIntent(App.getAppContext(), "常见问题",
                        ServerUrls.getProblemsUrl(), false, true, -1));
                break;

            case R.id.feedback:
                startActivity(new Intent(this, FeedbackListActivity.class));
                break;

            case R.id.user_guide:
                // The web page title is read from the row's own label at click time, so the page
                // heading follows whatever text the layout shows.
                TextView txt_userDesc = (TextView) findViewById(R.id.txt_userDesc);
                startActivity(WebViewActivity.createIntent(App.getAppContext(), txt_userDesc.getText().toString(),
                        ServerUrls.getUserDescUrl(), false, true, -1));
                break;

            case R.id.pay_explain:
                TextView txt_payDesc = (TextView) findViewById(R.id.txt_payDesc);
                startActivity(WebViewActivity.createIntent(App.getAppContext(), txt_payDesc.getText().toString(),
                        ServerUrls.getPayDescUrl(), false, true, -1));
                break;
        }
    }
}
