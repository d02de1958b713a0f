/*
 * Drives the account screens end to end through Robolectric, with each test starting the app's
 * screens and letting them talk to StubServer, whose STORE the tests read and seed directly. The
 * shared helpers come first: they open the login screen, type into fields, find and click views
 * inside dialog fragments, wait for a toast and make up phone numbers. The tests chain screens by
 * taking the intent each activity started and opening the next activity from it. UserSession and
 * the shared preferences read through CommonUtils carry the login state from one step to the next,
 * so the asserts depend on the order of the steps.
 */
package com.evrovo.yyb.base;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.findView;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.text.InputType;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.listentext.alarm.AlarmItem;
import com.evrovo.yyb.framework.db.SQLAlarmInfo;
import com.evrovo.yyb.framework.jpush.JpushMessageShowActivity;
import com.evrovo.yyb.framework.service.AlarmService;
import com.evrovo.yyb.framework.service.MyService;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import stubserver.StubServer;

/**
 * The account jobs against the stand-in: logging in (several accounts on one phone, QQ sign-in
 * cancelled, forced offline), registering with an SMS code, the common screens, push messages,
 * alarms and the rest reminder, and the rules of the account forms. The start itself is
 * AppStartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Starts the server before opening, so the screen's requests have somewhere to go; the null
     * passed to createIntent means no push content is handed to the login screen.
     */
    private static LoginActivity openLogin() {
        ServerTestSupport.startServer();
        return open(LoginActivity.class, LoginActivity.createIntent(RuntimeEnvironment.getApplication(), null));
    }

    /**
     * Casts without checking, so the id passed in must belong to an EditText.
     */
    private static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    /** A view of a dialog fragment shown over the activity, or null. */
    private static View dialogView(Activity activity, int id) {
        // Only framework fragments are searched, and a DialogFragment counts only once its dialog
        // exists; the first one that holds the id wins.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View v = ((DialogFragment) f).getDialog().findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null means no dialog is showing yet, or none of the shown ones has the id.
        return null;
    }

    private static void clickInDialog(Activity activity, int id) {
        // Waits first because the dialog may appear only after a request or a posted step; the
        // view is then looked up again rather than kept from the wait.
        await("the dialog", () -> dialogView(activity, id) != null);
        dialogView(activity, id).performClick();
    }

    private static void awaitToast(String text) {
        // Compares against the latest toast only, so an earlier toast with the same text also
        // satisfies the wait.
        await("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A phone number no test used before. */
    private static String freshPhone() {
        // Takes microseconds, keeps the last eight digits and zero-pads them, which always gives
        // an eleven-digit number: nanoTime 123456789012345 gives 123456789012, then 56789012, then
        // "13756789012".
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** One phone holds a student's and a teacher's account, each logs in on its own page. */
    @Test
    public void severalAccountsOnOnePhoneLogInOnTheirOwnPages() {
        ServerTestSupport.startServer();
        ManyLoginActivity many = open(ManyLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ManyLoginActivity.class));
        // Page 1 of the pager is assumed to be the teacher page, and the test reads its fields
        // from the pager's second child.
        ViewPager pages = many.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        View teacher = pages.getChildAt(1);
        type(teacher.findViewById(R.id.et_teacher_username), "13800000003");
        type(teacher.findViewById(R.id.et_teacher_password), "654321");
        teacher.findViewById(R.id.btn_teacher_login).performClick();
        // Reaching MainActivity is the sign that the teacher login worked. The asserts then check
        // that the session now holds the teacher's uid and type 4.
        await("the main screen", () -> nextStarted(many, MainActivity.class) != null);
        assertEquals("t2", UserSession.getUid());
        assertEquals(Integer.valueOf(4), UserSession.getUser().getType());

        // The same phone number logs in again, this time on the first page with the shared test
        // password, and the session must switch to the student account "s2".
        ManyLoginActivity again = open(ManyLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ManyLoginActivity.class));
        type(again.findViewById(R.id.et_username), "13800000003");
        type(again.findViewById(R.id.et_password), ServerTestSupport.PASSWORD);
        again.findViewById(R.id.btn_login).performClick();
        await("the main screen", () -> nextStarted(again, MainActivity.class) != null);
        assertEquals("s2", UserSession.getUid());
    }

    /** QQ sign-in through its stand-in, which the user cancels; WeChat is not installed. */
    @Test
    public void qqSignInCancelledAndWechatMissingAreTold() {
        // Registering a package under QQ's name makes the app treat QQ as installed, so the click
        // reaches the sign-in flow, which the server answers with a cancel.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = openLogin();
        login.findViewById(R.id.qq_login_btn).performClick();
        awaitToast("您取消了授权登录");
        // No WeChat package is registered, so this button only shows the not-installed toast.
        login.findViewById(R.id.weixi_login_btn).performClick();
        awaitToast("您还没有安装微信");
        // No one signed in: the next start opens the login screen.
        SplashActivity again = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        await("the login screen on the next start", () -> nextStarted(again, LoginActivity.class) != null);
    }

    /** The account logs in on another device; this one is told and sent to the login screen. */
    @Test
    public void loginOnAnotherDeviceForcesThisOneOffline() throws Exception {
        ServerTestSupport.login("13800000003", ServerTestSupport.PASSWORD);
        // A second login for the same account, sent straight to the server with another deviceId,
        // is what makes this device's session count as displaced.
        HttpURLConnection other = (HttpURLConnection) new URL("http://accounts.example/phone/v2/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("username=13800000003&password=123456&deviceId=another-phone"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, other.getResponseCode());

        // Only when the main screen opens does it learn of the other login and show the dialog.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        await("the offline message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号在另一台设备上登录，请重新登录!",
                shadowOf(dialog).getMessage().toString());
        // The saved login flag is already cleared while the dialog is still up, before the user
        // presses anything.
        assertFalse(CommonUtils.getBoolean(main, "IS_LOGIN"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the login screen", () -> nextStarted(main, LoginActivity.class) != null);
        assertTrue(main.isFinishing());
    }

    /** Register with the SMS code, choose the user type and the region, reach the main screen. */
    @Test
    public void registerWithSmsCodeChooseTypeAndRegion() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_btn).performClick();
        // Each follow takes the activity just started by the previous screen, so the clicks must
        // happen in this order.
        RegisterActivity register = follow(login, RegisterActivity.class);
        String phone = freshPhone();
        type(register.findViewById(R.id.et_username), phone);
        register.findViewById(R.id.btn_get_code).performClick();
        // The code exists only after the server has handled the request, so it is read from
        // STORE.smsCodes once it appears.
        await("the SMS code", () -> StubServer.STORE.smsCodes.containsKey(phone));
        type(register.findViewById(R.id.et_password), "abc123");
        type(register.findViewById(R.id.et_code), StubServer.STORE.smsCodes.get(phone));
        register.findViewById(R.id.btn_register).performClick();

        ChooseUserTypeActivity chooseType = follow(register, ChooseUserTypeActivity.class);
        chooseType.findViewById(R.id.usertype_student).performClick();
        chooseType.findViewById(R.id.usertype_btn).performClick();
        // Picking the student type first matters: the stored user is checked for type 1 at the
        // end.
        clickInDialog(chooseType, R.id.confirm_right_btn);
        // ChooseAddressActivity is opened from the intent that chooseType started, rather than
        // followed.
        ChooseAddressActivity address = open(ChooseAddressActivity.class, started(chooseType, ChooseAddressActivity.class));
        address.findViewById(R.id.ll_address).performClick();
        // Saving the region picker with its defaults gives the province, city and area that are
        // asserted here and on the stored user.
        clickInDialog(address, R.id.region_save);
        assertEquals("河北省", ((TextView) address.findViewById(R.id.tv_province)).getText().toString());
        address.findViewById(R.id.usertype_btn).performClick();
        await("the main screen", () -> nextStarted(address, MainActivity.class) != null);

        // The server's own record is checked, not only the screen, so the password, the type, the
        // region and the address flag must all have been sent.
        JSONObject user = StubServer.STORE.find("users", "loginName", phone);
        assertEquals("abc123", user.getString("pass"));
        assertEquals(1, user.getIntValue("type"));
        assertEquals("石家庄市", user.getString("city"));
        assertEquals("长安区", user.getString("area"));
        assertTrue(user.getBooleanValue("submitAddressInfoStatus"));
        assertEquals(phone, UserSession.getUser().getLoginName());
        // An empty manage password is expected on the session user right after registering.
        assertEquals("", UserSession.getUser().getManagePassword());
    }

    /**
     * The rules of the account forms: an empty field, a wrong password, an account on the other
     * kind's login page, a wrong SMS code (then the right one resets the forgotten password).
     */
    @Test
    public void emptyFieldWrongPasswordOtherPageAndWrongCodeAreTold() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        register.findViewById(R.id.btn_get_code).performClick();
        // Checked right after the click without waiting, so the empty phone is refused on the
        // spot, before any code request.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // The login activity is still alive under the register screen, so its fields can be used
        // here.
        type(login.findViewById(R.id.et_username), ServerTestSupport.STUDENT);
        type(login.findViewById(R.id.et_password), "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("密码错误");

        ManyLoginActivity many = open(ManyLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ManyLoginActivity.class));
        // The teacher account typed into the first page's fields must be turned away with the
        // teacher-page toast.
        type(many.findViewById(R.id.et_username), ServerTestSupport.TEACHER);
        type(many.findViewById(R.id.et_password), ServerTestSupport.PASSWORD);
        many.findViewById(R.id.btn_login).performClick();
        awaitToast("教师账号请在教师页面登录");

        String phone = freshPhone();
        JSONObject user = new JSONObject();
        user.put("uid", "forgot-" + phone);
        user.put("type", 1);
        user.put("loginName", phone);
        user.put("phone", phone);
        user.put("pass", "old123");
        user.put("submitAddressInfoStatus", true);
        // The user is written straight into the server store, so the reset below acts on a known
        // account with the old password.
        StubServer.STORE.insert("users", user);
        login.findViewById(R.id.forget_pwd).performClick();
        ForegetPasswordActivity forgot = follow(login, ForegetPasswordActivity.class);
        type(forgot.findViewById(R.id.et_username), phone);
        forgot.findViewById(R.id.btn_get_code).performClick();
        await("the SMS code", () -> StubServer.STORE.smsCodes.containsKey(phone));
        type(forgot.findViewById(R.id.et_password), "new123");
        // This always types a code that differs from the one issued: "111111" when the issued code
        // is "000000", otherwise "000000".
        type(forgot.findViewById(R.id.et_code), "000000".equals(StubServer.STORE.smsCodes.get(phone)) ? "111111" : "000000");
        forgot.findViewById(R.id.btn_register).performClick();
        awaitToast("短信验证码错误");
        type(forgot.findViewById(R.id.et_code), StubServer.STORE.smsCodes.get(phone));
        forgot.findViewById(R.id.btn_register).performClick();
        // The reset screen finishing is the sign that it succeeded.
        await("the reset", () -> forgot.isFinishing());
        // This reads the very object that was inserted, so it sees the new password only if the
        // store updated that object.
        assertEquals("new123", user.getString("pass"));
    }

    /** The common screens, each opened as its caller opens it, show what they are given. */
    @Test
    public void commonScreensShowTheirContent() {
        ServerTestSupport.login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        // Opened through newIntent with "1", the way its caller opens it, and not through the
        // login screen.
        RegisterActivity register = open(RegisterActivity.class, RegisterActivity.newIntent(app, "1"));
        register.findViewById(R.id.register_useragreement).performClick();
        WebViewActivity web = follow(register, WebViewActivity.class);
        // The WebView is taken as the first child of the web_view_main container.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.web_view_main)).getChildAt(0);
        await("the agreement page", () -> "http://app.example//useDesc.html".equals(shadowOf(page).getLastLoadedUrl()));
        AgreementActivity agreement = open(AgreementActivity.class, new Intent(app, AgreementActivity.class));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_toolbar_title)).getText().toString());

        VideoPlayActivity video = open(VideoPlayActivity.class, VideoPlayActivity.createIntentWithCover(app, "课文动画",
                "http://media.example/account/intro.mp4", "http://images.example/account/photo.png"));
        // The device's part: the video's surface becomes available once the view is drawn.
        await("the video view", () -> findView(video.getWindow().getDecorView(), TextureView.class::isInstance) != null);
        TextureView surface = (TextureView) findView(video.getWindow().getDecorView(), TextureView.class::isInstance);
        // Robolectric does not make the surface available on its own, so the test calls the view's
        // listener with a 320×180 surface to start playback.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // FLAG_KEEP_SCREEN_ON on the window is used as the sign that playback began.
        await("the video playing", () -> (video.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        SimplePhotoViewActivity photo = open(SimplePhotoViewActivity.class,
                SimplePhotoViewActivity.createIntent(app, "http://images.example/account/photo.png"));
        await("the photo", () -> ((ImageView) photo.findViewById(R.id.iv_photo)).getDrawable() != null);

        // A one-element array lets the anonymous listener hand the submitted value back to the
        // test.
        String[] submitted = new String[1];
        SimpleEditActivity edit = open(SimpleEditActivity.class, SimpleEditActivity.createIntent(app, "昵称", "李明", "",
                new SimpleEditActivity.EditListener() {
                    @Override
                    public boolean validate(String value) {
                        // Rejects only the empty string. "小明" passes, so the submit reaches
                        // onSubmit and closes the screen.
                        return !value.isEmpty();
                    }

                    @Override
                    public void onSubmit(String value) {
                        submitted[0] = value;
                    }
                }));
        type(edit.findViewById(R.id.edit), "小明");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("小明", submitted[0]);
        assertTrue(edit.isFinishing());
        // createIntentWithLimit passes the phone input type and a limit of 11; only the input type
        // is checked.
        SimpleEditActivity phone = open(SimpleEditActivity.class, SimpleEditActivity.createIntentWithLimit(app, "电话", null,
                "请输入电话", InputType.TYPE_CLASS_PHONE, 11, null));
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) phone.findViewById(R.id.edit)).getInputType());

        // The share dialog is shown over the agreement screen; the sharing targets are then tried
        // in turn.
        ShareDialog.showShareDialog(agreement, "用户协议", "", "app.example/useDesc.html", null, 1, null);
        clickInDialog(agreement, R.id.qq);
        awaitToast("分享出错");
        dialogView(agreement, R.id.weichat_friend).performClick();
        awaitToast("您还没有安装微信");
    }

    /**
     * A tapped push notification (the app closed, then open), a due listening alarm and
     * the rest reminder after 40 minutes of use, each shown over the app.
     */
    @Test
    public void pushMessageAlarmAndRestReminderShowOverTheApp() throws Exception {
        ServerTestSupport.login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_ALERT, "明天交英语作业");
        // Opened while the app is closed: the app starts and shows the message over its main screen.
        ActivityCollector.INSTANCE.clear();
        app.sendBroadcast(push);
        Intent[] shown = new Intent[1];
        // The condition stores each started intent in shown[0] and passes only on the
        // SplashActivity one, skipping any other started activity.
        await("the app's start", () -> (shown[0] = shadowOf((android.app.Application) app).getNextStartedActivity()) != null
                && SplashActivity.class.getName().equals(shown[0].getComponent().getClassName()));
        SplashActivity splash = open(SplashActivity.class, shown[0]);
        // Each hop is opened from the intent the previous screen started: splash to main to the
        // message screen.
        await("the main screen", () -> (shown[0] = nextStarted(splash, MainActivity.class)) != null);
        MainActivity main = open(MainActivity.class, shown[0]);
        await("the push message", () -> (shown[0] = nextStarted(main, JpushMessageShowActivity.class)) != null);
        assertEquals("明天交英语作业", shown[0].getStringExtra("content"));

        // Opened over the open app: shown at once.
        app.sendBroadcast(push);
        await("the push message", () -> (shown[0] = nextStarted(main, JpushMessageShowActivity.class)) != null);
        JpushMessageShowActivity message = open(JpushMessageShowActivity.class, shown[0]);
        assertEquals("明天交英语作业", ((TextView) message.findViewById(R.id.tv_content)).getText().toString());

        AlarmItem alarm = new AlarmItem();
        alarm.setHour(7);
        alarm.setMinutes(30);
        alarm.setEnable(true);
        // An enabled alarm at 7:30 is stored before the service starts, so the service has an
        // alarm to schedule.
        new SQLAlarmInfo(app).add(alarm);
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());
        // Firing the scheduled PendingIntent stands in for the alarm coming due; the alarm hint
        // then appears as a dialog over the main screen.
        alarms.peekNextScheduledAlarm().operation.send();
        clickInDialog(main, R.id.alarm_hint_btn);

        Robolectric.buildService(MyService.class).create();
        // Moving the main looper's clock forward 40 minutes lets the service's delayed work post
        // the rest reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
        clickInDialog(main, R.id.rest_btn);
        // Pressing the reminder's button must dismiss its dialog, not only run its handler.
        await("the reminder closed", () -> dialogView(main, R.id.rest_btn) == null);
    }
}
