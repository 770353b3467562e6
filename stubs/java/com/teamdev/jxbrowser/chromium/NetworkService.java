/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): makes
 * the requests of the browsers of one context with the JDK's HTTP client and passes them through
 * the network delegate and resource handler that are set.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

public class NetworkService {
    private static final AtomicLong requestIds = new AtomicLong();
    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final int MAX_REDIRECTS = 20;
    private static final NetworkDelegate DEFAULT_DELEGATE = new NetworkDelegate() {
    };

    private final HttpClient client;
    private final CookieStorage cookieStorage;
    private volatile NetworkDelegate networkDelegate = DEFAULT_DELEGATE;
    private volatile ResourceHandler resourceHandler;

    NetworkService(HttpClient client, CookieStorage cookieStorage) {
        this.client = client;
        this.cookieStorage = cookieStorage;
    }

    public void setNetworkDelegate(NetworkDelegate networkDelegate) {
        this.networkDelegate = networkDelegate == null ? DEFAULT_DELEGATE : networkDelegate;
    }

    /**
     * Without a handler every resource may load.
     */
    public void setResourceHandler(ResourceHandler resourceHandler) {
        this.resourceHandler = resourceHandler;
    }

    /**
     * Fetches one resource with GET, asking the resource handler first and passing every step
     * through the network delegate: the request (which the delegate may send to another URL), its
     * headers, the response headers, the cookies to send and to keep, credentials for a Basic
     * challenge, each redirect (followed, with a new request), the body and the completion. Every
     * request that starts also completes, with the response code or with -1 and the network error.
     */
    Response load(String url, ResourceType type) {
        ResourceHandler handler = resourceHandler;
        if (handler != null && !handler.canLoadResource(new ResourceParams(url, "GET", type))) {
            return new Response(url, NetError.BLOCKED_BY_CLIENT);
        }
        NetworkDelegate delegate = networkDelegate;
        long requestId = requestIds.incrementAndGet();
        String requestUrl = beforeRequest(delegate, requestId, url);
        String authHeader = null;
        String authValue = null;
        int redirects = 0;
        try {
            while (true) {
                URI uri = new URI(requestUrl);
                HttpHeadersEx headers = new HttpHeadersEx();
                headers.setHeader("User-Agent", BrowserPreferences.getUserAgent());
                headers.setHeader("Accept", type == ResourceType.MAIN_FRAME ? "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8" : "*/*");
                List<Cookie> cookies = cookieStorage.getCookies(uri);
                if (!cookies.isEmpty() && delegate.onCanGetCookies(requestUrl, cookies)) {
                    headers.setHeader("Cookie", cookies.stream().map(c -> c.getName() + "=" + c.getValue()).collect(Collectors.joining("; ")));
                }
                // The credentials are not saved anywhere, so every new load is challenged again,
                // unlike Chromium, which reuses credentials for the same server and realm.
                if (authHeader != null) {
                    headers.setHeader(authHeader, authValue);
                }
                delegate.onBeforeSendHeaders(new BeforeSendHeadersParams(requestId, requestUrl, "GET", headers));
                delegate.onSendHeaders(new SendHeadersParams(requestId, requestUrl, "GET"));

                HttpResponse<byte[]> response = client.send(buildRequest(uri, headers), HttpResponse.BodyHandlers.ofByteArray());
                int code = response.statusCode();
                HttpHeadersEx received = new HttpHeadersEx(response.headers().map());
                String reason = EnglishReasonPhraseCatalog.INSTANCE.getReason(code, Locale.ENGLISH);
                delegate.onHeadersReceived(new HeadersReceivedParams(requestId, requestUrl, "GET", new StatusLine(code, reason == null ? "" : reason), received));
                keepCookies(delegate, uri, requestUrl, received);

                String challenge = received.getHeader(code == 407 ? "Proxy-Authenticate" : "WWW-Authenticate");
                // The username and password are always sent as Basic, whatever scheme the
                // challenge names, and at most once per request; Chromium also answers Digest,
                // NTLM and Negotiate challenges with their own schemes.
                if ((code == 401 || code == 407) && challenge != null && authHeader == null) {
                    int port = uri.getPort() != -1 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
                    AuthRequiredParams auth = new AuthRequiredParams(requestId, requestUrl, "GET", uri.getHost(), port, challenge.trim().split("\\s+")[0].toLowerCase(), code == 407);
                    if (!delegate.onAuthRequired(auth) && !auth.getUsername().isEmpty()) {
                        authHeader = code == 407 ? "Proxy-Authorization" : "Authorization";
                        authValue = "Basic " + Base64.getEncoder().encodeToString((auth.getUsername() + ":" + auth.getPassword()).getBytes(StandardCharsets.UTF_8));
                        continue;
                    }
                }

                String location = received.getHeader("Location");
                if (code >= 300 && code < 400 && code != 304 && location != null && redirects++ < MAX_REDIRECTS) {
                    String newUrl = uri.resolve(location).toString();
                    delegate.onBeforeRedirect(new BeforeRedirectParams(requestId, requestUrl, "GET", newUrl, code));
                    requestUrl = beforeRequest(delegate, requestId, newUrl);
                    authHeader = null;
                    continue;
                }

                String contentType = received.getHeader("Content-Type");
                String mimeType = contentType == null ? "" : contentType.split(";")[0].trim().toLowerCase();
                Matcher charset = CHARSET.matcher(contentType == null ? "" : contentType);
                String charsetName = charset.find() ? charset.group(1) : "";
                byte[] body = decodeBody(response.body(), received.getHeader("Content-Encoding"));
                delegate.onResponseStarted(new ResponseStartedParams(requestId, requestUrl, "GET", code));
                if (body.length > 0) {
                    delegate.onDataReceived(new DataReceivedParams(requestId, requestUrl, "GET", body, mimeType, charsetName));
                }
                delegate.onCompleted(new RequestCompletedParams(requestId, requestUrl, "GET", code, NetError.OK));
                return new Response(requestUrl, mimeType, charsetName, body);
            }
        } catch (IOException | URISyntaxException | IllegalArgumentException e) {
            return failed(delegate, requestId, requestUrl, toNetError(e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return failed(delegate, requestId, requestUrl, NetError.ABORTED);
        }
    }

    private static String beforeRequest(NetworkDelegate delegate, long requestId, String url) {
        BeforeURLRequestParams params = new BeforeURLRequestParams(requestId, url, "GET");
        delegate.onBeforeURLRequest(params);
        return params.getURL();
    }

    private static Response failed(NetworkDelegate delegate, long requestId, String url, NetError error) {
        delegate.onCompleted(new RequestCompletedParams(requestId, url, "GET", -1, error));
        return new Response(url, error);
    }

    /**
     * Headers that the JDK's client sets itself (such as Host or Connection) are left to it.
     */
    private static HttpRequest buildRequest(URI uri, HttpHeadersEx headers) {
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(60)).GET();
        headers.getHeaders().forEach((name, values) -> values.forEach(value -> {
            try {
                builder.header(name, value);
            } catch (IllegalArgumentException e) {
                LoggerProvider.getBrowserLogger().fine("Header left to the HTTP client: " + name);
            }
        }));
        return builder.build();
    }

    private void keepCookies(NetworkDelegate delegate, URI uri, String url, HttpHeadersEx received) {
        List<Cookie> cookies = new ArrayList<>();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        for (String header : received.getHeaders().getOrDefault("Set-Cookie", new ArrayList<>())) {
            try {
                for (HttpCookie cookie : HttpCookie.parse(header)) {
                    cookies.add(new Cookie(cookie, uri.getHost(), path));
                }
            } catch (IllegalArgumentException e) {
                LoggerProvider.getBrowserLogger().fine("Unreadable cookie from " + url + ": " + header);
            }
        }
        if (!cookies.isEmpty() && delegate.onCanSetCookies(url, cookies)) {
            cookieStorage.setCookies(cookies);
        }
    }

    private static byte[] decodeBody(byte[] body, String contentEncoding) throws IOException {
        // Only gzip and deflate bodies are decoded here; any other Content-Encoding, brotli
        // included, is passed on still encoded, whereas Chromium also decodes brotli.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            return new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
            return new InflaterInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        return body;
    }

    private static NetError toNetError(Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException || cause instanceof java.nio.channels.UnresolvedAddressException) {
                return NetError.NAME_NOT_RESOLVED;
            } else if (cause instanceof HttpTimeoutException) {
                return NetError.TIMED_OUT;
            } else if (cause instanceof SSLException) {
                return NetError.SSL_PROTOCOL_ERROR;
            } else if (cause instanceof ConnectException) {
                return NetError.CONNECTION_REFUSED;
            }
        }
        return NetError.FAILED;
    }

    /**
     * The outcome of a load: the URL it ended at (after redirects), and either the response or the
     * network error.
     */
    static final class Response {
        final String url;
        final String mimeType;
        final String charset;
        final byte[] body;
        final NetError error;

        Response(String url, String mimeType, String charset, byte[] body) {
            this(url, mimeType, charset, body, NetError.OK);
        }

        Response(String url, NetError error) {
            this(url, "", "", new byte[0], error);
        }

        private Response(String url, String mimeType, String charset, byte[] body, NetError error) {
            this.url = url;
            this.mimeType = mimeType;
            this.charset = charset;
            this.body = body;
            this.error = error;
        }
    }
}
