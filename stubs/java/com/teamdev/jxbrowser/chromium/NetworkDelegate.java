/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach):
 * receives every network event of the requests a browser makes. The defaults let each request go
 * on unchanged and let cookies be sent and stored.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.List;

public interface NetworkDelegate {
    default void onBeforeURLRequest(BeforeURLRequestParams params) {
    }

    default void onBeforeRedirect(BeforeRedirectParams params) {
    }

    default void onBeforeSendHeaders(BeforeSendHeadersParams params) {
    }

    default void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams params) {
    }

    default void onSendHeaders(SendHeadersParams params) {
    }

    default void onHeadersReceived(HeadersReceivedParams params) {
    }

    default void onResponseStarted(ResponseStartedParams params) {
    }

    default void onDataReceived(DataReceivedParams params) {
    }

    default void onCompleted(RequestCompletedParams params) {
    }

    default void onDestroyed(RequestParams params) {
    }

    /**
     * Returns true to cancel the request instead of answering with the credentials set on params.
     */
    default boolean onAuthRequired(AuthRequiredParams params) {
        return true;
    }

    /**
     * Returns true to send the cookies with the request.
     */
    default boolean onCanGetCookies(String url, List<Cookie> cookies) {
        return true;
    }

    /**
     * Returns true to keep the cookies the response set.
     */
    default boolean onCanSetCookies(String url, List<Cookie> cookies) {
        return true;
    }

    default void onPACScriptError(PACScriptErrorParams params) {
    }
}
