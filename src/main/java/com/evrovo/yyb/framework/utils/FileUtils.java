package com.evrovo.yyb.framework.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.evrovo.yyb.framework.model.DownLoadFileDefine;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File and folder helpers: existence checks, deleting, sizes and the app's storage folders.
 */
public class FileUtils {

    // ---------------------------------------------------------------- existence

    /**
     * Whether a file or folder is at path.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Whether a file or folder is at path; callers also ask it about unpacked resource folders.
     */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    /**
     * Whether a folder is at path.
     */
    public static boolean isDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean dirExists(String path) {
        return isDirectory(path);
    }

    // ---------------------------------------------------------------- folders

    /**
     * Root of the shared storage, without a trailing separator.
     */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Makes the folder and its parents when missing; returns whether it is there afterwards.
     */
    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A folder under the app's root folder, made when missing, ending with a separator.
     */
    public static String buildPath(String[] dirs) {
        StringBuilder sb = new StringBuilder(DownLoadFileDefine.getRootPath());
        if (dirs != null) {
            for (String dir : dirs) {
                if (!TextUtils.isEmpty(dir)) {
                    sb.append(dir).append('/');
                }
            }
        }
        String path = sb.toString();
        createDirectory(path);
        return path;
    }

    /**
     * The named folder under the app's root folder, ending with a separator.
     */
    public static String getDirectory(String name) {
        return buildPath(new String[]{name});
    }

    // ---------------------------------------------------------------- deleting

    /**
     * Deletes a file, or a folder with all it holds. Returns whether nothing is left at path.
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteByPath(String path) {
        return delete(path);
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    public static boolean deleteDirectory(String path) {
        return delete(path);
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Clears an unpacked folder of the stray copies an archive may carry beside the real files:
     * hidden files (name starting with a dot, like "._page1.jpg") that end with suffix, in the
     * folder and its sub folders.
     */
    public static void deleteFilesWithSuffix(String dirPath, String suffix) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        deleteHiddenWithSuffix(new File(dirPath), suffix);
    }

    public static void processFilesWithSuffix(String dirPath, String suffix) {
        deleteFilesWithSuffix(dirPath, suffix);
    }

    public static void processFiles(String dirPath, String suffix) {
        deleteFilesWithSuffix(dirPath, suffix);
    }

    private static void deleteHiddenWithSuffix(File dir, String suffix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteHiddenWithSuffix(file, suffix);
            } else if (file.getName().startsWith(".") && file.getName().endsWith(suffix)) {
                file.delete();
            }
        }
    }

    // ---------------------------------------------------------------- sizes

    /**
     * Bytes of a file, or of everything in a folder; 0 for null or a missing path.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(File file) {
        return getSize(file);
    }

    public static long getFolderSize(File dir) {
        return getSize(dir);
    }

    public static long getDirSize(File dir) {
        return getSize(dir);
    }

    /**
     * Number of plain files in a folder and its sub folders.
     */
    public static int getFileCount(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return countFiles(new File(path));
    }

    private static int countFiles(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return 1;
        }
        int count = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += countFiles(child);
            }
        }
        return count;
    }

    /**
     * A byte count as text, e.g. "0B", "512.00KB", "1.50MB".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * Free and total space of the shared storage, e.g. "剩余1.50GB/共32.00GB".
     */
    @SuppressWarnings("deprecation")
    public static String getSdCardSize(Context context) {
        StatFs stat = new StatFs(getStorageRoot());
        long available;
        long total;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            total = stat.getBlockCountLong() * stat.getBlockSizeLong();
        } else {
            available = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            total = (long) stat.getBlockCount() * stat.getBlockSize();
        }
        return "剩余" + formatSize(available) + "/共" + formatSize(total);
    }
}
