/*
 * Wraps an OkHttp response body so each read from it reports progress to a ProgressListener,
 * delegating content type and length to the wrapped body.
 */
package com.nordenex.quwensdk.utils.glide.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and reused, so totalRead keeps counting across every
        // read of this body.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapWithProgress(body.source()));
        }
        return bufferedSource;
    }


    private Source wrapWithProgress(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long r = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing and reports done; e.g.
                // reads of 8192, 8192 and -1 on a 16384-byte body report (8192, false), (16384,
                // false), (16384, true).
                totalRead += (r != -1) ? r : 0;
                listener.onProgress(totalRead, body.contentLength(), r == -1);
                return r;
            }
        };
    }
}
