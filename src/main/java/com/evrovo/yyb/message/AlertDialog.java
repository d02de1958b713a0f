/*
 * Shows a one-button message dialog. The static show overloads pack the title, message and button
 * label into the fragment's arguments, store the confirm listener on the new instance, and display
 * it. initView later reads the arguments back to fill the layout. Pressing the button closes the
 * dialog, unless a listener is set and returns false.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * 提示信息弹窗
 * <p>
 */
public class AlertDialog extends BaseDialogFragment {

    /**
     * 显示提示信息
     * @param activity
     * @param titleStr
     * @param contextStr
     */
    public static void show(Activity activity, String titleStr, String contextStr) {
        // Uses the R.string.btn_sure text as the button label and no listener, so a press always
        // closes the dialog.
        show(activity, titleStr, contextStr, activity.getResources().getString(R.string.btn_sure), null);
    }

    /**
     * 显示提示信息
     * @param activity
     * @param titleStr
     * @param contextStr
     * @param confirmListener
     */
    public static void show(Activity activity, String titleStr, String contextStr, ConfirmClickListener confirmListener) {
        show(activity, titleStr, contextStr, activity.getResources().getString(R.string.btn_sure), confirmListener);
    }

    /**
     * 显示提示信息
     * @param activity
     * @param titleStr
     * @param contextStr
     * @param btnStr
     * @param confirmListener
     */
    public static void show(Activity activity, String titleStr, String contextStr, String btnStr, ConfirmClickListener confirmListener) {
        AlertDialog dialog = new AlertDialog();
        Bundle bundle = new Bundle();
        // The keys "title", "context" and "btnStr" must match the ones read in initView, or the
        // views are filled with null.
        bundle.putString("title", titleStr);
        bundle.putString("context", contextStr);
        bundle.putString("btnStr", btnStr);
        // The listener is kept in a field, not in the Bundle. If the system recreates the
        // fragment, the texts come back from the arguments but the listener is null, and the
        // button then just closes the dialog.
        dialog.confirmListener = confirmListener;
        dialog.setArguments(bundle);
        dialog.showFragment(activity, dialog);
    }

    private ConfirmClickListener confirmListener;

    public interface ConfirmClickListener {
        boolean onConfirm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alert_dialog;
    }

    @Override
    protected void initView(View view) {

        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);

        findView(R.id.alert_btn).setOnClickListener(this);

        // A null or empty title hides alert_title and shows alert_title2 instead. That view's text
        // is not set here.
        if (TextUtils.isEmpty(getArguments().getString("title"))) {
            findTextView(R.id.alert_title).setVisibility(View.GONE);
            findTextView(R.id.alert_title2).setVisibility(View.VISIBLE);
        } else
            findTextView(R.id.alert_title).setText(getArguments().getString("title"));

        findTextView(R.id.alert_context).setText(getArguments().getString("context"));

        findButton(R.id.alert_btn).setText(getArguments().getString("btnStr"));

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_btn:
                if (confirmListener != null) {
                    // Returning true closes the dialog; returning false keeps it open.
                    if (confirmListener.onConfirm())
                        removeFragment();
                } else {
                    removeFragment();
                }
                break;
        }
    }
}
