/*
 * Screen for consecutive sign-in that only inflates its layout and sets the toolbar title;
 * initListeners does nothing.
 */
package com.evrovo.yyb.point;

import android.content.Context;
import android.content.Intent;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

/**
 * activity-积分-签到-连续签到
 */
public class ContinuitySignActivity extends BaseActivity{

    public static Intent createIntent(Context context) {
        return new Intent(context, ContinuitySignActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.continuity_sign_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("连续签到");
    }

    @Override
    protected void initListeners() {

    }
}
