package com.velvalix.booksdk.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.velvalix.booksdk.ui.RJAbsWebViewActivity;
import com.velvalix.booksdk.ui.RJBaseWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * General helpers of the SDK: files and archives, JSON, network state, screen sizes and opening
 * web pages.
 */
public class RJUtils {
    /**
     * Cached audio older than this is fetched again.
     */
    private static final long CACHE_EXPIRE_MS = 7L * 24 * 60 * 60 * 1000;

    private static final Gson gson = new Gson();

    /**
     * Percent-encodes the characters an address may not hold as they are (spaces and non-ASCII
     * text such as Chinese file names); the rest is left alone.
     */
    public static String encodeString(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                builder.append("%20");
            } else if (c > 127) {
                try {
                    builder.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
                } catch (Exception e) {
                    builder.append(c);
                }
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWiFi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String makeTimeString(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * True when the file was last written longer ago than the cache lifetime.
     */
    public static boolean isFileExpired(File file) {
        return System.currentTimeMillis() - file.lastModified() > CACHE_EXPIRE_MS;
    }

    /**
     * Copies the stream into the file; the caller closes the stream.
     */
    public static void inputStreamToFile(InputStream is, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } finally {
            os.close();
        }
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("utf-8");
        } finally {
            is.close();
        }
    }

    /**
     * Null when the file is missing or is not valid JSON for the class.
     */
    public static <T> T parseJsonFile(File file, Class<T> clazz) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return parseJsonString(readFile(file), clazz);
        } catch (IOException e) {
            Logger.e("RJUtils", "read json file failed: " + e);
            return null;
        }
    }

    /**
     * Null when the text is empty or not valid JSON for the class.
     */
    public static <T> T parseJsonString(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e("RJUtils", "parse json failed: " + e);
            return null;
        }
    }

    /**
     * Unpacks the archive into dir, keeping its folders; entries that would land outside dir are
     * skipped. With deleteZip the archive is removed once everything is unpacked.
     */
    public static void unzip(File zipFile, File dir, boolean deleteZip) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String dirPath = dir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(dirPath)) {
                    Logger.w("RJUtils", "skip zip entry: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    inputStreamToFile(zis, target);
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
        if (deleteZip) {
            zipFile.delete();
        }
    }

    /**
     * Moves from onto to, replacing it; falls back to copy and delete when a rename is refused.
     */
    public static boolean renameFile(File from, File to) throws IOException {
        if (!from.exists()) {
            return false;
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        InputStream is = new FileInputStream(from);
        try {
            inputStreamToFile(is, to);
        } finally {
            is.close();
        }
        return from.delete();
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * Saves the bitmap as JPEG at the given quality (0-100).
     */
    public static boolean compressBmpToFile(Bitmap bitmap, int quality, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Logger.e("RJUtils", "save bitmap failed: " + e);
            return false;
        }
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height of the action bar in the current theme, in pixels.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Height of the system status bar in pixels; 0 when the system does not tell it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The SDK's theme colour from the given colour resource.
     */
    public static int getThemeColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The system user agent with the SDK and the app package added.
     */
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        if (agent == null) {
            agent = "";
        }
        return agent + " RJBookSdk/1.0 (" + context.getPackageName() + ")";
    }

    public static void openView(Context context, String url) {
        openView(context, url, "");
    }

    public static void openView(Context context, String url, String title) {
        context.startActivity(createViewIntent(context, url, title));
    }

    /**
     * Opens a page with its share address, charge state and chapter passed along as extras.
     */
    public static void openView(Context context, String url, String title, float orientation, String shareUrl,
                                String chargeStatus, int chapterId, int chapterNo) {
        Intent intent = createViewIntent(context, url, title);
        intent.putExtra("orientation", orientation);
        intent.putExtra("share_url", shareUrl);
        intent.putExtra("charge_status", chargeStatus);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("chapter_no", chapterNo);
        context.startActivity(intent);
    }

    private static Intent createViewIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, RJBaseWebViewActivity.class);
        intent.putExtra(RJAbsWebViewActivity.ARG_URL, url);
        intent.putExtra(RJAbsWebViewActivity.ARG_VIEW_NAME, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
