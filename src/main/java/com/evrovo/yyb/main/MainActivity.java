/*
 * Home screen that hosts four tab fragments behind a bottom navigation bar, with one dot badge per
 * tab. initData builds the bar and adds the fragments, then registers for EventBus flag events and
 * for a point-refresh broadcast. initListeners then checks for an update, and that answer chains
 * into loading user activity; it also syncs the push alias. The alias is set through MainHandler
 * and retried after a timeout by aliasCallback, and a saved flag stops further requests once one
 * succeeds. Sign-in info from refreshPoint goes to a sign dialog and to the book and profile
 * fragments, and onDestroy undoes the registrations.
 */
package com.evrovo.yyb.main;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.model.StateCache;
import com.evrovo.yyb.book.listentext.alarm.AlarmHintDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.jpush.JpushMessageShowActivity;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.model.LocationHelper;
import com.evrovo.yyb.framework.model.options.Options.FlagMap;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.advanced.AdvancedFragment;
import com.evrovo.yyb.main.book.BookFragment;
import com.evrovo.yyb.main.extracurricular.ExtracurricularFragment;
import com.evrovo.yyb.main.profile.ProfileFragment;
import com.evrovo.yyb.main.useractivity.UserActivityCallback;
import com.evrovo.yyb.main.useractivity.UserActivityPresenter;
import com.evrovo.yyb.me.update.UpdateDialog;
import com.evrovo.yyb.me.update.UpdateItem;
import com.evrovo.yyb.me.update.UpdatePresenter;
import com.evrovo.yyb.me.update.UpdateView;
import com.evrovo.yyb.message.MessageAwardsDialog;
import com.evrovo.yyb.message.MessageDialog;
import com.evrovo.yyb.message.MessageItem;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.PointRulePresenter;
import com.evrovo.yyb.point.model.SignPointInfo;
import com.evrovo.yyb.point.sign.SignDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements UserActivityCallback, UpdateView {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The what-code for messages that ask MainHandler to set the push alias and tag; the handler
     * reads userId and userType from the message's bundle, not from its obj.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Assigned in initWindow and cleared in onDestroy while it still points at that activity.
     */
    public static MainActivity instance;
    /**
     * Uptime in ms of the last back press that only showed the exit toast; it stays zero until the
     * first press.
     */
    private long lastBackPressTime;

    /**
     * Title last put on the toolbar; both showBookName and the 1002 result in onActivityResult set
     * it.
     */
    private String bookName = "";

    private BookFragment bookFragment;
    private AdvancedFragment advancedFragment;
    private ExtracurricularFragment extracurricularFragment;
    private ProfileFragment profileFragment;

    private UserActivityPresenter userActivityPresenter;

    private ArrayList<Fragment> fragments;
    /**
     * Index into fragments of the tab on screen. It starts at 0 to match
     * setFirstSelectedPosition(0) and initFragments showing the first fragment.
     */
    private int currentTabIndex = 0;
    //通知接收者
    private BroadcastReceiver refreshReceiver;

    private SignDialog signDialog;

    private BottomNavigationBar bottomNavigationBar;

    /**
     * One hidden oval badge per tab, in tab order, so onMessage can show or hide the badge for a
     * tab index.
     */
    private List<ShapeBadgeItem> tabItems;

    /**
     * 权限提示的文本
     */
    private String permissionTip = "";

    /**
     * The handler holds the activity only weakly, so a queued alias retry does not keep a
     * destroyed activity reachable.
     */
    private MainHandler handler = new MainHandler(this);

    @Override
    protected void initWindow() {
        super.initWindow();
        HttpManager.resetInstance();
        instance = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    /**
     * Receives the result of the alias and tag request. Code 0 saves the setJpushAliasAndTag flag,
     * which makes MainHandler skip later requests. Code 6002 (timeout) queues the same user id and
     * tag string for another try. Any other code is only logged.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    CommonUtils.saveFlag(MainActivity.this.getApplicationContext(), "setJpushAliasAndTag", true);
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // The tags are joined into one string because MainHandler rebuilds the set
                    // from a single userType entry. With the one-tag set that syncJpushAlias
                    // sends, the joined string equals that tag.
                    StringBuilder sb = new StringBuilder();
                    for (String s : tags) {
                        sb.append(s);
                    }
                    Message msg = handler.obtainMessage(MSG_SET_ALIAS, alias);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", alias);
                    bundle.putString("userType", sb.toString());
                    msg.setData(bundle);
                    // 1000 * 60 = 60000 ms. onDestroy removes the pending message if the activity
                    // goes first.
                    handler.sendMessageDelayed(msg, 1000 * 60);
                    break;
                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * The base class reads this text when it shows the rationale, so shouldShowRationale must set
     * it before calling showPermissionRationale.
     */
    @Override
    protected String getPermissionMessage() {
        return permissionTip;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * Starts location updates if either location permission is among the granted ones, then leaves
     * the return value to the base class.
     */
    @Override
    protected boolean onPermissionsGranted(String[] permissions) {
        boolean isLocationRequest = false;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    || permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                isLocationRequest = true;
            }
        }


        if (isLocationRequest) {
            LocationHelper.getInstance(this).start();
        }
        return super.onPermissionsGranted(permissions);
    }

    /**
     * Chooses a tip from the storage and audio permissions in the array, stores it in
     * permissionTip and shows the rationale. For example, {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}
     * gives the combined message. Location permissions alone show nothing, and the method always
     * returns false.
     */
    @Override
    protected boolean shouldShowRationale(String[] permissions) {
        //记录权限是否拒绝
        boolean isReadWriteRequest = false;
        boolean isAudioRequest = false;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isReadWriteRequest = true;
            }
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                isAudioRequest = true;
            }
        }
        if (isReadWriteRequest && isAudioRequest) {
            permissionTip = "当前应用缺少文件存储权限和录音权限，大部分功能将暂时无法使用。";
            showPermissionRationale();
        } else if (isReadWriteRequest) {
            permissionTip = "当前应用缺少文件存储权限，下载等功能暂时无法使用。";
            showPermissionRationale();
        } else if (isAudioRequest) {
            permissionTip = "当前应用缺少录音权限，语音评测和回本配音等功能暂时无法使用。";
            showPermissionRationale();
        }
        return false;
    }

    /**
     * Fragments reattached by the fragment manager, as after the activity is recreated, are kept
     * in these fields. initFragments then finds the field set and reuses that fragment rather than
     * adding a second copy. Only the first instance of each type is kept.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment != null) {
            if (bookFragment == null && fragment instanceof BookFragment) {
                bookFragment = (BookFragment) fragment;
            } else if (profileFragment == null && fragment instanceof ProfileFragment) {
                profileFragment = (ProfileFragment) fragment;
            } else if (extracurricularFragment == null && fragment instanceof ExtracurricularFragment) {
                extracurricularFragment = (ExtracurricularFragment) fragment;
            } else if (advancedFragment == null && fragment instanceof AdvancedFragment) {
                advancedFragment = (AdvancedFragment) fragment;
            }
        }
    }

    /**
     * Every step runs inside one try block. An exception is logged and swallowed, and the steps
     * after the failing one are skipped, a case that onDestroy allows for.
     */
    @Override
    protected void initData() {
        toolbar.setVisibility(View.GONE);

        try {
            //bugly统计id
            if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getUser().getLoginName())) {
                CrashReport.setUserId(UserSession.getUser().getLoginName());
            }

            userActivityPresenter = new UserActivityPresenter(this, this);
            toolbar.setNavigationIcon(null);
            bottomNavigationBar = (BottomNavigationBar) findView(R.id.bottom_navigation_bar);
            bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
            bottomNavigationBar.setActiveColor(R.color.tab_select_text).setInActiveColor(R.color.tab_text);

            // The badges are added in tab order, so a badge's index here is its tab position in
            // onMessage.
            tabItems = new ArrayList<>();
            ShapeBadgeItem first = new ShapeBadgeItem().setShape(ShapeBadgeItem.SHAPE_OVAL).hide();
            ShapeBadgeItem second = new ShapeBadgeItem().setShape(ShapeBadgeItem.SHAPE_OVAL).hide();
            ShapeBadgeItem third = new ShapeBadgeItem().setShape(ShapeBadgeItem.SHAPE_OVAL).hide();
            ShapeBadgeItem last = new ShapeBadgeItem().setShape(ShapeBadgeItem.SHAPE_OVAL).hide();
            tabItems.add(first);
            tabItems.add(second);
            tabItems.add(third);
            tabItems.add(last);

            BottomNavigationItem item0 = new BottomNavigationItem(R.drawable.tab_jiaocai, getResources()
                    .getString(R.string.bookshelf)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.tab_jiaocai_un)).setBadgeItem(first);

            BottomNavigationItem item1 = new BottomNavigationItem(R.drawable.tab_jinjie, getResources()
                    .getString(R.string.advanced)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.tab_jinjie_un)).setBadgeItem(second);

            BottomNavigationItem item2 = new BottomNavigationItem(R.drawable.tab_kewai, getResources()
                    .getString(R.string.extracurricular)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.tab_kewai_un)).setBadgeItem(third);

            BottomNavigationItem item3 = new BottomNavigationItem(R.drawable.tab_wo,
                    getResources().getString(R.string.me)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.tab_wo_un)).setBadgeItem(last);

            // Tab positions 0 to 3 here must match the order of fragments in initFragments,
            // because the listener uses the position as the list index.
            bottomNavigationBar.addItem(item0).addItem(item1).addItem(item2)
                    .addItem(item3).setFirstSelectedPosition(0).initialise();

            bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    // switchTab hides the old fragment, shows the new one and moves
                    // currentTabIndex. The transaction below then shows the same fragment again
                    // and adds it if it was never added.
                    switchTab(position);
                    if (fragments != null && position < fragments.size()) {
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                                .beginTransaction();
                        Fragment fragment = fragments.get(position);
                        fragment.setUserVisibleHint(true);
                        if (!fragment.isAdded()) {
                            transaction.add(R.id.fragment_container, fragment);
                        }
                        transaction.show(fragment).commit();
                    }
                }

                @Override
                public void onTabUnselected(int position) {
                    // Hides the fragment of the tab being left and marks it as not visible to the
                    // user.
                    if (fragments != null && position < fragments.size()) {
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                                .beginTransaction();
                        Fragment fragment = fragments.get(position);
                        fragment.setUserVisibleHint(false);
                        transaction.hide(fragment).commit();
                    }
                }

                @Override
                public void onTabReselected(int position) {

                }
            });


            // The listener is set before this call, so any tab event that arrives while fragments
            // is still null is a no-op because of its null checks.
            initFragments();
            EventBus.getDefault().register(this);
            //初始化缓存里面的功能开关
            StateCache.getInstance().refreshFlags();
            //刷新点数通知广播
            IntentFilter filter = new IntentFilter();
            // Any broadcast with this action reloads sign info through refreshPoint.
            filter.addAction("RECEIVER_REFRESH_POINT");

            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("RECEIVER_REFRESH_POINT".equals(action)) {
                        refreshPoint();
                    }
                }
            };
            registerReceiver(refreshReceiver, filter);

            //闹钟界面进入的，需要弹框
            if (getIntent().getBooleanExtra("isAlarm", false)) {
                //显示对话框
                AlarmHintDialog dialog = AlarmHintDialog.newInstance();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, "AlarmHintDialog");
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved; the add is then not kept if state is restored.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.i("initView", "错误");
        }
    }

    /**
     * Adds the missing fragments to the container in one transaction, shows the first and hides
     * the other three. Fragments already held from onAttachFragment are not added again, only
     * shown or hidden.
     */
    private void initFragments() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (bookFragment == null) {
            //添加fragment
            bookFragment = (BookFragment) BookFragment.newInstance();
            transaction.add(R.id.fragment_container, bookFragment);
        }
        bookFragment.setUserVisibleHint(true);
        transaction.show(bookFragment);

        if (profileFragment == null) {
            profileFragment = (ProfileFragment) ProfileFragment.newInstance();
            transaction.add(R.id.fragment_container, profileFragment);
        }
        transaction.hide(profileFragment);

        if (advancedFragment == null) {
            advancedFragment = AdvancedFragment.newInstance();
            transaction.add(R.id.fragment_container, advancedFragment);
        }
        transaction.hide(advancedFragment);

        if (extracurricularFragment == null) {
            extracurricularFragment = ExtracurricularFragment.newInstance();
            transaction.add(R.id.fragment_container, extracurricularFragment);
        }
        transaction.hide(extracurricularFragment);

        // The list index is the tab position used by the bar listener and by switchTab.
        fragments = new ArrayList<>();
        fragments.add(bookFragment);
        fragments.add(advancedFragment);
        fragments.add(extracurricularFragment);
        fragments.add(profileFragment);

        transaction.commit();
    }

    @Override
    protected void initListeners() {
        //检查更新
        checkUpdate();
        // The order is: update check, then the title, then the alias sync, then the push screen.
        // The update answer arrives later in onUpdateLoaded.
        showBookName();

        //同步一下
        syncJpushAlias();

        // A non-empty push_content extra opens a screen that shows that push message on top of
        // this one.
        String pushContent = getIntent().getStringExtra("push_content");
        if (!TextUtils.isEmpty(pushContent)) {
            startActivity(JpushMessageShowActivity.createIntent(this, pushContent));
        }
    }

    /**
     * Sets the selected book's name as the toolbar title; if no book is set, the current title is
     * left as it is.
     */
    public void showBookName() {
        //显示首页课本
        if (UserSession.getBookInfo() != null) {
            bookName = UserSession.getBookInfo().getName();
            setToolbarTitle(bookName);
        }
    }

    /**
     * tab切换
     */
    private void switchTab(int position) {
        // Selecting the current tab does nothing. For example, going from tab 0 to tab 2 hides
        // fragment 0, adds fragment 2 if needed and shows it, and sets currentTabIndex to 2.
        if (position != currentTabIndex) {
            if (fragments != null && position < fragments.size()) {
                android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment currentFragment = fragments.get(currentTabIndex);
                Fragment toFragment = fragments.get(position);
                if (!toFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, toFragment);
                }
                currentFragment.setUserVisibleHint(false);
                toFragment.setUserVisibleHint(true);
                transaction.hide(currentFragment).show(toFragment)
                        .commit();
                currentTabIndex = position;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms shows the toast. A press at 11500 (1500 < 2000)
        // finishes the activity, while a press at 12500 shows the toast again and restarts the
        // window.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = currentTime;
            CommonUtils.showToast(this, R.string.tip_double_click_exit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code alone. 1002 refreshes the title and rebuilds the book list,
        // 2001 only rebuilds the list, and 20 is passed to the profile fragment. Other codes are
        // ignored.
        if (resultCode == 1002) {
            //刷新课本名称
            if (UserSession.getBookInfo() != null) {
                bookName = UserSession.getBookInfo().getName();
                setToolbarTitle(bookName);
            }
            if (bookFragment != null) {
                bookFragment.rebuildList();
            }
        } else if (resultCode == 2001) {
            if (bookFragment != null) {
                bookFragment.rebuildList();
            }
        } else if (resultCode == 20) {
            if (null != profileFragment) {
                profileFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Uploads the push registration id when it is non-empty and differs from the id stored on the
     * user. For any logged-in user it then queues an alias request, which MainHandler drops once
     * the success flag has been saved.
     */
    private void syncJpushAlias() {
        final String registrationId = JPushInterface.getRegistrationID(this);
        User user = UserSession.getUser();
        if (null != user) {
            if (!TextUtils.isEmpty(registrationId) && (TextUtils.isEmpty(user.getAuroraId()) || !registrationId.equals(user.getAuroraId()))) {
                //自动上传一下
                HttpManager.getInstance().getApiService().updateAuroraInfo(user.getUid(),
                        registrationId, user.getType() + "").enqueue(new HttpCallback<JSONObject>() {

                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        // Skipped if the user logged out before the reply came back. On
                        // success the new id is saved, so the next launch skips the upload.
                        User sessionUser = UserSession.getUser();
                        if (sessionUser == null) {
                            return;
                        }
                        sessionUser.setAuroraId(registrationId);

                        UserSession.setUser(sessionUser);
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {

                    }

                    @Override
                    public void onError(String e) {

                    }
                });
            }
            // Sent with no delay. The timeout retry in aliasCallback uses the same bundle keys, so
            // MainHandler reads both kinds of message the same way.
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("userType", user.getType() + "");
            bundle.putString("userId", user.getUid());
            msg.setData(bundle);
            msg.what = MSG_SET_ALIAS;

            handler.sendMessage(msg);

        }
    }

    public void updateUserActivity() {
        userActivityPresenter.updateUserActivity();
    }

    /**
     * 检查是否更新
     */
    public void checkUpdate() {
        // The answer comes back through onUpdateLoaded.
        new UpdatePresenter(this).loadUpdate();
    }

    /**
     * 刷新点数
     */
    public void refreshPoint() {
        // pointManager is created on the first call and reused for later refreshes, so each
        // refresh only reloads the sign info.
        if (pointManager == null) {
            pointManager = new PointRulePresenter(UserSession.getUid(), this);
        }
        pointManager.loadSignInfo();
    }

    /**
     * Casts data to SignPointInfo. The sign dialog is shown only when today is not yet signed, no
     * dialog was made before and the activity isn't finishing. signDialog is never cleared here,
     * so the dialog appears at most once per activity. The info still goes to the profile and book
     * fragments on every call.
     */
    @Override
    public void onData(Object data) {
        //可以签到
        SignPointInfo info = (SignPointInfo) data;
        if (!info.isTodaySign() && signDialog == null && !isFinishing()) {
            signDialog = SignDialog.newInstance(info, this);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(signDialog, "SignDialog");
            transaction.commitAllowingStateLoss();
        }

        if (null != profileFragment) {
            profileFragment.updateSignPoint(info);
        }
        if (null != bookFragment) {
            bookFragment.setSignPointInfo(info);
        }
    }

    @Override
    public void showPointGain(PointRuleEnum rule, int point) {
        super.showPointGain(rule, point);
    }

    @Override
    public void onMessageReceived(MessageItem entity) {
        // Message type 2 gets the awards dialog; every other type gets the plain message dialog.
        if (entity.getType() == 2) {
            MessageAwardsDialog.show(this, entity);
        } else {
            MessageDialog.show(this, entity);
        }
    }

    @Override
    public void onUpdateLoaded(UpdateItem info) {
        if (info.isneedupdate()) {
            UpdateDialog.showUpdate(this, info, false);
        }

        // This runs whether or not an update is offered, so the user activity load follows each
        // update answer.
        updateUserActivity();
    }


    // 调用 Handler来异步设置别名, Handler 主要用来处理 UI上的一些操作
    private static final class MainHandler extends Handler {

        // 使用弱引用
        WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity mainActivity) {
            activityRef = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    String currentThreadName = Thread.currentThread().getName();
                    Log.d(TAG, "Set alias in handler." + "Thread :" + currentThreadName);

                    Bundle bundle = msg.getData();
                    String userType = bundle.getString("userType");
                    String userId = bundle.getString("userId");

                    Set<String> tags = new HashSet<>();
                    tags.add(userType);

                    if (activity != null && !activity.isFinishing() && !CommonUtils.isFlagSet(activity, "setJpushAliasAndTag")) {
                        activity.setJpushAliasAndTags(userId, tags);
                    }

                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }

        }

    }

    private void setJpushAliasAndTags(String alias, Set<String> tags) {
        // aliasCallback gets the result and may queue a retry after a timeout.
        JPushInterface.setAliasAndTags(MainActivity.this, alias, tags, aliasCallback);
    }

    /**
     * Runs on the main thread for each FlagMap posted. The event's flags only decide whether any
     * badge may show; the tab is chosen from StateCache. Later groups override earlier ones, so at
     * most one tab shows a dot: with my_clazz and recite_words both on, tab 2 wins. Tab 3 never
     * gets a dot, and null flags hide every dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FlagMap flags) {
        int badgeTabIndex = -1;
        if (flags.getFlags() != null) {
            if (StateCache.getInstance().isEnabled("clazz_manage") || StateCache.getInstance().isEnabled("homework_student") || StateCache.getInstance().isEnabled("my_clazz")) {
                badgeTabIndex = 0;
            }
            if (StateCache.getInstance().isEnabled("day_sentence") || StateCache.getInstance().isEnabled("day_sentence")) {
                badgeTabIndex = 1;
            }
            if (StateCache.getInstance().isEnabled("english_video") || StateCache.getInstance().isEnabled("interesting_reading")
                    || StateCache.getInstance().isEnabled("expert_lecture") || StateCache.getInstance().isEnabled("recite_words")) {
                badgeTabIndex = 2;
            }
        }
        for (int i = 0; i < tabItems.size(); i++) {
            if (badgeTabIndex == i) {
                tabItems.get(i).show();
            } else {
                tabItems.get(i).hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what initData set up. If initData failed before registering, refreshReceiver is
        // still null and is skipped.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (handler != null) {
            // Drops pending alias messages, including a queued 60-second retry, so none of them
            // run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        AppUtils.clearBookIds(this);
        // The field is cleared only while it still points at this activity, so a newer
        // MainActivity that already replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
