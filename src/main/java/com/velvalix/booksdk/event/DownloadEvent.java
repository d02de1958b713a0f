package com.velvalix.booksdk.event;

import com.velvalix.booksdk.downloader.DownloadInfo;

/**
 * Posted on EventBus at every state or progress change of a book download.
 */
public class DownloadEvent {
    public DownloadInfo info;

    public DownloadEvent(DownloadInfo info) {
        this.info = info;
    }
}
