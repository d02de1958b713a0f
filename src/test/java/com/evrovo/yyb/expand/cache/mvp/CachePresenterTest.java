/*
 * Exercises CachePresenter's static save helpers and its load and delete methods on Robolectric's
 * file storage. The folders are built through the same helpers the presenter reads back. The loads
 * run as AsyncTasks: setUp makes their background part synchronous, and each load test idles the
 * main looper so the results reach RecordingView, whose fields the assertions read. deleteTheme is
 * checked without idling, so its removal must be done by the time it returns.
 */
package com.evrovo.yyb.expand.cache.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;
import com.evrovo.yyb.point.model.PointRuleEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Expand video cache on disk, as the video manager and the theme grid read it: which theme
 * folders count as cached themes (with their video count and size), which videos of a theme are
 * finished, and deleting a theme's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CachePresenterTest {

    /**
     * The fields of view stay null until the presenter delivers something, so a missing delivery
     * fails with a NullPointerException on size().
     */
    private RecordingView view;
    private CachePresenter presenter;

    @Before
    public void setUp() {
        // Background work runs at once; its result still reaches the view through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        view = new RecordingView();
        presenter = new CachePresenter(view);
    }

    @Test
    public void themesAreReadFromFoldersHoldingInfoAndVideos() throws IOException {
        ModelThemeItem animals = theme("t1", "Animals");
        saveDownloadedVideo(video("t1", "v1"), "12345");
        saveDownloadedVideo(video("t1", "v2"), "678");
        theme("t2", "Colours"); // info only, no video yet
        // A theme folder with no info file, made directly under the video root.
        File stray = new File(videoRoot() + "t3");
        assertTrue(stray.mkdirs()); // no info file

        presenter.loadThemes();
        shadowOf(Looper.getMainLooper()).idle();

        // Only t1 counts as a cached theme: t2 has info but no video, and t3 has no info. Loading
        // also deletes the folder without info, as the last assertion checks.
        assertEquals(1, view.themes.size());
        ModelThemeItem shown = view.themes.get(0);
        assertEquals(animals.getId(), shown.getId());
        assertEquals("Animals", shown.getName());
        assertEquals(2, shown.getDonwloadNum());
        // The two contents are 5 and 3 bytes, so the size is at least 8; it is not asserted to be
        // exact.
        assertTrue(shown.getDownloadSize() >= 8);
        assertFalse(stray.exists());
    }

    @Test
    public void themeVideosListOnlyFinishedFilesWithTheirSize() throws IOException {
        ModelThemeItem animals = theme("t1", "Animals");
        saveDownloadedVideo(video("t1", "v1"), "12345");
        // Only the info is saved and the temp file is not removed, so this video must be left out
        // of the list.
        CachePresenter.saveVideoInfo(video("t1", "v2")); // download not finished

        presenter.loadThemeVideos(animals);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.videos.size());
        assertEquals("v1", view.videos.get(0).getId());
        // 5 is the byte length of "12345".
        assertEquals(5, view.videos.get(0).getVideoSize());
    }

    @Test
    public void deletingThemeRemovesItsFolderOnly() throws IOException {
        ModelThemeItem animals = theme("t1", "Animals");
        saveDownloadedVideo(video("t1", "v1"), "12345");
        theme("t2", "Colours");
        saveDownloadedVideo(video("t2", "v9"), "1");

        // No looper idle is needed: the deletion is checked directly after the call.
        presenter.deleteTheme(animals);

        assertFalse(new File(videoRoot() + "t1").exists());
        assertTrue(new File(CachePresenter.getVideoFilePath(video("t2", "v9"))).exists());
    }

    private static String videoRoot() {
        // The video cache root, to which a theme id is appended to get that theme's folder.
        return DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo);
    }

    private static ModelThemeItem theme(String id, String name) {
        ModelThemeItem theme = new ModelThemeItem();
        theme.setId(id);
        theme.setName(name);
        // Fails the test at once if the theme info cannot be written.
        assertTrue(CachePresenter.saveThemeInfo(theme));
        return theme;
    }

    private static ExpandVideoItem video(String themeId, String id) {
        ExpandVideoItem video = new ExpandVideoItem();
        video.setThemeId(themeId);
        video.setId(id);
        return video;
    }

    /** Saves a video's info as the download starts and its file as the download ends. */
    private static void saveDownloadedVideo(ExpandVideoItem video, String content) throws IOException {
        assertTrue(CachePresenter.saveVideoInfo(video));
        CommonUtils.writeFile(content, CachePresenter.getVideoFilePath(video));
        // Removing the temp file kept under the video id is what marks the download finished, in
        // contrast to the unfinished case in themeVideosListOnlyFinishedFilesWithTheirSize.
        CachePresenter.deleteTempFile(video.getId());
    }

    /** Records what the presenter delivers. */
    private static class RecordingView implements CacheView {
        List<ModelThemeItem> themes;
        List<ExpandVideoItem> videos;

        @Override public void showThemes(List<ModelThemeItem> themeList) { themes = themeList; }
        @Override public void showVideos(List<ExpandVideoItem> videoList) { videos = videoList; }
        /**
         * The remaining callbacks are not needed by these tests and do nothing.
         */
        @Override public void showTaskIds(List<Integer> taskIds) { }
        @Override public void showToastRes(int resId) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showToast(String content) { }
        @Override public void showPointGain(PointRuleEnum rule, int point) { }
        @Override public void onData(Object object) { }
    }
}
