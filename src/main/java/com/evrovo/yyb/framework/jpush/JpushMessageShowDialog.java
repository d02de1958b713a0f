/*
 * Shows a push message in a dialog fragment that uses the same layout as JpushMessageShowActivity.
 * The text comes from the "message" string in the fragment's arguments, which must be set before
 * the dialog is shown. The confirm button removes the fragment.
 */
package com.evrovo.yyb.framework.jpush;

import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * 新的推送消息
 */
public class JpushMessageShowDialog extends BaseDialogFragment {


    private String message;
    private TextView tvContent;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_jpush;
    }

    @Override
    protected void initView(View view) {
        // Replaces the dialog window's default background with jpush_dialog_bg.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.jpush_dialog_bg);
        message = getArguments().getString("message");
        tvContent = findTextView(R.id.tv_content);
        tvContent.setText(message);
        findButton(R.id.btn_sure).setOnClickListener(this);
    }

    /**
     * These BaseDialogFragment hooks are left empty because all the setup happens in initView.
     */
    @Override
    protected void loadData() {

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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                removeFragment();
                break;
            default:
                break;
        }
    }
}
