/*
 * Covers the expand-video screens: a theme's player, collecting, the play history, the cache
 * download, thumbnail frames and the subject video list. Each is reached through the main tabs and
 * awaited against the stub server. The helpers below find laid-out rows by their text, hand
 * texture views a surface as the device would, and read a thumbnail's bitmap width. Row lookups
 * see only children that are currently laid out, so the tall h1600dp screen and the await loops
 * keep the wanted rows in view. Checks go both to the shown views and to the stub store's
 * collections.
 */
package com.evrovo.yyb.expand;

import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.follow;
import static com.evrovo.yyb.ServerTestSupport.tab;
import static com.evrovo.yyb.ServerTestSupport.withText;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.tapOnTab;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.expand.cache.VideoCacheGridActivity;
import com.evrovo.yyb.expand.cache.mvp.CachePresenter;
import com.evrovo.yyb.expand.expandCache.ExpandCacheAdapter;
import com.evrovo.yyb.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.manager.ExpandCollectActivity;
import com.evrovo.yyb.expand.manager.ExpandHistoryActivity;
import com.evrovo.yyb.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import stubserver.StubServer;

/** Expand videos, the directory, playing, collecting, the history and the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExpandVideoTest {

    @Test
    public void extracurricularThemePlayCollectAndHistory() {
        // On tab 2, the "英语动画" entry opens the player for that theme directly.
        MainActivity main = tapOnTab(2, "英语动画");
        // The main window's decor view is kept so that later text searches and clicks reach
        // whatever that window shows, including the profile tab after the switch.
        View root = main.getWindow().getDecorView();
        ExpandPlayActivity play = follow(main, ExpandPlayActivity.class);
        RecyclerView videos = play.findViewById(R.id.recyclerview);
        await("the theme's videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2);

        // Choosing a row and then giving the player its surface lets playback start; the play is
        // then counted in expandHistory for user s1 and entry fv2.
        clickRow(videos, "Colours");
        showSurface(play.findViewById(R.id.expand_video));
        await("the play counted", () -> !StubServer.STORE.filter("expandHistory",
                h -> "s1".equals(h.getString("puserId")) && "fv2".equals(h.getString("entryId"))).isEmpty());
        // Another video chosen in the open player is opened and counted in its turn.
        clickRow(videos, "Hello");
        await("the next play counted", () -> !StubServer.STORE.filter("expandHistory",
                h -> "s1".equals(h.getString("puserId")) && "fv1".equals(h.getString("entryId"))).isEmpty());
        // The test switches back to the first video so that the collect tap applies to it and its
        // collection row can be checked for today's date below.
        clickRow(videos, "Colours");
        play.findViewById(R.id.expand_collect).performClick();
        await("the collection told", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // The profile's history and collections, each row dated by the user's play or collection.
        tab(main, 3);
        // The profile tab's rows arrive asynchronously, so the test waits for the history entry's
        // text.
        await("the profile", () -> texts(root).contains("浏览记录"));
        click(root, "浏览记录");
        ExpandHistoryActivity history = follow(main, ExpandHistoryActivity.class);
        RecyclerView played = history.findViewById(R.id.recyclerview);
        await("the history rows", () -> played.getAdapter() != null && rowWithText(played, "Colours") != null);
        assertDatedToday(rowWithText(played, "Colours").findViewById(R.id.history_date));
        // The collections entry is clicked on the main window's views again, and the activity it
        // starts from main is followed.
        click(root, "我的收藏");
        ExpandCollectActivity collected = follow(main, ExpandCollectActivity.class);
        RecyclerView stars = collected.findViewById(R.id.recyclerview);
        await("the collected videos", () -> stars.getAdapter() != null && rowWithText(stars, "Colours") != null);
        assertDatedToday(rowWithText(stars, "Colours").findViewById(R.id.collect_date));
    }

    @Test
    public void collectedVideoIsUncollectedOnSecondTap() {
        ExpandPlayActivity play = openTheme("英语动画");
        RecyclerView videos = play.findViewById(R.id.recyclerview);
        await("the theme's videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2);
        // With no row chosen, the collect button acts on the player's current video, which the
        // store check below expects to be fv1.
        play.findViewById(R.id.expand_collect).performClick();
        await("the collection told", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same button cancels the collection. The toast text changes, and the
        // store must then hold no collection for s1 and fv1.
        play.findViewById(R.id.expand_collect).performClick();
        await("the cancel told", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.STORE.filter("expandCollections", c -> "s1".equals(c.getString("puserId"))
                && "fv1".equals(c.getString("entryId"))).isEmpty());
    }

    @Test
    public void cacheDownloadsAVideo() throws ReflectiveOperationException {
        // The cache download goes through the downloader, so it must be bound before the cache
        // screen is opened.
        ServerTestSupport.bindDownloader();
        ExpandPlayActivity play = openTheme("英文儿歌");
        RecyclerView videos = play.findViewById(R.id.recyclerview);
        // This theme holds a single video.
        await("the theme's videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        play.findViewById(R.id.expand_cache).performClick();
        VideoCacheGridActivity cache = follow(play, VideoCacheGridActivity.class);
        // The item object is kept so that await can poll its save path, which is set once the
        // download completes.
        ExpandVideoItem song = ((ExpandCacheAdapter) ((RecyclerView) cache.findViewById(R.id.recyclerview)).getAdapter()).getItem(0);
        cache.findViewById(R.id.expand_cache_all).performClick();
        await("the video cached", () -> !TextUtils.isEmpty(song.getSaveFilePath()));
        // The cached file must hold 600 bytes, the size the test expects from the stub download.
        assertEquals(600, new File(CachePresenter.getVideoFilePath(song)).length());
    }

    @Test
    public void videoFrameIsKeptForTheNextShowing() {
        // A video without a cover shows its first frame, a full-HD one.
        JSONObject colours = StubServer.STORE.find("expandVideos", "id", "fv2");
        // Removing the cover makes the row fall back to a frame read from the video. The frame is
        // registered with the shadow retriever for the video path at time 0, as a 1920x1080
        // bitmap.
        Object cover = colours.remove("bgkImg");
        ShadowMediaMetadataRetriever.addFrame(colours.getString("videoPath"), new HashMap<>(), 0,
                Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        RecyclerView videos = openTheme("英语动画").findViewById(R.id.recyclerview);
        // The wait ends only once the thumbnail shows that 1920-wide frame.
        await("the video's frame", () -> rowWithText(videos, "Colours") != null && frameWidth(rowWithText(videos, "Colours")) == 1920);
        // Shown again, the frame comes from memory: the video is not read a second time.
        ShadowMediaMetadataRetriever.reset();
        RecyclerView again = openTheme("英语动画").findViewById(R.id.recyclerview);
        await("the theme's videos again", () -> rowWithText(again, "Colours") != null);
        assertEquals(1920, frameWidth(rowWithText(again, "Colours")));
        // Puts the cover back so later tests see the video as before.
        colours.put("bgkImg", cover);
    }

    @Test
    public void subjectVideosByModuleAndKeyword() {
        MainActivity main = tapOnTab(2, "英语视频");
        VideoListActivity videos = follow(main, VideoListActivity.class);
        RecyclerView themes = videos.findViewById(R.id.recyclerview);
        await("the subject's themes", () -> rowWithText(themes, "自然拼读") != null && rowWithText(themes, "英文儿歌") != null);
        // The play count is shown with the unit suffix; 30 comes from the stub theme data.
        assertEquals("30次播放", ((TextView) rowWithText(themes, "英文儿歌").findViewById(R.id.expand_playnum)).getText().toString());
        ((SearchView) videos.findViewById(R.id.searchView)).setQuery("儿歌", true);
        await("the themes found", () -> rowWithText(themes, "自然拼读") == null && rowWithText(themes, "英文儿歌") != null);
    }

    /** Opens the advanced tab's video module by its "更多" (the module's directory), then a theme in it. */
    static ExpandPlayActivity openTheme(String theme) {
        // Tab 1 is the advanced tab, whose "更多" entry opens the directory.
        MainActivity main = tapOnTab(1, "更多");
        ExpandDirectoryActivity directory = follow(main, ExpandDirectoryActivity.class);
        RecyclerView themes = directory.findViewById(R.id.recyclerview);
        await("the directory", () -> rowWithText(themes, theme) != null);
        clickRow(themes, theme);
        return follow(directory, ExpandPlayActivity.class);
    }

    /** A list row's date is the day of the user's action (an undated one shows 1970). */
    static void assertDatedToday(TextView date) {
        // The date must start with today in yyyy-MM-dd form, in the default time zone. The shown
        // text is the failure message, so a wrong date is visible in the report.
        assertTrue(date.getText().toString(), date.getText().toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    /** The device's part: the player's texture view gets its surface once on screen. */
    static void showSurface(View view) {
        // Walks the view tree depth first and gives each TextureView a 320x180 surface. Each
        // texture view needs a listener already set, or getSurfaceTextureListener() returns null
        // and the call throws.
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void clickRow(RecyclerView list, String text) {
        // Waits first, so rows that load late are found. The row is then looked up again, because
        // await does not return the view.
        await("the row " + text, () -> rowWithText(list, text) != null);
        rowWithText(list, text).performClick();
    }

    /** The laid-out row showing that text, or null. */
    static View rowWithText(RecyclerView list, String text) {
        // Only attached children are checked, so a row scrolled off screen is not found; the first
        // matching child wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The width of the picture a row's thumbnail shows, 0 for none. */
    static int frameWidth(View row) {
        Drawable shown = ((ImageView) row.findViewById(R.id.video_thumbnail)).getDrawable();
        // Returns 0 when there is no drawable or when the drawable is not a bitmap, such as a
        // placeholder.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
    }
}
