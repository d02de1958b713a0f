/*
 * Caches the logged-in user, the uid and the current book info in memory, loading each from
 * storage when its cache is null. Setters write through to the stored copies, so UserSession and
 * AppUtils read the same keys.
 */
package com.evrovo.yyb;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;

public class UserSession {
    private static User cachedUser = null;
    private static String cachedUid = null;
    private static BookInfoItem cachedBookInfo = null;
    public static String extraToken = null;

    public static void setUser(User user) {
        if (user != null) {
            CommonUtils.put(App.getAppContext(), "USER_INFO", JSON.toJSONString(user));
        }
        cachedUser = user;
    }

    public static void setUid(String uid) {
        cachedUid = uid;
    }

    public static User getUser() {
        // With no stored user the cache stays null, so each call reads storage again.
        return cachedUser != null ? cachedUser :
                (cachedUser = AppUtils.getLoginUser(App.getAppContext()));
    }

    public static String getUid() {
        return cachedUid != null ? cachedUid :
                (cachedUid = getUser() != null ? getUser().getUid() : null);
    }

    public static BookInfoItem getBookInfo() {
        return cachedBookInfo != null ? cachedBookInfo :
                (cachedBookInfo = AppUtils.getBookInfo(App.getAppContext()));
    }

    public static void setBookInfo(BookInfoItem bookInfo) {
        AppUtils.saveBookInfo(App.getAppContext(), bookInfo);
        cachedBookInfo = bookInfo;
    }

    public static void clearBookInfo() {
        cachedBookInfo = null;
        AppUtils.clearBookInfo(App.getAppContext());
    }

    /**
     * Requires a logged-in user, since getUser's result is dereferenced; only types 2 and 4 count
     * as paid.
     */
    public static boolean isPaidUser() {
        switch (getUser().getType()) {
            case 2:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
