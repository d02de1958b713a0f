/*
 * A Robolectric test that runs the app's start as a user would. The splash opens the guide, and
 * the guide's last page leads to welcome and then login. Logging in opens the main screen, which
 * is checked for its four tabs and the profile of the logged-in account. A second splash must then
 * go straight to the main screen using the saved user. Each step runs the main looper through
 * ServerTestSupport until the next screen or view appears.
 */
package com.evrovo.yyb;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.shown;
import static com.evrovo.yyb.ServerTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.evrovo.yyb.base.GuideActivity;
import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.base.SplashActivity;
import com.evrovo.yyb.base.WelcomeActivity;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.main.MainActivity;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, as a user goes through it: splash, the first-run guide, welcome, login with
 * the seeded student, the main screen; then a second start with the saved user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartLeadsThroughGuideAndLoginToMainAndSecondStartGoesStraightToMain() {
        ServerTestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the looper until the splash starts the guide; the returned intent is then used to
        // build the guide.
        Intent guideIntent = started(splash, GuideActivity.class);
        // Start-up work sets the book version asynchronously, so the test polls for it before
        // comparing.
        await("the module host", () -> App.getInstance().getBookVersion() != null);
        assertEquals("http://res.example/", App.getInstance().getBookVersion());

        GuideActivity guide = open(GuideActivity.class, guideIntent);
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The last page's view exists only after the pager lays it out, so the test waits for the
        // button.
        await("the last guide page", () -> startButton(pager) != null);
        startButton(pager).performClick();

        // follow expects the click to have started the welcome screen already; it does not wait.
        WelcomeActivity welcome = follow(guide, WelcomeActivity.class);
        welcome.findViewById(R.id.welcome_login).performClick();

        LoginActivity login = follow(welcome, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(ServerTestSupport.STUDENT);
        ((EditText) login.findViewById(R.id.et_password)).setText(ServerTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent mainIntent = started(login, MainActivity.class);
        // The session user id is checked once the main screen has been started.
        assertEquals("s1", UserSession.getUid());
        // request() only builds the login call's HTTP request without sending it, so this checks
        // the URL scheme alone.
        assertTrue("the app server is called over TLS", HttpManager.getInstance().getApiService()
                .login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD).request().isHttps());

        MainActivity main = open(MainActivity.class, mainIntent);
        BottomNavigationBar tabs = main.findViewById(R.id.bottom_navigation_bar);
        for (String tab : new String[]{"书架", "进阶", "课外", "我的"}) {
            assertTrue("tab " + tab, shown(tabs, tab) != null);
        }
        // Index 3 is the fourth tab, labelled 我的.
        tabs.selectTab(3);
        await("the profile with the user's account", () -> shown(main.getWindow().getDecorView(), "账号:13800000001") != null);
        assertTrue(shown(main.getWindow().getDecorView(), "昵称:李明") != null);

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // nextStarted skips any other started screens and returns only a main-screen intent.
        await("the main screen on the second start", () -> nextStarted(again, MainActivity.class) != null);
    }

    /** The "start" button of the guide's last page, once that page is shown. */
    private static View startButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages without the button give null, and only a visible button counts.
            View b = pager.getChildAt(i).findViewById(R.id.guid_start);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                return b;
            }
        }
        return null;
    }
}
