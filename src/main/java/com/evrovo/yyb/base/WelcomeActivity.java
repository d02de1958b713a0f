/*
 * Offers register and login buttons. Tapping either one starts the matching screen with an empty
 * string argument and then closes this welcome screen.
 */
package com.evrovo.yyb.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activity;
    }

    @Override
    protected void initData() {

        // The activity itself handles both buttons through onClick.
        findButton(R.id.welcome_register).setOnClickListener(this);
        findButton(R.id.welcome_login).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.welcome_register) {
            startActivity(RegisterActivity.newIntent(this, ""));
        } else if (v.getId() == R.id.welcome_login) {
            startActivity(LoginActivity.createIntent(this, ""));
        }
        // finish runs for every click routed here, whichever view was tapped.
        finish();
    }
}
