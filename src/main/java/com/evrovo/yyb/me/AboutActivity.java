/*
 * About screen showing the app version, with rows that open the usage and disclaimer pages in a
 * WebViewActivity and a row that opens the update dialog. The new-update marker replaces the
 * check-update icon either at setup, when UserSession.extraToken is set, or later when the update
 * broadcast arrives. The broadcast receiver is registered in initListeners and unregistered in
 * onDestroy.
 */
package com.evrovo.yyb.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.me.update.UpdateDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout useDescLayout,disclaimerDescLayout,checkUpdateLayout;
    private TextView newUpdateText;
    private ImageView checkUpdateIcon;

    private BroadcastReceiver updateReceiver;

    public static Intent newIntent(Context context) {
        return new Intent(context,AboutActivity.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        TextView version = findViewById(R.id.txt_version);
        version.setText(CommonUtils.getVersionName(this));
        checkUpdateLayout = findViewById(R.id.checkUpdate);
        checkUpdateLayout.setOnClickListener(this);
        useDescLayout = findViewById(R.id.useDesc);
        disclaimerDescLayout = findViewById(R.id.disclaimerDesc);
        useDescLayout.setOnClickListener(this);
        disclaimerDescLayout.setOnClickListener(this);

        newUpdateText = findViewById(R.id.new_update);
        checkUpdateIcon = findViewById(R.id.img_checkUpdate);
        // Any non-null extraToken shows the new-update marker at once, without waiting for the
        // broadcast.
        if (UserSession.extraToken != null) {
            newUpdateText.setVisibility(View.VISIBLE);
            checkUpdateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        IntentFilter filter = new IntentFilter("com.evrovo.yyb.me.update");
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits delivery to this action; the check repeats it before
                // the views are touched.
                if ("com.evrovo.yyb.me.update".equals(intent.getAction())) {
                    newUpdateText.setVisibility(View.VISIBLE);
                    checkUpdateIcon.setVisibility(View.GONE);
                }
            }
        };
        registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.useDesc:
                // The page title is read from the row's own label text, so changing that label in
                // the layout changes the title shown on the web page.
                startActivity(WebViewActivity.createIntent(App.getAppContext(),((TextView)findViewById(R.id.txt_useDesc)).getText().toString(), ServerUrls.getUseDescUrl(),false,true,-1));
                break;
            case R.id.disclaimerDesc:
                startActivity(WebViewActivity.createIntent(App.getAppContext(),((TextView)findViewById(R.id.txt_disclaimerDesc)).getText().toString(), ServerUrls.getDisclaimerUrl(),false,true,-1));
                break;
            case R.id.checkUpdate:
                // The update dialog is hosted by this activity, not by the application context
                // used to open the web pages.
                UpdateDialog.showDialog(AboutActivity.this, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when no receiver was created.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }
}
