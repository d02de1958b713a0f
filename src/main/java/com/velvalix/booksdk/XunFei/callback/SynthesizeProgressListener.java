package com.velvalix.booksdk.XunFei.callback;

/**
 * Hears how far speech synthesis of a text has got.
 */
public interface SynthesizeProgressListener {
    /**
     * percentage of the text synthesized, 0 to 100.
     */
    void onProgress(int percentage);
}
