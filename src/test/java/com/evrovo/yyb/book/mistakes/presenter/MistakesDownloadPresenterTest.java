/*
 * Tests MistakesDownloadPresenter directly for the fun-practice download screen, with
 * RecordingView keeping what the presenter hands the view. setUp builds a fresh presenter for book
 * b1, unit u1 and module 25 before each test. The first test creates resource folders and update
 * records, feeds a server unit list straight into downloadCallback, and checks each item's save
 * path, record id and update flag. The second drives handleDownloadClick with saved, fresh and
 * waiting items. The third checks record lookup by URL, that another unit sees none of them, and
 * removal by id.
 */
package com.evrovo.yyb.book.mistakes.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListenExerciseItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.book.mistakes.view.MistakesDownloadView;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.point.model.PointRuleEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Protects the mistakes-book download screen of the "fun practice" module (25): which resources
 * count as downloaded (unpacked folders), which need an update against the stored update records,
 * what a click on a resource row does, and that update records stay scoped to one unit.
 */
@RunWith(RobolectricTestRunner.class)
public class MistakesDownloadPresenterTest {

    private Context context;
    private RecordingView view;
    private MistakesDownloadPresenter presenter;

    @Before
    public void setUp() {
        // The Robolectric application serves as the context for the presenter and its storage.
        context = RuntimeEnvironment.getApplication();
        view = new RecordingView();
        // The unit id "u1" also scopes the update records, which the last test relies on.
        presenter = new MistakesDownloadPresenter(context, "b1", "u1", "25", view);
    }

    @Test
    public void unitListMarksUnpackedResourcesAndOutdatedOnes() {
        // Folders exist for r1, r3 and r4 but not for r2, so r2 counts as not downloaded.
        new File(presenter.getSavePath() + "r1").mkdirs();
        new File(presenter.getSavePath() + "r3").mkdirs();
        new File(presenter.getSavePath() + "r4").mkdirs();
        // r1's stored time differs from the server's time below, so r1 must be marked for update.
        FileUpdateInfo old = presenter.addUpdateInfo("http://f.example/r1.zip", "2020-01-01");
        // r2 has a record but no folder; building the list must drop this record.
        FileUpdateInfo gone = presenter.addUpdateInfo("http://f.example/r2.zip", "2020-01-01");
        // r4's stored time equals the server's, so r4 stays up to date.
        presenter.addUpdateInfo("http://f.example/r4.zip", "2021-05-05");

        // All four resources carry the same server time. The cases are: r1 has a folder and an
        // older record (update), r2 has only a record (not saved, record dropped), r3 has a folder
        // and no record (update), and r4 has a folder and a matching record (current).
        String json = "[{\"unitId\":\"1\",\"unitName\":\"Unit 1\",\"resourceList\":["
                + "{\"id\":\"r1\",\"filePath\":\"http://f.example/r1.zip\",\"updateTime\":\"2021-05-05\"},"
                + "{\"id\":\"r2\",\"filePath\":\"http://f.example/r2.zip\",\"updateTime\":\"2021-05-05\"},"
                + "{\"id\":\"r3\",\"filePath\":\"http://f.example/r3.zip\",\"updateTime\":\"2021-05-05\"},"
                + "{\"id\":\"r4\",\"filePath\":\"http://f.example/r4.zip\",\"updateTime\":\"2021-05-05\"}]}]";
        // Calling the callback directly skips the network and runs only the marking logic.
        presenter.downloadCallback.onUnitDownloadList(JSON.parseArray(json, UnitDownloadListItem.class));

        List<DownLoadItem> items = view.units.get(0).getResourceList();
        DownLoadItem r1 = items.get(0);
        // A saved resource's path is the save path plus its id and a trailing "/".
        assertEquals(presenter.getSavePath() + "r1/", r1.getSaveFilePath());
        // The item carries the id of its stored record, which is what removeUpdateInfo takes.
        assertEquals(old.id, r1.getSqlId());
        assertTrue("stored time differs from the server's", r1.isNeedUpdate());
        assertFalse(r1.isNeedBuy());

        DownLoadItem r2 = items.get(1);
        // Without a folder the path stays empty and the record id is -1.
        assertEquals("", r2.getSaveFilePath());
        assertEquals(-1, r2.getSqlId());
        assertFalse(r2.isNeedUpdate());
        // Every remaining record is checked against r2's record id.
        for (FileUpdateInfo info : presenter.queryUpdateInfos()) {
            assertTrue("the record of a deleted folder is dropped", info.id != gone.id);
        }

        assertTrue("a saved folder without a record needs an update", items.get(2).isNeedUpdate());
        assertFalse("same update time: up to date", items.get(3).isNeedUpdate());
        assertEquals(presenter.getSavePath() + "r4/", items.get(3).getSaveFilePath());
    }

