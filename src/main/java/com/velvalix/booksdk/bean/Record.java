package com.velvalix.booksdk.bean;

import java.util.List;

/**
 * Reading records reported back to the app; fields are filled by name from JSON.
 */
public class Record {
    public List<BookreadBean> bookread;

    /**
     * One reading visit: the book, how long it was open (seconds, as text) and when it ended.
     */
    public static class BookreadBean {
        public String bookid;
        public String duration;
        public String playtime;
    }
}
