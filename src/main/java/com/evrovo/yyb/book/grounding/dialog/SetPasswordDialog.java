/*
 * Shows a popup for choosing a password, with a password field, a repeat field, a confirm control
 * and two close controls. The constructor inflates the layout and routes clicks to onClick; show()
 * builds and displays the inner AlertDialog on first use and redisplays it afterwards. Confirm is
 * passed to the listener, which reads both fields through the getters, while either close control
 * dismisses the inner dialog. focusInput puts the cursor and keyboard on the first field and lets
 * the done key on the repeat field confirm.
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
* 设置密码窗体
* */

public class SetPasswordDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Null until the first show(); onClick dismisses it, and callers reach it through
     * getAlertDialog.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private View contentView;
    private EditText passwordInput;
    private EditText confirmInput;
    private OnSetPasswordListener listener;

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public SetPasswordDialog(Context context) {
        super(context);

        builder = new AlertDialog.Builder(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_seeting_password, null);

        passwordInput = (EditText) contentView.findViewById(R.id.et_setting_pwd);
        confirmInput = (EditText) contentView.findViewById(R.id.et_confirm_password);

        contentView.findViewById(R.id.btn_sure).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.ib_cancel).setOnClickListener(this);

        builder.setView(contentView);
        builder.create();
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    public EditText getConfirmInput() {
        return confirmInput;
    }

    @Override
    public void show() {
        // The dialog is built on the first call and shown again on later calls.
        if (alertDialog == null) {
            alertDialog = builder.show();
        } else {
            alertDialog.show();
        }
        // Set on every show, so a tap outside the window does not close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(OnSetPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Both close ids share one branch; confirm leaves the dialog open and does nothing without
        // a listener.
        switch (view.getId()) {
            case R.id.btn_sure: {
                if (listener != null) listener.onConfirm(view);
            }
            break;
            case R.id.btn_cancel:
            case R.id.ib_cancel: {
                alertDialog.dismiss();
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
        // The done action is bound to the repeat field, not to the field that takes focus; it
        // hides the keyboard, confirms with that field as the view, and returns true to consume
        // the action.
        confirmInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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

    public interface OnSetPasswordListener {
        void onConfirm(View view);
    }
}
