// Stand-in for the Tiny image compression library (com.zxy.tiny, not served by Maven Central),
// under the shortened names the code calls: a_2.a() is the instance, .a(path) the source, .b()
// "as file", .a(options) the options and .a(callback) starts the compression.
package com.zxy.tiny;

import com.zxy.tiny.b.g;

/**
 * Compresses one image file into a JPEG file; the callback is answered on the main thread.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** The image file to compress. */
    public FileSource a(String path) {
        return new FileSource(path);
    }

    /** Options of a compression to a file (the defaults). */
    public static class c {
    }

    /** One image file, before it is chosen to go to a file. */
    public static class FileSource {

        private final String path;

        FileSource(String path) {
            this.path = path;
        }

        /** Compress into a file. */
        public FileJob b() {
            return new FileJob(path);
        }
    }

    /** Compression of one image into a file. */
    public static class FileJob {

        private final String path;

        FileJob(String path) {
            this.path = path;
        }

        /** Sets the options. */
        public FileJob a(c options) {
            return this;
        }

        /** Starts the compression. */
        public void a(final g callback) {
            Compressor.background(new Runnable() {
                @Override
                public void run() {
                    final String out = Compressor.compressToFile(path);
                    Compressor.answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(out != null, out);
                        }
                    });
                }
            });
        }
    }
}
