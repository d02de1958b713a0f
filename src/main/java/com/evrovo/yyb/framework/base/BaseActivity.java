/*
 * Base activity whose onCreate follows a fixed order: window features, an optional layout from
 * getLayoutId, then one of two paths. A page brought to the front hands off to the push content
 * page and finishes; otherwise it registers in ActivityCollector, sets up the toolbar and runs
 * initViews, initData and initListeners. Subclasses adjust layout, title, toolbar, status bar
 * colour and required permissions through overridable hooks. It also provides cached view lookup,
 * keyboard hiding on taps outside the focused EditText, an empty-state view, loading and toast
 * calls, point-rule calls through a lazily made PointRulePresenter, and a permission check on each
 * resume until a request returns a denial. Any exception in onCreate is logged and the launch
 * intent is started.
 */
package com.evrovo.yyb.framework.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.jpush.JpushMessageShowActivity;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.evrovo.yyb.framework.utils.statusbar.StatusBarHelper;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.PointRulePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @desc Activity基类
 */
public abstract class BaseActivity<T extends ModelView> extends AppCompatActivity implements View.OnClickListener, BaseView {

    protected Toolbar toolbar;

    private TextView titleView;

    public T presenter;

    private View emptyView;

    public PointRulePresenter pointManager;

    /**
     * Starts true and becomes false once a permission request returns any denial. After that,
     * onResume no longer checks permissions for this instance.
     */
    private boolean shouldCheckPermissions = true;

    /**
     * view缓存
     */
    private Map<Integer, View> viewCache = new HashMap<>();

    /**
     * Set true when StatusBarHelper.setDarkStatusBar returns a nonzero value. In that case the
     * toolbar background is left unchanged.
     */
    public boolean statusBarFallback = false;

  protected abstract void initData();

  protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            initWindow();
            // A return of 0 skips setContentView, so the subclass must set content itself or the
            // toolbar lookups below find nothing.
            if (getLayoutId() != 0) {
                setContentView(getLayoutId());
            }
            //Activity被带到前台时（推送页与ACTION_VIEW启动除外），打开推送内容页并关闭当前页
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && !"JpushMessageShowActivity".equals(getClass().getSimpleName()) && !Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                String pushContent = getIntent().getStringExtra("push_content");
                if (pushContent != null) {
                    startActivity(JpushMessageShowActivity.createIntent(this, pushContent));
                }
                // The page finishes whether or not a push_content extra exists. This copy
                // therefore never enters ActivityCollector or runs the init hooks.
                finish();
            } else {
                //将Activity存入集合，按照顺序堆栈
                ActivityCollector.INSTANCE.push(this);
                // The toolbar and title view are found by fixed ids. A layout without a toolbar
                // leaves it null and skips setupToolbar.
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                titleView = (TextView) findViewById(R.id.tv_toolbar_title);
                if (toolbar != null) {
                  setupToolbar();
                }
              // initViews runs before initData and initListeners, so data loading and listener
              // setup can rely on views and status bar styling already being in place.
              initViews(savedInstanceState);
              initData();
              initListeners();
            }
        } catch (Exception e) {
            //记录异常信息
            AnalyticsHelper.getInstance().logException(this, e);
            //输出异常日志
            e.printStackTrace();
            Log.e("重启应用", "=======*******========重启应用：" + e.getMessage());
            //重新启动应用
            Intent restartIntent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // CLEAR_TOP removes activities above an existing launcher instance in the task. The
            // activity that failed is not finished here.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(restartIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计分析
      AnalyticsHelper.getInstance().onResume(this);
        // Runs on every resume, including the first one right after onCreate, until a denial
        // clears the flag.
        if (shouldCheckPermissions) {
            checkPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计分析
      AnalyticsHelper.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The page leaves the collector before the framework destroy work in super.onDestroy.
        ActivityCollector.INSTANCE.killActivity(this);
        super.onDestroy();
    }

    /**
     * @desc 布局资源id，为0时不设置布局
     */
  protected int getLayoutId() {
    return 0;
  }

    /**
     * @desc Toolbar标题资源id
     */
    protected int getTitleResId() {
        return R.string.app_name;
    }

  protected boolean isHomeAsUpEnabled() {
        //标志是否显示返回标志
        return true;
    }

  /**
   * When this returns false, initWindow requests FEATURE_NO_TITLE, and setupToolbar hides any
   * toolbar the layout still has.
   */
  protected boolean hasToolbar() {
        return true;
    }

  protected boolean useStatusBarColor() {
        return true;
    }

  protected int getNavigationIconRes() {
        return R.drawable.icon_back_black;
    }

    /**
     * Needs both a toolbar-enabled subclass and a toolbar found in the layout. Otherwise the call
     * does nothing.
     */
    public void showToolbar() {
        if (hasToolbar() && toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbar() {
        if (hasToolbar() && toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void enterFullScreen() {
        //进入全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullScreen() {
        //退出全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The status bar styling is applied again after full screen is cleared.
        applyStatusBar(getStatusBarColor());
    }

    /**
     * 状态栏颜色
     */
  protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    /**
     * 初始化Window
     */
  protected void initWindow() {
        if (!hasToolbar()) {
            // requestFeature only works before content is set, which is why onCreate calls
            // initWindow before setContentView.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (useStatusBarColor()) {
                // With no toolbar and useStatusBarColor true, applyStatusBar's condition is false,
                // so this only clears the fullscreen flag.
                exitFullScreen();
            }
        }
    }

  protected void initViews(Bundle savedInstanceState) {
        // Subclasses that override initViews need to call super to keep the status bar styling.
        applyStatusBar(getStatusBarColor());
    }

    private void applyStatusBar(int color) {
        // Runs when there is a toolbar, or when there is none and useStatusBarColor is false, on
        // API 19 and up. For example, hasToolbar false with useStatusBarColor true skips the whole
        // block.
        if ((hasToolbar() || !useStatusBarColor()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏亮色且黑色字体
            int flag = StatusBarHelper.setDarkStatusBar(this, true);
            if (flag == 0) {
                if (toolbar != null) {
                    toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                }
            } else {
              statusBarFallback = true;
            }
            //透明状态栏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // addFlags ORs into the current flags, and params.flags are already set, so the net
            // change is adding FLAG_TRANSLUCENT_STATUS.
            getWindow().addFlags(bits | params.flags);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void setupToolbar() {
        int title = getTitleResId();
        // A title id of 0 leaves the title untouched.
        if (title != 0) {
            applyTitle(title);
        }
        // The toolbar must be installed as the action bar first, or getSupportActionBar below
        // would return null.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (isHomeAsUpEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden because the title text is shown through titleView
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(getNavigationIconRes());
        }
        if (!hasToolbar()) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 为Toolbar设置Title
     */
    public void applyTitle(int title) {
        if (title != 0) {
            setToolbarTitle(getString(title));
        }
    }

    /**
     * 为Toolbar设置Title
     */
    public void setToolbarTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (toolbar != null) {
            // The toolbar's own title is blanked so only titleView shows text. This assumes
            // titleView exists whenever the toolbar does.
            toolbar.setTitle("");
            titleView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the page instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 点击空白处关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and every event is still passed to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，并判断是否是EditText
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                // 隐藏键盘
                hideKeyboard(v.getWindowToken());
            }
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View v, MotionEvent ev) {
        // Returns false when focus is not on an EditText, so taps then never hide the keyboard.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            // 获得当前得到焦点的View的位置
            v.getLocationOnScreen(leftTop);
            // Bounds come from the view's screen location with strict comparisons. With left 100
            // and width 200, only x from 101 to 299 counts as inside.
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with
        // SHOW_FORCED.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * @desc 带缓存的findViewById
     * @param <T> generic view type
     * @return the casted view, with type of the the variable it being assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cache is keyed by id for the activity's lifetime. Null results are stored but
        // searched again on each call.
        View view = viewCache.get(id);
        if (view == null) {
            view = super.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    public Button findButton(int id) {
        return (Button) findView(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public EditText findEditText(int id) {
        return (EditText) findView(id);
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) findView(id);
    }

    public RecyclerView findRecyclerView(int id) {
        return (RecyclerView) findView(id);
    }

    public MyRecyclerView findMyRecyclerView(int id) {
        return (MyRecyclerView) findView(id);
    }

  public MRecyclerView findMRecyclerView(int id) {
    return (MRecyclerView) findView(id);
  }

    public RadioButton findRadioButton(int id) {
        return (RadioButton) findView(id);
    }

    public RelativeLayout findRelativeLayout(int id) {
        return (RelativeLayout) findView(id);
    }

    /**
     * @desc 显示空视图
     */
    public void showEmptyView(final ViewGroup view, String reminder, ViewGroup mainView) {
        // Uses the default no-data image and no click listener.
        showEmptyView(view, mainView, reminder, R.drawable.icon_no_data, null);
    }

    public void showEmptyView(final ViewGroup view, ViewGroup mainView) {
        showEmptyView(view, "没有数据", mainView);
    }

    public void showEmptyView(final ViewGroup view, ViewGroup mainView, String reminder) {
        showEmptyView(view, mainView, reminder, R.drawable.icon_no_data, null);
    }

    public void showEmptyView(final ViewGroup view, final ViewGroup mainView, String reminder, final int img, final View.OnClickListener onClickListener) {
        if (view != null) {
            // Only the first call inflates and attaches the empty view. Later calls update its
            // text, image and click handling, and ignore view and mainView.
            if (emptyView == null) {
                View v = getLayoutInflater().inflate(R.layout.view_list_empty, null);
                emptyView = v;
                ((TextView) v.findViewById(R.id.no_data_title)).setText(reminder);
                ((ImageView) v.findViewById(R.id.no_data_image)).setImageResource(img);
                // The empty view starts hidden. ListView.setEmptyView shows it whenever the
                // adapter is empty.
                emptyView.setVisibility(View.GONE);
                if (onClickListener != null) {
                    emptyView.setOnClickListener(onClickListener);
                }
                // With a mainView the empty view is appended as its child. Otherwise it is laid
                // over the content, matching the parent in both directions and centered.
                if (mainView != null) {
                    mainView.addView(emptyView);
                } else {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    addContentView(emptyView, lp);
                }
                // Other ViewGroup types get no link, so the empty view stays hidden unless the
                // caller shows it.
                if (view instanceof ListView) {
                    ((ListView) view).setEmptyView(emptyView);
                } else if (view instanceof MyRecyclerView) {
                    ((MyRecyclerView) view).setEmptyView(emptyView);
                }
            } else {
                ((TextView) emptyView.findViewById(R.id.no_data_title)).setText(reminder);
                ((ImageView) emptyView.findViewById(R.id.no_data_image)).setImageResource(img);
                // Clickability follows whether a listener is given. Passing null turns it off
                // while keeping the earlier listener object.
                if (onClickListener != null) {
                    emptyView.setClickable(true);
                    emptyView.setOnClickListener(onClickListener);
                } else {
                    emptyView.setClickable(false);
                }
            }
        }
    }

    /**
     * @desc 显示加载动画
     */
    @Override
    public void showLoading() {
        AppUtils.showLoading(this);
    }

    /**
     * @desc 显示带提示文字的加载动画
     */
    @Override
    public void showToastRes(int resId) {
        // Resolves the string resource and shows the loading indicator with that text.
        AppUtils.showLoading(this, getResources().getString(resId));
    }

    /**
     * @desc 关闭加载动画
     */
    @Override
    public void hideLoading() {
        AppUtils.dismissLoading();
    }

    /**
     * @desc 弹出提示
     */
    @Override
    public void showToast(String text) {
      CommonUtils.showToastIfNotEmpty(this, text);
    }

  /**
     * 显示获得积分提示并通知刷新积分
     */
    @Override
    public void showPointGain(PointRuleEnum ruleEnum, int points) {
      // The toast is skipped for the daily sign-in rule and for zero or negative points. The
      // refresh broadcast below is sent in every case.
      if (!ruleEnum.getKey().equals(PointRuleEnum.eSignInDay.getKey()) && points > 0) {
        CommonUtils.showPointToast(this, R.drawable.icon_coins, "获得" + points + "积分");
        }
        Intent intent = new Intent();
        // Implicit broadcast; any receiver registered for this action can refresh the points
        // display.
        intent.setAction("RECEIVER_REFRESH_POINT");
        sendBroadcast(intent);

    }

    @Override
    public void onData(Object data) {
        // nothing to do here
    }

    public void triggerPointRule(PointRuleEnum ruleEnum) {
        // The presenter is created on first use with the uid current at that moment and reused
        // afterwards. refreshPoints shares the same instance.
        if(pointManager == null) {
            pointManager = new PointRulePresenter(UserSession.getUid(), this);
        }

        pointManager.triggerPointRule(ruleEnum);
    }

    public void refreshPoints() {
        if(pointManager == null) {
            pointManager = new PointRulePresenter(UserSession.getUid(), this);
        }

        pointManager.loadSignInfo();
    }

    protected void checkPermissions() {
        // android 6.0 以前不动态申请权限，直接按全部权限已允许处理
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsGranted(getRequiredPermissions());
            return ;
        }
        List<String> requestPermissions = partitionPermissions(getRequiredPermissions());
        // The system dialog appears only if something is missing. Request code 2020 ties the
        // result to onRequestPermissionsResult.
        if (requestPermissions != null && requestPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), 2020);
        }
    }

    private List<String> partitionPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for(String permission : permissions) {
            // A permission is requested when it is not granted or when a rationale should be
            // shown. The others are reported as granted at once.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                denied.add(permission);
            } else {
                granted.add(permission);
            }
        }
        if(granted.size() > 0) {
            // onPermissionsGranted can fire here and again after the request result, each time for
            // different permissions.
            onPermissionsGranted(granted.toArray(new String[granted.size()]));
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2020) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for(int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Index checks keep a short permissions array from throwing when grantResults
                    // is longer.
                    if (permissions.length > i) {
                        denied.add(permissions[i]);
                    }
                } else {
                    if (permissions.length > i) {
                        granted.add(permissions[i]);
                    }
                }
            }

            if (granted.size() > 0) {
                onPermissionsGranted(granted.toArray(new String[granted.size()]));
            }

            if (denied.size() > 0) {
                // With the default shouldShowRationale returning true, every denial opens the
                // settings dialog.
                if (shouldShowRationale(denied.toArray(new String[denied.size()]))) {
                    showPermissionRationale();
                }
                // Any denial stops later resumes from asking again, even if the user then grants
                // the permission in settings.
                shouldCheckPermissions = false;
            }
        }
    }

    protected void showPermissionRationale() {
        // The message is getPermissionMessage followed by a hint to grant access in settings. The
        // left button does nothing more, and the right button opens the app's settings page. Both
        // callbacks return true.
        ConfirmDialog.show(this, "", getPermissionMessage() + "如若需要，请单击【确定】按钮前往设置中心进行权限授权。"
                , "取消", "确定", new ConfirmDialog.ConfirmCallback(){
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        openAppSettings();
                        return true;
                    }
                });
    }

  private void openAppSettings() {
    // Opens this app's details page in system settings, addressed by a package: URI.
    Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    settingsIntent.setData(Uri.parse("package:" + getPackageName()));
    startActivity(settingsIntent);
  }

  protected String getPermissionMessage() {
        return "当前应用缺少必要权限，该功能暂时无法使用。";
    }

    protected String[] getRequiredPermissions() {
        // The default empty array means checkPermissions never requests anything.
        return new String[0];
    }

    /**
     * 有权限被允许时回调。
     *
     * @param permissions 被允许的权限列表。
     */
    protected boolean onPermissionsGranted(String[] permissions) {
        // Every caller in this class ignores the return value.
        return true;
    }

    protected boolean shouldShowRationale(String[] permissions) {
        // Receives only the denied permissions. Returning false skips the settings dialog.
        return true;
    }
}
