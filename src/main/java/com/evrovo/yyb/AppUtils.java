/*
 * Static helpers shared across the app. They persist the login user, book info and book IDs as
 * strings through CommonUtils, under the keys USER_INFO, BOOK_INFO, IS_LOGIN and BOOK_IDS, and
 * keep UserSession in step with them. They also manage one shared loading dialog and turn relative
 * resource paths into full URLs by adding a prefix. The rest format durations and convert dp to
 * pixels.
 */
package com.evrovo.yyb;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.LoadingDialog;

import java.util.regex.Pattern;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();
    private static final Pattern urlPattern = Pattern.compile("http:\\/\\/.*");
    /**
     * Only the most recent dialog is held; a new showLoading replaces this reference without
     * dismissing the earlier dialog, so dismissLoading only closes the latest one.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Returns null when USER_INFO is missing or empty. Unlike getBookInfo, parse errors are not
     * caught here and reach the caller.
     */
    public static User getLoginUser(Context context) {
        String userJson = CommonUtils.getString(context, "USER_INFO", null);
        if (!TextUtils.isEmpty(userJson)) {
            return JSON.parseObject(userJson, User.class);
        }
        return null;
    }

    public static BookInfoItem getBookInfo(Context context) {
        String bookJson = CommonUtils.getString(context, "BOOK_INFO", null);
        if (!TextUtils.isEmpty(bookJson)) {
            BookInfoItem bookInfo = null;
            // A malformed stored value yields null, the same result as no stored value.
            try {
                bookInfo = JSON.parseObject(bookJson, BookInfoItem.class);
            } catch (Exception e) { }
            return bookInfo;
        }
        return null;
    }

    public static void saveBookInfo(Context context, BookInfoItem bookInfo) {
        String bookJson = JSON.toJSONString(bookInfo);
        CommonUtils.put(context, "BOOK_INFO", bookJson);
    }

    public static void clearBookInfo(Context context) {
        CommonUtils.remove(context, "BOOK_INFO");
    }

    /** Saves the signed-in user; an empty one (before a third-party sign-in) leaves the app logged out. */
    public static void saveLogin(Context context, String json) {
        // IS_LOGIN is true only for non-empty JSON, yet USER_INFO is written either way. Reloading
        // the session then gives, for example, json "" leading to a null session user.
        CommonUtils.put(context, "IS_LOGIN", !TextUtils.isEmpty(json));
        CommonUtils.put(context, "USER_INFO", json);
        restoreSession(context);
    }

    public static void saveBookIds(Context context, String bookIds) {
        CommonUtils.put(context, "BOOK_IDS", bookIds);
    }

    public static String getBookIds(Context context) {
        return CommonUtils.getString(context, "BOOK_IDS", "");
    }

    public static void clearBookIds(Context context) {
        CommonUtils.remove(context, "BOOK_IDS");
    }

    /**
     * With clearUserInfo false, USER_INFO survives while the in-memory session is cleared, so a
     * later UserSession.getUser finds a null cache and reloads that user from storage.
     */
    public static void clearLogin(Context context, boolean clearUserInfo) {
        CommonUtils.remove(context, "IS_LOGIN");
        if (clearUserInfo) {
            CommonUtils.remove(context, "USER_INFO");
        }
        clearSession(context);
    }

    /**
     * Reads the stored user back into UserSession; when a user is found, UserSession.setUser
     * writes it back to USER_INFO in re-serialized form.
     */
    public static void restoreSession(Context context) {
        User user = getLoginUser(context);
        UserSession.setUser(user);
        UserSession.setUid(user != null ? user.getUid() : null);
    }

    public static void clearSession(Context context) {
        UserSession.setUser(null);
        UserSession.setUid(null);
    }

    /**
     * 显示加载弹框
     */
    public static void showLoading(Activity activity) {
        showLoading(activity, R.string.loading, null);
    }

    /**
     * 显示加载弹框
     */
    public static void showLoading(Activity activity, int resId) {
        showLoading(activity, resId, null);
    }

    /**
     * 显示加载弹框
     */
    public static void showLoading(Activity activity, String msg) {
        showLoading(activity, msg, null);
    }

    /**
     * 显示加载弹框
     */
    public static void showLoading(Activity activity, int resId, LoadingDialog.DismissListener listener) {
        // A finishing activity gets no resource lookup and no dialog, and the previously held
        // dialog reference is left as it was.
        if(!activity.isFinishing()) {
            String msg = activity.getResources().getString(resId);
            showLoading(activity, msg, listener);
        }
    }

    /**
     * 显示加载弹框
     */
    public static void showLoading(Activity activity, String msg, LoadingDialog.DismissListener listener) {
        if(!activity.isFinishing()) {
            loadingDialog = LoadingDialog.newInstance(activity, msg, listener, false, 30);
        }
    }

    /**
     * 取消加载弹框
     */
    public static void dismissLoading() {
        // Can be called any number of times; the reference is cleared so a second call does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Anything that matches neither comparison, including null, maps to "3".
     */
    public static String mapStatusCode(String taskType) {
        return "".equals(taskType) ? "1" :
                "".equals(taskType) ? "2" : "3";
    }

    /**
     * Codes other than "1" and "2", including null, take the last branch.
     */
    public static String mapStatusName(String statusCode) {
        return "1".equals(statusCode) ? "" :
                "2".equals(statusCode) ? "" : "";
    }

    public static String toResUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            return "" + url;
        }
        return url;
    }

    public static String toResourceUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            return "http://res.app.example/" + url;
        }
        return url;
    }

    public static String toPrimaryUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            // primaryPrefix is fixed when Constants is first loaded, so later changes to the book
            // version do not reach it.
            return Constants.primaryPrefix + url;
        }
        return url;
    }

    public static String toMediaUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            return "" + url;
        }
        return url;
    }

    public static String toAudioUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            return "" + url;
        }
        return url;
    }

    public static String toImageUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            return "" + url;
        }
        return url;
    }

    public static String toPdfUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            return "" + url;
        }
        return url;
    }

    public static String toChannelUrl(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            // A null channel fails both equality checks and takes the final branch.
            String channel = App.getInstance().getChannel();
            if ("".equals(channel)) {
                url = Constants.primaryPrefix + url;
            } else if ("".equals(channel)) {
                url = "" + url;
            } else {
                url = "" + url;
            }
        }
        return url;
    }

    public static String toResourceUrlAlt(String url) {
        if (!TextUtils.isEmpty(url) && !urlPattern.matcher(url).matches()) {
            return "http://res.app.example/" + url;
        }
        return url;
    }

    /**
     * Relative paths get a prefix first, and the three host replacements then run in order on the
     * result; each replace changes every occurrence.
     */
    public static String replaceOssHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!urlPattern.matcher(url).matches()) {
                url = "" + url;
            }
            if (url.contains("")) {
                url = url.replace("", "http://files.storage.example/");
            }
            if (url.contains("")) {
                url = url.replace("", "http://files.storage.example/");
            }
            if (url.contains("")) {
                url = url.replace("", "http://files.storage.example/");
            }
        }
        return url;
    }

    /**
     * 时长数字转文字，如：19:50
     */
    public static String formatDuration(int duration) {
        // The duration is in seconds; zero or negative input gives an empty string.
        if (duration <=0) {
            return "";
        }
        // Under an hour the result is mm:ss; for example, 1190 gives 19 minutes and 50 seconds, so
        // "19:50".
        if (duration / 60 < 60) {
            int second = duration % 60;
            int minute = duration / 60;
            return padTwoDigits(minute) + ":" +
                    padTwoDigits(second);
        }
        //如果时长大于或等于1小时
        int second = duration;
        int hour = second / 3600;
        // Worked case: 3725 gives hour 1, leaving 125, so minute 2 and second 5, which is
        // "01:02:05". Hours above 99 (360000 seconds or more) return an empty string.
        if (hour > 99) {
            return "";
        }
        second = second - hour * 3600;
        int minute = second / 60;
        second = second - minute * 60;
        return padTwoDigits(hour) + ":" +
                padTwoDigits(minute) + ":" +
                padTwoDigits(second);
    }

    private static String padTwoDigits(int number) {
        // Only 0 to 9 get a leading zero; negative numbers and numbers of 10 or more are printed
        // as they are.
        if (number >= 0 && number < 10) {
            return "0" + Integer.toString(number);
        } else {
            return "" + number;
        }
    }

    /**
     * dp转换成px
     */
    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel; for
        // example, 3dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (value * scale + 0.5f);
    }
}
