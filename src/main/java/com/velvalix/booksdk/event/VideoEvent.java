package com.velvalix.booksdk.event;

/**
 * Posted on EventBus when the SDK video screen closes, so other screens can carry on their own
 * playback.
 */
public class VideoEvent {
}
