package com.velvalix.booksdk.ui;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 34 of JOBS.md: the book reader SDK against the stand-in's SDK host (https://booksdk.example).
 */
@RunWith(RobolectricTestRunner.class)
public class BookSdkJobTest {

    /** Opens a book as the bookshelf's relation-book module does: its list entry by id, then openBook. */
    private static BookActivity openBook(String bookId) {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        String[] error = new String[1];
        RJBookManager.getInstance().getBookItemById(shelf, bookId, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                RJBookManager.getInstance().openBook(shelf, (BookList.Item) result, false, true);
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                error[0] = errorCode + " " + errorMsg;
            }
        });
        Intent[] intent = new Intent[1];
        await("the book screen", () -> error[0] != null || (intent[0] = nextStarted(shelf, BookActivity.class)) != null);
        assertEquals(null, error[0]);
        return Robolectric.buildActivity(BookActivity.class, intent[0]).setup().get();
    }

    private static View row(BookActivity book, int position) {
        RecyclerView list = book.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void bookOpensDownloadsAndPlaysAPage() {
        login(STUDENT, PASSWORD);
        BookActivity book = openBook("k1");
        RecyclerView list = book.findViewById(R.id.list);
        await("the book's tracks", () -> list.getAdapter() != null);
        assertEquals("英语三年级上册", book.getTitle().toString());
        // Two units: a heading row before each unit's tracks.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = row(book, 1);
        assertEquals("Let's talk", ((TextView) first.findViewById(R.id.audio_name)).getText().toString());
        assertEquals("第2页", ((TextView) first.findViewById(R.id.audio_page)).getText().toString());

        // Download: on a mobile network the user confirms first.
        shadowOf(book).clickMenuItem(99);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the downloaded book", () -> BookSdkManager.getInstance().getBookState("k1") == BookSdkManager.STATE_DOWNLOADED);
        assertTrue(BookSdkManager.getInstance().getBookAudioDownloadFile("k1", "k1t1.mp3", false).isFile());

        // A page's audio plays from the downloaded copy.
        first.performClick();
        await("the playing mark", () -> row(book, 1).findViewById(R.id.audio_play_mark).getVisibility() == View.VISIBLE);
        // The player decoded the file's first frame and reported its length.
        TextView duration = book.findViewById(R.id.audio_duration);
        await("the track's length", () -> !"-:-".equals(duration.getText().toString()));
        assertEquals("00:00", duration.getText().toString());
    }
}
