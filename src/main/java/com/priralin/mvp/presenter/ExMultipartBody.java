/*
 * Wraps a MultipartBody so that an upload reports progress. Type and length are delegated to the
 * wrapped body. writeTo streams that body through a counting sink, which calls the listener after
 * each chunk with the total and the bytes passed on so far.
 */
package com.priralin.mvp.presenter;

import com.priralin.utils.MyImageCompresseUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传时报告进度的 MultipartBody
 */
public class ExMultipartBody extends RequestBody {
    private final MultipartBody body;
    private final MyImageCompresseUtils.UploadListenter listenter;

    public ExMultipartBody(MultipartBody body, MyImageCompresseUtils.UploadListenter listenter) {
        this.body = body;
        this.listenter = listenter;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once, before writing starts; every progress call reports this same total.
        final long total = contentLength();
        // Okio.buffer puts a buffer in front of the counting sink, so the counts follow what
        // leaves that buffer, not each write made by body.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long current;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                current += byteCount;
                // Runs on the thread that writes the request, so a listener that touches UI must
                // switch threads itself.
                listenter.onProgress(total, current);
            }
        });
        body.writeTo(counting);
        // Without this flush the last buffered bytes never reach sink, and the final call, where
        // current equals total, never happens.
        counting.flush();
    }
}
