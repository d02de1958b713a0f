/*
 * Drives the login screen, leaving the login work to LoginPresenter and reacting through the
 * LoginView callbacks that open the next screen. initData creates the presenter, wires the
 * buttons, inputs and password toggle, and registers a receiver that hands a WeChat authorisation
 * code to the presenter; onDestroy unregisters it. initListeners restores hints from the last
 * saved account. Results from the register screen and from the QQ and other third-party flows come
 * back through onActivityResult and are passed to the presenter. A successful login ends in
 * finishView, which opens MainActivity and carries along any push content the screen was started
 * with.
 */
package com.evrovo.yyb.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.message.ConfirmDialog;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private final static String TAG = LoginActivity.class.getSimpleName();
    private LinearLayout loginBox;
    private Button loginButton;
    private EditText usernameInput;
    private EditText passwordInput;
    private CheckBox passwordToggle;
    /**
     * Set from the launching intent only inside finishView; showCompleteInfo passes whatever value
     * the field holds when it runs.
     */
    private String pushContent;
    private int screenHeight = 0;
    /**
     * A third of the screen height in pixels, for example 640 on a 1920-pixel-tall display.
     */
    private int topMargin = 0;
    private BroadcastReceiver weixinAuthReceiver;

    /**
     * The push_content extra set here is read back by showNewUser and finishView and forwarded to
     * the next screen.
     */
    public static Intent createIntent(Context context, String pushContent) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("push_content", pushContent);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleResId() {
        return R.string.login;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.green3;
    }

    @Override
    protected void initData() {
        // Created first because the click handlers and the WeChat receiver below call into it.
        presenter = new LoginPresenter(this, this);

        screenHeight = this.getResources().getDisplayMetrics().heightPixels; //获取屏幕高度
        topMargin = screenHeight / 3;
        // Increments the shared RUN_COUNT preference each time this screen initialises, e.g. 0
        // becomes 1 on the first run; GuideActivity reads the same key.
        final int currentExeCount = CommonUtils.getInt(this, "RUN_COUNT", 0);
        CommonUtils.putInt(this, "RUN_COUNT", currentExeCount + 1);

        loginBox = findLinearLayout(R.id.login_box);
        loginButton = findButton(R.id.btn_login);
        usernameInput = findEditText(R.id.et_username);
        passwordInput = findEditText(R.id.et_password);

        // All of these views go to onClick; a view with no matching case there, such as
        // login_logo, falls through to the default branch and does nothing.
        this.findView(R.id.btn_login).setOnClickListener(this);
        this.findView(R.id.forget_pwd).setOnClickListener(this);
        this.findView(R.id.register_btn).setOnClickListener(this);
        this.findView(R.id.qq_login_btn).setOnClickListener(this);
        this.findView(R.id.weixi_login_btn).setOnClickListener(this);
        this.findView(R.id.login_logo).setOnClickListener(this);

        usernameInput.addTextChangedListener(new EmptyTextWatcher());
        passwordInput.addTextChangedListener(new EmptyTextWatcher());

        // Hides the last-login tip box that initListeners may have made visible.
        this.findView( R.id.tips_close ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.findView( R.id.tips_box ).setVisibility( View.GONE );
            }
        });

        passwordToggle = (CheckBox)this.findView(R.id.login_password_control_cb);
        // Checked shows the password as plain text and unchecked masks it; the selection is then
        // moved to the end so the cursor stays after the last character once the display mode
        // changes.
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    LoginActivity.this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    LoginActivity.this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                LoginActivity.this.passwordInput.setSelection(LoginActivity.this.passwordInput.getText().toString().length());
            }
        });

        // The action string here must match the one compared in onReceive; a broadcast with any
        // other action is ignored.
        IntentFilter intentFilter = new IntentFilter("com.evrovo.yyb.after_weixin_auth_finish");
        weixinAuthReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if( "com.evrovo.yyb.after_weixin_auth_finish".equals( intent.getAction() ) ){
                    AppUtils.saveLogin( LoginActivity.this, "" );
                    String weixinCode = intent.getStringExtra( "weixin_code" );
                    presenter.fetchWechatToken(weixinCode);
                }
            }
        };
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weixinAuthReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinAuthReceiver, intentFilter);
        }

        // Sends a RECEIVER_ALARM_ACTION broadcast carrying type 3; the added empty Bundle
        // contributes no extra keys.
        Intent intent = new Intent();
        //设置Action
        intent.setAction("RECEIVER_ALARM_ACTION");
        //传递数据
        intent.putExtra("type", 3);
        intent.putExtras(new Bundle());
        //发送广播
        this.sendBroadcast(intent);

        // statusBarFallback comes from BaseActivity; when set, the status bar placeholder view
        // takes the window background colour.
        if( statusBarFallback ){
            findView( R.id.statusbar).setBackgroundResource( R.color.windowBg );
        }
    }


    @Override
    protected void initListeners() {
        // The saved account JSON is parsed into a User: with no login type the username field is
        // prefilled, a type of qq or weixin in any letter case shows the matching tip, and any
        // other type changes nothing.
        final String userStr = CommonUtils.getString(this, "LOGIN_ACCOUNT_INFO", "");
        if (!TextUtils.isEmpty(userStr)) {
            User user = JSON.parseObject(userStr, User.class);
            if( TextUtils.isEmpty( user.getLoginType() ) ) {
                usernameInput.setText(user.getLoginName());
            }else{
                if( "qq".equals( user.getLoginType().toLowerCase() ) ){
                    findTextView( R.id.tips_tv ).setText( "上次使用QQ登录" );
                    findView( R.id.tips_box ).setVisibility( View.VISIBLE );
                }else if( "weixin".equals( user.getLoginType().toLowerCase() ) ){
                    findTextView( R.id.tips_tv ).setText( "上次使用微信登录" );
                    findView( R.id.tips_box ).setVisibility( View.VISIBLE );
                }
            }
        }
        // Clears the WRITING_DATA preference every time this screen sets up its listeners, whether
        // or not account info was found.
        CommonUtils.removePref( this, "WRITING_DATA" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is only non-null once initData has run, so the check prevents unregistering
        // a receiver that was never registered.
        if( weixinAuthReceiver != null ){
            unregisterReceiver( weixinAuthReceiver );
        }
    }

    @Override
    public void onClick(View v) {
        // Register uses request code 0 and forgotten password uses 1; only code 0 has a result
        // handler in onActivityResult.
        switch (v.getId()) {
            case R.id.btn_login:
                loginWithAccount();
                break;
            case R.id.register_btn:
                startActivityForResult( RegisterActivity.newIntent( this, "1" ), 0);
                break;
            case R.id.forget_pwd:
                startActivityForResult( new Intent(this, ForegetPasswordActivity.class), 1);
                break;
            case R.id.qq_login_btn:
                AppUtils.saveLogin( this, "" );
                presenter.loginQq();
                break;
            case R.id.weixi_login_btn:
                presenter.loginWeixin();
                break;
            case R.id.weibo_login_btn:
                AppUtils.saveLogin( this, "" );
                presenter.loginWeibo();
                break;
            default:
                break;
        }
    }

    private void loginWithAccount(){
        // Both values are trimmed, so spaces at either end of the password are dropped before the
        // presenter receives them.
        final String account = usernameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        presenter.loginByAccount( account, password );
    }

    @Override
    public void onAccountLoggedIn() {

    }

    @Override
    public void showUser(User user) {
    }

    @Override
    public void showNewUser(User user) {
        // Reads push_content straight from the launching intent rather than from the pushContent
        // field.
        startActivity( ChooseUserTypeActivity.newIntent(LoginActivity.this, user, getIntent().getStringExtra("push_content")));
    }

    @Override
    public void showCompleteInfo(User user) {
        startActivity( ChooseAddressActivity.newIntent(LoginActivity.this, pushContent, user));
    }

    @Override
    public void showHost(Host host) {
    }

    @Override
    public void finishView() {
        pushContent = getIntent().getStringExtra("push_content");
        try {
            HttpManager.getInstance().clearAll();
        }catch ( Exception e ){

        } finally {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("push_content", pushContent);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 with RESULT_OK loads bindings for the User returned by the register screen; codes
        // 11101 and 32973 are handed to the presenter for any result code; code 1 and all other
        // codes are ignored.
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    final User user = data.getParcelableExtra("user");
                    presenter.loadBinding( user );
                }
                break;
            case 11101:
                presenter.handleQqResult( data );
                break;
            case 32973:
                presenter.onActivityResult( requestCode, resultCode, data );
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog.show(this, "", "", "", "", new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                ActivityCollector.INSTANCE.clear();
                return true;
            }
        });

    }

    private class EmptyTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

}
