/*
 * Drives the click-read screens end to end under Robolectric against the server. Each test logs
 * in, builds a unit folder the way the download list leaves it, then opens either the older reader
 * (ClickYYBReadActivity) or the newer one (ClickActivity). From there it taps sentence boxes,
 * changes settings, opens the recite screen, or checks how missing box data is handled. Helpers
 * turn page-image pixels into touch events on the current page, reach the private audioPlayer
 * field by reflection, and open the settings popup. Tests poll with await because loading pages,
 * fetching boxes and starting playback finish after the activity is set up. Audio goes through the
 * DeviceMediaPlayer shadow named in @Config.
 */
package com.evrovo.yyb.book.clickread;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.ServerTestSupport;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.clickread.newclick.ClickActivity;
import com.evrovo.yyb.book.clickread.newclick.view.ClickReadSetDialog;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.ScreenUtils;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Click-read of a downloaded unit (seed unit k1u1: two pages, three sentence
 * boxes, one recording), its settings and recite, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerTestSupport.DeviceMediaPlayer.class)
public class ClickReadJobTest {

    /**
     * The unit as the download list leaves it (book.download, area B): its package unpacked into
     * the unit's folder, which has no rectInfo.json yet, so click-read asks the server for it.
     */
    private static String downloadedUnit(String bookId, String unitId) throws Exception {
        // The folder comes from the book id, the click-read file kind and the unit id, so every
        // call with the same ids reaches the same directory.
        String path = DownLoadFileDefine.buildUnitPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, unitId);
        // The package is saved in the app cache as <unitId>.zip, replacing any earlier copy; the
        // no-boxes test later unpacks this same k1u1.zip into another unit's folder.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), unitId + ".zip");
        // try-with-resources closes the network stream even when the copy throws.
        try (InputStream in = new URL("http://res.example/sdk/click/" + unitId + ".zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ZipUtils.unzip(zip.getPath(), path);
        // Removing rectInfo.json makes the reader fetch the boxes from the server;
        // tapOnASentencePlaysIt then checks that the file is written back beside the unit.
        new File(path, "rectInfo.json").delete();
        return path;
    }

    /**
     * createIntent carries the book (id k1), the unit id, its title and folder; setup() runs
     * create, start and resume, and returns before the pages have loaded.
     */
    private static ClickYYBReadActivity start(String unitId, String path) {
        Context app = RuntimeEnvironment.getApplication();
        BookInfoItem book = new BookInfoItem();
        book.setId("k1");
        book.setName("英语三年级上册");
        Intent intent = ClickYYBReadActivity.createIntent(app, book, unitId, "Unit 1 Hello!", path, false);
        return Robolectric.buildActivity(ClickYYBReadActivity.class, intent).setup().get();
    }

    /**
     * The page counter shows a slash, as in "1/2", only once the unit's pages are loaded, so tests
     * that tap a page wait here first.
     */
    private static ClickYYBReadActivity open(String path) {
        ClickYYBReadActivity read = start("k1u1", path);
        TextView pageNumber = read.findViewById(R.id.page_number_view);
        await("the unit's pages", () -> pageNumber.getText().toString().contains("/"));
        return read;
    }

    /** The page view of the pager's current page. */
    private static ClickReadView page(ClickYYBReadActivity read) {
        ViewPager pager = read.findViewById(R.id.pager);
        // Takes the pager child whose index equals the current item, then the book_click_read view
        // inside it.
        return (ClickReadView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.book_click_read);
    }

    /** A tap on the page at a point of the page image (in its own pixels). */
    private static void tap(ClickReadView view, float imageX, float imageY) {
        // Image coordinates are scaled from a 120 x 160 page image to view pixels: on a 240 x 320
        // view, image point (50, 30) becomes (100, 60).
        float x = imageX * view.getWidth() / 120f;
        float y = imageY * view.getHeight() / 160f;
        // Down and up share one downTime and one point, 50 ms apart, so the view sees a short tap
        // rather than a move or a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The player of a click-read screen, the old or the new one. */
    private static AudioPlayer player(Activity read) throws ReflectiveOperationException {
        // getDeclaredField searches only the activity's own class, so each screen passed here must
        // declare audioPlayer itself or NoSuchFieldException is thrown.
        Field f = read.getClass().getDeclaredField("audioPlayer");
        f.setAccessible(true);
        return (AudioPlayer) f.get(read);
    }

    private static View settings(ClickYYBReadActivity read) {
        read.findViewById(R.id.setting).performClick();
        // The setting button shows a PopupWindow rather than a dialog, so the shadow application's
        // latest popup is read; the assertion fails the test if the click showed none.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void tapOnASentencePlaysIt() throws Exception {
        login(STUDENT, PASSWORD);
        String path = downloadedUnit("k1", "k1u1");
        ClickYYBReadActivity read = open(path);
        // The seed unit has two pages, so the reader opens on "1/2".
        assertEquals("1/2", ((TextView) read.findViewById(R.id.page_number_view)).getText().toString());
        // The boxes came from the server and were kept beside the unit.
        assertTrue(new File(path, "rectInfo.json").isFile());

        // Image point (50, 30) falls in a sentence box of the first page; the tap should start
        // that sentence's audio.
        tap(page(read), 50, 30);
        AudioPlayer player = player(read);
        await("the sentence playing", player::isPlaying);
        // The source ending in /record/k1u1 shows playback reads the recording inside the unpacked
        // unit folder.
        assertTrue(player.getSource().endsWith("/record/k1u1"));
    }

    @Test
    public void repeatPlaysTheChosenRange() throws Exception {
        login(STUDENT, PASSWORD);
        ClickYYBReadActivity read = open(downloadedUnit("k1", "k1u1"));
        // Repeat takes two taps after this button: the start box, then the end box, with a toast
        // announcing each step and finally the start of repeating.
        read.findViewById(R.id.btn_repeat).performClick();
        assertEquals("请点击选择复读起始区域", ShadowToast.getTextOfLatestToast());
        ClickReadView page = page(read);
        // The start is tapped lower on the page (y 70) than the end (y 30), so a range picked
        // bottom-up must still be accepted.
        tap(page, 50, 70);
        assertEquals("请点击选择复读终点区域", ShadowToast.getTextOfLatestToast());
        tap(page, 50, 30);
        assertEquals("复读开始", ShadowToast.getTextOfLatestToast());
        // The range plays; the unit cannot be changed while it repeats.
        AudioPlayer player = player(read);
        await("the range playing", player::isPlaying);
        // spinner1 picks the unit; it stays disabled while the range repeats, and the stop button
        // both enables it again and halts the player.
        assertFalse(read.findViewById(R.id.spinner1).isEnabled());
        read.findViewById(R.id.btn_stop).performClick();
        assertTrue(read.findViewById(R.id.spinner1).isEnabled());
        assertFalse(player.isPlaying());
    }

    @Test
    public void settingsAndRecite() throws Exception {
        login(STUDENT, PASSWORD);
        ClickYYBReadActivity read = open(downloadedUnit("k1", "k1u1"));
        Context app = RuntimeEnvironment.getApplication();

        View settings = settings(read);
        ((SwitchCompat) settings.findViewById(R.id.translate_switch)).setChecked(false);
        ((SwitchCompat) settings.findViewById(R.id.recite_switch)).setChecked(true);
        SeekBar speed = settings.findViewById(R.id.speed_seekbar);
        speed.setProgress(8);
        // setProgress alone sends no stop-tracking event, so the registered listener's
        // onStopTrackingTouch is called by hand, as the end of a drag would call it.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        settings.findViewById(R.id.btn_close).performClick();
        // Read back with default true, so a key that was never written would fail this check.
        assertFalse(CommonUtils.getBooleanOr(app, "show_translate", true));
        // The settings are kept for the next opening.
        View again = settings(read);
        assertFalse(((SwitchCompat) again.findViewById(R.id.translate_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.recite_switch)).isChecked());
        assertEquals(8, ((SeekBar) again.findViewById(R.id.speed_seekbar)).getProgress());
        // Speed step 8 is displayed as 1.3.
        assertEquals("1.3", ((TextView) again.findViewById(R.id.speed_value)).getText().toString());
        again.findViewById(R.id.btn_close).performClick();

        // The second sentence is one to recite: its picture opens the recite screen.
        tap(page(read), 50, 70);
        // Robolectric does not launch the next activity, so the intent the reader started is
        // fetched with started() and used to build the recite screen.
        ClickReadReciteActivity screen = Robolectric.buildActivity(ClickReadReciteActivity.class,
                started(read, ClickReadReciteActivity.class)).setup().get();
        ImageView image = screen.findViewById(R.id.img);
        // Clicking the picture shows the sentence image, checked by its 100 x 20 bitmap size.
        image.performClick();
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        assertNotNull(shown);
        assertEquals(100, shown.getBitmap().getWidth());
        assertEquals(20, shown.getBitmap().getHeight());
        // The record button toggles: the first click starts recording, the second stops it and
        // enables the play button.
        screen.findViewById(R.id.record_btn).performClick();
        assertEquals(screen.getString(R.string.recording), ((TextView) screen.findViewById(R.id.tvStatus)).getText().toString());
        screen.findViewById(R.id.record_btn).performClick();
        assertEquals(screen.getString(R.string.record_finished), ((TextView) screen.findViewById(R.id.tvStatus)).getText().toString());
        assertTrue(screen.findViewById(R.id.play_btn).isEnabled());
    }

    /** The new click-read screen on the unit at path, opened as the unit list opens it. */
    private static ClickActivity newClickRead(String path) {
        // Uses the extra keys id, name, path and bookId, which is the set of extras this screen is
        // opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClickActivity.class);
        intent.putExtra("id", "k1u1");
        intent.putExtra("name", "Unit 1 Hello!");
        intent.putExtra("path", path);
        intent.putExtra("bookId", "k1");
        return Robolectric.buildActivity(ClickActivity.class, intent).setup().get();
    }

    @Test
    public void newClickReadPlaysABoxAndSavesSettings() throws Exception {
        login(STUDENT, PASSWORD);
        ClickActivity read = newClickRead(downloadedUnit("k1", "k1u1"));
        TextView total = read.findViewById(R.id.page_total);
        // This screen shows the total apart from the current page, as "/2".
        await("the unit's pages", () -> "/2".equals(total.getText().toString()));

        ViewPager pager = read.findViewById(R.id.view_pager);
        // findViewById returns the first box container in the pager; the wait ends once it holds
        // the first page's two boxes.
        await("the first page's boxes", () -> pager.findViewById(R.id.clickread_item_box) != null
                && ((ViewGroup) pager.findViewById(R.id.clickread_item_box)).getChildCount() == 2);
        ((ViewGroup) pager.findViewById(R.id.clickread_item_box)).getChildAt(0).performClick();
        AudioPlayer player = player(read);
        await("the sentence playing", player::isPlaying);

        read.findViewById(R.id.set_btn).performClick();
        // A one-element array lets the lambda hand back the dialog it matched, since a lambda
        // cannot assign a local variable.
        ClickReadSetDialog[] shown = new ClickReadSetDialog[1];
        // The dialog is a framework fragment, so the activity's getFragmentManager is polled until
        // the dialog exists and has built its view.
        await("the settings dialog", () -> read.getFragmentManager().getFragments().stream()
                .anyMatch(d -> d instanceof ClickReadSetDialog && (shown[0] = (ClickReadSetDialog) d).getView() != null));
        ClickReadSetDialog dialog = shown[0];
        ((CheckBox) dialog.getView().findViewById(R.id.translate_switch)).setChecked(false);
        ((SeekBar) dialog.getView().findViewById(R.id.speed_seekbar)).setProgress(2);
        dialog.getView().findViewById(R.id.dialog_save).performClick();
        // Saving updates both the activity's own flag and the stored show_translate preference.
        assertFalse(read.isShowTranslate());
        assertFalse(ScreenUtils.getBoolean(read, "show_translate", true));
        // The saved speed 0.7 is shown at its own step when the settings open again.
        read.findViewById(R.id.set_btn).performClick();
        await("the settings dialog again", () -> read.getFragmentManager().getFragments().stream()
                .anyMatch(d -> d instanceof ClickReadSetDialog && d != dialog && (shown[0] = (ClickReadSetDialog) d).getView() != null));
        assertEquals(2, ((SeekBar) shown[0].getView().findViewById(R.id.speed_seekbar)).getProgress());
    }

    @Test
    public void newClickReadPageWithoutPictureKeepsTheLaterPagesInPlace() throws Exception {
        login(STUDENT, PASSWORD);
        String path = downloadedUnit("k1", "k1u1");
        // The unit's layout names no picture for its second page; its one box is on the third.
        Files.write(new File(path, "rectInfo.json").toPath(), ("{\"mp3Name\": \"k1u1.mp3\", \"imageName\": \"k1p1.jpg||k1p2.jpg\", "
                + "\"rectInfo\": [{\"group\": 2, \"left\": 10, \"top\": 30, \"width\": 100, \"height\": 20, \"begin\": 0, \"end\": 1.0}]}")
                .getBytes(StandardCharsets.UTF_8));
        ClickActivity read = newClickRead(path);
        TextView total = read.findViewById(R.id.page_total);
        await("the unit's pages", () -> "/3".equals(total.getText().toString()));
        ViewPager pager = read.findViewById(R.id.view_pager);
        // Index 2 is the third page, the one that holds the box.
        pager.setCurrentItem(2);
        View[] box = new View[1];
        // Only the third page has a box container with exactly one child, so the search finds that
        // page's box.
        await("the last page's box", () -> (box[0] = ServerTestSupport.findView(pager,
                v -> v.getId() == R.id.clickread_item_box && ((ViewGroup) v).getChildCount() == 1)) != null);
        ((ViewGroup) box[0]).getChildAt(0).performClick();
        await("the sentence playing", player(read)::isPlaying);
        // page_index counts from 1, so the third page shows "3".
        assertEquals("3", ((TextView) read.findViewById(R.id.page_index)).getText().toString());
    }

    @Test
    public void unitWithoutBoxesOnTheServerAsksForANewDownload() throws Exception {
        login(STUDENT, PASSWORD);
        // Folder of unit k1u9, for which the server has no box data.
        String path = DownLoadFileDefine.buildUnitPath("k1", DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, "k1u9");
        downloadedUnit("k1", "k1u1");
        // k1u1's package is unpacked into k1u9's folder, so the files are on disk while the server
        // has no boxes for this unit id.
        ZipUtils.unzip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "k1u1.zip").getPath(), path);
        ClickYYBReadActivity read = start("k1u9", path);
        // Fully qualified to name the app's own AlertDialog fragment.
        com.evrovo.yyb.message.AlertDialog[] shown = new com.evrovo.yyb.message.AlertDialog[1];
        await("the error dialog", () -> read.getFragmentManager().getFragments().stream()
                .anyMatch(d -> d instanceof com.evrovo.yyb.message.AlertDialog
                        && (shown[0] = (com.evrovo.yyb.message.AlertDialog) d).getView() != null));
        // The message says the click-read data does not exist.
        assertEquals("点读数据不存在", ((TextView) shown[0].getView().findViewById(R.id.alert_context)).getText().toString());
        shown[0].getView().findViewById(R.id.alert_btn).performClick();
        // Confirming finishes the reader and deletes the unit folder, so the unit has to be
        // downloaded again.
        assertTrue(read.isFinishing());
        assertFalse(new File(path).exists());
    }
}
