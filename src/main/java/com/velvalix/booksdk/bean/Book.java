package com.velvalix.booksdk.bean;

import java.util.List;

/**
 * Content of a book's book.json; fields are filled by name, so renaming a field breaks the mapping.
 */
public class Book {
    public BookAudio bookaudio;
    public WXShare wxshare;

    /**
     * The book's audio part: its names, the page thumbnail archive and the audio list.
     */
    public static class BookAudio {
        public String bookid;
        public String bookname;
        public String subtitle;
        public String itemname;
        /**
         * Zip of the page thumbnails.
         */
        public String thumb_url;
        /**
         * "fake" marks a placeholder book that must be downloaded again.
         */
        public String booktype;
        public List<BookItem> bookitem;
    }

    /**
     * One audio track of the book, or (isHeader) a unit heading added by the reader.
     */
    public static class BookItem {
        public String unit;
        public String title;
        public String page;
        public String mp3url;
        public String mp3url_hiq;
        /**
         * File name of the track inside a downloaded book.
         */
        public String mp3name;

        /**
         * Index among audio items, set by the reader; not part of the JSON.
         */
        public transient int id;
        public transient boolean isHeader;
        public transient boolean isChecked;
    }
}
