/*
 * Drives MainActivity and the screens it starts under Robolectric, logging in through
 * ServerTestSupport and checking both what is shown and what StubServer.STORE holds afterwards.
 * The static helpers work by visible text: texts lists it, find locates one view and click hands
 * the tap to the nearest clickable ancestor. openMain, tapOnTab and switchTo build on these and
 * are public so other test classes can reuse them, as HolidayHomeworkTest does with openMain.
 * Every test here opens the main screen first, and openMain logs in before the activity is built.
 */
package com.evrovo.yyb.main;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookPayActivity;
import com.evrovo.yyb.book.homework.student.StudentHomeworkListActivity;
import com.evrovo.yyb.message.BuyBookDialog;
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
 * The main screen, choosing the textbook and buying a book against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainJobsTest {

    /** Every text shown under the view. */
    public static List<String> texts(View v) {
        // Walks the tree depth first, taking a view's own text before its children's, so the list
        // follows layout order. A view that is not VISIBLE cuts off its whole subtree. Example: a
        // visible layout holding a TextView "A" and a GONE TextView "B" gives ["A"]. Only each
        // view's own flag is read, so starting below a hidden ancestor still lists text.
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Button and EditText extend TextView, so their labels and typed text are listed too.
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
        // Same visibility rule and order as texts, but returns the first exact match, so with
        // duplicate texts the one earliest in layout wins.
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
        // Example: a label inside a row that holds the listener climbs one level and the row is
        // clicked. The loop stops at the top view, whose parent is not a View, so text with no
        // clickable ancestor ends with a click on that top view.
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static MainActivity openMain() {
        return openMain(STUDENT);
    }

    /** Logs in with the seeded account (password 123456) and opens the main screen as the login does. */
    public static MainActivity openMain(String account) {
        // Login must come first: setup() runs the activity through create, start and resume at
        // once, so the screen starts with this login in place.
        login(account, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** Logs in as the student, opens the main screen on the tab and taps the text there once it shows. */
    public static MainActivity tapOnTab(int index, String text) {
        MainActivity main = openMain();
        ServerTestSupport.tab(main, index);
        View root = main.getWindow().getDecorView();
        // click asserts the text exists at that moment, so it is awaited on the tab first.
        await("the tab's " + text, () -> texts(root).contains(text));
        click(root, text);
        return main;
    }

    /** Chooses the textbook through the switch screen, as the shelf's "切换课本" does, and hands the result back. */
    public static void switchTo(MainActivity main, String name) {
        View root = main.getWindow().getDecorView();
        await("the shelf", () -> texts(root).contains("切换课本"));
        click(root, "切换课本");
        // Robolectric does not launch a started activity itself, so the chooser is built by hand
        // from the intent MainActivity started.
        Intent switchIntent = ServerTestSupport.nextStarted(main, BookSwitchActivity.class);
        BookSwitchActivity chooser = Robolectric.buildActivity(BookSwitchActivity.class, switchIntent).setup().get();
        await("the textbooks", () -> texts(chooser.getWindow().getDecorView()).contains(name));
        click(chooser.getWindow().getDecorView(), name);
        // Picking the textbook must finish the chooser; only its result code is then fed back to
        // MainActivity, with null data.
        assertTrue(chooser.isFinishing());
        shadowOf(main).receiveResult(switchIntent, shadowOf(chooser).getResultCode(), null);
    }

    @Test
    public void mainScreenShowsTheBoughtBookAndItsTabs() {
        MainActivity main = openMain();
        View root = main.getWindow().getDecorView();
        await("the bought book on the shelf", () -> texts(root).contains("英语三年级下册"));
        // Tabs are chosen by index on the BottomNavigationBar, and each tab's content is awaited
        // before the next is selected.
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(1);
        // The next await holds only when at least one book_store_iv is shown and none of the shown
        // ones lacks a GlideDrawable, so every visible tile picture must have loaded, not just the
        // first.
        await("the advanced modules", () -> texts(root).contains("Hello Song"));
        // Today's sentence on top, and every module tile with its picture.
        await("the sentence and the tiles' pictures", () -> texts(root).contains("Every day is a new start.") && texts(root).contains("5人已读")
                && ServerTestSupport.findView(root, v -> v.getId() == R.id.book_store_iv && v.isShown()) != null
                && ServerTestSupport.findView(root, v -> v.getId() == R.id.book_store_iv && v.isShown()
                        && !(((ImageView) v).getDrawable() instanceof GlideDrawable)) == null);
        bar.selectTab(2);
        await("the extracurricular subjects", () -> texts(root).contains("英文儿歌") && texts(root).contains("语法精讲"));
        bar.selectTab(3);
        await("the profile", () -> texts(root).contains("昵称:李明"));
        await("the avatar", () -> ((ImageView) main.findViewById(R.id.photo)).getDrawable() instanceof GlideDrawable);

        // TipsActivity is built directly with a four-int "loc" extra; one tap on its root must
        // both finish it and set the IS_HIDE_TIP flag.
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
        switchTo(main, "英语三年级上册");
        // Awaiting the name and the "微课堂" module together waits for the new book's modules, not
        // only its title.
        await("the chosen book with its modules", () -> texts(root).contains("英语三年级上册") && texts(root).contains("微课堂"));

        // The book is not bought: payment makes an order, the payment stand-in answers unpaid.
        BookInfoItem book = UserSession.getBookInfo();
        // This path needs the switched-to book unbought; its id, name, sale and list prices as
        // text, image and effective time go into the pay intent.
        assertFalse(book.isBuy());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, PayActivity.createIntent(main, 0, book.getId(), book.getName(),
                book.getPayMoneySale() + "", book.getPayMoney() + "", book.getImage(), book.getEffectiveTime())).setup().get();
        // A method is chosen before btn_pay, since paying with none chosen only toasts, as
        // paymentRules shows.
        pay.findViewById(R.id.pay_btn_ali).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        await("the payment's answer", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel toast the screen stays open, and the store must hold an unpaid s1/b1
        // order with no bookBuys row: an order is made but no book is granted.
        assertFalse(pay.isFinishing());
        assertTrue(StubServer.STORE.filter("orders", o -> "s1".equals(o.getString("puserId")) && "b1".equals(o.getString("bookId"))
                && "unpaid".equals(o.getString("status"))).size() > 0);
        assertTrue(StubServer.STORE.filter("bookBuys", b -> "s1".equals(b.getString("userId"))
                && "b1".equals(b.getString("bookId"))).isEmpty());
    }

    @Test
    public void aDisabledBookIsToldOnTheShelf() {
        MainActivity main = openMain();
        switchTo(main, "英语四年级上册");
        await("the server's word", () -> texts(main.getWindow().getDecorView()).contains("非常抱歉，您查看的图书已被禁用~"));
    }

    @Test
    public void paymentRules() {
        MainActivity main = openMain();
        BookInfoItem book = new BookInfoItem();
        book.setId("b1");
        book.setName("英语三年级上册");
        book.setPayMoney(30);
        BookPayActivity bookPay = Robolectric.buildActivity(BookPayActivity.class, new Intent(main, BookPayActivity.class)
                .putExtra("item", book)).setup().get();
        View root = bookPay.getWindow().getDecorView();
        // setPayMoney(30) shows as "¥30.0".
        assertTrue(texts(root).contains("¥30.0"));
        bookPay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        bookPay.findViewById(R.id.pay_btn_wx).performClick();
        bookPay.findViewById(R.id.btn_pay).performClick();
        // WeChat is not installed on the Robolectric device, so that choice stops at the
        // not_install_weixin toast.
        assertEquals(main.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());
        // Counted here so the attempt that follows can be shown to add exactly one order and the
        // owned book none.
        int orders = StubServer.STORE.list("orders").size();
        bookPay.findViewById(R.id.pay_btn_ali).performClick();
        bookPay.findViewById(R.id.btn_pay).performClick();
        await("the payment's answer", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders + 1, StubServer.STORE.list("orders").size());
        assertFalse(bookPay.isFinishing());

        // A book the user already has: the server makes no order (it answers have_buy_books).
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, PayActivity.createIntent(main, 0, "b2", "英语三年级下册",
                "18.0", "30.0", "", "12")).setup().get();
        pay.findViewById(R.id.pay_btn_ali).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // With no order expected there is no change to wait for, so the condition turns true only
        // after one second, acting as a fixed pause before counting again.
        long end = System.currentTimeMillis() + 1000;
        await("the server's answer", () -> System.currentTimeMillis() > end);
        assertEquals(orders + 1, StubServer.STORE.list("orders").size());

        // The purchase prompt: its texts are shown and a button closes it.
        BuyBookDialog dialog = new BuyBookDialog();
        // The prompt's texts come from these four keys; the body goes under "context".
        Bundle args = new Bundle();
        args.putString("title", "购买教材");
        args.putString("context", "购买后可使用全部单元");
        args.putString("leftbtn", "取消");
        args.putString("rightbtn", "购买");
        dialog.setArguments(args);
        dialog.showFragment(main, dialog);
        await("the purchase prompt", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        View prompt = dialog.getDialog().getWindow().getDecorView();
        assertTrue(texts(prompt).contains("购买后可使用全部单元"));
        click(prompt, "取消");
        await("the prompt closed", () -> !dialog.isAdded());
    }

    @Test
    public void openingAModuleClearsItsNewFlagOnTheServer() {
        // get(0) fails at once if the seeded flag is missing. The object is the store's own
        // record, so the await sees the server clear it, and finally restores true for later
        // tests.
        JSONObject flag = StubServer.STORE.filter("moduleFlags", f -> "s1".equals(f.getString("userId"))
                && "homework_student".equals(f.getString("name"))).get(0);
        try {
            MainActivity main = openMain();
            View root = main.getWindow().getDecorView();
            await("the shelf", () -> texts(root).contains("做作业"));
            click(root, "做作业");
            assertNotNull(ServerTestSupport.nextStarted(main, StudentHomeworkListActivity.class));
            await("the flag cleared", () -> !flag.getBooleanValue("flag"));
        } finally {
            flag.put("flag", true);
        }
    }
}
