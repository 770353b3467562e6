/*
 * Wraps another NetworkDelegate so that nothing thrown by it escapes into the browser's network
 * callbacks. Each method forwards its arguments unchanged. On any Throwable it logs a fatal
 * message with the parameters and calls recoverFromCrash; the parameters are described through
 * JxBrowserLogs where a describer is used, otherwise printed raw. Methods that return a boolean
 * fall back to false when the delegate fails. The only state is the wrapped delegate and one
 * single-thread executor used to signal crashes.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeSendProxyHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.DataReceivedParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.NetworkDelegate;
import com.teamdev.jxbrowser.chromium.PACScriptErrorParams;
import com.teamdev.jxbrowser.chromium.RequestCompletedParams;
import com.teamdev.jxbrowser.chromium.RequestParams;
import com.teamdev.jxbrowser.chromium.ResponseStartedParams;
import com.teamdev.jxbrowser.chromium.SendHeadersParams;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.browser.JxBrowserLogs;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class CrashSafeNetworkDelegate implements NetworkDelegate {
    private static final Logger LOGGER = LogManager.getLogger(CrashSafeNetworkDelegate.class);
    /**
     * One worker thread per wrapper, named through NamedThreadFactory so crash-signal threads can
     * be told apart in thread dumps.
     */
    private final Executor crashExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("NetworkDelegate Crash"));
    /**
     * Target of every forwarded call. If it were null, each call would throw and be logged as a
     * crash.
     */
    private final NetworkDelegate delegate;

    public CrashSafeNetworkDelegate(NetworkDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean onAuthRequired(AuthRequiredParams authRequiredParams) {
        // Starts as false, and that is what the browser gets if the delegate throws before
        // returning.
        boolean response = false;

        try {
            response = delegate.onAuthRequired(authRequiredParams);
        } catch (Throwable e) {
            // Throwable, not just Exception, is caught, so Errors such as StackOverflowError are
            // also logged and swallowed here rather than propagating to the caller.
            LOGGER.fatal("Something thrown by onAuthRequired, params=" + authRequiredParams, e, e);
            recoverFromCrash();
        }

        return response;
    }

    public void onBeforeRedirect(BeforeRedirectParams beforeRedirectParams) {
        try {
            delegate.onBeforeRedirect(beforeRedirectParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onBeforeRedirect, params=" + JxBrowserLogs.describeBeforeRedirect(beforeRedirectParams), e, e);
            recoverFromCrash();
        }
    }

    public void onBeforeSendHeaders(BeforeSendHeadersParams beforeSendHeadersParams) {
        try {
            delegate.onBeforeSendHeaders(beforeSendHeadersParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onBeforeSendHeaders, params=" + JxBrowserLogs.describeBeforeSendHeaders(beforeSendHeadersParams), e, e);
            recoverFromCrash();
        }
    }

    public void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams beforeSendProxyHeadersParams) {
        try {
            delegate.onBeforeSendProxyHeaders(beforeSendProxyHeadersParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onBeforeSendProxyHeaders, params=" + JxBrowserLogs.describeBeforeSendProxyHeaders(beforeSendProxyHeadersParams), e, e);
            recoverFromCrash();
        }
    }

    public void onBeforeURLRequest(BeforeURLRequestParams beforeURLRequestParams) {
        try {
            delegate.onBeforeURLRequest(beforeURLRequestParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onBeforeURLRequest, params=" + JxBrowserLogs.describeBeforeUrlRequest(beforeURLRequestParams), e, e);
            recoverFromCrash();
        }
    }

    public boolean onCanGetCookies(String requestUrl, List<Cookie> cookies) {
        // Stays false when the delegate throws, so a failed check answers no to the cookie
        // request.
        boolean response = false;

        try {
            response = delegate.onCanGetCookies(requestUrl, cookies);
        } catch (Throwable e) {
            // No JxBrowserLogs describer is used here, so the URL and the cookie list's toString
            // form are logged as they are.
            LOGGER.fatal("Something thrown by onCanGetCookies, url=" + requestUrl + ", cookies=" + cookies, e, e);
            recoverFromCrash();
        }

        return response;
    }

    public boolean onCanSetCookies(String requestUrl, List<Cookie> cookies) {
        boolean response = false;

        try {
            response = delegate.onCanSetCookies(requestUrl, cookies);
        } catch (Throwable e) {
            LOGGER.fatal("Something thrown by onCanSetCookies, url=" + requestUrl + ", cookies=" + cookies, e, e);
            recoverFromCrash();
        }

        return response;
    }

    public void onCompleted(RequestCompletedParams requestCompletedParams) {
        try {
            delegate.onCompleted(requestCompletedParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onCompleted, params=" + JxBrowserLogs.describeRequestCompleted(requestCompletedParams), e, e);
            recoverFromCrash();
        }
    }

    public void onDataReceived(DataReceivedParams dataReceivedParams) {
        try {
            delegate.onDataReceived(dataReceivedParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onDataReceived, params=" + JxBrowserLogs.describeDataReceived(dataReceivedParams), e, e);
            recoverFromCrash();
        }
    }

    public void onDestroyed(RequestParams requestParams) {
        try {
            delegate.onDestroyed(requestParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onDestroyed, params=" + JxBrowserLogs.describeRequest(requestParams), e, e);
            recoverFromCrash();
        }
    }

    public void onHeadersReceived(HeadersReceivedParams headersReceivedParams) {
        try {
            delegate.onHeadersReceived(headersReceivedParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onHeadersReceived, params=" + JxBrowserLogs.describeHeadersReceived(headersReceivedParams), e, e);
            recoverFromCrash();
        }
    }

    public void onPACScriptError(PACScriptErrorParams pacScriptErrorParams) {
        try {
            delegate.onPACScriptError(pacScriptErrorParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onPACScriptError, params=" + JxBrowserLogs.describePacScriptError(pacScriptErrorParams), e, e);
            recoverFromCrash();
        }
    }

    public void onResponseStarted(ResponseStartedParams responseStartedParams) {
        try {
            delegate.onResponseStarted(responseStartedParams);
        } catch(Throwable e) {
                LOGGER.fatal("Something thrown by onResponseStarted, params=" + JxBrowserLogs.describeResponseStarted(responseStartedParams), e, e);
                recoverFromCrash();
            }
    }

    public void onSendHeaders(SendHeadersParams requestCompletedParams) {
        try {
            delegate.onSendHeaders(requestCompletedParams);
        } catch(Throwable e) {
            LOGGER.fatal("Something thrown by onSendHeaders, params=" + JxBrowserLogs.describeSendHeaders(requestCompletedParams), e, e);
            recoverFromCrash();
        }
    }

    /**
     * With assertions disabled the task does nothing. With them enabled, the AssertionError ends
     * on the executor's worker thread, never on the callback thread. Either way the caught failure
     * stays swallowed for the browser.
     */
    private void recoverFromCrash() {
        // Trips an assertion on a separate thread, so the failure surfaces when assertions are enabled
        crashExecutor.execute(() -> {
            assert false;
        });
    }
}
