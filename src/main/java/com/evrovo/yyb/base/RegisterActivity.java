/*
 * Collects a phone number, password and SMS code for a new account, checks them locally, and
 * passes them to ChooseUserTypeActivity. The code button calls SendMsgCode, and on success starts
 * a 60-second countdown driven by a Handler and a self-reposting Runnable that share the countdown
 * field; onDestroy removes that Runnable. When ChooseUserTypeActivity reports success, showUser
 * puts the User in the result intent under "user" and finishes, which is the result the login
 * screen reads for request code 0.
 */
package com.evrovo.yyb.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.base.loginModel.SendMsgCode;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;

public class RegisterActivity extends BaseActivity<LoginPresenter> implements LoginView {

    /**
     * The user type travels as the "mUserType" extra, which initListeners reads back into
     * userType.
     */
    public static Intent newIntent(Context packageContext, String userType) {
        Intent intent = new Intent(packageContext, RegisterActivity.class);
        intent.putExtra("mUserType", userType);
        return intent;
    }

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;

    private Button registerButton;
    private Button getCodeButton;
    private String userType;

    /**
     * Seconds left before the code button unlocks; 0 means idle.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 60: the first run shows "59", and each later run one second apart lowers
            // it, down to "0". The run after that sees 0, restores the button and stops reposting,
            // about 60 seconds in all.
            if (countdown <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("");
                getCodeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                countdown--;
                getCodeButton.setText(countdown + "");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getTitleResId() {
        return R.string.register;
    }

    @Override
    protected void initData() {
        findView(R.id.toolbar).setVisibility(View.GONE);
        presenter = new LoginPresenter(this, this);

        phoneEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeEdit = (EditText) findViewById(R.id.et_code);

        registerButton = (Button) findViewById(R.id.btn_register);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        findView(R.id.back).setOnClickListener(this);
        findView(R.id.register_useragreement).setOnClickListener(this);

        ((CheckBox) findView(R.id.register_password_control_cb))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btn, boolean isCheck) {
                        if (isCheck){
                            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {
                            passwordEdit.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }
                        // Keeps the cursor at the end of the text after the display mode switches.
                        passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    }
                });

        if (statusBarFallback){
            findView(R.id.statusbar).setBackgroundResource(R.color.windowBg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_useragreement){
            startActivity(WebViewActivity.createIntent(this, "", ServerUrls.getUseDescUrl(), false, true, -1));
        } else if (v.getId() == R.id.back){
            // Scans the ActivityCollector stack for a LoginActivity and starts one only if none is
            // found, so leaving here does not drop the user out of the login flow.
            boolean loginActivityNotStarted = true;
            for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++){
                if (ActivityCollector.INSTANCE.getStackList().get(i) instanceof LoginActivity){
                    loginActivityNotStarted = false;
                }
            }
            if (loginActivityNotStarted){
                startActivity(LoginActivity.createIntent(this, ""));
            }
            finish();
        } else if (v.getId() == R.id.btn_get_code){
            sendVerifyCode();
        } else if (v.getId() == R.id.btn_register){
            register();
        }
    }

    @Override
    protected void initListeners() {
        // Read here, after initData, from the extra that newIntent set.
        userType = getIntent().getStringExtra("mUserType");
    }

    private void register() {
        findView(R.id.toolbar).setVisibility(View.GONE);
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        // Checks run in order and stop at the first failure, which shows a toast and focuses that
        // field. Example: a valid phone with password "12345" fails the 6-character minimum before
        // the code is checked.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(RegisterActivity.this,"请输入手机号码");
            phoneEdit.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(RegisterActivity.this,"请输入正确的手机号码");
            phoneEdit.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(RegisterActivity.this,"");
            passwordEdit.requestFocus();
        } else if (password.length() < 6) {
            CommonUtils.showToast(RegisterActivity.this,"密码不能少于6位");
            passwordEdit.requestFocus();
        } else if (!CommonUtils.isValidPassword(password)) {
            CommonUtils.showToast(RegisterActivity.this,"");
            passwordEdit.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(RegisterActivity.this,"");
            codeEdit.requestFocus();
        } else {
            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(ChooseUserTypeActivity.newRegisterIntent(this, phone, password, code), 1);
        }
    }

    private void sendVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(RegisterActivity.this,"请输入手机号码");
            phoneEdit.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(RegisterActivity.this,"请输入正确的手机号码");
            phoneEdit.requestFocus();
        } else {
            // Uses the same phone checks as register; loading stays on until one of the callbacks
            // dismisses it.
            AppUtils.showLoading(this);
            SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister,
                    new SendMsgCode.SendCodeCallback() {
                        @Override
                        public void onSuccess() {
                            AppUtils.dismissLoading();
                            // Disables the button and posts the Runnable at once; its first run
                            // shows "59".
                            countdown = 60;
                            getCodeButton.setEnabled(false);
                            getCodeButton.setBackgroundResource(R.drawable.btn_round_disable);
                            handler.postDelayed(countdownRunnable, 0);
                        }

                        @Override
                        public void onFailure(String message) {
                            AppUtils.dismissLoading();
                            // The button was never disabled on this path, so the user can retry
                            // immediately.
                            CommonUtils.showToast(RegisterActivity.this, message);
                        }
                    });
        }
    }

    @Override
    public void finishView() {

    }

    @Override
    public void onAccountLoggedIn() {

    }

    @Override
    public void showUser(User user) {
        // Hands the User back to the caller under "user" with RESULT_OK; the login screen's
        // request-code-0 branch reads this key.
        AppUtils.dismissLoading();
        CommonUtils.showToast(RegisterActivity.this,"");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showNewUser(User user) {

    }

    @Override
    public void showCompleteInfo(User user) {

    }

    @Override
    public void showHost(Host host) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful ChooseUserTypeActivity result is handled, and its User goes through
        // showUser.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showUser((User) data.getParcelableExtra("user"));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so the Runnable does not touch views after the activity is
        // gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
