package com.velvalix.booksdk.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a file's bytes through unchanged and closes the wrapped stream as soon as its end is
 * read, so a copy that never closes its source does not leave the file open.
 */
public class WrappedInputStream extends FilterInputStream {
    private boolean closed;

    public WrappedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        if (closed) {
            return -1;
        }
        int b = super.read();
        if (b == -1) {
            close();
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (closed) {
            return -1;
        }
        int len = super.read(buffer, offset, count);
        if (len == -1) {
            close();
        }
        return len;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            super.close();
        }
    }
}
