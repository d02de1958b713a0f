/*
 * Wraps another RequestBody and reports upload progress to a ProgressListener while OkHttp writes
 * it. Length and content type come from the wrapped body.
 */
package com.evrovo.yyb.framework.server;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带进度的网络请求
 */
public final class ProgressRequestBody extends RequestBody {
    private BufferedSink bufferedSink;
    private RequestBody body;
    private ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }


    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink is made on each writeTo call, so the counters start at zero if the
        // body is written again. The flush sends the remaining buffered bytes to the real sink.
        bufferedSink = Okio.buffer(countingSink(sink));
        body.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink countingSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read on the first write. done becomes true when the bytes written
                // reach contentLength(); for example, with 1000 bytes written as 600 and then 400,
                // the second callback reports 1000 of 1000 and done is true.
                if (totalBytes == 0) {
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                listener.onProgress(totalBytes, bytesWritten, bytesWritten == totalBytes);
            }
        };
    }
}
