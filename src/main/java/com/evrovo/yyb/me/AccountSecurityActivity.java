/*
 * Account security menu whose two rows open the change-password and change-phone screens.
 */
package com.evrovo.yyb.me;

import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {



    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initData() {
        // Sets the title and wires both rows to this activity's onClick.
        setToolbarTitle("账户安全");
        findViewById(R.id.change_password).setOnClickListener(this);
        findViewById(R.id.change_phone).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other id does nothing, and neither screen is
        // started for a result.
        switch (view.getId()) {
            case R.id.change_password:
                startActivity(ChangePasswordActivity.newIntent(this));
                break;
            case R.id.change_phone:
                startActivity(ChangePhoneActivity.newIntent(this));
                break;
            default:
                break;
        }
    }
}
