/*
 * Drives the sentence list the way a user does and checks what it shows against the StubServer
 * store. monthList logs in as the student, opens the list and hands off to pickMonth, which works
 * the date dialog's wheels. The first test also opens a sentence and watches its scanCount rise in
 * the store. The second checks that a month with no sentences gives an empty list under the right
 * heading.
 */
package com.evrovo.yyb.main.sentence;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import stubserver.StubServer;

/** Good sentences, the list of a month and a sentence read. */
@RunWith(RobolectricTestRunner.class)
public class SentenceTest {

    @Test
    public void monthListThenReadingCountsAHit() {
        // Every later check reads from this screen, which already has the month chosen on the date
        // dialog.
        SentenceListActivity list = monthList(2024, 3);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // The adapter is set and filled after the server answers, so both the null check and the
        // count of two are polled.
        await("the sentences of March 2024", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
        assertEquals("2024年3月", ((TextView) list.findViewById(R.id.sentence_date)).getText().toString());
        // Rows are laid out after the adapter is filled, so the first row's holder may still be
        // null when the count already matches.
        await("the rows laid out", () -> recycler.findViewHolderForAdapterPosition(0) != null);
        TextView first = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content);
        assertEquals("Time is money.", first.getText().toString());
        // A width above zero shows the layout gave the row's text real room, not only the right
        // string.
        assertTrue("the sentence is given room", first.getWidth() > 0);

        // The count is read before the tap, so the later check compares against this value plus
        // one rather than a fixed number.
        int hits = StubServer.STORE.find("sentences", "id", "fs2").getIntValue("scanCount");
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        SentenceActivity sentence = follow(list, SentenceActivity.class);
        assertEquals("时间就是金钱。", ((TextView) sentence.findViewById(R.id.translate)).getText().toString());
        // The hit reaches the store only after its own request returns, so this is polled.
        await("the hit counted", () -> StubServer.STORE.find("sentences", "id", "fs2").getIntValue("scanCount") == hits + 1);
    }

    @Test
    public void aMonthWithoutSentencesShowsAnEmptyList() {
        SentenceListActivity list = monthList(2023, 1);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // The heading is checked inside the same poll, because the list can already be empty
        // before the new month's answer arrives.
        await("an empty list", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 0
                && ((TextView) list.findViewById(R.id.sentence_date)).getText().toString().equals("2023年1月"));
    }

    /** Logs in as the student and opens the sentence list on the month, as a user picks it. */
    static SentenceListActivity monthList(int year, int month) {
        // The logged-in session is what the list screen's requests run under, so the login must
        // come first.
        login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        SentenceListActivity list = open(SentenceListActivity.class, SentenceListActivity.createIntent(RuntimeEnvironment.getApplication()));
        pickMonth(list, year, month);
        return list;
    }

    /** Opens the date box and picks the year and month on its wheels, as a user does. */
    static void pickMonth(SentenceListActivity list, int year, int month) {
        // Tapping the date box is how the dialog fragment gets shown.
        list.findViewById(R.id.sentence_date_box).performClick();
        // Fragment transactions run later by default, so without this the dialog would not yet be
        // among the manager's fragments.
        list.getFragmentManager().executePendingTransactions();
        SentenceDateDialog dialog = null;
        // If more than one date dialog is present, the loop keeps the last one it finds.
        for (Fragment f : list.getFragmentManager().getFragments()) {
            if (f instanceof SentenceDateDialog) {
                dialog = (SentenceDateDialog) f;
            }
        }
        // The wheels count from the current year backwards and from zero for months: a year two
        // before the current one sets the year wheel to 2, and month 3 sets the month wheel to 2.
        android.view.View root = dialog.getDialog().getWindow().getDecorView();
        ((NumberPicker) root.findViewById(R.id.date_year)).setValue(Calendar.getInstance().get(Calendar.YEAR) - year);
        ((NumberPicker) root.findViewById(R.id.date_month)).setValue(month - 1);
        // Save is what hands the chosen month back to the list, which then reloads.
        root.findViewById(R.id.date_save).performClick();
    }
}
