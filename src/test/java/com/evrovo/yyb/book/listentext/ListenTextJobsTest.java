package com.evrovo.yyb.book.listentext;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.book.word.WordJobsTest.started;
import static com.evrovo.yyb.book.word.WordJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.book.listentext.alarm.AlarmActivity;
import com.evrovo.yyb.book.word.WordJobsTest;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Listen to texts (job 12): a downloaded text unit played chapter by chapter, and the listening
 * alarm set from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class ListenTextJobsTest {

    /**
     * The text unit as the book's download screen (area B, module 32) leaves it on the device: its
     * package fetched from the stand-in and unpacked into the unit's folder.
     */
    private static String downloadedUnit() throws Exception {
        String dir = DownLoadFileDefine.buildPath("b1", DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin, "lt1");
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lt1.zip");
        try (InputStream in = new URL("http://res.example/learn/listentext/lt1.zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ZipUtils.unzip(zip.getPath(), dir);
        return dir;
    }

    @Test
    public void textUnitPlaysByChapterAndSetsTheListeningAlarm() throws Exception {
        ServerTestSupport.login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        ListenTextActivity listen = Robolectric.buildActivity(ListenTextActivity.class, ListenTextActivity.newIntent(
                RuntimeEnvironment.getApplication(), "lt1", "听课文", "Unit 1 Hello", downloadedUnit(),
                "http://res.example/learn/img/cover.png", 0)).setup().get();
        TextView part = listen.findViewById(R.id.listen_text_part_tv);
        assertEquals("Part A Let's talk", part.getText().toString());
        listen.findViewById(R.id.listen_text_play).performClick();
        listen.findViewById(R.id.listen_text_next).performClick();
        assertEquals("Part B Let's learn", part.getText().toString());

        listen.findViewById(R.id.listen_text_alarm).performClick();
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, started(listen, AlarmActivity.class)).setup().get();
        RecyclerView alarms = alarm.findViewById(R.id.alarm_list);
        int before = alarms.getAdapter().getItemCount();
        TimePicker time = alarm.findViewById(R.id.alarm_time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        RecyclerView weeks = alarm.findViewById(R.id.alarm_week_list);
        await("the weekdays", () -> weeks.getChildCount() == 7);
        ((CheckBox) weeks.getChildAt(0).findViewById(R.id.alarm_week)).setChecked(true);
        alarm.findViewById(R.id.alarm_add_btn).performClick();
        assertEquals("闹钟已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, alarms.getAdapter().getItemCount());
        await("the new alarm shown", () -> alarms.getChildCount() == before + 1);
        assertTrue(texts(alarms.getChildAt(before)).contains("07:30"));
    }
}
