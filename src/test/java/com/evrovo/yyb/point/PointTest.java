/*
 * Drives the sign and points-mall screens under Robolectric against StubServer, and checks both
 * the text on screen and the pointRecords and exchangeLogs collections in StubServer.STORE.
 * Expected balances come from the store at test time (serverPoints, signsToday), not from fixed
 * numbers, so the tests hold whatever balance the fixture seeds. signInfo repeats the main
 * screen's sign-info query to build the SignPointInfo that MallActivity is opened with. Two tests
 * open screens with a hand-built, outdated SignPointInfo, to show that the server's balance
 * decides a sign or an exchange, not the one the screen holds.
 */
package com.evrovo.yyb.point;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.TEACHER;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.contest.ContestTest.dialog;
import static com.evrovo.yyb.contest.ContestTest.row;
import static com.evrovo.yyb.contest.ContestTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.message.MessageDialog;
import com.evrovo.yyb.point.model.PointRecordItem;
import com.evrovo.yyb.point.model.PointRequestModel;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.evrovo.yyb.point.model.SignPointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stubserver.StubServer;

/**
 * The daily sign (once a day, shown on the week row), accumulate and continuity sign, the
 * point records, the points mall and an exchange with its shipping address and log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PointTest {

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int serverPoints(String uid) {
        // Balance as the sum of changePoint over all of the user's records: a sign adds and an
        // exchange subtracts. For example, a +10 sign and a -30 exchange move the sum by -20.
        return StubServer.STORE.where("pointRecords", "uid", uid).stream().mapToInt(r -> r.getIntValue("changePoint")).sum();
    }

    private static long signsToday(String uid) {
        // Counts sign_in_day records whose recordDate starts with today's ISO yyyy-MM-dd from
        // LocalDate.now(). It relies on the store writing dates in that same leading format.
        return StubServer.STORE.where("pointRecords", "uid", uid).stream().filter(r -> "sign_in_day".equals(r.getString("rule"))
                && r.getString("recordDate").startsWith(LocalDate.now().toString())).count();
    }

    /** The sign info as the main screen loads it for the profile tab, which hands it to the mall. */
    private static SignPointInfo signInfo() {
        // A one-element array lets the anonymous callback hand its result out. Only
        // onSignInfoLoaded stores anything, so an error leaves it null and the await below times
        // out.
        SignPointInfo[] info = new SignPointInfo[1];
        new PointRequestModel().querySignInfo(UserSession.getUid(), new PointRequestModel.PointRequestCallback() {
            @Override
            public void onSignInfoLoaded(SignPointInfo loaded) {
                info[0] = loaded;
            }

            @Override
            public void onRulePointsLoaded(PointRuleEnum ruleEnum, int gainPoints) {
            }

            @Override
            public void onRecordsLoaded(int totalCount, int totalPages, List<PointRecordItem> records) {
            }

            @Override
            public void onServerMessage(String message) {
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
            }

            @Override
            public void onErrorMessage(String message) {
            }
        });
        // querySignInfo answers asynchronously; await keeps polling until the callback has stored
        // the info.
        await("the sign info", () -> info[0] != null);
        return info[0];
    }

    @Test
    public void dailySignRecordsMallExchangeAndLog() {
        login(STUDENT, PASSWORD);
        int before = serverPoints("s1");
        // A null SignPointInfo makes the screen load the balance from the server itself, which the
        // await on the displayed number waits for.
        SignActivity sign = open(SignActivity.class, SignActivity.newIntent(RuntimeEnvironment.getApplication(), null));
        await("the sign info", () -> String.valueOf(before).equals(text(sign, R.id.sign_my_point)));
        assertEquals("签到送积分", text(sign, R.id.sign_tip));
        sign.findViewById(R.id.sign_oval_bg).performClick();
        await("the sign", () -> "今日已签到".equals(text(sign, R.id.sign_tip)));
        // One daily sign is worth 10 points: the screen, the record count and the summed records
        // must all agree on before + 10.
        assertEquals(String.valueOf(before + 10), text(sign, R.id.sign_my_point));
        assertEquals(1, signsToday("s1"));
        assertEquals(before + 10, serverPoints("s1"));
        // The first day box of the week row shows as checked after signing.
        assertTrue(((AppCompatCheckedTextView) sign.findViewById(R.id.sign_ck1)).isChecked());

        sign.findViewById(R.id.sign_total_day_box).performClick();
        AccumulateSignActivity accumulate = follow(sign, AccumulateSignActivity.class);
        // The accumulate screen loads its reward rows asynchronously; the 100-day tier marks that
        // they are in.
        await("the accumulate rewards", () -> texts(accumulate.findViewById(R.id.recyclerview)).contains("累计签到100天"));
        // Clicked on the sign screen, which is still alive underneath the accumulate screen.
        sign.findViewById(R.id.sign_continuous_day_box).performClick();
        ContinuitySignActivity continuity = follow(sign, ContinuitySignActivity.class);
        assertTrue(texts(continuity.getWindow().getDecorView()).contains("连续签到"));

        // The mall, as the profile tab opens it: exchange with the address kept from last time.
        MallActivity mall = open(MallActivity.class, MallActivity.createIntent(RuntimeEnvironment.getApplication(), signInfo()));
        await("the goods", () -> texts(mall.findViewById(R.id.recyclerview)).contains("单词卡片"));
        // The mall shows the balance from signInfo, fetched after the sign, so it includes the
        // +10.
        assertEquals(String.valueOf(before + 10), text(mall, R.id.mall_user_point));
        row(mall.findViewById(R.id.recyclerview), "英文图书").findViewById(R.id.mall_more).performClick();
        MallGoodsActivity books = follow(mall, MallGoodsActivity.class);
        await("a type's goods", () -> texts(books.findViewById(R.id.recyclerview)).contains("英文绘本一套"));
        assertTrue(!texts(books.findViewById(R.id.recyclerview)).contains("单词卡片"));
        row(mall.findViewById(R.id.recyclerview), "单词卡片").findViewById(R.id.mall_goods_btn).performClick();
        ShippingAddressDialog address = dialog(mall, ShippingAddressDialog.class);
        // The address dialog is prefilled from the user's last exchange; waiting on the street
        // field confirms the fill arrived.
        await("the kept address", () -> "文三路1号".equals(((EditText) address.rootView.findViewById(R.id.exchange_address)).getText().toString()));
        address.rootView.findViewById(R.id.exchange_btn).performClick();
        // The card costs 30, so the shown balance goes from before + 10 to before - 20.
        await("the exchange", () -> String.valueOf(before - 20).equals(text(mall, R.id.mall_user_point)));
        assertEquals(before - 20, serverPoints("s1"));
        // get(0) throws if no log was written, which makes the missing log itself a failure.
        JSONObject log = StubServer.STORE.filter("exchangeLogs", l -> "s1".equals(l.getString("uid")) && "g-p2".equals(l.getString("productId"))).get(0);
        assertEquals("李明", log.getString("receiver"));
        // The log keeps the receiver and district taken from the prefilled dialog.
        assertEquals("西湖区", log.getString("districtName"));

        mall.findViewById(R.id.mall_exchange_log_btn).performClick();
        MallExchangeLogActivity exchanges = follow(mall, MallExchangeLogActivity.class);
        await("the exchange log", () -> texts(exchanges.findViewById(R.id.recyclerview)).contains("单词卡片"));
        // The log row shows the points spent as -30.
        assertTrue(texts(exchanges.findViewById(R.id.recyclerview)).contains("-30"));

        // Opened from the sign screen, which is still alive behind the mall.
        sign.findViewById(R.id.sign_my_point_box).performClick();
        RecordListActivity records = follow(sign, RecordListActivity.class);
        await("the point records", () -> texts(records.findViewById(R.id.recyclerview)).contains("兑换单词卡片"));
        List<String> shown = texts(records.findViewById(R.id.recyclerview));
        // Records list newest first: the exchange sits above the earlier daily sign.
        assertTrue(shown.indexOf("兑换单词卡片") < shown.indexOf("每日签到"));
        // Both the sign's +10 and the exchange's -30 are listed.
        assertTrue(shown.contains("+10") && shown.contains("-30"));
    }

    @Test
    public void secondSignTheSameDayIsRefused() {
        login(TEACHER, PASSWORD);
        SignActivity sign = open(SignActivity.class, SignActivity.newIntent(RuntimeEnvironment.getApplication(), null));
        // A non-empty tip means the sign info has loaded and the button reflects today's state.
        await("the sign info", () -> !text(sign, R.id.sign_tip).isEmpty());
        sign.findViewById(R.id.sign_oval_bg).performClick();
        await("the sign", () -> "今日已签到".equals(text(sign, R.id.sign_tip)));
        // The balance after the first sign, used to show the refused second sign changes nothing.
        int points = serverPoints("t1");

        // A screen opened with the info from before the sign (as a caller may still hold it).
        SignPointInfo stale = new SignPointInfo();
        // The balance as it was before the sign, so the client sees a screen that looks unsigned.
        stale.setUserPoint(points - 10);
        SignActivity again = open(SignActivity.class, SignActivity.newIntent(RuntimeEnvironment.getApplication(), stale));
        again.findViewById(R.id.sign_oval_bg).performClick();
        // The server refuses, and its message reaches the user as a toast.
        await("the refusal", () -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, signsToday("t1"));
        // No second record and no extra points.
        assertEquals(points, serverPoints("t1"));
    }

    @Test
    public void exchangeNeedsEnoughPointsAndAReceiver() {
        login(STUDENT, PASSWORD);
        int points = serverPoints("s1");
        MallActivity mall = open(MallActivity.class, MallActivity.createIntent(RuntimeEnvironment.getApplication(), signInfo()));
        await("the goods", () -> texts(mall.findViewById(R.id.recyclerview)).contains("英文绘本一套"));
        row(mall.findViewById(R.id.recyclerview), "英文绘本一套").findViewById(R.id.mall_goods_btn).performClick();
        // The book set costs more than the balance, so the screen itself refuses with a message
        // dialog instead of opening the address dialog.
        MessageDialog message = dialog(mall, MessageDialog.class);
        assertTrue(texts(message.rootView).contains("积分不足"));

        // Points the screen still shows from before they were spent: the server refuses.
        SignPointInfo stale = new SignPointInfo();
        // 1000 points passes the screen's own check, so the address dialog opens and the request
        // reaches the server.
        stale.setUserPoint(1000);
        MallActivity staleMall = open(MallActivity.class, MallActivity.createIntent(RuntimeEnvironment.getApplication(), stale));
        await("the goods", () -> texts(staleMall.findViewById(R.id.recyclerview)).contains("英文绘本一套"));
        row(staleMall.findViewById(R.id.recyclerview), "英文绘本一套").findViewById(R.id.mall_goods_btn).performClick();
        ShippingAddressDialog address = dialog(staleMall, ShippingAddressDialog.class);
        EditText receiver = address.rootView.findViewById(R.id.exchange_receiver);
        // Waits for the kept address to fill the receiver before clearing it; otherwise the late
        // fill could overwrite the cleared field.
        await("the kept address", () -> "李明".equals(receiver.getText().toString()));
        receiver.setText("");
        address.rootView.findViewById(R.id.exchange_btn).performClick();
        // An empty receiver is caught in the dialog with a toast, before any request is sent.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        receiver.setText("李明");
        address.rootView.findViewById(R.id.exchange_btn).performClick();
        // With a receiver set, the server checks the real balance and refuses.
        await("the refusal", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(points, serverPoints("s1"));
        // No exchange log exists for the book set's product id g-p3.
        assertTrue(StubServer.STORE.filter("exchangeLogs", l -> "g-p3".equals(l.getString("productId"))).isEmpty());
    }
}
