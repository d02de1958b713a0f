/*
 * Serves three paths from a loopback JDK HttpServer: /booklist with an errcode 110 list, /orders
 * with errcode 301, and /book.zip, a zip holding book.json that is rebuilt and counted on every
 * request. fetch runs BookListRequest and pumps the main looper until the callback fills its
 * result. run executes BookInitTask on the calling thread against Capture, a BookActivity subclass
 * that keeps what initTaskDone receives. The single callback factory serves both the list fetch
 * and getBookItemById, writing into the Object[] it is given.
 */
package com.velvalix.booksdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.bean.Book;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.request.BookListRequest;
import com.velvalix.booksdk.tool.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The book data the reader opens books with: the book list reply (BookListRequest, errcode 110 is
 * success, any other code reaches onReqFailed with the server's message) and a known list entry
 * found again by id without the network; a book's book.json taken first from the downloaded book,
 * else fetched as a zip from the catalogue address, cached and parsed (BookInitTask, as
 * BookActivity runs it). Served from a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookInitTaskTest {
    /**
     * One grade with one textbook, b-301, which has no tape_click field, and one recommended
     * section whose item b-900 sets tape_click to 1.
     */
    private static final String LIST = "{\"errcode\":110,\"errmsg\":\"ok\",\"booklist\":[{\"gradename\":\"三年级\","
            + "\"grade\":[{\"sectionname\":\"上册\",\"textbook\":[{\"bookid\":\"b-301\",\"bookname\":\"英语三上\","
            + "\"downloadurl\":\"http://h/b-301.zip\",\"catalogueurl\":\"http://h/b-301.json\",\"charge\":true,"
            + "\"modifytime\":\"2020-09-01\"}]}]}],\"sections\":[{\"sectionname\":\"推荐\",\"order\":2,"
            + "\"section\":[{\"itemname\":\"绘本\",\"item\":[{\"bookid\":\"b-900\",\"tape_click\":1}]}]}]}";
    /**
     * Formatted with the book id and then the book name; both tracks belong to Unit 1.
     */
    private static final String BOOK = "{\"bookaudio\":{\"bookid\":\"%s\",\"bookname\":\"%s\",\"bookitem\":["
            + "{\"unit\":\"Unit 1\",\"title\":\"Hello\",\"page\":\"4\",\"mp3url\":\"http://h/1.mp3\",\"mp3name\":\"1.mp3\"},"
            + "{\"unit\":\"Unit 1\",\"title\":\"Let's talk\",\"page\":\"5\",\"mp3url\":\"http://h/2.mp3\",\"mp3name\":\"2.mp3\"}]}}";

    private HttpServer server;
    /**
     * Atomic because the server's handler threads increment it while the test thread reads it.
     */
    private final AtomicInteger bookRequests = new AtomicInteger();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/booklist", exchange -> reply(exchange, LIST.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/orders", exchange -> reply(exchange,
                "{\"errcode\":301,\"errmsg\":\"请先登录\"}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/book.zip", exchange -> {
            // Counted before the zip is built, so every request is recorded, including one that
            // fails afterwards.
            bookRequests.incrementAndGet();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("book.json"));
                zip.write(String.format(BOOK, "b-net", "Online").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            reply(exchange, bytes.toByteArray());
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void bookListIsParsedAndItsEntriesFoundById() throws Exception {
        Object[] result = fetch("/booklist");
        // A failure's message becomes the assertion text, so a failed fetch shows what the server
        // said.
        assertNull(String.valueOf(result[2]), result[1]);
        BookList list = (BookList) result[0];
        BookList.Item book = list.booklist.get(0).grade.get(0).textbook.get(0);
        assertEquals("b-301", book.bookid);
        assertEquals("http://h/b-301.zip", book.downloadurl);
        assertTrue(book.charge);
        // The textbook entry has no tape_click in the JSON and reads as -1, while the section
        // item's explicit 1 is kept.
        assertEquals(-1, book.tape_click);
        assertEquals(1, list.sections.get(0).section.get(0).item.get(0).tape_click);

        // As after syncOrder: a known entry is handed back at once, before any network call.
        BookSdkManager.getInstance().saveBookList(list);
        Object[] found = new Object[1];
        // Read right after the call with no looper pumping, so the saved list must answer
        // synchronously.
        RJBookManager.getInstance().getBookItemById(context, "b-301", callback(found));
        assertEquals("http://h/b-301.json", ((BookList.Item) found[0]).catalogueurl);
    }

    @Test
    public void bookListErrorCodeReachesFailure() throws Exception {
        Object[] result = fetch("/orders");
        assertNull(result[0]);
        assertEquals(301, result[1]);
        assertEquals("请先登录", result[2]);
    }

    @Test
    public void downloadedBookJsonIsReadBeforeTheNetwork() throws Exception {
        File json = BookSdkManager.getInstance().getBookJsonDownloadFile("b-local");
        // Writes book.json where a finished download would leave it, so the task finds the book
        // locally.
        FileUtil.StringToFile(String.format(BOOK, "b-local", "Local"), json, "utf-8");

        Capture reader = run("b-local", url("/book.zip"));

        assertEquals("Local", reader.book.bookaudio.bookname);
        // The local file was used and /book.zip was never requested.
        assertEquals(0, bookRequests.get());
    }

    @Test
    public void fetchedBookZipIsCachedAndParsed() throws Exception {
        String catalogue = url("/book.zip");
        Capture reader = run("b-net", catalogue);

        // Both tracks from the served zip are parsed in order.
        assertEquals(2, reader.book.bookaudio.bookitem.size());
        Book.BookItem track = reader.book.bookaudio.bookitem.get(1);
        assertEquals("Let's talk", track.title);
        assertEquals("http://h/2.mp3", track.mp3url);
        assertEquals("2.mp3", track.mp3name);
        File cache = BookSdkManager.getInstance().getCacheFile(catalogue);
        assertTrue(cache.isFile());
        // The cache holds the unpacked book and no "_zip" intermediate is left next to it.
        assertFalse(new File(cache.getAbsolutePath() + "_zip").exists());

        // The next opening reads the cached copy.
        assertEquals("Online", run("b-net", catalogue).book.bookaudio.bookname);
        // Still one request after two openings: the second was served from the cache.
        assertEquals(1, bookRequests.get());
    }

    /** Runs the task the way BookActivity does, with a direct executor, and delivers its result. */
    private Capture run(String bookId, String catalogue) {
        // get() creates the activity without running its lifecycle, so only initTaskDone's effects
        // are observed.
        Capture reader = Robolectric.buildActivity(Capture.class).get();
        // Runnable::run runs the background work on this thread, so the task has finished by the
        // next line.
        new BookInitTask(reader).executeOnExecutor(Runnable::run, bookId, catalogue);
        // Delivers the result that was posted to the main looper, which calls initTaskDone.
        shadowOf(Looper.getMainLooper()).idle();
        // done is set only by initTaskDone, so a missed delivery leaves it null and fails here.
        assertSame(reader, reader.done);
        return reader;
    }

    /** Success result, or null and the error code and message; polls the main looper. */
    private Object[] fetch(String path) throws InterruptedException {
        // Slot 0 holds the success data, and slots 1 and 2 hold the error code and message.
        Object[] result = new Object[3];
        new BookListRequest(context, url(path)).fetch(callback(result));
        long deadline = System.currentTimeMillis() + 10000;
        // Stops as soon as either outcome is recorded, or after 10 seconds with all slots still
        // null.
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private static ReqCallBack callback(final Object[] result) {
        return new ReqCallBack() {
            @Override
            public void onReqSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                result[1] = errorCode;
                result[2] = errorMsg;
            }
        };
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // Every reply is a 200 with a fixed length; success or failure lives only in the JSON
        // errcode.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The reader screen, keeping what the task hands it. */
    public static class Capture extends BookActivity {
        Book book;
        /**
         * Set to the activity itself only when initTaskDone runs, so it marks that the result
         * arrived.
         */
        Capture done;

        @Override
        public void initTaskDone(Book book, BookList.Item item) {
            this.book = book;
            this.done = this;
        }
    }
}
