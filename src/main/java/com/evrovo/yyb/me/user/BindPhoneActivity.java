/*
 * Lets a signed-in user attach a phone number by requesting a verification code for the typed
 * number, then checking phone, password and code locally and sending them with the session uid to
 * bind the login phone. A successful code request starts a 60-second countdown that a Handler
 * ticks once per second on the code button, and onDestroy removes any pending tick. On a
 * successful bind the new number is written into the cached session user and the screen finishes
 * with RESULT_OK, which the profile screen uses to rebuild its rows.
 */
package com.evrovo.yyb.me.user;

import android.content.Context;
import android.content.Intent;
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
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.loginModel.SendMsgCode;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Button bindButton;
    /**
     * Seconds left before another code may be requested, where 0 means the button is idle. It is
     * set to 60 only after a code has been sent successfully.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    /**
     * Ticks once per second while countdown is above zero. Starting from 60, the first run shows
     * 59 and reposts, and the run that starts at 1 shows 0. The next run finds 0 and re-enables
     * the button, so it stays locked for about 60 seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
                codeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                countdown--;
                codeButton.setText(countdown + "秒后重发");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static Intent buildIntent(Context context) {
        return new Intent(context, BindPhoneActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {
        phoneEdit = findEditText(R.id.et_phone);
        codeButton = findButton(R.id.btn_get_code);
        bindButton = findButton(R.id.btn_bind);
        bindButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        codeEdit = findEditText(R.id.et_code);
        passwordEdit = findEditText(R.id.et_password);
        setToolbarTitle("设置安全手机");

        ((CheckBox) findView(R.id.register_password_control_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    //如果选中，显示密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {

                    //否则隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so the cursor is put
                // back at the end of the current text.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                sendVerifyCode();
                break;
            case R.id.btn_bind:
                checkAndBind();
                break;
        }
    }
    /**
     * Number last submitted by checkAndBind, kept so the bind success callback stores exactly that
     * value in the session user.
     */
    private String phone;
    /**
     * Checks the fields in a fixed order: phone empty, phone format, password empty, password
     * shorter than 6, password rule, then code empty. The first failure shows a toast, focuses
     * that field and stops, so only input that passes every check reaches submitBind.
     */
    private void checkAndBind() {
        phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this, "请输入手机号码");
            phoneEdit.requestFocus();
            return;
        }
        if (!CommonUtils.isMobileNumber(phone)) {
            CommonUtils.showToast(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "请输入密码");
            passwordEdit.requestFocus();
            return;
        } else if (password.length() < 6) {
            CommonUtils.showToast(this, "密码不能少于6位");
            passwordEdit.requestFocus();
            return;
        } else if (!CommonUtils.isValidPassword(password)) {
            CommonUtils.showToast(this, "请输入6-20位数字或者字母");
            passwordEdit.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(code)){
            CommonUtils.showToast(this, "请输入验证码");
            codeEdit.requestFocus();
            return;
        }

        submitBind(phone,password,code);
    }

    private void submitBind(String phone,String password,String code){
        showLoading();
        // The service takes the code before the password, unlike this method's parameter order.
        // Every callback hides the loading view before doing anything else.
        HttpManager.getInstance().getAltApiService().bandLoginPhone(UserSession.getUid(),phone,code,password)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        hideLoading();
                        showToast("绑定成功！");
                        // Updates the cached user in place and stores it back, so later screens
                        // read the new phone without a reload.
                        User user = UserSession.getUser();
                        user.setPhone(BindPhoneActivity.this.phone);
                        UserSession.setUser(user);
                        // RESULT_OK is what the profile screen checks before rebuilding its list.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        hideLoading();
                        showToast(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String str) {
                        hideLoading();
                        showToast(str);
                    }
                });
    }

    /**
     * Repeats the phone checks from checkAndBind but reads the number into a local, so the phone
     * field keeps its last bind value until a bind is attempted.
     */
    private void sendVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this, "请输入手机号码");
            phoneEdit.requestFocus();
            return;
        }
        if (!CommonUtils.isMobileNumber(phone)) {
            CommonUtils.showToast(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
            return;
        }
        AppUtils.showLoading(this);
        // Requests the code with the eRegister type. The button is locked only once the send
        // succeeds, so a failed send leaves it usable.
        SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendCodeCallback() {
            @Override
            public void onSuccess() {
                AppUtils.dismissLoading();
                countdown = 60;
                codeButton.setEnabled(false);
                codeButton.setBackgroundResource(R.drawable.btn_round_disable);
                // A zero delay runs the first tick right away, which shows 59 on the button.
                handler.postDelayed(countdownRunnable, 0);
            }

            @Override
            public void onFailure(String str) {
                AppUtils.dismissLoading();
                CommonUtils.showToast(BindPhoneActivity.this, str);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable does not touch the button after the activity is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

}
