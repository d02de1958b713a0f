package com.evrovo.yyb.book.book;

import com.evrovo.yyb.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 绘本配音的本地书目: a JSON array of books, shipped with the app as an asset and read without
 * the network.
 */
public class DubbingBookCatalog {

    /**
     * Asset that holds the catalog, one JSON object per book.
     */
    public static final String CATALOG_ASSET = "dubbing_book_catalog.json";

    /**
     * 读取本地书目的 JSON 文本 (the asset ships with the app); an unreadable asset gives an empty array.
     */
    public static String getBookList() {
        InputStream in = null;
        try {
            in = App.getAppContext().getAssets().open(CATALOG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "[]";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
