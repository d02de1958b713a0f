/*
 * Runs the mistakes-book screens end to end under Robolectric against the stub server.
 * openMistakes logs the seeded student in and opens the list from the shelf, and clickRow waits
 * for a laid-out row showing a text and taps it. The listening test goes from module to unit to
 * the redo screen and answers the one question. It checks the full-marks result, waits for the
 * stub store to drop the mistake, then opens the question for review and waits for its audio
 * player. The fun-practice test goes through the expandable units, answers the mobile-data prompt
 * and checks that the unpacked page exists. Each screen is opened from the Intent the screen
 * before it started, so the steps only work in this order.
 */
package com.evrovo.yyb.book.mistakes;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.confirm;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.book.word.WordJobsTest.fromShelf;
import static com.evrovo.yyb.book.word.WordJobsTest.tapFirstEntry;
import static com.evrovo.yyb.book.word.WordJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.book.listenExercise.ListenExerciseJobsTest;
import com.evrovo.yyb.book.listenExercise.ListenExerciseResultActivity;
import com.evrovo.yyb.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The mistakes book: the modules with their counts, a listening mistake redone (answered
 * right, it leaves the book), and a fun-practice mistake downloaded and opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class MistakesJobsTest {

    /** The seeded student with mistakes opens the mistakes book from the shelf's class row (module 40). */
    private static MistakesListActivity openMistakes() throws Exception {
        // The returned Intent is the one the main screen started for the list, so the list
        // receives whatever extras the shelf put in it.
        Intent intent = fromShelf("13800000053", "错题本", MistakesListActivity.class);
        // A device has been on for a while: its clock is well past the screens' double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list is built from that same Intent rather than a fresh one.
        return open(MistakesListActivity.class, intent);
    }

    /** Clicks the laid-out row of a list that shows the text. */
    static void clickRow(ViewGroup list, String text) {
        // A one-element array lets the lambda hand the found row out, because a local captured by
        // a lambda must stay effectively final.
        View[] row = new View[1];
        // The search sits inside await because rows exist only after the list's data arrives and
        // is laid out. Only children currently laid out are checked, so a row scrolled out of view
        // is not found.
        await("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // texts joins every visible text with "|", so this matches part of any text:
                // searching "Unit 1" would also accept a row showing "Unit 10".
                if (texts(list.getChildAt(i)).contains(text)) {
                    // The first matching child wins, scanning from the top.
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The row's own click listener handles the tap; no item click goes through an AdapterView.
        row[0].performClick();
    }

    @Test
    public void listeningMistakeRedoneRightLeavesTheBook() throws Exception {
        MistakesListActivity list = openMistakes();
        ViewGroup modules = list.findViewById(R.id.recyclerview);
        // Tapping the listening module row must start the screen of its units, which started
        // checks before open builds it.
        clickRow(modules, "听力训练");
        MistakesRecyclerViewListActivity units = open(MistakesRecyclerViewListActivity.class,
                started(list, MistakesRecyclerViewListActivity.class));
        ViewGroup unitList = units.findViewById(R.id.recyclerview);
        clickRow(unitList, "Unit 1 听力练习");

        ListenExerciseShowActivity redo = open(ListenExerciseShowActivity.class,
                started(units, ListenExerciseShowActivity.class));
        // The screen is ready once it holds more than one page; the second page carries the submit
        // button used below.
        await("the mistaken question", () -> ListenExerciseJobsTest.pages(redo).size() > 1);
        // Wall-clock time, not the paused looper clock, measures these 300 ms after the question
        // loaded.
        long shown = System.currentTimeMillis() + 300;
        await("the question's start", () -> System.currentTimeMillis() > shown);
        // "1/1" shows the seeded student has exactly one listening mistake in this unit.
        assertEquals("1/1", ((TextView) redo.findViewById(R.id.progress)).getText().toString());
        // The first choice of the first question is the right one in the seeded data, which the
        // 100% rate below confirms.
        ListenExerciseJobsTest.choose(redo, 0, 0);
        ListenExerciseJobsTest.next(redo);
        ListenExerciseJobsTest.pages(redo).get(1).getView().findViewById(R.id.btn_submit).performClick();
        ListenExerciseResultActivity result = open(ListenExerciseResultActivity.class,
                started(redo, ListenExerciseResultActivity.class));
        assertEquals("正确率：100%", ((TextView) result.findViewById(R.id.tv_right_rate)).getText().toString());
        // A right answer removes the record lmk1 from the server's mistakes store; the wait covers
        // the asynchronous request.
        await("the mistake removed", () -> StubServer.STORE.find("mistakes", "id", "lmk1") == null);

        // The one question opens for review from the result page and its audio starts.
        ((ViewGroup) result.findViewById(R.id.fl_items)).getChildAt(0).performClick();
        ListenExerciseShowActivity review = open(ListenExerciseShowActivity.class,
                started(result, ListenExerciseShowActivity.class));
        // The private audioPlayer field is read by reflection; it becomes non-null once playback
        // has been set up.
        await("the reviewed question's audio", () -> ReflectionHelpers.getField(review, "audioPlayer") != null);
    }

    @Test
    public void funPracticeMistakeIsDownloadedAndOpened() throws Exception {
        MistakesListActivity list = openMistakes();
        // The list here is the same RecyclerView of modules as in the listening test.
        clickRow(list.findViewById(R.id.recyclerview), "趣味练习");
        MistakesExpandableListActivity practice = open(MistakesExpandableListActivity.class,
                started(list, MistakesExpandableListActivity.class));
        ExpandableListView units = practice.findViewById(R.id.expandable_list_view);
        // tapFirstEntry requires exactly one unit group, checks its text and its first entry's
        // text, expands it and clicks that entry.
        tapFirstEntry(units, "the mistake units", "Unit 1 Fruit", "Fruit 趣味练习");

        // The download first asks about mobile data; answering it lets the download go ahead.
        confirm("the mobile data question");
        // The web screen starts only after the archive is in place, so the file check below can
        // run right away.
        started(practice, WebViewActivity.class);
        // The path for book b1, the fun-practice type and resource lm1 is built to end in a
        // separator, since "index.html" is appended directly.
        String dir = DownLoadFileDefine.buildPath("b1", DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi, "lm1");
        assertTrue(new File(dir + "index.html").isFile());
    }
}
