/*
 * Two-button confirmation dialog. The static show methods pack the title, message and left and
 * right button labels into the fragment's arguments, store the callback on the new instance, and
 * display it. initView reads the arguments back into the layout. Each press calls the matching
 * callback method and closes only if it returns true. It always closes when no callback was given.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * 提示信息确认弹窗(左右两按钮)
 * <p>
 */
public class ConfirmDialog extends BaseDialogFragment {

    public static void show(Activity activity, String titleStr, String contextStr, ConfirmCallback listener) {
        // The short form labels the left button with R.string.btn_cancel and the right with
        // R.string.btn_sure.
        show(activity, titleStr, contextStr, activity.getResources().getString(R.string.btn_cancel),
                activity.getResources().getString(R.string.btn_sure), listener);
    }

    public static void show(Activity activity, String titleStr, String contextStr, String leftbtnStr, String rightbtnStr, ConfirmCallback listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        // The keys "title", "context", "leftbtn" and "rightbtn" must match the ones initView
        // reads.
        bundle.putString("title", titleStr);
        bundle.putString("context", contextStr);
        bundle.putString("leftbtn", leftbtnStr);
        bundle.putString("rightbtn", rightbtnStr);
        // The callback is held in a field, not in the Bundle. After the system recreates the
        // fragment it is null, and both buttons then just close the dialog.
        dialog.listener = listener;
        dialog.setArguments(bundle);
        dialog.showFragment(activity, dialog);
    }

    private TextView titleText, contentText;
    private Button leftButton, rightButton;
    private ConfirmCallback listener;

    /**
     * Each method returns whether the dialog should close after that button is pressed.
     */
    public interface ConfirmCallback {
        boolean onLeftClick();

        boolean onRightClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.confirm_dialog;
    }

    @Override
    protected void initView(View view) {

        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);

        titleText = findTextView(R.id.confirm_title);
        contentText = findTextView(R.id.confirm_context);
        leftButton = findButton(R.id.confirm_left_btn);
        rightButton = findButton(R.id.confirm_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // A null or empty title hides confirm_title and shows confirm_title2 instead. That view's
        // text is not set here.
        if (TextUtils.isEmpty(getArguments().getString("title"))) {
            titleText.setVisibility(View.GONE);
            findTextView(R.id.confirm_title2).setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getArguments().getString("title"));
        }

        contentText.setText(getArguments().getString("context"));

        leftButton.setText(getArguments().getString("leftbtn"));
        rightButton.setText(getArguments().getString("rightbtn"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_left_btn:
                if (listener != null) {
                    // A true return closes the dialog; false keeps it showing.
                    if (listener.onLeftClick())
                        removeFragment();
                } else {
                    removeFragment();
                }
                break;
            case R.id.confirm_right_btn:
                if (listener != null) {
                    // The right button follows the same rule through onRightClick.
                    if (listener.onRightClick())
                        removeFragment();
                } else {
                    removeFragment();
                }
                break;

        }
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
