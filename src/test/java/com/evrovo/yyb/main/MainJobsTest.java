package com.evrovo.yyb.main;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evrovo.yyb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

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

    static MainActivity openMain() {
        login(STUDENT, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @Test
    public void mainScreenShowsTheBoughtBookAndItsTabs() {
        ShadowLog.stream = System.out;
        MainActivity main = openMain();
        View root = main.getWindow().getDecorView();
        await("the bought book on the shelf", () -> texts(root).contains("英语三年级下册"));
        System.out.println(texts(root));
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(1);
        await("the advanced modules", () -> texts(root).contains("Hello Song"));
        System.out.println(texts(root));
        bar.selectTab(2);
        await("the extracurricular subjects", () -> texts(root).contains("Peppa Pig"));
        System.out.println(texts(root));
        bar.selectTab(3);
        await("the profile", () -> texts(root).contains("已购资源"));
        System.out.println(texts(root));
    }
}
