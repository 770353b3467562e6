/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * status line of a response.
 */
package com.teamdev.jxbrowser.chromium;

public class StatusLine {
    private final int statusCode;
    private final String reasonPhrase;

    StatusLine(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public String toString() {
        return "HTTP/1.1 " + statusCode + " " + reasonPhrase;
    }
}
