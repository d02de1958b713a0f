/*
 * Shows a password-entry popup built from its own layout, with confirm, forget-password and close
 * controls. The constructor inflates the view and routes its clicks to onClick, and show() creates
 * the inner AlertDialog once and displays it. Confirm and forget-password go to the listener from
 * setListener, while close dismisses the inner dialog. focusInput puts focus and the soft keyboard
 * on the field and lets the keyboard's done key confirm as well.
 */
package com.evrovo.yyb.book.grounding.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.yyb.R;

/*
* 输入密码窗体
* */

public class EnterPasswordDialog extends AlertDialog implements View.OnClickListener {

    /**
     * The window that is actually displayed; it stays null until the first show(), and
     * getAlertDialog hands it to callers.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private View contentView;
    private EditText passwordInput;
    private OnEnterPasswordListener listener;

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public EnterPasswordDialog(Context context) {
        super(context);

        builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the builder, not a view group, attaches it as the
        // dialog content.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_enter_password, null);

        passwordInput = (EditText) contentView.findViewById(R.id.et_enter_pwd);

        contentView.findViewById(R.id.btn_sure).setOnClickListener(this);
        contentView.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        contentView.findViewById(R.id.ib_cancel).setOnClickListener(this);

        builder.setView(contentView);
        builder.create();
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    @Override
    public void show() {
        // The dialog is built on the first call and reused afterwards, since it holds the content view.
        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        alertDialog.show();
        // Set on every show, so a tap outside the window does not close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(OnEnterPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Confirm and forget-password leave the dialog open and only notify the listener, doing
        // nothing when none is set; closing it is left to the caller, which can reach it through
        // getAlertDialog.
        switch (view.getId()) {
            case R.id.btn_sure: {
                if (listener != null) listener.onConfirm(view);
            }
            break;
            case R.id.ib_cancel: {
                alertDialog.dismiss();
            }
            break;
            case R.id.tv_forget_pwd: {
                if (listener != null) listener.onForgetPassword(view);
            }
            break;
        }
    }

    public void focusInput() {
        if (passwordInput != null) {
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) passwordInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(passwordInput, 0);
        }
        // Each call installs a new editor listener in place of the previous one. The done key
        // hides the keyboard and confirms with the text field as the view; returning true consumes
        // that action, and false leaves other actions to their default handling.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (listener != null) listener.onConfirm(v);
                    return true;
                }
                return false;
            }
        });
    }

    public interface OnEnterPasswordListener {
        void onConfirm(View view);

        void onForgetPassword(View view);
    }
}
