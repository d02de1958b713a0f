/*
 * Checks that the purchased-resources screen, reached from the main screen's tab 3 entry, lists
 * only the book the user bought. The qualifier in @Config gives the test a screen 1600dp high.
 */
package com.evrovo.yyb.me.purchased;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.main.MainJobsTest.tapOnTab;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.evrovo.yyb.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Purchased resources: the bought textbooks of the user, from the stand-in's purchases.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PurchasedJobsTest {

    @Test
    public void purchasedListShowsOnlyTheBoughtBook() {
        MainActivity main = tapOnTab(3, "已购资源");
        PurchasedActivity purchased = follow(main, PurchasedActivity.class);
        View root = purchased.getWindow().getDecorView();
        // The list fills after loading, so the test first waits for the bought book; checking the
        // other book's absence before that would pass even on an empty list.
        await("the bought textbook", () -> texts(root).contains("英语三年级下册"));
        assertFalse(texts(root).contains("英语三年级上册"));
    }
}
