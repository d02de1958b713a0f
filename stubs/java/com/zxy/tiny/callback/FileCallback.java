// Stand-in for the Tiny library's FileCallback (com.zxy.tiny, not served by Maven Central).
package com.zxy.tiny.callback;

/**
 * Answer of a compression to a file: the compressed file's path.
 */
public interface FileCallback {

    void callback(boolean isSuccess, String outfile);
}
