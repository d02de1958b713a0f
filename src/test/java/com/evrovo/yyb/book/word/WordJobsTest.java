package com.evrovo.yyb.book.word;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Word dictation (job 10): the units of a book, a unit's words, the dictation test and its result.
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

    /** The next screen of that class started from the given one, once the click has gone through. */
    public static Intent started(android.app.Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> (found[0] = nextStarted(from, screen)) != null);
        return found[0];
    }

    /** The row of a list as the adapter shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void dictationGoesFromUnitsToWordsToTestToResult() throws Exception {
        WordDictationListActivity units = Robolectric.buildActivity(WordDictationListActivity.class,
                fromShelf(LEARNER, "单词听写", WordDictationListActivity.class)).setup().get();
        ListView unitList = units.findViewById(R.id.listview);
        await("the word units", () -> unitList.getAdapter() != null && unitList.getAdapter().getCount() == 2);
        assertTrue(texts(row(unitList, 0)).contains("Unit 1 Hello"));

        unitList.performItemClick(row(unitList, 0), 0, 0);
        Intent showIntent = nextStarted(units, WordDictationShowActivity.class);
        WordDictationShowActivity show = Robolectric.buildActivity(WordDictationShowActivity.class, showIntent).setup().get();
        ListView words = show.findViewById(R.id.listView);
        await("the unit's words", () -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
        assertTrue(texts(row(words, 0)).contains("hello [həˈləʊ]|"));
        assertEquals("3", ((TextView) show.findViewById(R.id.word_num)).getText().toString());

        show.findViewById(R.id.start_btn).performClick();
        WordDictationTestActivity test = Robolectric.buildActivity(WordDictationTestActivity.class,
                nextStarted(show, WordDictationTestActivity.class)).setup().get();
        await("the dictation pages", () -> "3".equals(((TextView) test.findViewById(R.id.tv_dication_count)).getText().toString()));
        View next = test.findViewById(R.id.next_button);
        next.performClick();
        next.performClick();
        View showResult = test.findViewById(R.id.show_result_button);
        await("the result button on the last word", () -> showResult.getVisibility() == View.VISIBLE);
        showResult.performClick();

        WordDictationTestResultActivity result = Robolectric.buildActivity(WordDictationTestResultActivity.class,
                nextStarted(test, WordDictationTestResultActivity.class)).setup().get();
        ListView resultList = result.findViewById(R.id.listview);
        assertNotNull(resultList.getAdapter());
        assertEquals(3, resultList.getAdapter().getCount());
    }
}
