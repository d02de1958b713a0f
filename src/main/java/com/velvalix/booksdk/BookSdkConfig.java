package com.velvalix.booksdk;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Settings the app gives the SDK at start: where books and cache files go, the HTTP client and the
 * server address.
 */
public class BookSdkConfig {
    private File bookDir;
    private File cacheDir;
    private OkHttpClient okHttpClient;
    private String host;

    private BookSdkConfig(Builder builder) {
        this.bookDir = builder.bookDir;
        this.cacheDir = builder.cacheDir;
        this.okHttpClient = builder.okHttpClient;
        this.host = builder.host;
    }

    public File getBookDir() {
        return bookDir;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String getHost() {
        return host;
    }

    public static class Builder {
        private File bookDir;
        private File cacheDir;
        private OkHttpClient okHttpClient;
        private String host;

        /**
         * Root folder of downloaded books.
         */
        public Builder setBookDir(File bookDir) {
            this.bookDir = bookDir;
            return this;
        }

        /**
         * Folder for cached book data, images and audio.
         */
        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * Base address of the SDK server, e.g. "https://host".
         */
        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public BookSdkConfig build() {
            return new BookSdkConfig(this);
        }
    }
}
