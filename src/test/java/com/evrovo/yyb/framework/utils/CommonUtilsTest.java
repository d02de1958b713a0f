package com.evrovo.yyb.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.App;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.server.BaseCallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/**
 * The CommonUtils rules the app's jobs rest on: the preferences the login, splash and session share,
 * the date text the HTTP cache and the lists write and read, the preparing of reply bodies for the
 * JSON parser, page counts of the lists and dp sizes of the layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void loginAndRunCountAreReadBackAsSplashAndSessionReadThem() {
        Context context = App.getAppContext();
        assertEquals(0, CommonUtils.getInt(context, "RUN_COUNT", 0));
        assertFalse(CommonUtils.getBoolean(context, "IS_LOGIN"));

        // LoginActivity counts a run, then a login reply is saved
        CommonUtils.putInt(context, "RUN_COUNT", CommonUtils.getInt(context, "RUN_COUNT", 0) + 1);
        AppUtils.saveLogin(context, "{\"uid\":\"u42\",\"type\":4,\"name\":\"Li Lei\"}");

        // what SplashActivity and AppBootstrap read on the next start
        assertEquals(1, CommonUtils.getInt(context, "RUN_COUNT", 0));
        assertTrue(CommonUtils.getBoolean(context, "IS_LOGIN"));
        UserSession.setUser(null);
        UserSession.setUid(null);
        assertEquals("u42", UserSession.getUid());
        assertTrue(UserSession.isPaidUser());

        // logging out (forced offline, settings) keeps the account but not the login
        AppUtils.clearLogin(context, false);
        assertFalse(CommonUtils.getBoolean(context, "IS_LOGIN"));
        assertTrue(CommonUtils.getString(context, "USER_INFO", null).contains("u42"));

        // any other value is stored as is, and null removes it
        CommonUtils.put(context, "BOOK_IDS", "3,5");
        assertEquals("3,5", AppUtils.getBookIds(context));
        CommonUtils.put(context, "BOOK_IDS", null);
        assertEquals("", AppUtils.getBookIds(context));
    }

    @Test
    public void datesWrittenAreReadBackAndBadTextGivesNull() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2020, Calendar.MARCH, 5, 9, 7, 3);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();

        // the HTTP cache stores its expiry so and compares it after parsing
        String text = CommonUtils.formatDate(date);
        assertEquals("2020-03-05 09:07:03", text);
        assertEquals(date, CommonUtils.parseDate(text));
        // the lists turn a server time into a day
        assertEquals("2020-03-05", CommonUtils.formatDate(CommonUtils.parseDate("2020-03-05 23:59:59"), "yyyy-MM-dd"));
        assertEquals("2020年03月05日", CommonUtils.formatDate(date, "yyyy年MM月dd日"));
        assertEquals(date.getTime(), CommonUtils.dateToMillis("2020-03-05 09:07:03", "yyyy-MM-dd HH:mm:ss"));

        // NewsListItem keeps its date when the text cannot be read
        assertNull(CommonUtils.parseDate("2020/03/05"));
        assertNull(CommonUtils.parseDate(""));
        assertNull(CommonUtils.parseDate(null));
    }

    @Test
    public void replyBodiesArePreparedForTheParser() {
        // HttpCallback parses the prepared body into the reply envelope
        BaseCallModel model = JSON.parseObject(
                CommonUtils.prepareJson("\uFEFF \n{\"success\":true,\"code\":\"0\",\"obj\":{\"id\":7}}\n"),
                BaseCallModel.class);
        assertTrue(model.success);
        assertEquals("0", model.code);

        // an empty reply is a failed one, not a crash
        assertEquals("{}", CommonUtils.prepareJson("  \uFEFF  "));
        assertEquals("{}", CommonUtils.prepareJson(null));
        assertFalse(JSON.parseObject(CommonUtils.prepareJson(""), BaseCallModel.class).success);
    }

    @Test
    public void pageCountsStopLoadingMoreAtTheLastPage() {
        assertEquals(3, CommonUtils.calcPageCount(21, 10));
        assertEquals(2, CommonUtils.getPageCount(20, 10));
        assertEquals(0, CommonUtils.calcPageCount(0, 10));
        assertEquals(0, CommonUtils.calcPageCount(5, 0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesFollowTheScreenDensity() {
        Context context = App.getAppContext();
        assertEquals(20, CommonUtils.dpToPx(context, 10));
        assertEquals(1, CommonUtils.dpToPx(context, 0.3f));
        // item heights scaled from the screen width by an image's ratio
        assertEquals(540, CommonUtils.scaleSize(1080, 2, 1));
    }
}
