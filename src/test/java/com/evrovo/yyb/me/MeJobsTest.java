package com.evrovo.yyb.me;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.me.feedback.FeedbackActivity;
import com.evrovo.yyb.me.feedback.FeedbackListActivity;
import com.evrovo.yyb.me.user.BindPhoneActivity;
import com.evrovo.yyb.me.user.UserInfoActivity;
import com.evrovo.yyb.base.SimpleEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Jobs 27, 28, 30-32: the me screens, feedback, user info, classes and VIP, run against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from, screen);
        assertNotNull(screen.getSimpleName() + " started", intent);
        return open(screen, intent);
    }

    static JSONObject stored(String uid) {
        return StubServer.STORE.find("users", "uid", uid);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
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

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the list row that shows the text, as a user taps it. */
    static void clickRow(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("row " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the entry of the action sheet shown last. */
    static void pickInSheet(String entry) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), entry).performClick();
    }

    /** A phone number no user has yet. */
    static String freshPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    @Test
    public void accountSecurityChangesPhoneEmailAndPassword() {
        login("13800000082", PASSWORD);
        AccountSecurityActivity security = open(AccountSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class));

        security.findViewById(R.id.change_phone).performClick();
        ChangePhoneActivity phone = follow(security, ChangePhoneActivity.class);
        String number = freshPhone();
        text(phone, R.id.et_username, number);
        phone.findViewById(R.id.btn_get_code).performClick();
        await("the SMS code", () -> StubServer.STORE.smsCodes.containsKey(number));
        text(phone, R.id.et_password, PASSWORD);
        text(phone, R.id.et_code, StubServer.STORE.smsCodes.get(number));
        phone.findViewById(R.id.btn_ok).performClick();
        await("the phone changed", phone::isFinishing);
        assertEquals(number, stored("ma1").getString("phone"));
        assertEquals(number, UserSession.getUser().getPhone());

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
        assertEquals("密码修改成功", toast());
        assertEquals("abc789", stored("ma1").getString("pass"));
    }

    @Test
    public void feedbackListShowsRepliesAndTakesNewFeedback() {
        login(STUDENT, PASSWORD);
        CustomerServiceActivity service = open(CustomerServiceActivity.class, CustomerServiceActivity.createIntent(RuntimeEnvironment.getApplication()));
        service.findViewById(R.id.feedback).performClick();
        FeedbackListActivity list = follow(service, FeedbackListActivity.class);
        await("the feedback list", () -> texts(list).contains("已在新版本中调大音量，谢谢反馈"));

        shadowOf(list).clickMenuItem(R.id.menu_item_add);
        Intent form = nextStarted(list, FeedbackActivity.class);
        FeedbackActivity feedback = open(FeedbackActivity.class, form);
        text(feedback, R.id.fb_content, "希望增加夜间模式");
        shadowOf(feedback).clickMenuItem(R.id.menu_item_send);
        await("the feedback sent", feedback::isFinishing);
        shadowOf(list).receiveResult(form, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        await("the new feedback listed", () -> texts(list).contains("希望增加夜间模式"));
    }

    @Test
    public void userInfoSavesNameUploadsAvatarAndBindsPhone() throws Exception {
        login("me_nophone", PASSWORD);
        UserInfoActivity info = open(UserInfoActivity.class, UserInfoActivity.buildIntent(RuntimeEnvironment.getApplication()));

        clickRow(info, "昵称");
        SimpleEditActivity edit = follow(info, SimpleEditActivity.class);
        text(edit, R.id.edit, "一鸣同学");
        edit.findViewById(R.id.btn_submit).performClick();
        await("the new name shown", () -> texts(info).contains("一鸣同学"));
        assertEquals("一鸣同学", stored("mu1").getString("name"));

        clickRow(info, "头像");
        pickInSheet("相册");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        await("the avatar uploaded", () -> stored("mu1").getString("photo").contains("/me/avatar/mu1-"));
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
        shadowOf(info).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        await("the bound phone shown", () -> texts(info).contains(number));
        assertEquals(number, stored("mu1").getString("phone"));
    }
}
