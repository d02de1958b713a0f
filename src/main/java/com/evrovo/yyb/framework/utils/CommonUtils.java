/*
 * Collects the static helpers the app calls from everywhere. Each preference helper goes through
 * getPrefs, so every setting stored here lands in the one private "yyb_config" file. Most
 * same-signature methods only forward to a single worker, such as getString, putInt, dpToPx,
 * scaleSize or showToast. Both toast methods share one static Toast, so a new toast cancels the
 * one still showing. The device id is worked out once and kept in a static field, network checks
 * read the active connection on each call, and activity checks read ActivityCollector's list.
 */
package com.evrovo.yyb.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Common helpers: preferences, toasts, screen sizes, dates, text, files, network and app state.
 */
public class CommonUtils {
    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Name of the preference file every setting of the app is kept in.
     */
    private static final String PREFS_NAME = "yyb_config";

    /**
     * Pattern parseDate and formatDate use when none is given.
     */
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Phone numbers are 11 digits: a 1, then 3 to 9, then nine more digits. For example,
     * 13812345678 matches and 12812345678 does not. matches() needs the whole text to fit, so
     * blanks around a number fail.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{4,16}$");
    private static final Pattern LETTER_DIGIT_PATTERN = Pattern.compile("^[A-Za-z0-9]+$");
    /**
     * isVideo compares the lower-cased path's ending with each of these suffixes.
     */
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".rmvb", ".rm", ".mpeg", ".mpg", ".m4v", ".ts"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday comes first.
     */
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Indexed by Calendar.MONTH, which counts January as 0.
     */
    private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Shared by every randomInt call.
     */
    private static final Random random = new Random();
    /**
     * The toast last shown by showToast or showCoinsToast. Either method cancels it before showing
     * its own, so quick messages replace each other instead of queueing.
     */
    private static Toast toast;
    /**
     * Cached result of getDeviceId(Context); it stays null until the first call with a non-null
     * context.
     */
    private static String deviceId;

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences getPrefs(Context context) {
        // Every preference helper below reads and writes this one private file, whatever context
        // is passed, because it always goes through the application context.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean under key; any other value is stored as its
     * text, and null removes the key.
     */
    public static void put(Context context, String key, Object value) {
        // One editor holds the change, so a single apply writes it.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is kept as its text, so a Double 1.5 is stored as the String "1.5"
            // and must be read back with getString.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }

    /**
     * Removes a stored key.
     */
    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * removeString, removePreference and removePref all just call remove.
     */
    public static void removeString(Context context, String key) {
        remove(context, key);
    }

    public static void removePreference(Context context, String key) {
        remove(context, key);
    }

    public static void removePref(Context context, String key) {
        remove(context, key);
    }

    /**
     * Returns defValue when the key is missing; a key stored as another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * Reads a stored text, or defValue when there is none.
     */
    public static String getValue(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * Reads a stored flag, false when there is none.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * getBoolean(context, key), getBooleanOr, isFlagSet and hasShown all end here; with no stored
     * value the default decides, which is false for the one-argument forms.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static boolean getBooleanOr(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    /**
     * putBoolean is the writer behind saveBoolean, saveFlag and setShown.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void saveFlag(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /**
     * Whether the flag saved under key is on.
     */
    public static boolean isFlagSet(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Whether the one-time hint saved under key was shown already.
     */
    public static boolean hasShown(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void setShown(Context context, String key, boolean shown) {
        putBoolean(context, key, shown);
    }

    /**
     * Read through getSharedInt and getIntPreference; written by putInt and its three aliases
     * below.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static int getSharedInt(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void putSharedInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void putIntPreference(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    // ---------------------------------------------------------------- toasts and dialogs

    /**
     * Shows a short toast; a newer toast replaces the one still on screen.
     */
    public static void showToast(Context context, String text) {
        // A null context or text shows nothing, but an empty text still shows an empty toast,
        // which showToastIfNotEmpty avoids.
        if (context == null || text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application context, so the toast is not tied to the calling activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // A null context returns before getString is reached.
        showToast(context, context.getString(resId));
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * Shows a toast only for a text that is not empty.
     */
    public static void showToastIfNotEmpty(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            showToast(context, text);
        }
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text);
    }

    public static void toast(Context context, String text) {
        showToast(context, text);
    }

    /**
     * showMessage and showErrorToast skip null and empty texts, while showShortToast, toast and
     * showHint pass any text on unchanged.
     */
    public static void showMessage(Context context, String text) {
        showToastIfNotEmpty(context, text);
    }

    public static void showHint(Context context, String text) {
        showToast(context, text);
    }

    public static void showErrorToast(Context context, String text) {
        showToastIfNotEmpty(context, text);
    }

    /**
     * Shows a toast with an icon above the text, as for gained points.
     */
    public static void showCoinsToast(Context context, int iconRes, String text) {
        if (context == null) {
            return;
        }
        // The view is built in code: a vertical, centered layout with 16 dp padding, holding the
        // icon and then white 16 sp text set 8 dp below it.
        Context appContext = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dpToPx(appContext, 16);
        layout.setPadding(padding, padding, padding, padding);
        // 0xB0000000 is black with alpha 0xB0, that is 176 of 255, so about 69 percent opaque.
        layout.setBackgroundColor(0xB0000000);
        ImageView icon = new ImageView(appContext);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(appContext);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, dpToPx(appContext, 8), 0, 0);
        layout.addView(textView);
        // Shares the toast field with showToast, so this toast also replaces any plain toast still
        // showing.
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(appContext);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showPointToast(Context context, int iconRes, String text) {
        showCoinsToast(context, iconRes, text);
    }

    /**
     * Shows a message box with an OK button.
     */
    public static void showAlert(Activity activity, String message) {
        // A dialog needs a live activity window, so nothing is shown for a null or finishing
        // activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // ---------------------------------------------------------------- sizes

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel. For example,
        // 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, which gives 5 instead of a truncated 4.
        return (int) (dp * density + 0.5f);
    }

    /**
     * dp2px, dipToPx, dip2px, dp and getPx all forward to dpToPx.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * sp to px.
     */
    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting; rounding is the same half-up step
        // as in dpToPx.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Scales size by the ratio b to a, i.e. size * b / a: scaleSize(1080, 2, 1) is 540.
     */
    public static int scaleSize(int size, double a, double b) {
        // The cast truncates, so scaleSize(100, 3, 1) is 33.33 and returns 33. A zero a yields an
        // infinite or NaN double, which the cast clamps to an int bound or 0.
        return (int) (size * b / a);
    }

    /**
     * This and the six methods below only forward to scaleSize with the same arguments.
     */
    public static int scaleByRatio(int size, double a, double b) {
        return scaleSize(size, a, b);
    }

    public static int scaledHeight(int width, double a, double b) {
        return scaleSize(width, a, b);
    }

    public static int getScaledHeight(int width, double a, double b) {
        return scaleSize(width, a, b);
    }

    public static int calcImageHeight(int size, double a, double b) {
        return scaleSize(size, a, b);
    }

    public static int calcItemSize(int size, double a, double b) {
        return scaleSize(size, a, b);
    }

    public static int calcItemWidth(int size, double a, double b) {
        return scaleSize(size, a, b);
    }

    public static int getItemSize(int size, double a, double b) {
        return scaleSize(size, a, b);
    }

    /**
     * The largest power of two that keeps the decoded bitmap at least reqWidth by reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A bitmap already within the requested size keeps 1, so it is not down-sampled.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // For 4000x3000 asked at 1000x750, the halves are 2000x1500. Samples 1 and 2 leave
            // them at or above the request, so the size doubles to 4. At 4 they drop to 500x375,
            // below the request, so 4 is returned and the bitmap decodes at 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // ---------------------------------------------------------------- numbers and pages

    /**
     * Number of pages for total items, pageSize a page; 0 when there is none.
     */
    public static int calcPageCount(int total, int pageSize) {
        if (total <= 0 || pageSize <= 0) {
            return 0;
        }
        // Ceiling division in integers: 21 items at 10 a page is (21 + 9) / 10 = 3, and 20 items
        // give 29 / 10 = 2.
        return (total + pageSize - 1) / pageSize;
    }

    public static int getPageCount(int total, int pageSize) {
        return calcPageCount(total, pageSize);
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        // nextInt's bound is exclusive, hence the + 1. randomInt(3, 5) draws 0 to 2 and returns 3
        // to 5.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * a / b rounded half up to scale decimals; 0 when b is 0.
     */
    public static double divide(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        // Going through Double.toString gives BigDecimal the short decimal text, so 0.1 is exactly
        // 0.1 rather than its binary expansion. divide(10, 3, 2) is 3.33 and divide(2, 3, 2) is
        // 0.67.
        return new BigDecimal(Double.toString(a))
                .divide(new BigDecimal(Double.toString(b)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * A price with two decimals, e.g. "12" gives "12.00".
     */
    public static String formatPrice(String price) {
        // A null or non-numeric text makes parseDouble throw. "3.14159" gives "3.14", and the
        // decimal mark follows the default locale.
        return new DecimalFormat("0.00").format(Double.parseDouble(price));
    }

    // ---------------------------------------------------------------- text

    /**
     * Fills a format with args and reads the result as HTML.
     */
    public static Spanned format(String format, Object... args) {
        // With no args the format is used as it is, so a lone % in it is not read as a format
        // specifier; String.format uses the default locale.
        String text = args == null || args.length == 0 ? format : String.format(format, args);
        return fromHtml(text);
    }

    public static Spanned formatHtml(String format, Object... args) {
        return format(format, args);
    }

    /**
     * Reads a text as HTML, so tags and entities in it show as formatting.
     */
    public static Spanned formatText(String text) {
        return fromHtml(text == null ? "" : text);
    }

    public static Spanned formatTitle(String text) {
        return formatText(text);
    }

    public static Spanned toDisplayText(String text) {
        return formatText(text);
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String text) {
        // From API 24 the flagged overload is used; FROM_HTML_MODE_LEGACY matches what the
        // one-argument form does on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    /**
     * Joins the texts of list with separator; "" for a null or empty list.
     */
    public static String joinList(List<String> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // TextUtils.join appends each item as text, so a null item shows as "null".
        return TextUtils.join(separator, list);
    }

    /**
     * Joins the texts with commas.
     */
    public static String joinArray(String[] array) {
        if (array == null || array.length == 0) {
            return "";
        }
        return TextUtils.join(",", array);
    }

    public static String joinStrings(String[] array) {
        return joinArray(array);
    }

    /**
     * Joins the numbers with commas, e.g. "1,3,5".
     */
    public static String intArrayToString(int[] array) {
        // A null or empty array gives "". For {1, 3, 5} a comma is written before every item but
        // the first, giving "1,3,5".
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * URL-encodes a text in UTF-8.
     */
    public static String encode(String text) {
        // A null text gives "" rather than throwing.
        if (text == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as + and other reserved or non-ASCII characters as
            // percent-encoded UTF-8 bytes, so "a b&c" becomes "a+b%26c". If UTF-8 were refused,
            // the text would come back unencoded.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Encodes user-typed text (which may hold emoji or symbols) so the server takes it as it is.
     */
    public static String encodeText(String text) {
        // Only forwards to encode, so emoji become their percent-encoded UTF-8 bytes.
        return encode(text);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text throws NullPointerException here, which neither catch handles.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xFF turns the signed byte into 0 to 255, and a single hex digit gets a
                // leading 0. Each of the 16 digest bytes therefore gives two characters, and the
                // result is always 32 characters long.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Makes a reply body ready for the JSON parser: no byte order mark and no blanks around it,
     * and "{}" for an empty one.
     */
    public static String prepareJson(String json) {
        if (json == null) {
            return "{}";
        }
        String text = json.trim();
        // trim removes only characters up to the space, not the byte order mark U+FEFF. A leading
        // mark therefore survives the first trim and is cut here, and a second trim removes blanks
        // after it. For example, blanks, mark, blanks, {"a":1} becomes {"a":1}.
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1).trim();
        }
        // Bodies that are only whitespace or only the mark also come out as "{}".
        return text.length() == 0 ? "{}" : text;
    }

    public static boolean isPhoneNumber(String text) {
        // The isEmpty check returns false for null and "" before the matcher runs; the other
        // validators below do the same.
        return !TextUtils.isEmpty(text) && PHONE_PATTERN.matcher(text).matches();
    }

    /**
     * isMobileNumber, isMobile and isPhone all use the same 11-digit rule.
     */
    public static boolean isMobileNumber(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isMobile(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isPhone(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL_PATTERN.matcher(text).matches();
    }

    /**
     * A password is 4 to 16 letters or digits.
     */
    public static boolean isValidPassword(String text) {
        return !TextUtils.isEmpty(text) && PASSWORD_PATTERN.matcher(text).matches();
    }

    public static boolean isLetterOrDigit(String text) {
        // True for one or more ASCII letters or digits of any length; Chinese characters, blanks
        // or punctuation make it false.
        return !TextUtils.isEmpty(text) && LETTER_DIGIT_PATTERN.matcher(text).matches();
    }

    // ---------------------------------------------------------------- dates

    /**
     * Reads a date written as "yyyy-MM-dd HH:mm:ss"; null when it cannot be read.
     */
    public static Date parseDate(String text) {
        // The ParseException from the two-argument form becomes null here, just as empty text
        // does.
        try {
            return parseDate(text, DEFAULT_DATE_PATTERN);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        // null and "" return null rather than throwing. Because parse reads from the beginning of
        // the text, a text that only starts with a valid date still parses.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // A new SimpleDateFormat is made per call, since one instance shared across threads can
        // mix up its results.
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }

    /**
     * Writes a date as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_DATE_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        // The default locale affects names written by patterns such as "MMM" or "EEEE".
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /**
     * Milliseconds of a date written in pattern.
     */
    public static long dateToMillis(String text, String pattern) throws ParseException {
        // Unlike parseDate, unreadable text throws ParseException here instead of giving null.
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
    }

    /**
     * Seconds as "mm:ss".
     */
    public static String formatTime(int seconds) {
        // 125 gives "02:05". Minutes are not capped at 59, so 6000 gives "100:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The time from start to end in days, hours or minutes, e.g. "3天".
     */
    public static String formatTimeSpan(long start, long end) {
        // A negative span counts as 0, and integer division floors each unit, so 90 minutes gives
        // "1小时" and 1439 minutes gives "23小时".
        long minutes = Math.max(0, end - start) / 60000;
        if (minutes >= 24 * 60) {
            return (minutes / (24 * 60)) + "天";
        }
        if (minutes >= 60) {
            return (minutes / 60) + "小时";
        }
        return minutes + "分钟";
    }

    /**
     * "今天", "明天" or "后天" for the next days, else the week day name.
     */
    public static String getDayLabel(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Dividing by a full 24 hours and rounding still counts a daylight-saving day of 23 or 25
        // hours as one day. Past days give negative counts and, like day 3 and later, fall through
        // to the week name.
        long days = Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (24d * 3600 * 1000));
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        } else if (days == 2) {
            return "后天";
        }
        return getWeekName(calendar);
    }

    /**
     * Week day name, e.g. "星期一".
     */
    public static String getWeekName(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK_NAMES from 0.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Short month name, e.g. "Mar".
     */
    public static String getMonthText(Calendar calendar) {
        return MONTH_NAMES[calendar.get(Calendar.MONTH)];
    }

    // ---------------------------------------------------------------- files

    /**
     * Writes text to path in UTF-8, making its folder when needed.
     */
    public static void writeFile(String text, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder still cannot be made, the
        // FileOutputStream below throws FileNotFoundException, which is an IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the text replaces its content. Closing
        // in finally also flushes the writer's buffer.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            // A null text leaves an empty file.
            writer.write(text == null ? "" : text);
        } finally {
            writer.close();
        }
    }

    /**
     * saveStringToFile and writeTextToFile only forward to writeFile.
     */
    public static void saveStringToFile(String text, String path) throws IOException {
        writeFile(text, path);
    }

    public static void writeTextToFile(String text, String path) throws IOException {
        writeFile(text, path);
    }

    /**
     * Reads a whole UTF-8 text file; "" when it cannot be read.
     */
    public static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes UTF-8 and reads 4096 characters at a time until read returns -1.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            // The error is logged and whatever was read before it is returned, so a missing file
            // yields "" and a failure partway yields the text read so far.
            LogUtils.error(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * readFileText and readFileToString only forward to readFile.
     */
    public static String readFileText(String path) {
        return readFile(path);
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    /**
     * Copies source to target; an existing target is only replaced when overwrite is set.
     * Returns whether the copy was made.
     */
    public static boolean copyFile(File source, File target, boolean overwrite) {
        // A missing source, or one that is a directory, returns false before the target is
        // touched; target itself must not be null.
        if (source == null || !source.exists() || !source.isFile()) {
            return false;
        }
        if (target.exists()) {
            if (!overwrite) {
                return false;
            }
            // With overwrite set, the old target is deleted before copying; the delete result is
            // not checked.
            target.delete();
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Returned from inside try, so the finally block still closes the streams before the
            // caller sees true.
            return true;
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The last part of a path or URL, e.g. "a/b/c.mp3" gives "c.mp3".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * urlToFileName and getFileNameFromUrl only forward to getFileName.
     */
    public static String urlToFileName(String url) {
        return getFileName(url);
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    /**
     * A file name as stored on disk: the last path part, with backslashes read as slashes, without
     * its ".mp3" (a unit's package keeps "unit1.mp3" as record/unit1, as the click-read reader reads it).
     */
    public static String convertFileName(String name) {
        String file = name == null ? "" : getFileName(name.replace('\\', '/'));
        // Cuts at the first ".mp3" anywhere in the name, not only at its end, so "a.mp3.bak" also
        // gives "a".
        return file.contains(".mp3") ? file.substring(0, file.indexOf(".mp3")) : file;
    }

    /**
     * Whether the path names a video file by its suffix.
     */
    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Lower-casing lets ".MP4" or ".Mkv" match. Only the ending is checked, so a query after
        // the suffix makes it fail.
        String lower = path.toLowerCase(Locale.getDefault());
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file path a content or file Uri points to; null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file Uris carry the path themselves, while other Uris are looked up through the content
        // resolver's DATA column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A null cursor, an empty result or a missing DATA column (index -1) all leave path null;
        // a cursor that was returned is closed in finally.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    // ---------------------------------------------------------------- downloads and audio

    /**
     * Starts a download task when a network is there, else tells the user.
     */
    public static void startDownload(Context context, BaseDownloadTask task) {
        // The task starts only on an active, connected network; otherwise the user sees a toast
        // and the task is left unstarted.
        if (!isNetworkAvailable(context)) {
            showToast(context, "网络不可用，请检查网络");
            return;
        }
        task.start();
    }

    public static void startDownloadTask(Context context, BaseDownloadTask task) {
        startDownload(context, task);
    }

    /**
     * Called the first time a player plays: takes the audio focus so other apps' sound pauses.
     */
    @SuppressWarnings("deprecation")
    public static void onFirstPlay(Context context) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The null listener means focus changes are not reported back, and the result of the
            // request is not checked.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo getActiveNetwork(Context context) {
        // The active network is read on each call, with nothing cached; the result is null when
        // the manager or an active network is missing.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /**
     * True on wifi or with no network at all, i.e. when no mobile data would be spent.
     */
    public static boolean isWifiOrNone(Context context) {
        // Being offline also counts as true, since no mobile data can be spent then.
        return !isNetworkAvailable(context) || isWifiConnected(context);
    }

    /**
     * "wifi", "mobile", or "null" with no network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "null";
        }
        // Every connected type other than TYPE_WIFI, not only cellular, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---------------------------------------------------------------- app and device

    /**
     * Whether the app is built debuggable.
     */
    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE comes from the built manifest, not from whether a debugger is attached.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isMainThread() {
        // Compares loopers, so a background thread with its own Looper still counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The version code as text, "0" when unknown.
     */
    public static String getVersionCode(Context context) {
        return String.valueOf(getAppVersionCode(context));
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the deprecated int field; missing package data gives 0.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The device id of the app's own context.
     */
    public static String getDeviceId() {
        // Uses App's context, so callers with no context at hand get the same cached id.
        return getDeviceId(App.getAppContext());
    }

    /**
     * The Android id of the device; when there is none, an id made once and kept in the
     * preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Once set, the cached id is returned whatever context is passed.
        if (deviceId != null) {
            return deviceId;
        }
        String id = null;
        if (context != null) {
            // ANDROID_ID is tried first. When it is empty, the id saved under "DEVICE_ID" is used,
            // and when that is missing too, a random UUID without dashes (32 hex characters) is
            // made and saved, so the same id comes back after restarts.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = getString(context, "DEVICE_ID", null);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    putString(context, "DEVICE_ID", id);
                }
            }
            // Only a call with a non-null context caches the id; with a null context nothing is
            // read or cached and "" is returned.
            deviceId = id;
        }
        return id == null ? "" : id;
    }

    public static String getDeviceCode() {
        return getDeviceId();
    }

    /**
     * The system's HTTP user agent.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            // Without the system property, a short agent is built from the OS release and the
            // device model.
            return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            // Header values only take printable ASCII.
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that case is read as false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isTaobaoInstalled(Context context) {
        return isPackageInstalled(context, "com.taobao.taobao");
    }

    /**
     * Whether a process of the package is running.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // startsWith also matches processes named after the package with a suffix, such as
            // "pkg:remote", and any package whose name only begins with the given one.
            if (info.processName != null && info.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app's own process is not in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (context.getPackageName().equals(info.processName)) {
                // Only the process named exactly like the package is checked, and any importance
                // but IMPORTANCE_FOREGROUND counts as background. A missing manager, list or
                // process also means background.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * Whether an activity of the class name is open in the app.
     */
    public static boolean isActivityRunning(Context context, String className) {
        // getName is the fully qualified class name, so className must include the package. An
        // activity that is already finishing is not counted.
        for (Activity activity : ActivityCollector.INSTANCE.getStackList()) {
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the activity can no longer take actions: gone, finishing or destroyed.
     */
    public static boolean isRestricted(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * Only forwards to isRestricted.
     */
    public static boolean isBlocked(Activity activity) {
        return isRestricted(activity);
    }
}
