package com.evrovo.yyb.main;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.book.BookSwitchActivity;
import com.evrovo.yyb.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen (job 5), choosing the textbook and buying a book (job 6) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainJobsTest {

    /** Every text shown under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown view with exactly that text, or null. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest view around it that takes clicks gets the click. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static MainActivity openMain() {
        login(STUDENT, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @Test
    public void mainScreenShowsTheBoughtBookAndItsTabs() {
        MainActivity main = openMain();
        View root = main.getWindow().getDecorView();
        await("the bought book on the shelf", () -> texts(root).contains("英语三年级下册"));
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(1);
        await("the advanced modules", () -> texts(root).contains("Hello Song"));
        bar.selectTab(2);
        await("the extracurricular subjects", () -> texts(root).contains("Peppa Pig"));
        bar.selectTab(3);
        await("the profile", () -> texts(root).contains("昵称:李明"));

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, new Intent(main, TipsActivity.class)
                .putExtra("loc", new int[]{10, 10, 110, 60})).setup().get();
        tips.findViewById(R.id.tips_rootview).performClick();
        assertTrue(tips.isFinishing());
        assertTrue(CommonUtils.isFlagSet(tips, "IS_HIDE_TIP"));
    }

    @Test
    public void switchTheTextbookAndTryToBuyIt() {
        MainActivity main = openMain();
        View root = main.getWindow().getDecorView();
        await("the shelf", () -> texts(root).contains("切换课本"));
        click(root, "切换课本");
        Intent switchIntent = ServerTestSupport.nextStarted(main, BookSwitchActivity.class);
        BookSwitchActivity chooser = Robolectric.buildActivity(BookSwitchActivity.class, switchIntent).setup().get();
        await("the textbooks", () -> texts(chooser.getWindow().getDecorView()).contains("英语三年级上册"));
        click(chooser.getWindow().getDecorView(), "英语三年级上册");
        assertTrue(chooser.isFinishing());
        shadowOf(main).receiveResult(switchIntent, shadowOf(chooser).getResultCode(), null);
        await("the chosen book with its modules", () -> texts(root).contains("英语三年级上册") && texts(root).contains("微课堂"));

        // The book is not bought: payment makes an order, the payment stand-in answers unpaid.
        BookInfoItem book = UserSession.getBookInfo();
        assertFalse(book.isBuy());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, PayActivity.createIntent(main, 0, book.getId(), book.getName(),
                book.getPayMoneySale() + "", book.getPayMoney() + "", book.getImage(), book.getEffectiveTime())).setup().get();
        pay.findViewById(R.id.pay_btn_ali).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        await("the payment's answer", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertTrue(StubServer.STORE.filter("orders", o -> "s1".equals(o.getString("puserId")) && "b1".equals(o.getString("bookId"))
                && "unpaid".equals(o.getString("status"))).size() > 0);
        assertTrue(StubServer.STORE.filter("bookBuys", b -> "s1".equals(b.getString("userId"))
                && "b1".equals(b.getString("bookId"))).isEmpty());
    }
}
