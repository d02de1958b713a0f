package com.evrovo.yyb.me.purchased;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evrovo.yyb.R;
import com.evrovo.yyb.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Purchased resources (job 29): the bought textbooks of the user, from the stand-in's purchases.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PurchasedJobsTest {

    @Test
    public void purchasedListShowsOnlyTheBoughtBook() {
        MainActivity main = openMain();
        View shelf = main.getWindow().getDecorView();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        await("the profile", () -> texts(shelf).contains("已购资源"));
        click(shelf, "已购资源");
        PurchasedActivity purchased = Robolectric.buildActivity(PurchasedActivity.class,
                nextStarted(main, PurchasedActivity.class)).setup().get();
        View root = purchased.getWindow().getDecorView();
        await("the bought textbook", () -> texts(root).contains("英语三年级下册"));
        assertFalse(texts(root).contains("英语三年级上册"));
    }
}
