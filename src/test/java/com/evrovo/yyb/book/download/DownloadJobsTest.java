/*
 * Drives the main screen's shelf tiles into the download lists and checks what lands on disk. One
 * test downloads a click-read unit, checks its unpacked files and deletes it. Another checks that
 * a unit past the free ones leads to the payment screen with nothing downloaded. A third downloads
 * a unit video and opens the player. Screens and text are reached through the MainJobsTest helpers
 * (openMain, switchTo, find, click, texts) and the ServerTestSupport helpers (follow, nextStarted,
 * rowOf, bindDownloader). Tests run on a 1600dp-high screen set by the @Config qualifier.
 */
package com.evrovo.yyb.book.download;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.rowOf;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.find;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static com.evrovo.yyb.main.MainJobsTest.switchTo;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.book.clickread.ClickYYBReadActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.main.MainActivity;
import com.evrovo.yyb.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Downloading a book's units: the list from the stand-in, a unit's click-read package
 * downloaded and unpacked where the reader reads it, then deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DownloadJobsTest {

    /** Taps the text in the dialog shown last. */
    static void clickInDialog(String text) {
        // assertNotNull makes a missing dialog fail here with a clear message instead of a
        // NullPointerException below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        click(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void downloadAUnitThenDeleteIt() throws Exception {
        MainActivity main = openMain();
        // The downloader is bound before any download starts, in both tests that write files.
        ServerTestSupport.bindDownloader();
        View shelf = main.getWindow().getDecorView();
        await("the shelf", () -> texts(shelf).contains("课本点读"));
        click(shelf, "课本点读");
        // follow returns the DownLoadListActivity that the tile click started, built and set up.
        DownLoadListActivity list = follow(main, DownLoadListActivity.class);
        View root = list.getWindow().getDecorView();
        await("the units", () -> texts(root).contains("Unit 1 Welcome back to school!"));

        click(root, "Unit 1 Welcome back to school!");
        // Before downloading, a dialog asks about using mobile data; "继续下载" answers it and goes
        // on.
        await("the mobile data question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickInDialog("继续下载");
        await("the reader opened on the unit", () -> nextStarted(list, ClickYYBReadActivity.class) != null);
        // The path is joined to file names with no separator, so buildPath returns it ending in a
        // slash; book b2, unit br4.
        String unit = DownLoadFileDefine.buildPath("b2", DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, "br4");
        assertTrue(new File(unit + "rectInfo.json").isFile());
        assertTrue(new File(unit + "bookimgs/page1").isFile());
        assertTrue(new File(unit + "record/unit1").isFile());

        // A long press on the unit's row offers "删除", which removes the whole unit folder.
        rowOf(find(root, "Unit 1 Welcome back to school!")).performLongClick();
        clickInDialog("删除");
        await("the unit deleted", () -> !new File(unit).exists());
    }

    @Test
    public void unitsPastTheFreeOnesAskToBuyTheBook() {
        MainActivity main = openMain();
        // Switching to the second book, whose unit 3 is past the free units.
        switchTo(main, "英语三年级上册");
        View shelf = main.getWindow().getDecorView();
        await("the chosen book", () -> texts(shelf).contains("英语三年级上册") && texts(shelf).contains("课本点读"));
        click(shelf, "课本点读");
        DownLoadListActivity list = follow(main, DownLoadListActivity.class);
        View root = list.getWindow().getDecorView();
        await("the units", () -> texts(root).contains("Unit 3 Look at me!"));
        click(root, "Unit 3 Look at me!");
        // The dialog says the free trial has ended and offers the purchase.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("免费体验已结束，购买后使用完整功能"));
        clickInDialog("立即购买");
        await("the payment screen", () -> nextStarted(list, PayActivity.class) != null);
        // The two-argument buildPath gives the book's click-read folder; br3 must not exist under
        // it, since nothing was downloaded.
        assertFalse(new File(DownLoadFileDefine.buildPath("b1", DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu) + "br3").exists());
    }

    @Test
    public void aUnitVideoIsDownloadedAndPlayed() throws Exception {
        MainActivity main = openMain();
        ServerTestSupport.bindDownloader();
        switchTo(main, "英语三年级上册");
        View shelf = main.getWindow().getDecorView();
        await("the chosen book", () -> texts(shelf).contains("课文动画"));
        click(shelf, "课文动画");
        DownLoadExpandableActivity units = follow(main, DownLoadExpandableActivity.class);
        View root = units.getWindow().getDecorView();
        await("the units", () -> texts(root).contains("Unit 3 Look at me!"));
        ExpandableListView groups = units.findViewById(R.id.expandlistview);
        // Flat position 0 is the first group; clicking it expands the group to list its videos.
        groups.performItemClick(null, 0, 0);
        // Child rows start with four spaces before the video title.
        await("the unit's videos", () -> texts(root).contains("    Hello! 课文动画"));
        // With the first group open, flat position 1 is its first video.
        groups.performItemClick(null, 1, 0);
        await("the mobile data question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickInDialog("继续下载");
        await("the video played", () -> nextStarted(units, VideoPlayActivity.class) != null);
        // The video is kept as bv1.mp4 in book b1's folder for the video file kind.
        assertTrue(new File(DownLoadFileDefine.buildPath("b1", DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin) + "bv1.mp4").isFile());
    }
}
