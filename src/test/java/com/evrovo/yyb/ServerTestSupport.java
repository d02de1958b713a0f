package com.evrovo.yyb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Shared part of the job tests: starts the back-end stand-in, waits for the app's asynchronous
 * work as a user waits for the screen, and logs in through the app's own login screen.
 */
public final class ServerTestSupport {
    public static final String STUDENT = "13800000001";
    public static final String TEACHER = "13800000002";
    public static final String PASSWORD = "123456";

    /** The context the downloader binds from (its service holds it), kept to unbind in a later test. */
    private static Context downloaderContext;

    private ServerTestSupport() {
    }

    /**
     * Starts the stand-in and does the device's part: Robolectric's media player gets a length
     * for every source it is handed.
     */
    public static void startServer() {
        StubServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Binds the downloader's services as the device does (Robolectric binds none by itself); a
     * binding left from an earlier test in this JVM is dropped first.
     */
    public static void bindDownloader() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        if (downloaderContext != null) {
            FileDownloadServiceProxy.getImpl().unbindByContext(downloaderContext);
        }
        // In one process a new service takes over the flow of download messages, which the app's
        // side took once per JVM on its first download: hand it back.
        Field receiver = MessageSnapshotFlow.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        Object appSide = receiver.get(MessageSnapshotFlow.getImpl());
        for (Class<? extends Service> c : java.util.Arrays.asList(FileDownloadService.SeparateProcessService.class,
                FileDownloadService.SharedMainProcessService.class)) {
            Service service = Robolectric.buildService(c).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c),
                    service.onBind(new Intent(app, c)));
        }
        downloaderContext = FileDownloadHelper.getAppContext();
        // Messages the downloader was handing to an earlier test's screens went with that test's
        // looper; a list left waiting for them would hold back every later one: drop them.
        for (String name : new String[] {"disposingList", "waitingQueue"}) {
            Field pending = FileDownloadMessageStation.class.getDeclaredField(name);
            pending.setAccessible(true);
            ((java.util.Collection<?>) pending.get(FileDownloadMessageStation.getImpl())).clear();
        }
        if (appSide != null) {
            MessageSnapshotFlow.getImpl().setReceiver((MessageSnapshotFlow.MessageReceiver) appSide);
        }
        // Screens of earlier tests were never destroyed, so their download listeners are still held.
        Field screens = DownloadManager.class.getDeclaredField("listeners");
        screens.setAccessible(true);
        ((java.util.Collection<?>) screens.get(DownloadManager.getInstance())).clear();
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds
     * (30 s at most, as a busy machine may need).
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next started activity of that class, skipping others, or null. */
    public static Intent nextStarted(Activity from, Class<?> screen) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The next started activity of that class once the activity starts it (now or once a reply comes). */
    public static Intent started(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> (found[0] = nextStarted(from, screen)) != null);
        return found[0];
    }

    /** Builds the screen from the intent and brings it up, as the system starts it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen of that class that the activity has started, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from, screen);
        assertNotNull(screen.getSimpleName() + " started", intent);
        return open(screen, intent);
    }

    /** Selects the main screen's bottom tab, as a user taps it. */
    public static void tab(MainActivity main, int index) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(index);
    }

    /** The first view under root (root itself first, then its children depth first) that matches, or null. */
    public static View findView(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view under root with exactly that text, or null. */
    public static View withText(View root, String text) {
        return findView(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first text view under root with exactly that text that is shown on screen, or null. */
    public static View shown(View root, String text) {
        return findView(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
    }

    /** The list row (a child of a RecyclerView) that holds the view. */
    public static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The list row (a child of a RecyclerView) of the screen that shows the text, once shown. */
    public static View rowShowing(Activity screen, String text) {
        View[] found = new View[1];
        await("a row showing " + text, () -> (found[0] = shown(screen.getWindow().getDecorView(), text)) != null);
        return rowOf(found[0]);
    }

    /** Every text of the dialog on top, joined with "|", once a dialog shows. */
    public static String dialogText() {
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null);
        return joinedTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String joinedTexts(View root) {
        StringBuilder out = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "|" : "");
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(joinedTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the right button of the app's confirm dialog once it shows on top. */
    public static void confirm(String what) {
        await(what, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
    }

    /** A picture of that size, written to the file as a PNG (as a camera or the gallery leaves it). */
    public static File png(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the picture picker's choice of the files back to the screen that asked for it with the intent. */
    public static void picked(Activity screen, Intent pick, File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) {
            paths.add(photo.getPath());
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /**
     * Starts the stand-in and logs in on the login screen with the account and password, as a
     * user types them; returns once the app has saved the user and opened the main screen.
     */
    public static void login(String account, String password) {
        startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        await("the main screen after login", () -> nextStarted(login, MainActivity.class) != null);
        assertTrue(account.equals(UserSession.getUser().getLoginName()));
    }

    /** A device's media player has playback parameters to change the speed with (Robolectric's has none). */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams();
        }
    }
}
