/*
 * Shows a modal loading indicator with an optional message. newInstance creates and shows it in
 * one step, packing the message, the cancel flag and the timeout into the arguments bundle.
 * initView reads those arguments back, sets cancelability and the text, and, when a positive
 * timeout is given, starts a one-shot timer that removes the dialog. release stops that timer and
 * then notifies the dismiss listener, the only callback the caller gets.
 */
package com.evrovo.yyb.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;

/**
 * Desc： 自定义进度条加载等待框
 */
public class   LoadingDialog extends BaseDialogFragment {

    /**
     * Stays false until initView copies the argument in; isCancelable reports this field.
     */
    private boolean cancelable = false;

    private String message = "";

    private int timeout = 0;

    private CountDownTimer timeoutTimer;

    private DismissListener dismissListener;

    private ProgressBar progressBar;

    private TextView messageText;

    /**
     * The timeout is in seconds, and zero or a negative value means no timer is started. The
     * listener is stored on the instance directly, not in the bundle.
     */
    public static LoadingDialog newInstance(Activity activity,
                                            String msg,
                                            DismissListener dismissListener,
                                            boolean isCanCancel,
                                            int timeout) {
        LoadingDialog dialog = new LoadingDialog();
        //创建一个bundle并传入参数
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putBoolean("isCanCancel", isCanCancel);
        bundle.putInt("timeout", timeout);
        dialog.setArguments(bundle);

        dialog.dismissListener = dismissListener;

        dialog.showFragment(activity, dialog);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        //创建一个dialog并返回
        return new Dialog(getActivity(),R.style.loadingDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dialog_loading;
    }

    @Override
    public boolean isCancelable() {
        //返回能否被取消
        return cancelable;
    }

    @Override
    public void setDialogWidth() {
    }


    @Override
    protected void initView(View view) {

        //获取传入进来的bundle值
        cancelable = getArguments().getBoolean("isCanCancel", false);

        //设置能否被取消
        setCancelable(cancelable);

        //获取传入的文字
        message = getArguments().getString("msg");

        //初始化控件
        progressBar = (ProgressBar)findView(R.id.pro_loading_dialog);
        messageText = (TextView)findView(R.id.text_loading_dialog);

        // A null or empty message keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(message)){
            messageText.setText(message);
        }

        // Converts seconds to milliseconds, so a timeout of 5 becomes 5000.
        if(getArguments().getInt("timeout", 0) > 0) {
            timeout = getArguments().getInt("timeout", 0);
            timeout = timeout * 1000;
        }

        if(timeout > 0){
            // Using the full timeout as the tick interval makes the timer fire onFinish once,
            // after timeout ms.
            timeoutTimer = new CountDownTimer(timeout, timeout) {
                @Override
                public void onTick(long millisUntilFinished) { }

                @Override
                public void onFinish() {
                    removeFragment();
                }
            };
            timeoutTimer.start();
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
        // The timer is null when no positive timeout was given.
        if(timeoutTimer != null){
            timeoutTimer.cancel();
        }

        // Runs after the timer is cancelled, so a pending timeout cannot remove the fragment after
        // the listener has fired.
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
    }


    /**
     * Callback fired from release.
     */
    public interface DismissListener{
        void onDismiss();
    }
}
