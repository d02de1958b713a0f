package com.evrovo.yyb.expand;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.expand.cache.VideoCacheGridActivity;
import com.evrovo.yyb.expand.cache.mvp.CachePresenter;
import com.evrovo.yyb.expand.expandCache.ExpandCacheAdapter;
import com.evrovo.yyb.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.manager.ExpandCollectActivity;
import com.evrovo.yyb.expand.manager.ExpandHistoryActivity;
import com.evrovo.yyb.main.expand.model.ExpandItem;
import com.evrovo.yyb.main.extracurricular.model.bean.SubjectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Job 21: expand videos, the directory, playing, collecting, the history and the cache. */
@RunWith(RobolectricTestRunner.class)
public class ExpandVideoTest {

    @Test
    public void directoryPlayCollectAndHistory() {
        login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        ExpandPlayActivity play = openTheme("英语动画");
        RecyclerView videos = play.findViewById(R.id.recyclerview);
        await("the theme's videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2);

        clickRow(videos, "Colours");
        showSurface(play.findViewById(R.id.expand_video));
        await("the play counted", () -> !StubServer.STORE.filter("expandHistory",
                h -> "s1".equals(h.getString("puserId")) && "fv2".equals(h.getString("entryId"))).isEmpty());
        play.findViewById(R.id.expand_collect).performClick();
        await("the collection told", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        ExpandHistoryActivity history = Robolectric.buildActivity(ExpandHistoryActivity.class,
                ExpandHistoryActivity.getStartIntent(play)).setup().get();
        RecyclerView played = history.findViewById(R.id.recyclerview);
        await("the history", () -> played.getAdapter() != null && played.getAdapter().getItemCount() > 0);
        await("the history rows", () -> rowWithText(played, "Colours") != null);
        ExpandCollectActivity collected = Robolectric.buildActivity(ExpandCollectActivity.class,
                ExpandCollectActivity.getStartIntent(play)).setup().get();
        RecyclerView stars = collected.findViewById(R.id.recyclerview);
        await("the collected videos", () -> stars.getAdapter() != null && rowWithText(stars, "Colours") != null);
    }

    @Test
    public void collectedVideoIsUncollectedOnSecondTap() {
        login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        ExpandPlayActivity play = openTheme("英语动画");
        RecyclerView videos = play.findViewById(R.id.recyclerview);
        await("the theme's videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2);
        play.findViewById(R.id.expand_collect).performClick();
        await("the collection told", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        play.findViewById(R.id.expand_collect).performClick();
        await("the cancel told", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.STORE.filter("expandCollections", c -> "s1".equals(c.getString("puserId"))
                && "fv1".equals(c.getString("entryId"))).isEmpty());
    }

    @Test
    public void cacheDownloadsAVideo() throws ReflectiveOperationException {
        login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        ServerTestSupport.bindDownloader();
        ExpandPlayActivity play = openTheme("英文儿歌");
        RecyclerView videos = play.findViewById(R.id.recyclerview);
        await("the theme's videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        play.findViewById(R.id.expand_cache).performClick();
        VideoCacheGridActivity cache = Robolectric.buildActivity(VideoCacheGridActivity.class,
                nextStarted(play, VideoCacheGridActivity.class)).setup().get();
        ExpandVideoItem song = ((ExpandCacheAdapter) ((RecyclerView) cache.findViewById(R.id.recyclerview)).getAdapter()).getItem(0);
        cache.findViewById(R.id.expand_cache_all).performClick();
        await("the video cached", () -> !TextUtils.isEmpty(song.getSaveFilePath()));
        assertEquals(600, new File(CachePresenter.getVideoFilePath(song)).length());
    }

    @Test
    public void subjectVideosByModuleAndKeyword() {
        login(ServerTestSupport.STUDENT, ServerTestSupport.PASSWORD);
        SubjectItem subject = new SubjectItem();
        subject.setId("fsub1");
        subject.setName("英语");
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class,
                VideoListActivity.createIntent(RuntimeEnvironment.getApplication(), subject)).setup().get();
        RecyclerView themes = videos.findViewById(R.id.recyclerview);
        await("the subject's themes", () -> rowWithText(themes, "自然拼读") != null && rowWithText(themes, "英文儿歌") != null);
        ((SearchView) videos.findViewById(R.id.searchView)).setQuery("儿歌", true);
        await("the themes found", () -> rowWithText(themes, "自然拼读") == null && rowWithText(themes, "英文儿歌") != null);
    }

    /** Opens the expand module's directory as the advanced tab does, then a theme in it. */
    static ExpandPlayActivity openTheme(String theme) {
        ExpandItem module = new ExpandItem();
        module.setId("fm1");
        module.setName("课外拓展");
        ExpandDirectoryActivity directory = Robolectric.buildActivity(ExpandDirectoryActivity.class,
                ExpandDirectoryActivity.createIntent(RuntimeEnvironment.getApplication(), module)).setup().get();
        RecyclerView themes = directory.findViewById(R.id.recyclerview);
        await("the directory", () -> rowWithText(themes, theme) != null);
        clickRow(themes, theme);
        Intent open = nextStarted(directory, ExpandPlayActivity.class);
        return Robolectric.buildActivity(ExpandPlayActivity.class, open).setup().get();
    }

    /** The device's part: the player's texture view gets its surface once on screen. */
    static void showSurface(View view) {
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void clickRow(RecyclerView list, String text) {
        await("the row " + text, () -> rowWithText(list, text) != null);
        rowWithText(list, text).performClick();
    }

    /** The laid-out row showing that text, or null. */
    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
