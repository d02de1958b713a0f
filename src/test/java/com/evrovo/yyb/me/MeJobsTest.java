/*
 * Exercises the me screens end to end, from account security through feedback, user info, classes,
 * VIP certification and payment. Each test logs in, opens a screen by its intent, types into
 * fields and taps buttons, then checks both the screen and the records in StubServer.STORE.
 * Screens that another screen starts are found with nextStarted or follow and opened by hand.
 * Where a child screen finishes, its result is passed back through receiveResult, since
 * Robolectric does not return it by itself. The static helpers at the top are shared by these
 * tests, and some are used from other test classes.
 */
package com.evrovo.yyb.me;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.TEACHER;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.confirm;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.picked;
import static com.evrovo.yyb.ServerTestSupport.png;
import static com.evrovo.yyb.ServerTestSupport.rowOf;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.ServerTestSupport.withText;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.me.clazz.ApplyStudentActivity;
import com.evrovo.yyb.me.clazz.ClazzInfoActivity;
import com.evrovo.yyb.me.clazz.ClazzJoinActivity;
import com.evrovo.yyb.me.clazz.ClazzManagementActivity;
import com.evrovo.yyb.me.clazz.ClazzMembersActivity;
import com.evrovo.yyb.me.clazz.ClazzNoticeActivity;
import com.evrovo.yyb.me.clazz.CreateClazzActivity;
import com.evrovo.yyb.me.clazz.ReviseClazzActivity;
import com.evrovo.yyb.me.feedback.FeedbackActivity;
import com.evrovo.yyb.me.feedback.FeedbackListActivity;
import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.me.vip.ApplyVipActivity;
import com.evrovo.yyb.me.vip.VipActivity;
import com.evrovo.yyb.me.vip.VipUploadPhotoActivity;
import com.evrovo.yyb.pay.PayActivity;
import com.evrovo.yyb.me.user.BindPhoneActivity;
import com.evrovo.yyb.me.user.UserInfoActivity;
import com.evrovo.yyb.base.SimpleEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The me screens, feedback, user info, classes and VIP, run against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * The store's copy is what these tests trust for "saved", apart from what the app's session
     * holds.
     */
    static JSONObject stored(String uid) {
        return StubServer.STORE.find("users", "uid", uid);
    }

    /**
     * Only the newest toast is returned, so an assertion after two toasts sees just the second,
     * and with none it returns null.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Setting the text directly skips key events, so only listeners on text changes see it.
     */
    static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
        // The walk is depth first, with a view's own text before its children's, and callers use
        // contains, which matches a whole text exactly and not a part of one.
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Dialogs have windows of their own, so their texts are not in this list.
     */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the list row that shows the text, as a user taps it. */
    static void clickRow(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // The message names the missing row, instead of a bare null pointer on the next line.
        assertNotNull("row " + text, view);
        // The tap goes to what rowOf returns for the label, since the label alone need not take
        // clicks.
        rowOf(view).performClick();
    }

    /** Picks the entry of the action sheet shown last. */
    static void pickInSheet(String entry) {
        // The sheet is shown from posted work, so without running the main looper the latest
        // dialog could still be an older one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), entry).performClick();
    }

    /** Types into the edit box of the dialog shown last and sends it. */
    static void sendInDialog(String content) {
        // The looper runs first for the same reason as in pickInSheet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit)).setText(content);
        dialog.findViewById(R.id.btn_send).performClick();
    }

    static ClazzManagementActivity openClazzes() {
        // The intent comes from the screen's own factory, the same way the app opens it.
        ClazzManagementActivity clazzes = open(ClazzManagementActivity.class,
                ClazzManagementActivity.newIntent(RuntimeEnvironment.getApplication()));
        // Only the adapter being set is awaited, not how many rows it holds.
        await("the class list", () -> ((RecyclerView) clazzes.findViewById(R.id.recyclerview)).getAdapter() != null);
        return clazzes;
    }

    /** Scrolls the screen's list to its last row, as a user does to see it. */
    static void scrollToEnd(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list shows only a screen's worth of rows, so rows further down have no views, and
        // texts cannot find them until the list scrolls there.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Running the looper lets the scroll's layout pass happen before anyone reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the simple edit screen that the activity opened and submits it. */
    static void editInSimpleEdit(Activity from, String value) {
        // The edit screen must already have been started by the tap on from; follow picks it up
        // from there.
        SimpleEditActivity edit = follow(from, SimpleEditActivity.class);
        text(edit, R.id.edit, value);
        edit.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * On the class screen that the info screen started, types the value into the field and taps
     * complete; once the screen has closed, its end is handed back to the info screen.
     */
    static void completeOnClassScreen(ClazzInfoActivity info, Class<? extends Activity> screen, int field, String value, String what) {
        // The intent is kept so the same one can be named when the result is handed back.
        Intent intent = nextStarted(info, screen);
        Activity form = open(screen, intent);
        text(form, field, value);
        form.findViewById(R.id.bt_complete).performClick();
        // Finishing is the sign the screen's save request came back.
        await(what, form::isFinishing);
        // The info screen always gets a cancelled result with no data here, never the form's own
        // result.
        shadowOf(info).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    /** Uploads a photo on the upload page that the row opens: picked from the gallery, then submitted. */
    static void uploadPhoto(ApplyVipActivity apply, int row) throws Exception {
        // The row id both opens the upload page and names the file, so each row writes its own
        // picture.
        apply.findViewById(row).performClick();
        Intent uploadIntent = nextStarted(apply, VipUploadPhotoActivity.class);
        VipUploadPhotoActivity upload = open(VipUploadPhotoActivity.class, uploadIntent);
        upload.findViewById(R.id.rl_add).performClick();
        // The add button starts a gallery pick for a result, whose intent picked answers.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The picture is a 60 by 40 image written to the cache under a name such as photo plus the
        // row id.
        picked(upload, pick, png(new File(upload.getCacheDir(), "photo" + row + ".png"), 60, 40));
        upload.findViewById(R.id.btn_submit).performClick();
        // The page finishes once the upload is done, so finishing is what the test waits for.
        await("the photo uploaded", upload::isFinishing);
        // The real result code and data of the upload page are passed on, so the apply screen
        // records what the page returned.
        shadowOf(apply).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
    }

    /** A phone number no user has yet. */
    static String freshPhone() {
        // The last eight digits are the nanosecond clock modulo one hundred million, zero padded:
        // a remainder of 42 becomes 00000042, giving an eleven character number.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void accountSecurityChangesPhoneEmailAndPassword() {
        // The store keeps this account under uid ma1, which the later checks read.
        login("13800000082", PASSWORD);
        AccountSecurityActivity security = open(AccountSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class));

        security.findViewById(R.id.change_phone).performClick();
        ChangePhoneActivity phone = follow(security, ChangePhoneActivity.class);
        String number = freshPhone();
        text(phone, R.id.et_username, number);
        phone.findViewById(R.id.btn_get_code).performClick();
        // Codes are kept in the store per number, so the test reads the sent code there instead of
        // receiving a message.
        await("the SMS code", () -> StubServer.STORE.smsCodes.containsKey(number));
        text(phone, R.id.et_password, PASSWORD);
        text(phone, R.id.et_code, StubServer.STORE.smsCodes.get(number));
        phone.findViewById(R.id.btn_ok).performClick();
        await("the phone changed", phone::isFinishing);
        assertEquals(number, stored("ma1").getString("phone"));
        // Both the store and the app's session must hold the new number.
        assertEquals(number, UserSession.getUser().getPhone());

        // The email screen is opened straight from its intent, not through the security screen's
        // row.
        Activity email = open(ChangeEmailActivity.class, ChangeEmailActivity.newIntent(security));
        text(email, R.id.edt_email, "new@mail.example");
        text(email, R.id.edt_password, PASSWORD);
        email.findViewById(R.id.btn_submit).performClick();
        await("the email changed", email::isFinishing);
        assertEquals("new@mail.example", stored("ma1").getString("email"));

        security.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity password = follow(security, ChangePasswordActivity.class);
        text(password, R.id.edt_old_password, PASSWORD);
        text(password, R.id.edt_new_password, "abc789");
        text(password, R.id.edt_confirm_password, "abc789");
        password.findViewById(R.id.btn_submit).performClick();
        await("the password changed", password::isFinishing);
        // Only the newest toast is compared, so the success text must come after any earlier
        // toast.
        assertEquals("密码修改成功", toast());
        // The store keeps the new password under pass, and the test checks it as plain text.
        assertEquals("abc789", stored("ma1").getString("pass"));
    }

    @Test
    public void shareAboutCustomerServiceAndSettings() throws Exception {
        login(STUDENT, PASSWORD);
        ShareActivity share = open(ShareActivity.class, ShareActivity.createIntent(RuntimeEnvironment.getApplication()));
        share.findViewById(R.id.weichat_friend).performClick();
        // This toast is checked right away, so it must be shown on the tap itself, with no wait.
        assertEquals(share.getString(R.string.not_install_weixin), toast());
        share.findViewById(R.id.qq).performClick();
        // The QQ answer arrives later, so its toast is polled among all shown toasts.
        await("the QQ answer", () -> ShadowToast.showedToast("分享出错"));

        AboutActivity about = open(AboutActivity.class, AboutActivity.newIntent(share));
        // Only a non-empty version text is required, not a given value.
        assertFalse(((TextView) about.findViewById(R.id.txt_version)).getText().toString().isEmpty());
        about.findViewById(R.id.useDesc).performClick();
        // The device's web view loads the app's page from the server, at the address as the app writes it.
        WebViewActivity page = follow(about, WebViewActivity.class);
        ViewGroup box = page.findViewById(R.id.web_view_main);
        // The web view is taken to be the box's last child.
        ShadowWebView web = shadowOf((WebView) box.getChildAt(box.getChildCount() - 1));
        // Loading is posted, so the address may still be null right after the screen opens.
        await("the page's address", () -> web.getLastLoadedUrl() != null);
        assertEquals("http://app.example//useDesc.html", web.getLastLoadedUrl());
        // Fetching the address shows the server really serves a page with that title, read as
        // UTF-8.
        assertTrue(new String(new URL(web.getLastLoadedUrl()).openStream().readAllBytes(), UTF_8).contains("<title>使用说明</title>"));

        CustomerServiceActivity service = open(CustomerServiceActivity.class, CustomerServiceActivity.createIntent(share));
        service.findViewById(R.id.questions).performClick();
        // Only an intent to the web page screen is checked; that screen is not opened.
        assertNotNull(nextStarted(service, WebViewActivity.class));

        SettingActivity setting = open(SettingActivity.class, SettingActivity.createIntent(share));
        // A non-empty size text is all that is checked, whatever its number.
        assertFalse(((TextView) setting.findViewById(R.id.cache_size)).getText().toString().isEmpty());
        File kept = new File(setting.getFilesDir(), "kept.txt");
        // createNewFile returns true only if the file did not exist before, so the later check
        // starts from a new file.
        assertTrue(kept.createNewFile());
        setting.findViewById(R.id.clear_cache).performClick();
        // The clear runs only after the confirm helper answers the question dialog.
        confirm("the clear-cache question");
        assertEquals("缓存已清空", toast());
        // The cache clear must leave the files directory alone, which this file proves.
        assertTrue("the app's stored files outlive a cache clear", kept.exists());
        setting.findViewById(R.id.logout_btn).performClick();
        // Logging out must start the login screen.
        assertNotNull(nextStarted(setting, LoginActivity.class));
    }

    /** A wrong old password and a wrong SMS code are told, and nothing changes. */
    @Test
    public void accountRulesWrongOldPasswordAndWrongCode() {
        // The student's record in the store has uid s1, as the phone check below shows.
        login(STUDENT, PASSWORD);
        ChangePasswordActivity password = open(ChangePasswordActivity.class, ChangePasswordActivity.newIntent(RuntimeEnvironment.getApplication()));
        text(password, R.id.edt_old_password, "000000");
        text(password, R.id.edt_new_password, "abc789");
        text(password, R.id.edt_confirm_password, "abc789");
        password.findViewById(R.id.btn_submit).performClick();
        await("the refusal", () -> ShadowToast.showedToast("原密码错误"));
        // A refused change must leave the stored password as it was.
        assertEquals(PASSWORD, stored("s1").getString("pass"));

        ChangePhoneActivity phone = open(ChangePhoneActivity.class, ChangePhoneActivity.newIntent(password));
        String number = freshPhone();
        text(phone, R.id.et_username, number);
        // A real code is asked for first so that the number has one, which the wrong code then
        // fails to match.
        phone.findViewById(R.id.btn_get_code).performClick();
        await("the SMS code", () -> StubServer.STORE.smsCodes.containsKey(number));
        text(phone, R.id.et_password, PASSWORD);
        text(phone, R.id.et_code, "000000");
        phone.findViewById(R.id.btn_ok).performClick();
        await("the refusal", () -> ShadowToast.showedToast("短信验证码错误"));
        // The screen staying open shows the refusal did not end the flow.
        assertFalse(phone.isFinishing());
        assertEquals(STUDENT, stored("s1").getString("phone"));
    }

    @Test
    public void feedbackWithoutContentIsToldAndNotSent() {
        login(STUDENT, PASSWORD);
        // The count is taken first so nothing new may be added by the empty form.
        int before = StubServer.STORE.list("feedbacks").size();
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // The send item sits in the options menu, so it is clicked through the activity's shadow.
        shadowOf(feedback).clickMenuItem(R.id.menu_item_send);
        assertEquals("请输入您的反馈~", toast());
        // Exactly one toast shows that no second message, such as a failed request, followed the
        // first.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(feedback.isFinishing());
        assertEquals(before, StubServer.STORE.list("feedbacks").size());
    }

    @Test
    public void feedbackListShowsRepliesAndTakesNewFeedback() {
        login(STUDENT, PASSWORD);
        CustomerServiceActivity service = open(CustomerServiceActivity.class, CustomerServiceActivity.createIntent(RuntimeEnvironment.getApplication()));
        service.findViewById(R.id.feedback).performClick();
        FeedbackListActivity list = follow(service, FeedbackListActivity.class);
        // The reply text is one the store already holds, so seeing it shows the list read the
        // replies.
        await("the feedback list", () -> texts(list).contains("已在新版本中调大音量，谢谢反馈"));

        // The form opens from the toolbar's menu, as a user taps it.
        withText(list.getWindow().getDecorView(), "新增反馈").performClick();
        Intent form = nextStarted(list, FeedbackActivity.class);
        // The form is opened from the intent the list started, keeping the same one for the result
        // below.
        FeedbackActivity feedback = open(FeedbackActivity.class, form);
        text(feedback, R.id.fb_content, "希望增加夜间模式");
        shadowOf(feedback).clickMenuItem(R.id.menu_item_send);
        await("the feedback sent", feedback::isFinishing);
        // The list reloads only when it gets the form's result, so the form's own code and data
        // are handed back.
        shadowOf(list).receiveResult(form, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        await("the new feedback listed", () -> texts(list).contains("希望增加夜间模式"));
    }

    @Test
    public void userInfoSavesNameUploadsAvatarAndBindsPhone() throws Exception {
        // This account has no phone in the store and has uid mu1.
        login("me_nophone", PASSWORD);
        UserInfoActivity info = open(UserInfoActivity.class, UserInfoActivity.buildIntent(RuntimeEnvironment.getApplication()));

        clickRow(info, "昵称");
        editInSimpleEdit(info, "一鸣同学");
        await("the new name shown", () -> texts(info).contains("一鸣同学"));
        // The name is checked in the store as well as on screen.
        assertEquals("一鸣同学", stored("mu1").getString("name"));

        clickRow(info, "头像");
        pickInSheet("相册");
        // Choosing the album starts a gallery pick for a result.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picked = png(new File(info.getCacheDir(), "picked.png"), 40, 40);
        // A picture file stands as the gallery's answer, given as a file Uri.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop screen's output file comes from the intent's MediaStore output extra; no crop
        // runs, so the test writes that file itself.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output folder may not exist yet, so it is created before writing.
        cropped.getParentFile().mkdirs();
        png(cropped, 30, 30);
        // The crop's answer has no data, since the picture is already in the output file.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // The uploaded photo's path carries the user id, so the session value is polled until it
        // does.
        await("the avatar uploaded", () -> UserSession.getUser().getPhoto().contains("/me/avatar/mu1-"));
        // Store and session must agree on the new photo.
        assertEquals(stored("mu1").getString("photo"), UserSession.getUser().getPhoto());

        clickRow(info, "补充手机");
        Intent bindIntent = nextStarted(info, BindPhoneActivity.class);
        BindPhoneActivity bind = open(BindPhoneActivity.class, bindIntent);
        String number = freshPhone();
        text(bind, R.id.et_phone, number);
        bind.findViewById(R.id.btn_get_code).performClick();
        await("the SMS code", () -> StubServer.STORE.smsCodes.containsKey(number));
        text(bind, R.id.et_password, PASSWORD);
        text(bind, R.id.et_code, StubServer.STORE.smsCodes.get(number));
        bind.findViewById(R.id.btn_bind).performClick();
        await("the phone bound", bind::isFinishing);
        // Only the bind screen's result code is passed back, with no data.
        shadowOf(info).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        await("the bound phone shown", () -> texts(info).contains(number));
        // The bound number is checked in the store as well as on screen.
        assertEquals(number, stored("mu1").getString("phone"));
    }

    @Test
    public void teacherCreatesClassStudentAppliesTeacherAccepts() {
        login(TEACHER, PASSWORD);
        ClazzManagementActivity teacher = openClazzes();
        teacher.findViewById(R.id.btn_create).performClick();
        Intent createIntent = nextStarted(teacher, CreateClazzActivity.class);
        CreateClazzActivity create = open(CreateClazzActivity.class, createIntent);
        text(create, R.id.et_clazz_name, "四年级二班");
        create.findViewById(R.id.btn_done).performClick();
        await("the class created", create::isFinishing);
        JSONObject clazz = StubServer.STORE.find("clazzes", "name", "四年级二班");
        // A class number is exactly six digits.
        assertTrue(clazz.getString("clazzNo").matches("\\d{6}"));
        // The store fills in the school name of the class for the teacher.
        assertEquals("实验小学", clazz.getString("schoolName"));
        // The management list reloads only once it gets the create screen's result.
        shadowOf(teacher).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        await("the new class listed", () -> {
            // New classes are listed at the end, so each poll scrolls there before reading.
            scrollToEnd(teacher);
            return texts(teacher).contains("班级号：" + clazz.getString("clazzNo"));
        });

        // This account is a student with no class, stored as ms1.
        login("13800000081", PASSWORD);
        ClazzManagementActivity student = openClazzes();
        // For this student the same button asks for a class number in a dialog.
        student.findViewById(R.id.btn_create).performClick();
        // Done on the keyboard sends the number and closes the dialog, as the send button does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog number = ShadowDialog.getLatestDialog();
        TextView numberField = number.findViewById(R.id.edit);
        numberField.setText(clazz.getString("clazzNo"));
        // The Done action is sent as the keyboard would send it.
        numberField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(number.isShowing());
        // The join screen must have been started by the number, and it opens from that intent.
        ClazzJoinActivity join = open(ClazzJoinActivity.class, started(student, ClazzJoinActivity.class));
        assertEquals("四年级二班", ((TextView) join.findViewById(R.id.tv_clazz_name)).getText().toString());
        join.findViewById(R.id.bt_join_clazz).performClick();
        // The dialog asks for the applicant's name, which the teacher sees later.
        sendInDialog("赵小雨");
        await("the request sent", () -> ShadowToast.showedToast("申请成功！"));

        login(TEACHER, PASSWORD);
        ClazzManagementActivity again = openClazzes();
        // The applicant count sits on the class row at the end of the list, so each poll scrolls
        // there first.
        await("the applicant count", () -> {
            scrollToEnd(again);
            return withText(again.getWindow().getDecorView(), "+1") != null;
        });
        // The +1 label is what opens the applicant list.
        withText(again.getWindow().getDecorView(), "+1").performClick();
        ApplyStudentActivity applicants = follow(again, ApplyStudentActivity.class);
        await("the applicant listed", () -> texts(applicants).contains("赵小雨"));
        applicants.findViewById(R.id.btn_sure).performClick();
        await("the applicant accepted", () -> ShadowToast.showedToast("审批成功！"));
        // Accepting puts the student into the class in the store.
        assertEquals(clazz.getString("id"), stored("ms1").getString("clazzId"));
    }

    @Test
    public void teacherSeesClassInfoPublishesNoticeSeesMembersRevisesAndShares() {
        login(TEACHER, PASSWORD);
        ClazzManagementActivity clazzes = openClazzes();
        clickRow(clazzes, "英语兴趣班");
        ClazzInfoActivity info = follow(clazzes, ClazzInfoActivity.class);
        await("the class info", () -> "每周三下午活动".equals(((TextView) info.findViewById(R.id.tv_clazz_info)).getText().toString()));
        // The count shows one member in this class.
        assertEquals("1", ((TextView) info.findViewById(R.id.tv_people_no)).getText().toString());

        info.findViewById(R.id.ll_clazz_notice).performClick();
        // The notice screen's result is not used, so the info screen must pick up the new notice
        // by itself.
        completeOnClassScreen(info, ClazzNoticeActivity.class, R.id.et_clazz_notice, "周五带英语书", "the notice published");
        await("the notice shown", () -> "周五带英语书".equals(((TextView) info.findViewById(R.id.tv_notice)).getText().toString()));

        info.findViewById(R.id.rl_clazz_members).performClick();
        // The members screen only has to list a known member's name.
        ClazzMembersActivity members = follow(info, ClazzMembersActivity.class);
        await("the members", () -> texts(members).contains("钱多多"));

        info.findViewById(R.id.rl_clazz_name).performClick();
        // The rename goes through the same helper, so the new name also comes from the info screen
        // itself.
        completeOnClassScreen(info, ReviseClazzActivity.class, R.id.et_clazz_name, "英语兴趣二班", "the class renamed");
        await("the new name shown", () -> "英语兴趣二班".equals(((TextView) info.findViewById(R.id.tv_clazz_name)).getText().toString()));

        info.findViewById(R.id.bt_invitation).performClick();
        // The invitation dialog is shown from posted work, so the looper runs before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must carry the class number, checked as a part of the whole text.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("班级号：200081"));
    }

    @Test
    public void teacherAppliesForCertificationWithPhotosAndWaits() throws Exception {
        login(TEACHER, PASSWORD);
        VipActivity vip = open(VipActivity.class, VipActivity.newIntent(RuntimeEnvironment.getApplication()));
        // The rights come from the server, so a known title is polled.
        await("the rights", () -> texts(vip).contains("班级管理"));
        // The apply box is visible for a teacher without certification.
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_apply_vip).getVisibility());

        vip.findViewById(R.id.btn_apply_vip).performClick();
        Intent applyIntent = nextStarted(vip, ApplyVipActivity.class);
        ApplyVipActivity apply = open(ApplyVipActivity.class, applyIntent);
        // The phone and school are each filled on the simple edit screen that their row opens.
        apply.findViewById(R.id.rl_phone).performClick();
        editInSimpleEdit(apply, "13800000002");
        apply.findViewById(R.id.rl_school).performClick();
        editInSimpleEdit(apply, "实验小学");
        uploadPhoto(apply, R.id.rl_photo);
        uploadPhoto(apply, R.id.rl_photo1);
        uploadPhoto(apply, R.id.rl_photo2);
        // After the third upload its row shows the uploaded label.
        assertEquals("已上传", ((TextView) apply.findViewById(R.id.tv_photo2)).getText().toString());
        // The title dictionary loads after the screen opens, so each poll taps the row again until
        // the newest toast is not the failure text, including when no toast has been shown.
        await("the dictionary", () -> {
            apply.findViewById(R.id.rl_title).performClick();
            return !"职称数据加载失败！".equals(toast());
        });
        pickInSheet("一级教师");
        apply.findViewById(R.id.rl_book).performClick();
        pickInSheet("人教版");
        // Applying finishes the screen once the request is stored.
        apply.findViewById(R.id.btn_apply).performClick();
        await("the request sent", apply::isFinishing);
        shadowOf(vip).receiveResult(applyIntent, shadowOf(apply).getResultCode(), null);
        // The waiting box shows once the VIP screen gets the apply screen's result.
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_wait).getVisibility());

        JSONObject request = StubServer.STORE.find("vipApplies", "userId", "t1");
        assertEquals("一级教师", request.getString("teacherTitle"));
        // Uploaded photos are kept under the upload path, and the certificate is an object stored
        // under its key.
        assertTrue(request.getString("photoUrl").startsWith("/userfiles/uploadImg/"));
        assertNotNull(StubServer.STORE.find("ossObjects", "key", request.getString("teacherQuaUrl1")));
        // After applying, the session user type is 4.
        assertEquals(4, (int) UserSession.getUser().getType());
    }

    /** A right whose title colour code has no colour of its own is still listed. */
    @Test
    public void vipRightWithAnUnknownColourIsListed() {
        // STORE is static, so a row added here stays for the later tests unless removed.
        JSONObject right = StubServer.STORE.insert("vipRights", JSONObject.parseObject(
                "{\"title\":\"专属客服\",\"descr\":\"一对一答疑\",\"picUrl\":\"http://images.example/me/right1.png\",\"titleColor\":7}"));
        // The finally block removes the row even when the wait fails.
        try {
            login(TEACHER, PASSWORD);
            VipActivity vip = open(VipActivity.class, VipActivity.newIntent(RuntimeEnvironment.getApplication()));
            await("the rights", () -> texts(vip).contains("专属客服"));
        } finally {
            StubServer.STORE.remove("vipRights", "id", right.getString("id"));
        }
    }

    @Test
    public void payingAnOrderLeavesItUnpaid() {
        login(STUDENT, PASSWORD);
        // The trailing arguments are the course shown on the pay screen: name, two prices, picture
        // and an empty field.
        PayActivity pay = open(PayActivity.class, PayActivity.createIntent(RuntimeEnvironment.getApplication(), 2, "mt1",
                "自然拼读训练营", "19.9", "39.9", "http://images.example/me/right1.png", ""));
        // The Ali option must be chosen before the pay button.
        pay.findViewById(R.id.pay_btn_ali).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        await("the payment answered", () -> ShadowToast.showedToast("支付取消"));
        JSONObject order = StubServer.STORE.find("orders", "trainId", "mt1");
        assertEquals("s1", order.getString("puserId"));
        // A cancelled payment leaves the order unpaid in the store.
        assertEquals("unpaid", order.getString("status"));
        assertFalse(pay.isFinishing());
        // The session must not count the student as paid.
        assertFalse(UserSession.isPaidUser());
    }

    /** An unknown class number is told; a student who has a class may not apply to another. */
    @Test
    public void classRulesUnknownNumberAndMemberApplying() {
        login("me_nophone", PASSWORD);
        ClazzManagementActivity clazzes = openClazzes();
        clazzes.findViewById(R.id.btn_create).performClick();
        // A number that no class has is refused with a toast.
        sendInDialog("999999");
        await("the refusal", () -> ShadowToast.showedToast("班级不存在"));

        login(STUDENT, PASSWORD);
        // The link's query carries the class number; the class name in it is percent-encoded
        // UTF-8.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://classroom.example//join?className=%E8%8B%B1%E8%AF%AD&classNo=200081"));
        // setClass sends the link straight to the join screen instead of going through intent
        // resolution.
        link.setClass(RuntimeEnvironment.getApplication(), ClazzJoinActivity.class);
        ClazzJoinActivity join = open(ClazzJoinActivity.class, link);
        // A student who already has a class sees the refusal on the join button itself.
        await("the apply state", () -> "已有班级，不能加入".equals(((TextView) join.findViewById(R.id.bt_join_clazz)).getText().toString()));
    }

    /** With the photo and the certificate's outer page uploaded, the inner page is asked for. */
    @Test
    public void certificationRequestNeedsEveryField() throws Exception {
        login(TEACHER, PASSWORD);
        // The count is taken first so the refused request can be shown to add nothing.
        int before = StubServer.STORE.list("vipApplies").size();
        ApplyVipActivity apply = open(ApplyVipActivity.class, ApplyVipActivity.newIntent(RuntimeEnvironment.getApplication()));
        apply.findViewById(R.id.rl_phone).performClick();
        editInSimpleEdit(apply, "13800000002");
        uploadPhoto(apply, R.id.rl_photo);
        uploadPhoto(apply, R.id.rl_photo1);
        // The inner page photo is left out, so applying must stop at that field.
        apply.findViewById(R.id.btn_apply).performClick();
        // The toast is checked right away, so the check must run on the tap, with no request.
        assertEquals("请上传教师资格证内页！", toast());
        assertEquals(before, StubServer.STORE.list("vipApplies").size());
    }
}
