package com.velvalix.booksdk.event;

import android.app.Activity;

import com.velvalix.booksdk.bean.Record;
import com.velvalix.booksdk.bean.WXShare;

/**
 * Message from the SDK screens to the app, posted on EventBus. eventType tells which fields are
 * filled: 0 feedback, 1 reading record, 2 payment request, 3 share, 4 download started.
 */
public class SdkEvent {
    public int eventType;
    public String bookId;
    /**
     * "tape" for the audio reader.
     */
    public String type;
    /**
     * 0 when the book is read from its download, 1 when online.
     */
    public int online;
    /**
     * The SDK screen that asks for payment, so the app can close it.
     */
    public Activity activity;
    public Record.BookreadBean bookread;
    public WXShare wxshare;

    public SdkEvent(int eventType) {
        this.eventType = eventType;
    }
}
