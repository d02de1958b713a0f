/*
 * Shows a message passed in through the fragment arguments in a cancelable dialog; tapping the
 * text or its surrounding layout closes it.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * 自定义对话框
 */

public class MyResultMsgDialog extends BaseDialogFragment {
    /**
     * Stores msg under the "msg" argument key before showing, so initView can read it back even if
     * the fragment is recreated.
     */
    public static void show(Activity activity, String msg) {
        MyResultMsgDialog dialog = new MyResultMsgDialog();

        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        dialog.setArguments(bundle);

        dialog.showFragment(activity, dialog);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.result_detail;
    }

    @Override
    protected void initView(View parent) {
        String msg = getArguments().getString("msg");
        TextView tvResultMsg = findTextView(R.id.tv_result_msg);
        tvResultMsg.setText(msg);
        LinearLayout llResultMsg = findLinearLayout(R.id.result_view);

        // The text and its container both close the dialog, so a tap anywhere on the message
        // dismisses it.
        tvResultMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });

        llResultMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });

    }

    @Override
    public boolean isCancelable() {
        return true;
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
    protected void release() {

    }
}
