// Stand-in for the Tiny image compression library's Tiny (com.zxy.tiny, not served by Maven
// Central): compresses with BitmapFactory and Bitmap.compress.
package com.zxy.tiny;

import android.graphics.Bitmap;

import com.zxy.tiny.callback.BitmapCallback;
import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;

/**
 * Image compression: Tiny.getInstance().source(...).asBitmap(), .asFile() or .batchAsFile(), then
 * withOptions(...) and compress/batch with a callback, which is answered on the main thread.
 */
public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** One image file. */
    public Source source(String path) {
        return new Source(new String[]{path});
    }

    /** Several image files. */
    public Source source(String[] paths) {
        return new Source(paths);
    }

    /** Options of a compression to a bitmap (the defaults). */
    public static class BitmapCompressOptions {
    }

    /** Options of a compression to files (the defaults). */
    public static class FileCompressOptions {
    }

    /** The images to compress. */
    public static class Source {

        private final String[] paths;

        Source(String[] paths) {
            this.paths = paths == null ? new String[0] : paths;
        }

        public BitmapJob asBitmap() {
            return new BitmapJob(paths.length > 0 ? paths[0] : null);
        }

        public FileJob asFile() {
            return new FileJob(paths.length > 0 ? paths[0] : null);
        }

        public FileBatchJob batchAsFile() {
            return new FileBatchJob(paths);
        }
    }

    /** Compression of the first source into a file. */
    public static class FileJob {

        private final String path;

        FileJob(String path) {
            this.path = path;
        }

        public FileJob withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileCallback callback) {
            Compressor.background(new Runnable() {
                @Override
                public void run() {
                    final String out = Compressor.compressToFile(path);
                    Compressor.answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(out != null, out);
                        }
                    });
                }
            });
        }
    }

    /** Compression of the first source into a bitmap. */
    public static class BitmapJob {

        private final String path;

        BitmapJob(String path) {
            this.path = path;
        }

        public BitmapJob withOptions(BitmapCompressOptions options) {
            return this;
        }

        public void compress(final BitmapCallback callback) {
            Compressor.background(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = Compressor.decode(path);
                    Compressor.answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(bitmap != null, bitmap);
                        }
                    });
                }
            });
        }
    }

    /** Compression of every source into its own file; it fails if one of them fails. */
    public static class FileBatchJob {

        private final String[] paths;

        FileBatchJob(String[] paths) {
            this.paths = paths;
        }

        public FileBatchJob withOptions(FileCompressOptions options) {
            return this;
        }

        public void batch(final FileBatchCallback callback) {
            Compressor.background(new Runnable() {
                @Override
                public void run() {
                    final String[] out = new String[paths.length];
                    boolean ok = paths.length > 0;
                    for (int i = 0; i < paths.length && ok; i++) {
                        out[i] = Compressor.compressToFile(paths[i]);
                        ok = out[i] != null;
                    }
                    final boolean success = ok;
                    Compressor.answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(success, success ? out : null);
                        }
                    });
                }
            });
        }
    }
}
