/*
 * Launch screen that starts the alarm service, hides the navigation bar, asks LoginPresenter for
 * the host, and after 500 ms routes to the guide, login or main screen. Two saved preferences pick
 * the route: a run count of 0 sends the user to GuideActivity; otherwise IS_LOGIN chooses between
 * MainActivity and LoginActivity. The push_content extra is passed on to the next screen, and
 * isAlarm goes only to MainActivity. When the stored version code differs from the installed one,
 * the HTTP cache directory is deleted and the new version is saved.
 */
package com.evrovo.yyb.base;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.service.AlarmService;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.main.MainActivity;

import java.io.File;

public class SplashActivity extends BaseActivity<LoginPresenter> implements LoginView {

    /**
     * Static, so it stays true for the rest of the process once initListeners sets it.
     */
    public static boolean isLaunched = false;
    public Intent serviceIntent;
    private boolean isAlarm = false;

    /**
     * Handles the delayed message 0 posted in initListeners; finishView removes that message so
     * the two routes do not both start a screen.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int runCount = CommonUtils.getInt(SplashActivity.this,"RUN_COUNT",0);
            Intent intent = new Intent();
            if (runCount == 0) {
                intent.setClass(SplashActivity.this, GuideActivity.class);
            } else {
                // Only the main screen receives isAlarm; both the main and login screens receive
                // the push content.
                if (CommonUtils.getBoolean(SplashActivity.this, "IS_LOGIN")) {
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    intent.putExtra("isAlarm", isAlarm);
                    intent.putExtra("push_content",pushContent);
                } else {
                    intent.putExtra("push_content",pushContent);
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                }
            }

            startActivity(intent);
            finish();
        }
    };

    private String pushContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {

        // The alarm service is started on every splash launch, before any routing.
        serviceIntent = AlarmService.createIntent(App.getAppContext());
        startService(serviceIntent);

        isAlarm = getIntent().getBooleanExtra("isAlarm", false);
        pushContent = getIntent().getStringExtra("push_content");

        WindowManager.LayoutParams lp = getWindow().getAttributes();//隐藏导航栏
        // On KitKat and newer, immersive mode keeps the navigation bar hidden during touches;
        // older versions use the hide flag alone, which the system clears when the user touches
        // the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }else {
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().setAttributes(lp);

        // The presenter can also navigate through finishView, which competes with the 500 ms
        // timer.
        presenter = new LoginPresenter(this, this);//初始化
        presenter.loadHost();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initListeners() {
        isLaunched = true;
        // Schedules the route 500 ms out with message code 0, which finishView cancels if the
        // presenter finishes first.
        delayHandler.sendEmptyMessageDelayed(0,500);
        // 上一次记录的版本号
        String lastVersionCode = CommonUtils.getString(this, "VERSION_CODE", "0");
        // 应用当前版本号
        String currentVersionCode = CommonUtils.getVersionCode(App.getAppContext());
        // 升级软件，清楚缓存
        if (!currentVersionCode.equals(lastVersionCode)) {
            try {
                File file = new File(App.getAppContext().getCacheDir(),
                        "HttpCache");

                if (file.exists()) {
                    boolean deleted = FileUtils.deleteDirectory(file
                            .getAbsolutePath());
                    if (deleted) {
                        Log.e("111111111","缓存清除成功("
                                + (file.listFiles()==null?0:file.listFiles().length) + ")");
                    }
                }
                // Saved even when the cache directory did not exist, so the clean-up runs once per
                // new version; an exception skips the save, so the check repeats on the next
                // launch.
                CommonUtils.putString(this, "VERSION_CODE", currentVersionCode);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen re-posts the 500 ms route and repeats the version check.
        initListeners();
    }

    @Override
    public void finishView() {
        // Drops the pending timer route so that only this navigation to MainActivity happens.
        delayHandler.removeMessages(0);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("isAlarm", isAlarm);
        intent.putExtra("push_content",pushContent);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    @Override
    public void showUser(User user) {

    }

    @Override
    public void showNewUser(User user) {

    }

    @Override
    public void onAccountLoggedIn() {

    }

    @Override
    public void showCompleteInfo(User user) {

    }

    @Override
    public void showHost(Host host) {
        // Stores the host value from the presenter as the app's book version.
        App.getInstance().setBookVersion(host.getHost());
    }
}
