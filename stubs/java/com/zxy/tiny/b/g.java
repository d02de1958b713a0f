// Stand-in for the Tiny library's file callback (com.zxy.tiny, not served by Maven Central), under
// the shortened name the code imports (com.zxy.tiny.b.g).
package com.zxy.tiny.b;

/**
 * Answer of a compression to a file: the compressed file's path.
 */
public interface g {

    void a(boolean isSuccess, String outfile);
}
