/*
 * Builds a zip archive with one book.json entry and serves it from a JDK HttpServer on loopback
 * through three paths: one honouring Range, one always answering in full, and one answering 404.
 * Each test first writes a partial <bookid>.zip.tmp into the book folder, then calls
 * BookSdkManager.startDownload. awaitFinished pumps the main looper until the DownloadInfo's task
 * is cleared. While that runs, ranges collects the Range header of every /ok.zip request, and the
 * EventBus subscriber collects each DownloadEvent's state and progress for the assertions.
 */
package com.velvalix.booksdk.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.event.DownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Book download as the reader starts it (BookSdkManager.startDownload): a partial ".tmp" file left
 * by an earlier attempt is resumed with a Range request, progress is published in whole percents
 * up to 100, and the finished archive is unpacked into the book folder; a failed request keeps the
 * entry and the partial file for a retry. Served from a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private HttpServer server;
    private byte[] archive;
    private byte[] bookJson;
    /**
     * Synchronized because server handler threads add to it while the test thread reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Synchronized because events are added outside the test thread while the test thread later
     * reads the list.
     */
    private final List<int[]> events = Collections.synchronizedList(new ArrayList<int[]>());

    @Before
    public void setUp() throws Exception {
        bookJson = new byte[40000];
        for (int i = 0; i < bookJson.length; i++) {
            // A letter pattern that does not repeat in short runs, so a chunk written at the wrong
            // offset changes the unpacked file. For example, i = 0 gives 'a', i = 1 gives 'h', and
            // i = 13 gives (91 + 1) % 26 = 14, which is 'o'.
            bookJson[i] = (byte) ('a' + (i * 7 + i / 13) % 26);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Level 0 keeps the archive only slightly larger than the 40000 content bytes, so a
        // 12000-byte partial is just under 30 percent of it.
        zip.setLevel(0);
        zip.putNextEntry(new ZipEntry("book.json"));
        zip.write(bookJson);
        zip.closeEntry();
        zip.close();
        archive = bytes.toByteArray();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Removes every non-digit, turning "bytes=12000-" into 12000. This only reads the
            // open-ended "bytes=N-" form; a closed range would run its two numbers together.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (archive.length - 1) + "/" + archive.length);
            // A resumed request gets 206 and only the remaining bytes; from 0 it gets 200 and the
            // whole archive.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, archive.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(archive, from, archive.length - from);
            }
        });
        server.createContext("/norange.zip", exchange -> {
            // Ignores any Range header and always sends the full archive with 200.
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(archive);
            }
        });
        server.createContext("/missing.zip", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // Registers onDownloadEvent; tearDown unregisters it so a later test's instance is not
        // delivered to this one.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        // Copies state and progress at delivery into a new array, so the list keeps each event's
        // values as they were then.
        events.add(new int[]{event.info.state, event.info.progress});
    }

    @Test
    public void resumesPartialFileAndUnpacksBook() throws Exception {
        BookList.Item item = item("dl-resume", "/ok.zip");
        // The book folder is the parent of the book.json location, which is where the download
        // writes its .zip.tmp and unpacks.
        File bookDir = BookSdkManager.getInstance().getBookJsonDownloadFile(item.bookid).getParentFile();
        bookDir.mkdirs();
        int partial = 12000;
        try (FileOutputStream out = new FileOutputStream(new File(bookDir, item.bookid + ".zip.tmp"))) {
            // The partial is exactly the archive's first 12000 bytes, so resuming from that offset
            // completes the same archive.
            out.write(archive, 0, partial);
        }

        BookSdkManager.getInstance().startDownload(item);
        DownloadInfo info = awaitFinished(item.bookid);

        assertEquals(DownloadInfo.STATE_SUCCESS, info.state);
        // Exactly one request, asking only for the missing tail from offset 12000.
        assertEquals(Collections.singletonList("bytes=" + partial + "-"), ranges);
        assertEquals(archive.length, info.total);
        assertArrayEquals(bookJson, Files.readAllBytes(new File(bookDir, "book.json").toPath()));
        assertFalse(new File(bookDir, item.bookid + ".zip").exists());
        // After unpacking, neither the archive nor its temp file is left behind.
        assertFalse(new File(bookDir, item.bookid + ".zip.tmp").exists());
        // The manager forgets a download once it succeeds.
        assertNull(DownloadManager.getInstance().findByKey(item.bookid));
        assertEquals(BookSdkManager.STATE_DOWNLOADED, BookSdkManager.getInstance().getBookState(item.bookid));

        List<Integer> progress = new ArrayList<>();
        for (int[] e : events) {
            if (e[0] == DownloadInfo.STATE_DOWNLOAD) {
                progress.add(e[1]);
            }
        }
        assertFalse(progress.isEmpty());
        // The resumed bytes count: the first event is already past the partial share.
        assertTrue(progress.toString(), progress.get(0) >= 100 * partial / archive.length);
        for (int i = 1; i < progress.size(); i++) {
            // Strictly rising, so the same percent is never published twice.
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void fullAnswerToARangeRequestReplacesThePartialFile() throws Exception {
        BookList.Item item = item("dl-norange", "/norange.zip");
        File bookDir = BookSdkManager.getInstance().getBookJsonDownloadFile(item.bookid).getParentFile();
        bookDir.mkdirs();
        // The server answers this Range request with 200 and the full body. A success with
        // book.json intact shows the partial was replaced rather than appended to, since appending
        // would give about 52000 bytes of broken zip.
        Files.write(new File(bookDir, item.bookid + ".zip.tmp").toPath(), Arrays.copyOf(archive, 12000));

        BookSdkManager.getInstance().startDownload(item);
        DownloadInfo info = awaitFinished(item.bookid);

        assertEquals(DownloadInfo.STATE_SUCCESS, info.state);
        assertEquals(archive.length, info.total);
        assertArrayEquals(bookJson, Files.readAllBytes(new File(bookDir, "book.json").toPath()));
    }

    @Test
    public void failedRequestKeepsEntryAndPartialForRetry() throws Exception {
        BookList.Item item = item("dl-missing", "/missing.zip");
        File bookDir = BookSdkManager.getInstance().getBookJsonDownloadFile(item.bookid).getParentFile();
        bookDir.mkdirs();
        File temp = new File(bookDir, item.bookid + ".zip.tmp");
        // A 500-byte partial; the 404 must leave it untouched.
        Files.write(temp.toPath(), Arrays.copyOf(archive, 500));

        BookSdkManager.getInstance().startDownload(item);
        DownloadInfo info = awaitFinished(item.bookid);

        assertEquals(DownloadInfo.STATE_ERROR, info.state);
        // On failure the entry stays registered with the manager for a retry.
        assertNotNull(DownloadManager.getInstance().findByKey(item.bookid));
        assertEquals(500, temp.length());
        assertFalse(new File(bookDir, "book.json").exists());
        // With no book.json, the book does not count as downloaded.
        assertEquals(BookSdkManager.STATE_NONE, BookSdkManager.getInstance().getBookState(item.bookid));
    }

    private BookList.Item item(String bookId, String path) {
        BookList.Item item = new BookList.Item();
        item.bookid = bookId;
        item.bookname = bookId;
        // The URL points at the server's loopback port, chosen when it was created with port 0.
        item.downloadurl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return item;
    }

    /** Polls the main looper until the task has delivered its result there. */
    private DownloadInfo awaitFinished(String bookId) throws InterruptedException {
        // startDownload must have registered the info before returning, or the assertion fails at
        // once.
        DownloadInfo info = DownloadManager.getInstance().findByKey(bookId);
        assertNotNull(info);
        long deadline = System.currentTimeMillis() + 10000;
        // A cleared task marks a delivered result. idle runs what the task posted to the main
        // looper, and the 10-second deadline bounds a hung download.
        while (info.task != null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull("download did not finish", info.task);
        return info;
    }
}
