/*
 * Reaches the listen-to-text screen from the shelf through the download list, accepting the mobile
 * data question, then adds a listening alarm from it and checks that the list of alarms grows by
 * one row showing the chosen time. The media player is replaced by ServerTestSupport's device
 * player, so loading the unit's audio runs under Robolectric.
 */
package com.evrovo.yyb.book.listentext;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.open;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.book.word.WordJobsTest.LEARNER;
import static com.evrovo.yyb.book.word.WordJobsTest.fromShelf;
import static com.evrovo.yyb.book.word.WordJobsTest.texts;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.book.download.DownLoadListActivity;
import com.evrovo.yyb.book.listentext.alarm.AlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Listen to texts: a text unit downloaded from the shelf's tile and loaded
 * for playing, and the listening alarm set from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class ListenTextJobsTest {

    @Test
    public void downloadedTextUnitIsReadyToPlayAndSetsTheListeningAlarm() throws Exception {
        DownLoadListActivity units = open(DownLoadListActivity.class,
                fromShelf(LEARNER, "听课文", DownLoadListActivity.class));
        View root = units.getWindow().getDecorView();
        // The unit list fills in after loading, so its title is awaited before the click.
        await("the text units", () -> texts(root).contains("Unit 1 Hello!|"));
        click(root, "Unit 1 Hello!");
        // Downloading on mobile data asks first; the dialog must be showing before its button is
        // clicked.
        await("the mobile data question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载");
        ListenTextActivity listen = open(ListenTextActivity.class, started(units, ListenTextActivity.class));
        // The text screen stays open, so the unit's audio was found.
        assertFalse(listen.isFinishing());
        // The unit's audio is found in the package: its chapter (0 s to 1.5 s) is loaded, ready to play.
        assertEquals("00:01", ((TextView) listen.findViewById(R.id.listen_text_seek_total_time_tv)).getText().toString());

        listen.findViewById(R.id.listen_text_alarm).performClick();
        AlarmActivity alarm = open(AlarmActivity.class, started(listen, AlarmActivity.class));
        RecyclerView alarms = alarm.findViewById(R.id.alarm_list);
        // The count before adding, so the new alarm must add exactly one.
        int before = alarms.getAdapter().getItemCount();
        TimePicker time = alarm.findViewById(R.id.alarm_time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        RecyclerView weeks = alarm.findViewById(R.id.alarm_week_list);
        // The weekday list binds its seven rows after layout; checking the first row's box gives
        // the alarm a day.
        await("the weekdays", () -> weeks.getChildCount() == 7);
        ((CheckBox) weeks.getChildAt(0).findViewById(R.id.alarm_week)).setChecked(true);
        alarm.findViewById(R.id.alarm_add_btn).performClick();
        assertEquals("闹钟已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, alarms.getAdapter().getItemCount());
        // The adapter count changes before the new row is laid out, so the child count is awaited
        // before the last row, at index before, is read.
        await("the new alarm shown", () -> alarms.getChildCount() == before + 1);
        assertTrue(texts(alarms.getChildAt(before)).contains("07:30"));
    }
}
