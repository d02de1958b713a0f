package com.evrovo.yyb.framework.model;

import android.text.TextUtils;

import com.evrovo.yyb.framework.utils.FileUtils;

import java.io.File;

/**
 * Where downloaded and saved files live: every kind of file has its own folder under the app's
 * root folder on the storage, and book files sit in a folder of their book first.
 */
public class DownLoadFileDefine {

    /**
     * The kinds of saved files, each with its folder name.
     */
    public enum eDownLoadFileName {
        eDownLoadRootPath(""),
        eDownLoadTuShuDianDu("tushudiandu"),
        eDownLoadPeiTaoYingYin("peitaoyingyin"),
        eDownLoadQuWeiLianXi("quweilianxi"),
        eDownLoadFileKanTuPeiYin("kantupeiyin"),
        eDownLoadWeiKeTang("weiketang"),
        eDownLoadYuYinPingCe("yuyinpingce"),
        eDownLoadGrounding("grounding"),
        eDownLoadListenExercuse("listenexercise"),
        eDownLoadWord("word"),
        eDownLoadFileZiDongShengJi("update"),
        eVideo("video"),
        eExpand("expand"),
        eSentence("sentence"),
        eSpread("spread"),
        eHomework("homework"),
        eHeadImage("headimage"),
        eDB("db");

        private final String folder;

        eDownLoadFileName(String folder) {
            this.folder = folder;
        }

        public String getFolder() {
            return folder;
        }
    }

    /**
     * The app's root folder, ending with a separator.
     */
    public static String getRootPath() {
        return FileUtils.getStorageRoot() + "/yyb/";
    }

    /**
     * The folder of a kind of file, in the book's folder when bookId is not empty, then down the
     * given sub folders, e.g. "<root>/12/tushudiandu/zip/". The folder is made when missing and
     * the path ends with a separator, so a file name can be put straight after it.
     */
    public static String buildPath(String bookId, eDownLoadFileName fileName, String... subDirs) {
        StringBuilder sb = new StringBuilder(getRootPath());
        if (!TextUtils.isEmpty(bookId)) {
            sb.append(bookId).append('/');
        }
        if (!TextUtils.isEmpty(fileName.getFolder())) {
            sb.append(fileName.getFolder()).append('/');
        }
        if (subDirs != null) {
            for (String subDir : subDirs) {
                if (!TextUtils.isEmpty(subDir)) {
                    sb.append(subDir).append('/');
                }
            }
        }
        String path = sb.toString();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * The folder files of a kind are saved in for a book.
     */
    public static String buildSaveDir(String bookId, eDownLoadFileName fileName) {
        return buildPath(bookId, fileName);
    }

    public static String buildDirPath(String bookId, eDownLoadFileName fileName) {
        return buildPath(bookId, fileName);
    }

    public static String getPath(String bookId, eDownLoadFileName fileName) {
        return buildPath(bookId, fileName);
    }

    /**
     * A sub folder named type of a kind's folder, such as its "zip" folder.
     */
    public static String getPathWithType(String bookId, eDownLoadFileName fileName, String type) {
        return buildPath(bookId, fileName, type);
    }

    /**
     * The folder of one unit of a book.
     */
    public static String buildUnitPath(String bookId, eDownLoadFileName fileName, String unitId) {
        return buildPath(bookId, fileName, unitId);
    }

    /**
     * The folder an item's zip is unpacked into.
     */
    public static String getUnzipPath(String bookId, eDownLoadFileName fileName, String itemId) {
        return buildPath(bookId, fileName, itemId);
    }

    /**
     * A file beside a kind's folder with the same name and the given extension, e.g.
     * "<root>/kantupeiyin.zip".
     */
    public static String buildPathWithExtension(String bookId, eDownLoadFileName fileName, String extension) {
        String path = buildPath(bookId, fileName);
        return path.substring(0, path.length() - 1) + "." + extension;
    }
}
