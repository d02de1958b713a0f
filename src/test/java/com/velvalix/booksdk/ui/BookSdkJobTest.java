package com.velvalix.booksdk.ui;

import static com.evrovo.yyb.ServerTestSupport.PASSWORD;
import static com.evrovo.yyb.ServerTestSupport.STUDENT;
import static com.evrovo.yyb.ServerTestSupport.await;
import static com.evrovo.yyb.ServerTestSupport.login;
import static com.evrovo.yyb.ServerTestSupport.nextStarted;
import static com.evrovo.yyb.ServerTestSupport.startServer;
import static com.evrovo.yyb.ServerTestSupport.started;
import static com.evrovo.yyb.main.MainJobsTest.click;
import static com.evrovo.yyb.main.MainJobsTest.openMain;
import static com.evrovo.yyb.main.MainJobsTest.switchTo;
import static com.evrovo.yyb.main.MainJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.main.MainActivity;
import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.RJUtils;
import com.alibaba.fastjson.JSON;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The book reader SDK against the stand-in's SDK host (https://booksdk.example).
 */
@RunWith(RobolectricTestRunner.class)
public class BookSdkJobTest {

    /**
     * Opens a book by the SDK's two calls the shelf's relation-book module makes: its list entry
     * by id, then openBook; the error message when the book is not found.
     */
    private static Object open(String bookId) {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        String[] error = new String[1];
        RJBookManager.getInstance().getBookItemById(shelf, bookId, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                RJBookManager.getInstance().openBook(shelf, (BookList.Item) result, false, true);
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                error[0] = errorCode + " " + errorMsg;
            }
        });
        Intent[] intent = new Intent[1];
        await("the book screen", () -> error[0] != null || (intent[0] = nextStarted(shelf, BookActivity.class)) != null);
        return error[0] != null ? error[0] : Robolectric.buildActivity(BookActivity.class, intent[0]).setup().get();
    }

    private static BookActivity openBook(String bookId) {
        return (BookActivity) open(bookId);
    }

    private static View row(BookActivity book, int position) {
        RecyclerView list = book.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void bookOpensDownloadsAndPlaysAPage() {
        // The shelf's relation-book module of the textbook opens its SDK book.
        MainActivity main = openMain();
        switchTo(main, "英语三年级上册");
        View shelf = main.getWindow().getDecorView();
        await("the book's modules", () -> texts(shelf).contains("点读英语"));
        click(shelf, "点读英语");
        BookActivity book = Robolectric.buildActivity(BookActivity.class, started(main, BookActivity.class)).setup().get();
        RecyclerView list = book.findViewById(R.id.list);
        await("the book's tracks", () -> list.getAdapter() != null);
        assertEquals("英语三年级上册", book.getTitle().toString());
        // Two units: a heading row before each unit's tracks.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = row(book, 1);
        assertEquals("Let's talk", ((TextView) first.findViewById(R.id.audio_name)).getText().toString());
        assertEquals("第2页", ((TextView) first.findViewById(R.id.audio_page)).getText().toString());
        // A thumbnail of every page (the click-read screen shows the N-th for page N) was unpacked beside the book's data.
        assertEquals(4, BookSdkManager.getInstance().getBookPageThumbDir("k1").list().length);

        // Before the download a page's audio streams from the server.
        row(book, 2).performClick();
        TextView duration = book.findViewById(R.id.audio_duration);
        await("the streamed track's length", () -> !"-:-".equals(duration.getText().toString()));
        long streamed = System.currentTimeMillis();

        // Download: on a mobile network the user confirms first.
        shadowOf(book).clickMenuItem(99);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the downloaded book", () -> BookSdkManager.getInstance().getBookState("k1") == BookSdkManager.STATE_DOWNLOADED);
        assertTrue(BookSdkManager.getInstance().getBookAudioDownloadFile("k1", "k1t1.mp3", false).isFile());

        // A page's audio plays from the downloaded copy (taps 300 ms apart count).
        await("a new tap", () -> System.currentTimeMillis() - streamed > 300);
        row(book, 1).performClick();
        await("the playing mark", () -> row(book, 1).findViewById(R.id.audio_play_mark).getVisibility() == View.VISIBLE);
        // The player decoded the file's first frame and reported its length.
        await("the track's length", () -> !"-:-".equals(duration.getText().toString()));
        assertEquals("00:00", duration.getText().toString());
    }

    @Test
    public void learnPageHandsItsWordsToDictation() throws Exception {
        login(STUDENT, PASSWORD);
        Activity book = Robolectric.buildActivity(Activity.class).setup().get();
        // The word book's menu opens the SDK's learn page.
        String url = NetUtils.getBaseHttpsUrl(book) + "/learn/enWordTestList?bookid=k1";
        RJUtils.openView(book, url, "单词本");
        Intent open = nextStarted(book, RJBaseWebViewActivity.class);
        ActivityController<RJBaseWebViewActivity> screen = Robolectric.buildActivity(RJBaseWebViewActivity.class, open).create().start();
        ShadowWebView page = shadowOf(screen.get().getFragment().webView);
        assertEquals(url, page.getLastLoadedUrl());
        RJBaseWebViewActivity web = screen.resume().visible().get();

        // The page's script reads the units from the SDK server and hands them to the app.
        OkHttpClient client = NetUtils.getOkHttpClient(web);
        assertTrue(fetch(client, url).contains("<title>单词本</title>"));
        String units = fetch(client, NetUtils.getBaseHttpsUrl(web) + "/api/app/wordunits?bookid=k1&unit_id=k1w1");
        String command = "{\"command\":\"wordwrite\",\"wordsGather\":" + JSON.parseObject(units).getString("wordsGather") + "}";
        JsPromptResult result = new JsPromptResult(r -> { });
        page.getWebChromeClient().onJsPrompt(web.getFragment().webView, url, command, "", result);

        ShadowActivity.IntentForResult dictation = shadowOf(web).getNextStartedActivityForResult();
        ListenWordActivity listen = Robolectric.buildActivity(ListenWordActivity.class, dictation.intent).setup().get();
        assertEquals("Unit 1 Hello!", ((TextView) listen.findViewById(R.id.tv_unitname)).getText().toString());
        listen.findViewById(R.id.ib_play).performClick();
        for (String answer : new String[]{"ruler", "pen", "Eraser"}) {
            ((EditText) listen.findViewById(R.id.et_inputword)).setText(answer);
            listen.findViewById(R.id.ib_next).performClick();
        }
        assertTrue(listen.isFinishing());
        shadowOf(web).receiveResult(dictation.intent, shadowOf(listen).getResultCode(), shadowOf(listen).getResultIntent());
        // The answers go back to the page: right, wrong, right (case ignored).
        String toPage = page.getLastLoadedUrl();
        assertTrue(toPage, toPage.startsWith("javascript:app_js_hanler('{\"command\":\"wordwrite\",\"unitId\":\"k1w1\""));
        assertTrue(toPage, toPage.contains("{\"wordId\":\"k1w1a\",\"testWord\":\"ruler\",\"result\":1}"));
        assertTrue(toPage, toPage.contains("{\"wordId\":\"k1w1b\",\"testWord\":\"pen\",\"result\":0}"));
        assertTrue(toPage, toPage.contains("{\"wordId\":\"k1w1c\",\"testWord\":\"Eraser\",\"result\":1}"));
    }

    @Test
    public void videoPlaysFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra(RJAbsVideoActivity.ARG_URL, "https://booksdk.example/sdk/video.mp4");
        // The video grows out of the tapped view, whose bounds the caller hands over.
        intent.setSourceBounds(new Rect(20, 200, 300, 360));
        startServer();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The device hands the view its surface once it is drawn.
        video.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        await("the video playing", video::isPlaying);
        assertEquals(View.GONE, video.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_play_pause).getVisibility());
    }

    @Test
    public void videoOpensWithoutSourceBounds() {
        // A caller that hands over no bounds: the video grows out of its own place.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra(RJAbsVideoActivity.ARG_URL, "https://booksdk.example/sdk/video.mp4");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1f, video.findViewById(R.id.video_layout).getScaleX(), 0f);
    }

    @Test
    public void wordListenStartsOnceRecordingIsAllowed() {
        RJBaseWebViewActivity web = wordList();
        String command = "{\"command\":\"wordlisten\",\"port\":\"ListenAndSay\",\"wordList\":[{\"word\":\"pen\",\"spell\":\"pen\"}]}";
        // The page asks to record; the user allows it and the recording sheet opens.
        commandAllowingRecording(web, command);
        PopupWindow sheet = shadowOf(web.getApplication()).getLatestPopupWindow();
        assertTrue(sheet != null && sheet.isShowing());
    }

    @Test
    public void wordTestReadsMoreThanTenWords() {
        RJBaseWebViewActivity web = wordList();
        StringBuilder words = new StringBuilder("{\"word\":\"pen\",\"spell\":\"pen\"}");
        for (int i = 1; i < 11; i++) {
            words.append(",{\"word\":\"ruler\",\"spell\":\"ruler\"}");
        }
        String command = "{\"command\":\"wordlisten\",\"port\":\"NewWordsTest\",\"wordList\":[" + words + "]}";
        commandAllowingRecording(web, command);
        // All eleven words go to the synthesizer, which shows the wait until it starts reading.
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void pageLoadsAgainInARecreatedView() {
        RJBaseWebViewActivity web = wordList();
        // A pager detaches a page scrolled far away; brought back, the page is attached hidden (a
        // new web view) and then shown.
        RJAbsWebViewFragment page = web.getFragment();
        web.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        page.setUserVisibleHint(false);
        web.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        page.setUserVisibleHint(true);
        assertEquals(NetUtils.getBaseHttpsUrl(web) + WORD_LIST, shadowOf(page.webView).getLastLoadedUrl());
    }

    private static final String WORD_LIST = "/learn/enWordTestList?bookid=k1";

    /** The student's word list page, opened as the book opens it. */
    private static RJBaseWebViewActivity wordList() {
        login(STUDENT, PASSWORD);
        Activity book = Robolectric.buildActivity(Activity.class).setup().get();
        RJUtils.openView(book, NetUtils.getBaseHttpsUrl(book) + WORD_LIST, "单词本");
        return Robolectric.buildActivity(RJBaseWebViewActivity.class,
                nextStarted(book, RJBaseWebViewActivity.class)).setup().get();
    }

    /** The page sends command; it asks to record and the user allows it. */
    private static void commandAllowingRecording(RJBaseWebViewActivity web, String command) {
        shadowOf(web.getFragment().webView).getWebChromeClient()
                .onJsPrompt(web.getFragment().webView, "", command, "", new JsPromptResult(r -> { }));
        ShadowActivity.PermissionsRequest ask = shadowOf(web).getLastRequestedPermission();
        shadowOf(web.getApplication()).grantPermissions(ask.requestedPermissions);
        web.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void earlyPlaybackFollowsTheDownload() throws Exception {
        startServer();
        // A track of 40 KiB and more (a short one's frames over again) in the storage bucket.
        byte[] frames = Files.readAllBytes(new File("stubs/server/data/files/sdk/k1t1.mp3").toPath());
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        while (track.size() < 40 * 1024) {
            track.write(frames);
        }
        String url = "http://jjb-prod.oss-cn-hangzhou.aliyuncs.com/sdk/long.mp3";
        OkHttpClient client = BookSdkManager.getInstance().getOkHttpClient();
        client.newCall(new Request.Builder().url(url).put(RequestBody.create(null, track.toByteArray())).build()).execute().close();
        int[] buffered = {0};
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication(), BookSdkManager.getInstance().getCacheDir());
        player.setCallback(new AudioPlayer.Callback() {
            public void playUpdate(int current, int total) { }
            public void bufferUpdate(int percent) { buffered[0] = percent; }
            public void playComplete() { }
            public void playStateChange(int state) { }
            public void playError(String err) { }
            public void focusChange(boolean hasFocus) { }
        });
        // Playback starts once 20 KiB are in and reads the download as it grows.
        player.playUrl(url);
        await("the whole track buffered", () -> buffered[0] == 100);
        player.release();
    }

    private static String fetch(OkHttpClient client, String url) throws java.io.IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void bookRules() {
        login(STUDENT, PASSWORD);
        // A book that no list holds is not found.
        assertEquals("404 未找到该书本", open("k9"));

        // A charged book the user has not bought opens in experience mode: the third track is
        // locked and offers the purchase instead of playing.
        BookActivity book = openBook("k2");
        RecyclerView list = book.findViewById(R.id.list);
        await("the book's tracks", () -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, book.findViewById(R.id.exp_mode_flag).getVisibility());
        View locked = row(book, 4);
        assertEquals(0xffAAAAAA, ((TextView) locked.findViewById(R.id.audio_name)).getCurrentTextColor());
        locked.performClick();
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals("当前为体验模式，购买后可以使用完整版哦~",
                ((TextView) buy.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.INVISIBLE, row(book, 4).findViewById(R.id.audio_play_mark).getVisibility());
    }
}
