/*
 * Checks the login screen and its presenter. Input is tested through the screen's views, and login
 * replies are tested by calling the presenter's loginCallback directly, with a User parsed from
 * the JSON the server would send, so no request is made. Each reply is judged by the screen
 * started next, found after idling the main looper, and by the login state kept in CommonUtils,
 * AppUtils and UserSession. The last-sign-in hints are tested by storing LOGIN_ACCOUNT_INFO before
 * the screen is built.
 */
package com.evrovo.yyb.base.loginModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.ChooseAddressActivity;
import com.evrovo.yyb.base.ChooseUserTypeActivity;
import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Protects signing in: the account/password checks made before any request, the screen each kind
 * of user is sent to after a login reply, the login state saved for the next start, and the login
 * screen restoring the last way the user signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private static LoginActivity startLogin() {
        // setup() runs the activity's lifecycle up to resumed; "push-1" is the push content that a
        // complete login must pass on to the main screen.
        return Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(
                app(), "push-1")).setup().get();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user the server sends in "attributes", read as LoginModel reads it. */
    private static User reply(String attributes) {
        return JSON.parseObject(attributes, User.class);
    }

    private static String nextScreen(LoginActivity activity) {
        // Idling first runs any start the login screen posted rather than made at once; a null
        // here fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedWithoutRequest() {
        LoginActivity activity = startLogin();

        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        activity.findViewById(R.id.btn_login).performClick();
        // With no account typed, only the account toast is shown, even though a password is set.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_username)).setText("  13800000000 ");
        ((EditText) activity.findViewById(R.id.et_password)).setText("   ");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userWithoutTypeChoosesTypeAndUserWithoutAddressCompletesInfo() {
        LoginActivity activity = startLogin();

        // With no type in the reply, the user is sent to choose one.
        activity.presenter.loginCallback.onLoginSuccess(reply("{\"uid\":\"u1\"}"));
        assertEquals(ChooseUserTypeActivity.class.getName(), nextScreen(activity));

        // A type without a submitted address sends the user to complete the address, and nothing
        // may be saved yet.
        activity.presenter.loginCallback.onLoginSuccess(
                reply("{\"uid\":\"u1\",\"type\":1,\"submitAddressInfoStatus\":false}"));
        assertEquals(ChooseAddressActivity.class.getName(), nextScreen(activity));
        assertNull("login state must not be saved before the profile is complete",
                AppUtils.getLoginUser(activity));
    }

    @Test
    public void completeUserIsSavedAndSentToMainScreen() {
        LoginActivity activity = startLogin();

        activity.presenter.loginCallback.onLoginSuccess(reply("{\"uid\":\"u7\",\"type\":4,"
                + "\"loginName\":\"13800000000\",\"nickName\":\"Li\",\"submitAddressInfoStatus\":true}"));

        Intent main = null;
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every started intent and keeps the last MainActivity one, since other screens may
        // be started before it.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null;
                i = shadowOf(activity).getNextStartedActivity()) {
            if (MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        assertNotNull("a complete user goes to the main screen", main);
        // The push content given to the login screen is handed on as "push_content".
        assertEquals("push-1", main.getStringExtra("push_content"));
        assertTrue(activity.isFinishing());

        assertTrue(CommonUtils.getBoolean(activity, "IS_LOGIN"));
        assertEquals("u7", AppUtils.getLoginUser(activity).getUid());
        assertEquals("u7", UserSession.getUid());
        assertEquals(Integer.valueOf(4), UserSession.getUser().getType());
        // The remembered account is stored as JSON; it is read back here to check the name and
        // nickname it keeps.
        User remembered = JSON.parseObject(
                CommonUtils.getString(activity, "LOGIN_ACCOUNT_INFO", ""), User.class);
        assertEquals("13800000000", remembered.getLoginName());
        assertEquals("Li", remembered.getNickName());
    }

    @Test
    public void loginScreenRestoresTheLastWayOfSigningIn() {
        CommonUtils.putString(app(), "LOGIN_ACCOUNT_INFO", "{\"loginName\":\"13800000000\"}");
        LoginActivity byAccount = startLogin();
        assertEquals("13800000000",
                ((EditText) byAccount.findViewById(R.id.et_username)).getText().toString());
        // Restoring a login name fills the account field and leaves the last-way hint hidden.
        assertEquals(View.GONE, byAccount.findViewById(R.id.tips_box).getVisibility());

        CommonUtils.putString(app(), "LOGIN_ACCOUNT_INFO", "{\"loginType\":\"QQ\"}");
        LoginActivity byQq = startLogin();
        // A stored loginType of QQ shows the hint box with the QQ message instead.
        assertEquals(View.VISIBLE, byQq.findViewById(R.id.tips_box).getVisibility());
        assertEquals("上次使用QQ登录", ((TextView) byQq.findViewById(R.id.tips_tv)).getText().toString());
    }

    @Test
    public void qqLoginWithoutQqInstalledTellsTheUser() {
        LoginActivity activity = startLogin();
        // No QQ package is registered in this test, so the click ends in the not-installed toast.
        activity.findViewById(R.id.qq_login_btn).performClick();
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
