/*
 * Hosts a two-page login screen, a student page and a teacher page in a ViewPager with tabs, and
 * hands every login path to a LoginPresenter. initData builds the presenter and both inflated
 * pages, then registers a receiver that turns a WeChat auth-code broadcast into a token request.
 * initListeners then puts those pages into the pager, so initData must run first. Account, QQ,
 * Weibo and WeChat logins all call the presenter, and their results return through the LoginView
 * callbacks or onActivityResult. A successful login ends in finishView, which opens MainActivity
 * and closes this screen.
 */
package com.evrovo.yyb.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.message.ImageDialog;

import java.util.ArrayList;
import java.util.List;

public class ManyLoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private Button btnStudentLogin;
    private Button btnTeacherLogin;

    private EditText studentUsername;
    private EditText studentPassword;
    private EditText teacherUsername;
    private EditText teacherPassword;

    private View studentView;
    private View teacherView;

    private BroadcastReceiver weixinAuthReceiver;

    /**
     * Page views in tab order, index 0 student and index 1 teacher; the adapter reads them by
     * position, and tabTitles must follow the same order and length.
     */
    private List<View> pageViews;

    private TabLayout tabLayout;

    private String[] tabTitles;

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initData() {

        // 清空用户定位上一次留下来的数据
        CommonUtils.removePreference(this, "UPDATE_LOCATION_DATE");
        CommonUtils.removePreference(this, "UPDATE_USER_ACTIVITY");

        // Created before the receiver below, whose onReceive calls presenter.fetchWechatToken.
        presenter = new LoginPresenter(this, this);

        tabLayout = (TabLayout) findView(R.id.table_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);

        // initStudentView must run before initTeacherView, because initTeacherView looks up and
        // wires the student page's buttons, including btnStudentLogin, which the text watcher
        // needs.
        initStudentView();
        initTeacherView();

        // 运行次数
        CommonUtils.putIntPreference(this, "RUN_COUNT", CommonUtils.getIntPreference(this, "RUN_COUNT", 0) + 1);

        // 注册广播接收器，处理微信授权后返回的授权Code，向服务器请求登录 微信授权
        IntentFilter filter = new IntentFilter("com.evrovo.yyb.after_weixin_auth_finish");
        // The WeChat click handler only starts authorization without showing loading; loading
        // starts here, once the auth code arrives.
        weixinAuthReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.evrovo.yyb.after_weixin_auth_finish".equals(intent.getAction())) {
                    AppUtils.showLoading(ManyLoginActivity.this, "");
                    String code = intent.getStringExtra("weixin_code");
                    presenter.fetchWechatToken(code);

                }
            }
        };
        // From API 33 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action, and older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weixinAuthReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinAuthReceiver, filter);
        }

        // 发送闹钟广播
        Intent intent = new Intent();
        // Sent once on each initData, with type 3 and an empty extras bundle; nothing here waits
        // for a reply.
        intent.setAction("RECEIVER_ALARM_ACTION");
        intent.putExtra("type", 3);
        intent.putExtras(new Bundle());
        sendBroadcast(intent);

    }

    @Override
    protected void initListeners() {


        // getPageTitle indexes this array by page position, so it needs at least as many entries
        // as pageViews (two).
        tabTitles = getResources().getStringArray(R.array.login_activity_tab);
        pageViews = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        pageViews.add(studentView);

        pageViews.add(teacherView);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view at this position from the list rather than casting the key
                // object; both refer to the same view.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

        };

        viewPager.setAdapter(adapter);
        // Tab labels come from the adapter's getPageTitle, so the tabs follow pageViews order.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initStudentView() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent; the page is attached only when the adapter's instantiateItem
        // adds it to the pager.
        studentView = inflater.inflate(R.layout.login_student, null, false);
        studentUsername = (EditText) studentView.findViewById(R.id.et_username);
        studentPassword = (EditText) studentView.findViewById(R.id.et_password);

        User user = UserSession.getUser();
        // Prefills the last login name only when a cached user has no login type set. The watchers
        // are attached after this setText, so the prefill itself does not run the button-enable
        // check.
        if (user!=null && TextUtils.isEmpty(user.getLoginType())) {
            studentUsername.setText(user.getLoginName());
            studentUsername.requestFocus();
        }

        studentUsername.addTextChangedListener(new LoginTextWatcher());
        studentPassword.addTextChangedListener(new LoginTextWatcher());
    }

    private void initTeacherView() {
        LayoutInflater inflater = getLayoutInflater();
        teacherView = inflater.inflate(R.layout.login_teacher, null, false);

        btnTeacherLogin = (Button) teacherView.findViewById(R.id.btn_teacher_login);
        btnTeacherLogin.setOnClickListener(this);
        teacherView.findViewById(R.id.forget_teacher_pwd).setOnClickListener(this);
        teacherView.findViewById(R.id.register_teacher_btn).setOnClickListener(this);

        // The student page's buttons are wired here rather than in initStudentView, which is why
        // studentView must already exist.
        btnStudentLogin = (Button) studentView.findViewById(R.id.btn_login);
        btnStudentLogin.setOnClickListener(this);
        studentView.findViewById(R.id.forget_pwd).setOnClickListener(this);
        studentView.findViewById(R.id.register_btn).setOnClickListener(this);
        studentView.findViewById(R.id.qq_login_btn).setOnClickListener(this);
        studentView.findViewById(R.id.weixi_login_btn).setOnClickListener(this);
        studentView.findViewById(R.id.weibo_login_btn).setOnClickListener(this);


        teacherUsername = (EditText) teacherView.findViewById(R.id.et_teacher_username);
        teacherPassword = (EditText) teacherView.findViewById(R.id.et_teacher_password);
        User user = UserSession.getUser();

        if (user!=null && TextUtils.isEmpty(user.getLoginType())) {

            teacherUsername.setText(user.getLoginName());
            teacherUsername.requestFocus();
        }
        teacherUsername.addTextChangedListener(new LoginTextWatcher());
        teacherPassword.addTextChangedListener(new LoginTextWatcher());
    }

    @Override
    public void onClick(View v) {
        // Register opens with request code 0 and user type "1" (student) or "4" (teacher), the
        // same codes the login calls pass to the presenter; forgot-password uses request code 1,
        // which onActivityResult has no case for.
        switch (v.getId()) {
            case R.id.btn_login:
                if (CommonUtils.isNetworkAvailable(this)) {
                    studentLogin();
                } else {
                    showToast("");

                }
                break;
            case R.id.register_btn:
                startActivityForResult(RegisterActivity.newIntent(this, "1"), 0);
                break;
            case R.id.forget_pwd:
            case R.id.forget_teacher_pwd:
                Intent intent = new Intent(this, ForegetPasswordActivity.class);
                this.startActivityForResult(intent, 1);
                break;
            case R.id.qq_login_btn:
                AppUtils.showLoading(this, "");
                presenter.loginQq();
                break;
            case R.id.weixi_login_btn:
                // No loading here; it appears when the auth-code broadcast reaches
                // weixinAuthReceiver.
                presenter.loginWeixin();
                break;
            case R.id.weibo_login_btn:
                AppUtils.showLoading(ManyLoginActivity.this, "");
                presenter.loginWeibo();
                break;
            case R.id.btn_teacher_login:
                if (CommonUtils.isNetworkAvailable(this)) {
                    teacherLogin();
                } else {
                    ImageDialog.show(this, "", "", R.drawable.icon_no_network);
                }
                break;
            case R.id.register_teacher_btn:
                startActivityForResult(RegisterActivity.newIntent(this, "4"), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void finishView() {
        // Forwards the push_content extra from the intent that launched this screen, then finishes
        // so Back does not return to login.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("push_content", getIntent().getStringExtra("push_content"));
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onAccountLoggedIn() {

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party request codes go straight to the presenter; code 0 is the registration
        // result.
        switch (requestCode) {
            // 微博授权回调
            case 32973:
                presenter.onActivityResult(requestCode, resultCode, data);
                break;

            // QQ 登录回调
            case 11101:
                presenter.handleQqResult(data);
                break;

            case 0:
                // RegisterActivity returns RESULT_OK with a "user" parcelable after a successful
                // registration; a cancelled or back-pressed registration gives no OK result, so
                // nothing happens.
                if (RESULT_OK == resultCode) {
                    User user = data.getParcelableExtra("user");
                    presenter.loadBinding(user);
                }
                break;
        }
    }

    /**
     * Trims both fields, shows loading, then submits with type "1"; the outcome returns through
     * the LoginView callbacks, such as finishView.
     */
    private void studentLogin() {
        String username = studentUsername.getText().toString().trim();
        String password = studentPassword.getText().toString().trim();

        AppUtils.showLoading(this, R.string.loading_login);
        presenter.login(username, password, "1");
    }


    private void teacherLogin() {
        String username = teacherUsername.getText().toString().trim();
        String password = teacherPassword.getText().toString().trim();

        AppUtils.showLoading(this, R.string.loading_login);
        presenter.login(username, password, "4");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the activity being destroyed before initData assigned the
        // receiver.
        if (weixinAuthReceiver != null) {
            unregisterReceiver(weixinAuthReceiver);
        }
    }

    /**
     * One class serves all four fields, and every change rechecks both buttons, so neither page's
     * button state depends on which field was edited.
     */
    private class LoginTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Example: username "abc" (3 chars) and password "1234" (4 chars) enable the button in
            // white; "ab" with any password disables it in the shallow color. The
            // non-short-circuit & evaluates both lengths.
            boolean enable = (studentUsername.getText().length() >= 3
                    & studentPassword.getText().length() >= 4);
            if (enable) {
                btnStudentLogin.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.white));
                btnStudentLogin.setEnabled(true);
            } else {
                btnStudentLogin.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.shallow));
                btnStudentLogin.setEnabled(false);
            }

            enable = (teacherUsername.getText().length() >= 3
                    & teacherPassword.getText().length() >= 4);
            if (enable) {
                btnTeacherLogin.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.white));
                btnTeacherLogin.setEnabled(true);
            } else {
                btnTeacherLogin.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.shallow));
                btnTeacherLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

}
