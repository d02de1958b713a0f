/*
 * Shows the agreement layout under the agreement title with an up arrow; the data and listener
 * hooks from BaseActivity are left empty.
 */
package com.evrovo.yyb.base;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

public class AgreementActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected int getTitleResId() {
        return R.string.agreement;
    }


    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
