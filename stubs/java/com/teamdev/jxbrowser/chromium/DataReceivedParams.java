/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * body of a response. The stand-in hands on the whole body at once.
 */
package com.teamdev.jxbrowser.chromium;

public class DataReceivedParams extends RequestParams {
    private final byte[] data;
    private final String mimeType;
    private final String charset;

    DataReceivedParams(long requestId, String url, String method, byte[] data, String mimeType, String charset) {
        super(requestId, url, method);
        this.data = data;
        this.mimeType = mimeType;
        this.charset = charset;
    }

    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The charset the response's Content-Type names, or an empty string.
     */
    public String getCharset() {
        return charset;
    }
}
