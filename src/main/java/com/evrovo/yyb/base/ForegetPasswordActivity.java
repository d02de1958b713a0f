/*
 * Resets a password by phone number and a texted verification code, reusing the register layout
 * with its back button, description box and status bar hidden. Getting a code validates the phone,
 * sends a forget-password code and starts a 60-second countdown on the button. Resetting validates
 * phone, password and code, then calls either the manager reset API with the session uid or the
 * presenter's requestCode, chosen by the "manager" extra. onAccountLoggedIn closes with RESULT_OK,
 * and onDestroy cancels the countdown.
 */
package com.evrovo.yyb.base;

import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.json.JSONObject;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.base.loginModel.SendMsgCode;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.utils.CommonUtils;

public class ForegetPasswordActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private EditText etPhone;
    private EditText etPassword;
    private EditText etCode;

    private Button registerButton;
    private Button getCodeButton;
    private boolean isManager;

    /**
     * Seconds left before another code may be requested; zero means the button can be used again.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    /**
     * Ticks once a second on the main-thread Handler. After sendVerifyCode sets 60 and posts with
     * no delay, the first run shows 59 and the button counts down to 0. The next run finds 0 and
     * re-enables the button, about 60 seconds after the send.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("");
                getCodeButton.setBackgroundResource(R.drawable.btn_red);
            } else {
                countdown -= 1;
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
        return R.string.foreget_password;
    }

    @Override
    protected void initData() {

        presenter = new LoginPresenter(this, this);

        etPhone = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword.setHint("重置6位以上的新密码");
        ((CheckBox)findView(R.id.register_password_control_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ( isChecked )  {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // 光标始终显示在最后
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });
        etCode = (EditText) findViewById(R.id.et_code);
        // The register button acts as the reset button and is handled by resetPassword through
        // onClick.
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setText("");
        registerButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);


        findView(R.id.back).setVisibility(View.GONE);
        findView(R.id.user_des_box).setVisibility(View.GONE);
        findView(R.id.statusbar).setVisibility(View.GONE);

        // Defaults to false, so only callers that set "manager" get the manager reset path and its
        // phone hint.
        isManager = getIntent().getBooleanExtra("manager",false);

        if(isManager){
            etPhone.setHint("请输入手机号码");
        }else{
            etPhone.setHint("您注册的手机号码");
        }


    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get_code) {
            sendVerifyCode();
        } else if (view.getId() == R.id.btn_register) {
            resetPassword();
        }
    }

    // 校验输入并重置密码
    private void resetPassword() {
        // The checks run in order and stop at the first failure, focusing the offending field. For
        // example, a valid phone with password "12345" fails the length check before
        // isValidPassword or the code is looked at.
        String username = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            CommonUtils.showToast(this, "请输入您的手机号码");
            etPhone.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(username)) {
            CommonUtils.showToast(this, "请输入正确的手机号码");
            etPhone.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "");
            etPassword.requestFocus();
        } else if (password.length() < 6 ) {
            CommonUtils.showToast(this, "密码不能少于6位");
            etPassword.requestFocus();
        } else if (!CommonUtils.isValidPassword(password)) {
            CommonUtils.showToast(this, "");
            etPassword.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(this, "");
            etCode.requestFocus();
        } else {
            // The manager path calls the API directly with the current session uid and finishes on
            // success. A business or network error is shown as a toast and the screen stays open.
            if(isManager){
                HttpManager.getInstance().getApiService().verifyResetManagePassword(UserSession.getUid(),password,username,code)
                        .enqueue(new HttpCallback<JSONObject>(){

                            @Override
                            public void onSuccess(BaseCallModel result) {
                                CommonUtils.showToast(ForegetPasswordActivity.this, "");
                                finish();
                            }

                            @Override
                            public void onBizError(BaseCallModel result) {
                                CommonUtils.showToast(ForegetPasswordActivity.this, result.msg);
                            }

                            @Override
                            public void onError(String error) {
                                CommonUtils.showToast(ForegetPasswordActivity.this, error);
                            }
                        });

            }else{
                // The other path hands phone, password and code to the presenter's requestCode.
                presenter.requestCode(username, password, code);
            }
        }
    }

    // 发送验证码
    private void sendVerifyCode() {
        String username = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            CommonUtils.showToast(this, "请输入您的手机号码");
            etPhone.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(username)) {
            CommonUtils.showToast(this, "请输入正确的手机号码");
            etPhone.requestFocus();
        } else {
            // Loading is dismissed in both callbacks. The countdown starts only once sending
            // succeeds, so a failed send leaves the button enabled.
            AppUtils.showLoading(this);
            SendMsgCode.sendCode(username, SendMsgCode.SendMsgCodeType.eForgetPwd, new SendMsgCode.SendCodeCallback() {
                @Override
                public void onSuccess() {
                    AppUtils.dismissLoading();
                    countdown = 60;
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                    handler.postDelayed(countdownRunnable, 0);
                }

                @Override
                public void onFailure(String error) {
                    AppUtils.dismissLoading();
                    CommonUtils.showToast(ForegetPasswordActivity.this, error);
                }
            });
        }
    }

    @Override
    public void finishView() {

    }

    @Override
    public void onAccountLoggedIn() {
        // Returns RESULT_OK to the starting activity before finishing.
        AppUtils.dismissLoading();
        CommonUtils.showToast(this, "");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showUser(User user) {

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
    protected void onDestroy() {
        // Removing the pending tick keeps the countdown from touching the button after the screen
        // is destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
