/*
 * Shows a progress dialog that cannot be cancelled, with a title, a left caption, a percentage on
 * the right, a progress bar and an optional cancel button. Callers build it through one of the
 * newInstance factories. These put the title and optional left text in the arguments Bundle and
 * keep the listener in a field. initView later reads those arguments and binds the views. After
 * that, setProgress drives both the bar and the percent text, while setLeftText and setRightText
 * change the captions directly.
 */
package com.evrovo.yyb.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

public class ProgressDialog extends BaseDialogFragment {


    //View--------
    private TextView titleView;
    private TextView leftTextView;
    private TextView rightTextView;
    private Button cancelButton;
    private ProgressBar progressBar;

    //Data--------
    private String title;
    /**
     * Held only as a field, not in the arguments Bundle; initView makes the cancel button visible
     * only when this is non-null.
     */
    private CancelListener cancelListener;

    public static ProgressDialog newInstance(String title, CancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    /**
     * Same as the two-argument factory but also stores leftText, which initView writes into the
     * left caption only when it is non-null.
     */
    public static ProgressDialog newInstance(String title,String leftText,  CancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("leftText", leftText);
        dialog.setArguments(bundle);
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    public interface CancelListener{
        void onCancel();
    }

    /**
     * Reports the dialog as not cancelable no matter what was set elsewhere, so closing goes
     * through the cancel button.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    protected void release() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.progress_dialog;
    }

    @Override
    protected void initView(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);

        titleView = findTextView(R.id.progress_title);
        leftTextView = findTextView(R.id.progress_left_text);
        rightTextView = findTextView(R.id.progress_right_text);

        title = getArguments().getString("title");
        String leftText = getArguments().getString("leftText");
        if(title != null) titleView.setText(title);
        if(leftText != null) leftTextView.setText(leftText);

        progressBar = (ProgressBar) findView(R.id.progressbar);

        cancelButton = findButton(R.id.btn_progress_cancel);
        cancelButton.setOnClickListener(this);

        if(cancelListener != null){
            cancelButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Notifies the listener before removing the dialog; with no listener the button still closes
     * it.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_progress_cancel:
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
                removeFragment();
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

    /**
     * Clamps values above 100, so 150 shows a full bar and "100%"; values below zero pass through
     * unchanged. The views used here are assigned in initView, so this must not run before it.
     */
    public void setProgress(int progress){
        if (progress >= 100) {
            progress = 100;
        }
        // 更新ProgressBar
        updateProgressBar(progress);
        // 更新右文本
        setRightText(progress + "%");
    }


    public void updateProgressBar(int progress) {
        if (progress >= 100) {
            progress = 100;
        }
        progressBar.setProgress(progress);
    }


    public void setLeftText(String str){
        leftTextView.setText(str);
    }
    public void setRightText(String str){
        rightTextView.setText(str);
    }
}
