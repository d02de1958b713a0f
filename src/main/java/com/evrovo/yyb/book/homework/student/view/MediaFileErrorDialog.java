/*
 * Shows a dialog that cannot be cancelled, with its text taken from the "message" argument, and
 * lets the user confirm or dismiss it. Only the confirm button runs the caller's listener, and
 * both buttons then remove the dialog.
 */
package com.evrovo.yyb.book.homework.student.view;

import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

public class MediaFileErrorDialog extends BaseDialogFragment {

    private TextView tv_content;

    public static interface ConfirmListener {
        void onConfirm();
    }

    /**
     * The caller sets this before the user taps confirm; if it is left null, confirming just
     * closes the dialog.
     */
    public ConfirmListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.homework_error_dialog;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    protected void initView(View v) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.jpush_dialog_bg);
        tv_content = findTextView(R.id.tv_content);
        // Requires arguments holding a "message" string, because the dialog has no setter for its
        // text.
        tv_content.setText(getArguments().getString("message"));
        findButton(R.id.btn_no).setOnClickListener(this);
        findButton(R.id.btn_sure).setOnClickListener(this);
    }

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
    public void onClick(View v) {
        // Both buttons end in removeFragment, and isCancelable returns false, so these two taps
        // are the only exits defined here.
        switch (v.getId()) {
            case R.id.btn_sure:
                if (listener != null) {
                    listener.onConfirm();
                }
                removeFragment();
                break;
            case R.id.btn_no:
                removeFragment();
                break;
        }
    }

    @Override
    protected void release() {

    }
}
