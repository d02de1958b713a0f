/*
 * Small cancelable dialog offering teacher certification; its apply button opens VipActivity and
 * then removes the dialog.
 */
package com.evrovo.yyb.me.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 *
 * VIP窗
 */

public class VipDialog extends BaseDialogFragment{

    /**
     * Creates a fresh dialog each call and hands it to the base class's showFragment.
     */
    public static void show(Activity activity) {
        VipDialog dialog = new VipDialog();
        dialog.showFragment(activity, dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vip;
    }

    @Override
    protected void initView(View rootView) {
        findButton(R.id.btn_apply).setOnClickListener(this);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 申请教师
            case R.id.btn_apply:
                // The new page is launched before removeFragment runs, so the dialog closes only
                // after navigation has begun.
                Intent intent = VipActivity.newIntent(getActivity());
                startActivity(intent);
                removeFragment();
                break;
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }
}
