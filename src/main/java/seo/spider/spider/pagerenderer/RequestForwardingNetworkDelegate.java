/*
 * Network delegate that handles cookies itself and hands every other overridden callback to the
 * renderer's state machine, reading renderer.stateMachine at each call. When the crawl config
 * allows cookies, cookie reads are copied into CookieStorage, but the browser is refused both
 * getting and setting cookies. Some callbacks map to differently named state methods:
 * onBeforeURLRequest goes to onBeforeUrlRequest, and onCompleted goes to onRequestCompleted.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.DataReceivedParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.RequestCompletedParams;
import com.teamdev.jxbrowser.chromium.ResponseStartedParams;
import com.teamdev.jxbrowser.chromium.javafx.DefaultNetworkDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seo.spider.spider.CookieStorage;

class RequestForwardingNetworkDelegate extends DefaultNetworkDelegate {
    final PageRenderer renderer;

    RequestForwardingNetworkDelegate(PageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean onCanGetCookies(String requestUrl, List<Cookie> cookies) {
        // Cookies are recorded only when allowed and present; an empty list skips storage
        // entirely.
        if (renderer.config.getCrawlConfig().isAllowCookies() && !cookies.isEmpty()) {
            List<String> setCookie2 = new ArrayList<>();
            for (Cookie cookie : cookies) {
                // Each cookie becomes name=value. For cookies a=1 and b=2, the map built below is
                // {Set-Cookie2=[a=1, b=2]}.
                setCookie2.add(cookie.getName() + "=" + cookie.getValue());
            }

            Map<String, List<String>> singletonResponseHeader = new HashMap<>();
            singletonResponseHeader.put("Set-Cookie2", setCookie2);

            // Stored under the page's URL, not requestUrl, so cookies seen on any sub-resource
            // request are filed against the page being rendered.
            CookieStorage.storeCookies(renderer.page.getUrl(), singletonResponseHeader);
        }
        // Always false, whether or not anything was stored, so the browser is refused the cookies
        // for this request.
        return false;
    }

    @Override
    public boolean onCanSetCookies(String requestUrl, List<Cookie> cookies) {
        // Also always false, so the browser is refused storing the response's cookies.
        return false;
    }

    @Override
    public boolean onAuthRequired(AuthRequiredParams authRequiredParams) {
        // The state machine's answer goes back to the browser unchanged.
        return renderer.stateMachine.onAuthRequired(authRequiredParams);
    }

    @Override
    public void onBeforeURLRequest(BeforeURLRequestParams requestParams) {
        renderer.stateMachine.onBeforeUrlRequest(requestParams);
    }

    @Override
    public void onBeforeSendHeaders(BeforeSendHeadersParams requestParams) {
        renderer.stateMachine.onBeforeSendHeaders(requestParams);
    }

    @Override
    public void onBeforeRedirect(BeforeRedirectParams redirectParams) {
        renderer.stateMachine.onBeforeRedirect(redirectParams);
    }

    @Override
    public void onResponseStarted(ResponseStartedParams responseStartedParams) {
        renderer.stateMachine.onResponseStarted(responseStartedParams);
    }

    @Override
    public void onCompleted(RequestCompletedParams requestCompletedParams) {
        renderer.stateMachine.onRequestCompleted(requestCompletedParams);
    }

    @Override
    public void onHeadersReceived(HeadersReceivedParams headersReceivedParams) {
        renderer.stateMachine.onHeadersReceived(headersReceivedParams);
    }

    @Override
    public void onDataReceived(DataReceivedParams dataReceivedParams) {
        renderer.stateMachine.onDataReceived(dataReceivedParams);
    }
}
