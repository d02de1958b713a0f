/*
 * Screen for changing the account email: it prefills the current email, checks the new address and
 * the password on submit, and sends them through UserPresenter with the session uid. The presenter
 * reports back through UserInfoView. Only onUserInfoUpdated with action 2 reacts here, closing the
 * screen with RESULT_OK; the other callbacks are empty.
 */
package com.evrovo.yyb.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.me.user.UserInfoView;
import com.evrovo.yyb.me.user.UserPresenter;
import com.evrovo.yyb.me.user.UserRealItem;

/**
 * 更换邮箱
 */
public class ChangeEmailActivity extends BaseActivity<UserPresenter> implements UserInfoView {

    private EditText emailInput,passwordInput;
    private Button submitButton;

    public static Intent newIntent(Context context) {
        return new Intent(context,ChangeEmailActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_email;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
    }

    @Override
    protected void initData() {
        setToolbarTitle("更改邮箱");
        presenter = new UserPresenter(this);
        emailInput = (EditText) findViewById(R.id.edt_email);
        passwordInput = (EditText) findViewById(R.id.edt_password);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The button is wired to this activity's onClick, which handles only the submit id.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Prefilling relies on UserSession.getUser() being set before this screen opens; the
        // cursor is then placed after the last character.
        emailInput.setText(UserSession.getUser().getEmail());
        emailInput.setSelection(emailInput.getText().length());
        // After 200 ms the soft keyboard is toggled so it shows over the prefilled field;
        // toggleSoftInput hides the keyboard instead if it is already open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                String mail = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The email format is checked first, then that the password is not empty; either
                // failure shows a toast and sends nothing. The password is not trimmed.
                if (!CommonUtils.isEmail(mail)) {
                    CommonUtils.showToast(this, R.string.validate_email);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(this, R.string.validate_password);
                    return;
                }
                presenter.updateEmail(UserSession.getUid(),mail,password);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginPhoneChanged(String message) {

    }

    @Override
    public void onPasswordChanged(String message) {

    }

    @Override
    public void onUserInfoUpdated(int action) {
        // Other action codes are ignored here, so the screen stays open for them.
        if (action == 2) {
            AppUtils.dismissLoading();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showRealInfo(UserRealItem userReal) {

    }

    @Override
    public void onRealInfoSubmitted() {

    }
}
