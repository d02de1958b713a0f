package com.evrovo.yyb.book.word;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Word dictation: the units of a book, a unit's words, the dictation test and its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class WordJobsTest {

    /** A seeded student without a purchase or a saved book: the shelf opens b1, the book of the learning screens. */
    public static final String LEARNER = "13800000051";

    /**
     * Logs in with the account, opens the main screen (the downloader bound as on a device) and
     * taps the module's tile on the shelf's book; the screen the tile starts.
     */
    public static Intent fromShelf(String account, String tile, Class<?> screen) throws ReflectiveOperationException {
        MainActivity main = MainJobsTest.openMain(account);
        ServerTestSupport.bindDownloader();
        View shelf = main.getWindow().getDecorView();
        await("the tile " + tile, () -> MainJobsTest.find(shelf, tile) != null);
        MainJobsTest.click(shelf, tile);
        return started(main, screen);
    }

    /** Every text shown under a view, joined by "|". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Waits for the list's only unit, then opens it and taps its first entry; the unit and the
     * entry show the texts given.
     */
    public static void tapFirstEntry(ExpandableListView units, String what, String unit, String entry) {
        await(what, () -> units.getExpandableListAdapter() != null && units.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(texts(units.getExpandableListAdapter().getGroupView(0, false, null, units)).contains(unit));
        units.expandGroup(0);
        View child = units.getExpandableListAdapter().getChildView(0, 0, true, null, units);
        assertTrue(texts(child).contains(entry));
        units.performItemClick(child, 1, 0);
    }

    /** The row of a list as the adapter shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void dictationGoesFromUnitsToWordsToTestToResult() throws Exception {
        WordDictationListActivity units = open(WordDictationListActivity.class,
                fromShelf(LEARNER, "单词听写", WordDictationListActivity.class));
        ListView unitList = units.findViewById(R.id.listview);
        await("the word units", () -> unitList.getAdapter() != null && unitList.getAdapter().getCount() == 2);
        assertTrue(texts(row(unitList, 0)).contains("Unit 1 Hello"));

        unitList.performItemClick(row(unitList, 0), 0, 0);
        WordDictationShowActivity show = follow(units, WordDictationShowActivity.class);
        ListView words = show.findViewById(R.id.listView);
        await("the unit's words", () -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        assertTrue(texts(row(words, 0)).contains("hello [həˈləʊ]|"));
        assertEquals("3", ((TextView) show.findViewById(R.id.word_num)).getText().toString());

        show.findViewById(R.id.start_btn).performClick();
        WordDictationTestActivity test = follow(show, WordDictationTestActivity.class);
        await("the dictation pages", () -> "3".equals(((TextView) test.findViewById(R.id.tv_dication_count)).getText().toString()));
        View next = test.findViewById(R.id.next_button);
        next.performClick();
        next.performClick();
        View showResult = test.findViewById(R.id.show_result_button);
        await("the result button on the last word", () -> showResult.getVisibility() == View.VISIBLE);
        showResult.performClick();

        WordDictationTestResultActivity result = follow(test, WordDictationTestResultActivity.class);
        ListView resultList = result.findViewById(R.id.listview);
        assertNotNull(resultList.getAdapter());
        assertEquals(3, resultList.getAdapter().getCount());
    }
}
