/*
 * Screen for changing the password: checkAndSubmit validates the three fields in a fixed order,
 * URL-encodes the old and new passwords and hands them to UserPresenter. onPasswordChanged reacts
 * to the presenter's success callback; the other UserInfoView callbacks are empty.
 */
package com.evrovo.yyb.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.me.user.UserInfoView;
import com.evrovo.yyb.me.user.UserPresenter;
import com.evrovo.yyb.me.user.UserRealItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 更换密码
 */
public class ChangePasswordActivity extends BaseActivity<UserPresenter> implements View.OnClickListener, UserInfoView {

    private EditText oldPasswordInput,newPasswordInput,confirmPasswordInput;

    public static Intent newIntent(Context context) {
        return new Intent(context,ChangePasswordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_change_password;
    }

    @Override
    protected void initData() {
        setToolbarTitle("修改密码");
        presenter = new UserPresenter(this);
        oldPasswordInput = (EditText) findViewById(R.id.edt_old_password);
        newPasswordInput = (EditText) findViewById(R.id.edt_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.edt_confirm_password);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                checkAndSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * All three inputs are trimmed first, so "  ab1 " counts as "ab1" and fails the four-character
     * minimum.
     */
    private void checkAndSubmit() {
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        // Checks run in this order and stop at the first failure, showing a toast and focusing
        // that field: old empty, new empty, new shorter than 4, confirm empty, confirm differing
        // from new, then CommonUtils.isValidPassword on the new password.
        if (TextUtils.isEmpty(oldPassword)) {
            CommonUtils.showToast(this, "请输入旧密码");
            oldPasswordInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            CommonUtils.showToast(this, "请输入新密码");
            newPasswordInput.requestFocus();
            return;
        }
        if (newPassword.length() < 4) {
            CommonUtils.showToast(this, "新密码不能少于4位");
            newPasswordInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            CommonUtils.showToast(this, "请再次输入新密码");
            confirmPasswordInput.requestFocus();
            return;
        }

        // The comparison is exact and case-sensitive, applied after both sides are trimmed.
        if (!confirmPassword.equals(newPassword)) {
            CommonUtils.showToast(this, "两次输入的新密码不一致");
            confirmPasswordInput.requestFocus();
            return;
        }

        // This rule runs last, after the length and match checks, so its message appears only when
        // those checks already pass.
        if (!CommonUtils.isValidPassword(newPassword)) {
            CommonUtils.showToast(this, "请输入4-16位字母或者数字密码");
            newPasswordInput.requestFocus();
            return;
        }

        // 密码经URL编码后提交
        try {
            // Every Java platform must support UTF-8, so the catch branch is not expected to run;
            // if it did, nothing would be sent.
            oldPassword = URLEncoder.encode(oldPassword, "UTF-8");
            newPassword = URLEncoder.encode(newPassword, "UTF-8");
            // The confirm field is not sent; only the encoded old and new values go to the
            // presenter.
            presenter.changePassword(oldPassword, newPassword);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginPhoneChanged(String message) {
    }

    /**
     * Closes the screen once the password is changed.
     */
    @Override
    public void onPasswordChanged(String message) {
        AppUtils.dismissLoading();
        finish();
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
