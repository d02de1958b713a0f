/*
 * Screen for moving the login to a new phone number: the user requests an SMS code, then submits
 * the phone, current password and code through UserPresenter. sendVerifyCode checks the number and
 * asks SendMsgCode for a code. On success it disables the code button and starts a one-second
 * countdown driven by handler and countdownTask. onLoginPhoneChanged ends the flow once the
 * presenter reports the change.
 */
package com.evrovo.yyb.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.loginModel.SendMsgCode;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.me.user.UserInfoView;
import com.evrovo.yyb.me.user.UserPresenter;
import com.evrovo.yyb.me.user.UserRealItem;

public class ChangePhoneActivity extends BaseActivity<UserPresenter> implements View.OnClickListener, UserInfoView {

    private EditText phoneInput,passwordInput,codeInput;
    private Button okButton,getCodeButton;
    /**
     * Seconds left before the code button is enabled again; set to 60 after a code is sent and
     * decremented by countdownTask.
     */
    private int countdownSeconds = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context,ChangePhoneActivity.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_change_phone;
    }

    @Override
    protected void initData() {
        setToolbarTitle("更换手机号");
        presenter = new UserPresenter(this);
        phoneInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeInput = (EditText) findViewById(R.id.et_code);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndSubmit();
            }
        });
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });


    }

    @Override
    protected void initListeners() {
    }



    /**
     * Fields are trimmed and then checked in order, stopping at the first failure with a toast and
     * focus: phone empty, phone format, password empty, password shorter than 6, isValidPassword,
     * code empty. Only the code's presence is checked here, not its format.
     */
    private void checkAndSubmit() {


        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String smsCode = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this,"请输入手机号码");
            phoneInput.requestFocus();
            return;
        }

        if (!CommonUtils.isPhone(phone)) {
            CommonUtils.showToast(this,"请输入正确的手机号码");
            phoneInput.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this,"请输入密码");
            passwordInput.requestFocus();
            return;
        }
        // For example, "12345" is rejected here before the isValidPassword rule is consulted.
        if (password.length() < 6) {
            CommonUtils.showToast(this,"密码不能少于6位");
            passwordInput.requestFocus();
            return;
        }

        if(!CommonUtils.isValidPassword(password)){
            CommonUtils.showToast(this,"请输入6-16位数字或者字母");
            passwordInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            CommonUtils.showToast(this,"请输入验证码");
            codeInput.requestFocus();
            return;
        }
        presenter.changeLoginPhone(UserSession.getUid(), phone, password, smsCode);

    }


    /**
     * Only the phone number is validated before the request; the loading indicator shown here is
     * dismissed in both callbacks.
     */
    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this,"请输入手机号码");
            phoneInput.requestFocus();
            return;
        }
        if (!CommonUtils.isPhone(phone)) {
            CommonUtils.showToast(this,"请输入正确的手机号码");
            phoneInput.requestFocus();
            return;
        }
        AppUtils.showLoading(this);
        // The code is requested with the eRegister type for the new number.
        SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendCodeCallback() {
            @Override
            public void onSuccess() {
                AppUtils.dismissLoading();
                countdownSeconds = 60;
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                // Posting with zero delay runs the first tick right away, so the label shows 59 at
                // once.
                handler.postDelayed(countdownTask, 0);
            }

            @Override
            public void onFailure(String message) {
                AppUtils.dismissLoading();
                CommonUtils.showToast(ChangePhoneActivity.this, message);
            }
        });
    }

    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace from 60: ticks show 59, 58 and so on down to 0, one second apart, and the tick
            // after 0 re-enables the button, so it stays disabled for about 60 seconds after the
            // first tick.
            if (countdownSeconds <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                countdownSeconds--;
                getCodeButton.setText(countdownSeconds + "秒后重发");
                // Each tick schedules the next one only while time remains, so the chain ends on
                // its own at zero.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending ticks before super.onDestroy stops the countdown from touching the
        // button after the screen is gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    @Override
    public void onLoginPhoneChanged(String message) {
        // The message is passed to saveLogin, and the screen closes with RESULT_OK.
        AppUtils.saveLogin(this,message);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPasswordChanged(String message) {

    }

    @Override
    public void onUserInfoUpdated(int action) {

    }

    @Override
    public void showRealInfo(UserRealItem userReal) {

    }

    @Override
    public void onRealInfoSubmitted() {

    }
}
