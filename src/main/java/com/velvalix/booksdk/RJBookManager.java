/*
 * Lazily created singleton that holds the app key and the signed-in user id, and routes calls to
 * BookSdkManager, the preferences store and the request loaders. init must run first: it stores
 * the application context and key, sets up BookSdkManager and restores the saved user id.
 * syncOrder saves the user, fetches the bought books and stores their ids as one comma-joined
 * string. openBook reads that string back to choose experience mode, and logout clears it.
 */
package com.velvalix.booksdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.request.BookListLoader;
import com.velvalix.booksdk.request.OrderBookListRequest;
import com.velvalix.booksdk.ui.BookActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry point of the book SDK for the app: start-up, the signed-in user, the books that user has
 * bought, and opening a book.
 */
public class RJBookManager {
    private static final String KEY_UID = "uid";
    private static final String KEY_ORDERED = "ordered_books";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile RJBookManager instance;

    private Context context;
    /**
     * Key passed to BookListLoader when a full book list must be fetched; null until init.
     */
    private String appKey;
    private String uid;

    public static RJBookManager getInstance() {
        if (instance == null) {
            synchronized (RJBookManager.class) {
                if (instance == null) {
                    instance = new RJBookManager();
                }
            }
        }
        return instance;
    }

    private RJBookManager() {
    }

    /**
     * Starts the SDK; called once from Application.onCreate. The signed-in user of the last run
     * is restored.
     */
    public void init(Context context, String key, BookSdkConfig config) {
        this.context = context.getApplicationContext();
        this.appKey = key;
        BookSdkManager.getInstance().init(this.context, config);
        // Defaults to null, so with no saved user isLogin reports false.
        uid = PreferenceUtil.getSharePref(this.context, KEY_UID, null);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(uid);
    }

    /**
     * Forgets the user, the books bought and the session cookies.
     */
    public void logout(Context context) {
        uid = null;
        // A null value makes setSharePref remove the key rather than store an empty string.
        PreferenceUtil.setSharePref(context, KEY_UID, null);
        PreferenceUtil.setSharePref(context, KEY_ORDERED, null);
        NetUtils.clearCookies(context);
    }

    /**
     * Signs the user in to the SDK and fetches the books the user has bought; the callback gets
     * the BookList of those books.
     */
    public void syncOrder(final Context context, String uid, final ReqCallBack callBack) {
        // The user id is set and saved before the request runs, so isLogin is true even if
        // fetching the orders then fails.
        this.uid = uid;
        PreferenceUtil.setSharePref(context, KEY_UID, uid);
        OrderBookListRequest.load(context, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                BookList bookList = (BookList) result;
                BookSdkManager.getInstance().saveBookList(bookList);
                // Bought ids are saved as one comma-joined string, e.g. books a and b give "a,b"
                // in set order, not list order; getOrderedBookIds splits it back.
                PreferenceUtil.setSharePref(context, KEY_ORDERED, TextUtils.join(",", collectBookIds(bookList)));
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onReqFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Finds a book's list entry (a BookList.Item) by id: from the known entries, else from a fresh
     * book list.
     */
    public void getBookItemById(Context context, final String bookId, final ReqCallBack callBack) {
        // Known entries come from BookSdkManager's map, which is loaded from its cache file on
        // first use; a hit answers at once on the caller's thread.
        BookList.Item item = BookSdkManager.getInstance().getBookData(context, bookId);
        if (item != null) {
            callBack.onReqSuccess(item);
            return;
        }
        BookListLoader.load(context, appKey, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                // Saving first puts every entry of the fetched list into the map, so the lookup
                // below finds the book whenever the list holds it; otherwise the call fails with
                // 404.
                BookSdkManager.getInstance().saveBookList((BookList) result);
                BookList.Item found = BookSdkManager.getInstance().getBookData(null, bookId);
                if (found != null) {
                    callBack.onReqSuccess(found);
                } else {
                    callBack.onReqFailed(404, "未找到该书本");
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                callBack.onReqFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Opens the book's audio reader. A charged book the user has not bought opens in experience
     * mode when checkOrder is set; experienceMode forces that mode.
     */
    public void openBook(Context context, BookList.Item item, boolean experienceMode, boolean checkOrder) {
        // Example: with checkOrder true, item.charge true and the bookid absent from the saved
        // ids, experience mode is used; an uncharged book, or checkOrder false, opens fully unless
        // experienceMode is set.
        boolean experience = experienceMode
                || (checkOrder && item.charge && !getOrderedBookIds(context).contains(item.bookid));
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra(BookActivity.ARG_BOOK, item);
        intent.putExtra(BookActivity.ARG_BOOK_ID, item.bookid);
        intent.putExtra(BookActivity.ARG_EXP_MODE, experience);
        // A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Set<String> getOrderedBookIds(Context context) {
        // An empty saved string splits into a set that holds only the empty string, so no
        // non-empty book id counts as bought.
        String ordered = PreferenceUtil.getSharePref(context, KEY_ORDERED, "");
        return new HashSet<>(Arrays.asList(ordered.split(",")));
    }

    /**
     * Walks both list shapes: booklist grades with their textbook, referencebook and section
     * lists, and sections with their item lists. The set drops duplicate ids.
     */
    private static Set<String> collectBookIds(BookList bookList) {
        Set<String> ids = new HashSet<>();
        if (bookList != null && bookList.booklist != null) {
            for (BookList.BookGrade grade : bookList.booklist) {
                if (grade.grade == null) {
                    continue;
                }
                for (BookList.BookGradeSection section : grade.grade) {
                    addIds(ids, section.textbook);
                    addIds(ids, section.referencebook);
                    addIds(ids, section.section);
                }
            }
        }
        if (bookList != null && bookList.sections != null) {
            for (BookList.BookSection section : bookList.sections) {
                if (section.section == null) {
                    continue;
                }
                for (BookList.BookSectionItem sectionItem : section.section) {
                    addIds(ids, sectionItem.item);
                }
            }
        }
        return ids;
    }

    private static void addIds(Set<String> ids, List<BookList.Item> items) {
        if (items != null) {
            for (BookList.Item item : items) {
                // Null items and null ids are skipped, but an empty id is still added, unlike
                // BookSdkManager.putItems.
                if (item != null && item.bookid != null) {
                    ids.add(item.bookid);
                }
            }
        }
    }
}
