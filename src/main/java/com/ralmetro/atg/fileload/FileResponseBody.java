/*
 * A ResponseBody that forwards its type, length and byte source to the body of the response it
 * wraps, so reading it consumes that body. Every call goes through originalResponse.body(), so the
 * wrapped response must have a body.
 */
package com.ralmetro.atg.fileload;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * The body of a file download as the network gave it, put back on the response by the download
 * client's interceptor.
 */
public class FileResponseBody extends ResponseBody {

    private final Response originalResponse;

    public FileResponseBody(Response originalResponse) {
        this.originalResponse = originalResponse;
    }

    @Override
    public MediaType contentType() {
        return originalResponse.body().contentType();
    }

    @Override
    public long contentLength() {
        return originalResponse.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        return originalResponse.body().source();
    }
}