    @Test
    public void rowClickOpensSavedResourceOrDownloadsArchiveIntoZipFolder() {
        DownLoadItem saved = new DownLoadItem();
        saved.setId("r1");
        saved.setSaveFilePath(presenter.getSavePath() + "r1/");
        // A set save path means the row opens at once: openItem gets group 2, child 5 and no
        // download starts.
        presenter.handleDownloadClick(context, 2, 5, saved);
        assertEquals("2-5", view.openedRow);
        assertNull(view.downloadPath);

        DownLoadItem fresh = new DownLoadItem();
        fresh.setId("r9");
        // This item has no save path, so a click downloads its archive instead.
        fresh.setFilePath("http://f.example/r9.zip");
        presenter.handleDownloadClick(context, 2, 5, fresh);
        assertEquals("http://f.example/r9.zip", view.downloadUrl);
        // The archive lands in the zip folder under the resource id plus ".zip".
        assertEquals(presenter.getZipPath() + "r9.zip", view.downloadPath);
        // With a group position the tag is the string "group-child", here "2-5".
        assertEquals("2-5", view.downloadTag);

        // With group -1 the tag is the child index alone: assertEquals(7, tag) compares the boxed
        // Integer 7 with the tag as objects.
        presenter.handleDownloadClick(context, -1, 7, fresh);
        assertEquals(7, view.downloadTag);

        // Clearing the path shows whether startDownload runs again.
        view.downloadPath = null;
        // Status -1 marks a download already waiting, as the assertion message states.
        fresh.setDownLoadStatus(-1);
        presenter.handleDownloadClick(context, 2, 5, fresh);
        assertNull("a waiting download is not started twice", view.downloadPath);
    }

    @Test
    public void updateRecordsAreKeptPerUnit() {
        // Adding a record returns it with its id, and a lookup by the same URL returns that
        // record.
        FileUpdateInfo added = presenter.addUpdateInfo("http://f.example/x1.zip", "2021-05-05");
        assertEquals(added.id, presenter.findUpdateInfo("http://f.example/x1.zip").id);

        // A presenter for unit u2 of the same book and module sees none of u1's records.
        MistakesDownloadPresenter otherUnit = new MistakesDownloadPresenter(context, "b1", "u2", "25", view);
        assertTrue(otherUnit.queryUpdateInfos().isEmpty());

        // -1 is the record id of an item without a record; removing it leaves the stored record in
        // place.
        presenter.removeUpdateInfo(-1);
        assertNotNull(presenter.findUpdateInfo("http://f.example/x1.zip"));
        presenter.removeUpdateInfo(added.id);
        assertNull(presenter.findUpdateInfo("http://f.example/x1.zip"));
    }

    /** Records what the presenter shows. */
    private static class RecordingView implements MistakesDownloadView {
        /**
         * Starting with an empty list makes get(0) fail if showUnitDownloadList never ran.
         */
        List<UnitDownloadListItem> units = new ArrayList<>();
        String openedRow;
        String downloadUrl;
        String downloadPath;
        /**
         * Object, because the tag is either a "group-child" String or a boxed child index.
         */
        Object downloadTag;

        @Override
        public void startDownload(String url, String backupUrl, String path, int type, Object tag) {
            downloadUrl = url;
            downloadPath = path;
            downloadTag = tag;
        }

        @Override
        public void openItem(int groupPosition, int childPosition) {
            // The two positions are joined as "group-child" so a single string comparison checks
            // both.
            openedRow = groupPosition + "-" + childPosition;
        }

        @Override
        public void showUnitDownloadList(List<UnitDownloadListItem> list) {
            units = list;
        }

        /**
         * The remaining view callbacks play no part in these tests and do nothing.
         */
        @Override
        public void showBookList(List<BookInfoItem> list) {
        }

        @Override
        public void showListenExerciseList(List<MistakesListenExerciseItem> list) {
        }

        @Override
        public void showUnitList(List<MistakesUnitItem> list) {
        }

        @Override
        public void showError(String msg) {
        }

        @Override
        public void showToastRes(int resId) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showToast(String content) {
        }

        @Override
        public void showPointGain(PointRuleEnum rule, int point) {
        }

        @Override
        public void onData(Object object) {
        }
    }
}
