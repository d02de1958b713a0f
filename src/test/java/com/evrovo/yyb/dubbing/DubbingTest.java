/*
 * Drives the dubbing screens end to end under Robolectric against the stub server, checking both
 * what the app shows and what the stub store holds afterwards. Each test reaches its screen as a
 * user would, through openBooks or a built intent. It uses await before acting, because views fill
 * only after server replies arrive. The Microphone shadow is registered in the class config, so
 * every MediaRecorder stop here leaves a real audio file where the recording was meant to go. The
 * h1600dp qualifier gives the screen a tall height, so lists have room to lay out their rows.
 */
package com.evrovo.yyb.dubbing;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.tapOnTab;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.book.book.DubbingBookCatalog;
import com.evrovo.yyb.book.peiyin.KanTuPeiYinEvaluateAddActivity;
import com.evrovo.yyb.contest.ContestActivity;
import com.evrovo.yyb.dubbing.main.DubbingListActivity;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.StubServer;

/** Dubbing, the book list, a book's works, recording and submitting one, the ranking and an evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DubbingTest.Microphone.class, qualifiers = "h1600dp")
public class DubbingTest {

    @Test
    public void recordAPageAndSubmitTheWork() throws Exception {
        // Binds the downloader first, since the chosen book is downloaded before it opens.
        ServerTestSupport.bindDownloader();
        DubbingListActivity books = openBooks();
        RecyclerView grid = books.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the test
        // waits for the book list to arrive before clicking the first book.
        await("the books", () -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The book is downloaded, then opened.
        DubbingdActivity book = open(DubbingdActivity.class, started(books, DubbingdActivity.class));
        RecyclerView works = book.findViewById(R.id.recyclerview);
        // More than two works are needed so that getItemCount() - 2 below names a real row; with
        // five items, for example, it checks position 3.
        await("the book's works", () -> works.getAdapter() != null && works.getAdapter().getItemCount() > 2);
        DubbingAdapter shown = (DubbingAdapter) works.getAdapter();
        // The second-to-last row's user must match the name in the stub data.
        assertEquals("张华", shown.getUserItem(shown.getItemCount() - 2).getUserName());
        book.findViewById(R.id.dubbed_user_list_btn).performClick();
        // follow yields the activity that the button started from the book screen, typed as
        // DubbingDetailsActivity.
        DubbingDetailsActivity dub = follow(book, DubbingDetailsActivity.class);
        ViewPager pages = dub.findViewById(R.id.viewPager);
        // The stub book has two picture pages; the recording below is made on the first one.
        await("the pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);

        // Two clicks on the recorder image: the second ends the recording, which goes through
        // Microphone.stop and so leaves the sample audio in the output file for upload.
        dub.findViewById(R.id.dubbing_edit_recorder_image).performClick();
        dub.findViewById(R.id.dubbing_edit_recorder_image).performClick();
        // The upload is confirmed by a stored audio row for user s1 and picture fp1, not by
        // anything on screen.
        await("the recording stored", () -> !StubServer.STORE.filter("dubbingAudios",
                a -> "s1".equals(a.getString("userId")) && "fp1".equals(a.getString("pictureId"))).isEmpty());
        // Moving to the last page (index 1 of 2) is what brings up the submit box asserted visible
        // next.
        pages.setCurrentItem(1);
        View submit = dub.findViewById(R.id.dubbing_submit_box);
        assertEquals(View.VISIBLE, submit.getVisibility());
        dub.findViewById(R.id.dubbing_submit).performClick();
        // The submit box disappearing is the sign that submission finished; get(0) below throws if
        // no work for resource 1 was stored, which fails the test.
        await("the work submitted", () -> submit.getVisibility() == View.GONE);
        assertEquals(true, StubServer.STORE.filter("dubbingWorks", w -> "s1".equals(w.getString("userId"))
                && "1".equals(w.getString("resourceId"))).get(0).getBooleanValue("submitted"));
    }

    @Test
    public void rankingAndEvaluation() {
        // Logs in as the teacher, so the evaluation stored below carries puserId t1.
        login(ServerTestSupport.TEACHER, ServerTestSupport.PASSWORD);
        // The first book of the bundled catalog JSON is passed to the ranking screen as its
        // "listItem" extra.
        KanTuPeiYinListItem first = JSON.parseArray(DubbingBookCatalog.getBookList(), KanTuPeiYinListItem.class).get(0);
        Intent rank = new Intent(RuntimeEnvironment.getApplication(), DubbingRankingActivity.class).putExtra("listItem", first);
        // setup() runs the activity through create, start and resume, so its views exist.
        DubbingRankingActivity ranking = Robolectric.buildActivity(DubbingRankingActivity.class, rank).setup().get();
        ListView list = ranking.findViewById(R.id.listview);
        // More than two rows are required so that index 1 is safe to read.
        await("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        UserRankAdapter ranked = (UserRankAdapter) list.getAdapter();
        assertEquals("张华", ranked.getUserAt(1).getUserName());

        // The loop starts at 1, skipping row 0, and keeps the last row with the wanted name; zhao
        // stays null if no row matches.
        KanTuPeiYinUserItem zhao = null;
        for (int i = 1; i < ranked.getCount(); i++) {
            if ("赵敏".equals(ranked.getUserAt(i).getUserName())) {
                zhao = ranked.getUserAt(i);
            }
        }
        // The comments screen is built from the ranking as context, the book, the chosen user and
        // the value 2.
        DubbingCommentsActivity comments = Robolectric.buildActivity(DubbingCommentsActivity.class,
                DubbingCommentsActivity.createIntent(ranking, first, zhao, 2)).setup().get();
        await("the evaluations", () -> ((ListView) comments.findViewById(R.id.listview)).getAdapter() != null);
        comments.findViewById(R.id.ktpy_evaluate_add_btn).performClick();
        KanTuPeiYinEvaluateAddActivity add = follow(comments, KanTuPeiYinEvaluateAddActivity.class);
        // Submitting with no text shows a prompt toast instead of saving, checked by its exact
        // text.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        assertEquals("请输入您的评论~", ShadowToast.getTextOfLatestToast());
        ((RatingBar) add.findViewById(R.id.ktpy_evaluate_add_ratingbar)).setRating(4);
        ((EditText) add.findViewById(R.id.ktpy_evaluate_add_content)).setText("声音很好听");
        // With a rating of 4 and some text set, the second submit saves the evaluation and
        // finishes the activity, which is what the await polls.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        await("the evaluation saved", add::isFinishing);
        // get(0) throws if the teacher's four-star comment on user fu2 was not stored.
        assertNotNull(StubServer.STORE.filter("dubbingComments", c -> "t1".equals(c.getString("puserId"))
                && "fu2".equals(c.getString("userId")) && c.getIntValue("star") == 4).get(0));
    }

    @Test
    public void unpaidBookGoesToPayment() {
        // No downloader is bound here: the second book leads to payment instead of a download.
        DubbingListActivity books = openBooks();
        RecyclerView grid = books.findViewById(R.id.recyclerview);
        await("the books", () -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Asserts that the book list started PayActivity next.
        assertNotNull(nextStarted(books, PayActivity.class));
    }

    /** The dubbing books as a user reaches them: the extracurricular tab's "更多活动", then the dubbing contest. */
    static DubbingListActivity openBooks() {
        MainActivity main = tapOnTab(2, "更多活动");
        ContestActivity contests = follow(main, ContestActivity.class);
        View list = contests.findViewById(R.id.recyclerview);
        // The contest list loads from the server, so the test waits for the contest's text before
        // clicking it.
        await("the dubbing contest", () -> texts(list).contains("看图配音大赛：给绘本配上你的声音"));
        click(list, "看图配音大赛：给绘本配上你的声音");
        return follow(contests, DubbingListActivity.class);
    }

    /** The device's microphone: what the recorder records lands in its output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // super.stop runs first so the shadow's own recorder state still changes as usual. The
            // copy then puts the stub sample audio where the app expects its recording.
            super.stop();
            try {
                // REPLACE_EXISTING is needed because the output file may already exist; without it
                // Files.copy would throw FileAlreadyExistsException.
                Files.copy(new File(StubServer.DATA, "files/content/audio.wav").toPath(), new File(getOutputPath()).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // stop() cannot declare IOException, so the failure is rethrown unchecked and the
                // test fails at once instead of going on without audio.
                throw new IllegalStateException(e);
            }
        }
    }
}
