/*
 * Runs a listening exercise end to end under Robolectric with the media player shadowed:
 * openExercise reaches unit 1's exercise from the shelf and waits for its pages, then choose, next
 * and button answer each page and move the pager on. The answer sheet is the last page; its submit
 * button starts the result screen, whose right rate and counts are checked, and the stub server's
 * mistakes store is read for the wrong answer.
 */
package com.evrovo.yyb.book.listenExercise;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.findView;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.book.word.WordJobsTest.LEARNER;
import static com.evrovo.yyb.book.word.WordJobsTest.fromShelf;
import static com.evrovo.yyb.book.word.WordJobsTest.row;
import static com.evrovo.yyb.book.word.WordJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Listening exercises: the list, each question kind (text, picture, judge, blank, the
 * answer sheet) and the result computed from the answers given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class ListenExerciseJobsTest {

    /** Opens the first unit's exercise from the list of the shelf's tile (module 26). */
    static ListenExerciseShowActivity openExercise() throws Exception {
        // fromShelf gives the intent the tile starts, which open turns into the list screen.
        ListenExerciseListActivity list = open(ListenExerciseListActivity.class,
                fromShelf(LEARNER, "听力训练", ListenExerciseListActivity.class));
        ListView listView = list.findViewById(R.id.listview);
        // A one-element array lets the lambda record the row it finds.
        int[] unit1 = {-1};
        await("the exercise list", () -> {
            // The adapter is re-read on each pass because the list may fill in while awaited; a
            // later match overwrites an earlier one.
            for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
                if (texts(row(listView, i)).contains("Unit 1 听力练习")) {
                    unit1[0] = i;
                }
            }
            return unit1[0] >= 0;
        });
        listView.performItemClick(row(listView, unit1[0]), unit1[0], 0);
        ListenExerciseShowActivity show = follow(list, ListenExerciseShowActivity.class);
        // More than one page means the questions have loaded, not just the first fragment.
        await("the questions", () -> pages(show).size() > 1);
        // Waits 300 ms of wall time, a margin over the screen's own delay.
        long shown = System.currentTimeMillis() + 300;
        await("the first question's start (the screen waits 100 ms)", () -> System.currentTimeMillis() > shown);
        return show;
    }

    /** The question pages (and the answer sheet) in the order the screen added them. */
    public static List<Fragment> pages(ListenExerciseShowActivity show) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : show.getSupportFragmentManager().getFragments()) {
            // Other fragments in the manager are left out; the order is the manager's.
            if (f instanceof ListenExerciseBaseFragment || f instanceof ListenExerciseSheetItemFragment) {
                out.add(f);
            }
        }
        return out;
    }

    /** Taps option i of the question on the current page. */
    public static void choose(ListenExerciseShowActivity show, int page, int i) {
        GridView grid = pages(show).get(page).getView().findViewById(R.id.lv_option);
        // The grid lays out its children after the page shows, so option i must exist before it is
        // tapped.
        await("the options laid out", () -> grid.getChildCount() > i);
        grid.performItemClick(grid.getChildAt(i), i, 0);
    }

    public static void next(ListenExerciseShowActivity show) {
        android.support.v4.view.ViewPager pager = show.findViewById(R.id.view_pager);
        int target = pager.getCurrentItem() + 1;
        show.findViewById(R.id.btn_next).performClick();
        // With four questions and the sheet the adapter has 5 pages; from page 3 the target is 4
        // and min(4, 4) needs five pages present. The min keeps the check from asking for more
        // pages than the adapter has.
        await("page " + target, () -> pager.getCurrentItem() == target && pages(show).size() > Math.min(target, pager.getAdapter().getCount() - 1));
    }

    static View button(View root, String text) {
        // Matches only a Button whose text equals the given text exactly.
        return findView(root, v -> v instanceof Button && text.equals(((Button) v).getText().toString()));
    }

    @Test
    public void exerciseAnsweredOnEveryKindOfPageShowsItsResultAndKeepsTheWrongOne() throws Exception {
        ListenExerciseShowActivity show = openExercise();
        assertEquals("1/4", ((TextView) show.findViewById(R.id.progress)).getText().toString());

        choose(show, 0, 0);        // text choice: "A cat." is right, shown with the other two
        GridView options = pages(show).get(0).getView().findViewById(R.id.lv_option);
        assertEquals(3, options.getChildCount());
        // The chosen option's background is a plain color that must differ from option 1's.
        assertNotEquals("the chosen option stands apart", ((ColorDrawable) options.getChildAt(0).getBackground().getCurrent()).getColor(),
                ((ColorDrawable) options.getChildAt(1).getBackground().getCurrent()).getColor());
        next(show);
        choose(show, 1, 0);        // picture choice: the cat, the dog was said
        next(show);
        choose(show, 2, 0);        // judge: true is right
        next(show);
        button(pages(show).get(3).getView(), "pen").performClick();   // blank: "pen"
        next(show);

        // Page 4 is the answer sheet.
        pages(show).get(4).getView().findViewById(R.id.btn_submit).performClick();
        ListenExerciseResultActivity result = open(ListenExerciseResultActivity.class,
                started(show, ListenExerciseResultActivity.class));
        // Three of four right gives 75%.
        assertEquals("正确率：75%", ((TextView) result.findViewById(R.id.tv_right_rate)).getText().toString());
        assertEquals("3", ((TextView) result.findViewById(R.id.tv_right_count)).getText().toString());
        assertEquals("/4", ((TextView) result.findViewById(R.id.tv_total_count)).getText().toString());
        // The mistake reaches the store after the result screen, so it is awaited.
        await("the wrong question in the mistakes book", () -> !StubServer.STORE.filter("mistakes",
                m -> "lu1".equals(m.getString("puserId")) && "lq2".equals(m.getString("subjectId"))).isEmpty());
    }

    @Test
    public void unansweredQuestionsAskBeforeSubmittingAndCountAsWrong() throws Exception {
        ListenExerciseShowActivity show = openExercise();
        // Only the first question is answered, and rightly.
        choose(show, 0, 0);
        // Four steps from page 0 reach the sheet on page 4.
        for (int i = 0; i < 4; i++) {
            next(show);
        }
        pages(show).get(4).getView().findViewById(R.id.btn_submit).performClick();
        // With questions left unanswered, submit asks first; the positive button goes on.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("还有题目未作答，要提交吗？"));
        ((android.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ListenExerciseResultActivity result = open(ListenExerciseResultActivity.class,
                started(show, ListenExerciseResultActivity.class));
        // One of four right gives 25%, the three unanswered counting as wrong.
        assertEquals("正确率：25%", ((TextView) result.findViewById(R.id.tv_right_rate)).getText().toString());
    }
}
