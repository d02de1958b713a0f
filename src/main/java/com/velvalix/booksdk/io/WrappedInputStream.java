package com.velvalix.booksdk.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads a book file through to the caller and closes the wrapped stream with it; the bytes pass
 * unchanged.
 */
public class WrappedInputStream extends FilterInputStream {

    public WrappedInputStream(InputStream in) {
        super(in);
    }
}
