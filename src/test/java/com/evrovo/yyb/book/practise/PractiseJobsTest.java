/*
 * Runs a holiday package's in-class practice end to end. The holiday student opens the first
 * package and taps the practice row; the test then waits until the downloaded archive is unpacked
 * and its web page shows. Answer strings are passed to jsCallAndroid as the page's script would
 * pass them. The test checks the counts in each submit dialog and the record the stub server
 * stores. Cancelling the first dialog and confirming the second shows that only a confirmed report
 * reaches the server.
 */
package com.evrovo.yyb.book.practise;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.rowShowing;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static com.evrovo.yyb.main.holidayhomework.HolidayHomeworkTest.HOLIDAY_STUDENT;
import static com.evrovo.yyb.main.holidayhomework.HolidayHomeworkTest.firstPackage;
import static com.evrovo.yyb.main.holidayhomework.HolidayHomeworkTest.studentHoliday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.main.holidayhomework.zzy.ZzyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;

/**
 * Practise: the in-class practice of a holiday package, opened from the shelf's holiday
 * row, is downloaded, unpacked and shown; the answers the page reports are counted and handed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PractiseJobsTest {

    @Test
    public void practiceIsDownloadedShownCountedAndHandedIn() throws Exception {
        // The downloader is bound before the screens open, as on a device, so the practice can be
        // downloaded.
        ServerTestSupport.bindDownloader();
        ZzyDetailActivity detail = firstPackage(studentHoliday(HOLIDAY_STUDENT));
        rowShowing(detail, "Unit 1 趣味练习").performClick();
        PractiseActivity practise = follow(detail, PractiseActivity.class);
        View page = practise.findViewById(R.id.web_view_main);
        // The web page turns visible only after the archive has been unpacked.
        await("the unpacked practice page", () -> page.getVisibility() == View.VISIBLE);
        // The download box is hidden once the page is shown.
        assertEquals(View.GONE, practise.findViewById(R.id.download_box).getVisibility());
        String dir = DownLoadFileDefine.buildPath("b4", DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi, "hr2");
        assertTrue(new File(dir + "index.html").isFile());

        // The page's script reports one flag per question, as the device's WebView runs it; a
        // cancelled report is not handed in.
        practise.jsCallAndroid("0,0");
        // Each comma-separated flag is one question and each "1" a right answer: "0,0" gives two
        // questions with none right, and "1,0,1" below gives three with two right.
        await("the first submit question", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("总共2题，正确0题，确认提交吗？"));
        // The left button cancels, so this report is not handed in.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_left_btn).performClick();
        practise.jsCallAndroid("1,0,1");
        await("the submit question", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("总共3题，正确2题，确认提交吗？"));
        // The right button confirms and hands the second report in.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        await("the hand-in", practise::isFinishing);
        // The hand-in is looked up by homework hh1 and user hs2, and the first match is taken.
        JSONObject handedIn = StubServer.STORE.filter("holidaySubmits",
                h -> "hh1".equals(h.getString("homeworkId")) && "hs2".equals(h.getString("userId"))).get(0);
        assertEquals("hhd4", handedIn.getString("detailId"));
        // The flags are stored exactly as the page reported them.
        assertEquals("1,0,1", handedIn.getString("tf"));
    }
}
