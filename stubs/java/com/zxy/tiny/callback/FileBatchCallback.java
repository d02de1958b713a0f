// Stand-in for the Tiny library's FileBatchCallback (com.zxy.tiny, not served by Maven Central).
package com.zxy.tiny.callback;

/**
 * Answer of a batch compression: the compressed files, in the order of the sources.
 */
public interface FileBatchCallback {

    void callback(boolean isSuccess, String[] outfile);
}
