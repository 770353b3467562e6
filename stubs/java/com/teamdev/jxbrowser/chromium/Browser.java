/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * browser that fetches pages instead of rendering them. Loading a URL fetches the page with the
 * JDK's HTTP client and then the resources it links, passing each request through the network
 * delegate and resource handler of its context; the page's HTML is the fetched body, no script
 * runs, and the load listeners hear when the main frame has finished or failed.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.NetError;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Browser {
    private static final Logger log = LoggerProvider.getBrowserLogger();
    private static final String BLANK_HTML = "<html><head></head><body></body></html>";

    /**
     * Decides whether a download may start. The stand-in downloads nothing.
     */
    public interface DownloadHandler {
        boolean allowDownload(String url);
    }

    /**
     * Answers a page's request to print. The stand-in runs no script, so nothing asks to print.
     */
    public interface PrintHandler {
        PrintStatus onPrint(String url);
    }

    /**
     * Keeps the filter for plugins. The stand-in loads no plugins.
     */
    public static final class PluginManager {
        private volatile Predicate<String> pluginFilter = name -> true;

        public void setPluginFilter(Predicate<String> pluginFilter) {
            this.pluginFilter = pluginFilter;
        }
    }

    private final BrowserContext context;
    /**
     * Pages load one after another on this thread, as the engine's own loading runs apart from
     * the caller.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Browser loader");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Each loadURL and stop starts a new navigation; a load that is no longer the current one
     * stops before its next request.
     */
    private final AtomicInteger navigation = new AtomicInteger();
    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<DisposeListener> disposeListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<Dimension>> resizeListeners = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private volatile String url = "about:blank";
    private volatile String html = BLANK_HTML;
    private volatile boolean disposed;
    private volatile boolean audioMuted;
    private volatile PopupHandler popupHandler;
    private volatile DialogHandler dialogHandler;
    private volatile DownloadHandler downloadHandler;
    private volatile PrintHandler printHandler;

    public Browser() {
        this(BrowserType.LIGHTWEIGHT, BrowserContext.defaultContext());
    }

    public Browser(BrowserContext context) {
        this(BrowserType.LIGHTWEIGHT, context);
    }

    public Browser(BrowserType type, BrowserContext context) {
        // The type is ignored in this stub; the library uses it to choose lightweight or
        // heavyweight rendering.
        this.context = context;
        // The engine unpacks into its folder when the first browser is made; the stand-in only makes the folder.
        new java.io.File(BrowserPreferences.getChromiumDir()).mkdirs();
    }

    public BrowserContext getContext() {
        return context;
    }

    public CookieStorage getCookieStorage() {
        return context.getCookieStorage();
    }

    public String getURL() {
        return url;
    }

    /**
     * The body of the page last loaded, as fetched: no script has run on it.
     */
    public String getHTML() {
        return html;
    }

    /**
     * Loads the page and then the scripts, stylesheets, images, icons and media it links, each
     * through the network service, and reports the main frame as finished, or as failed when the
     * page itself could not be fetched. about:blank is loaded without a request.
     */
    public void loadURL(String url) {
        checkNotDisposed();
        int current = navigation.incrementAndGet();
        this.url = url;
        loader.execute(() -> navigate(url, current));
    }

    public void stop() {
        // This only marks the load as stale: the request in flight still completes, and the load
        // fails as aborted before its next resource. The engine cancels loading itself.
        navigation.incrementAndGet();
    }

    public void setSize(int width, int height) {
        // Here this only tells the resize listeners; no page is laid out at the new size, as the
        // engine would do.
        Dimension size = new Dimension(width, height);
        resizeListeners.forEach(listener -> listener.accept(size));
    }

    /**
     * No script runs in the stand-in, so every value is undefined.
     */
    public JSValue executeJavaScriptAndReturnValue(String javaScript) {
        checkNotDisposed();
        return new JSValue(null);
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addDisposeListener(DisposeListener listener) {
        disposeListeners.add(listener);
    }

    /**
     * Used by the stand-in's views, which draw at the size the browser is given.
     */
    public void addResizeListener(Consumer<Dimension> listener) {
        resizeListeners.add(listener);
    }

    public void setAudioMuted(boolean audioMuted) {
        // The flag is stored but never read in this stub, whereas the library mutes the page's
        // audio.
        this.audioMuted = audioMuted;
    }

    public void setPopupHandler(PopupHandler popupHandler) {
        this.popupHandler = popupHandler;
    }

    public void setDialogHandler(DialogHandler dialogHandler) {
        this.dialogHandler = dialogHandler;
    }

    public void setDownloadHandler(DownloadHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    public void setPrintHandler(PrintHandler printHandler) {
        this.printHandler = printHandler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Ends any load in progress, then tells the dispose listeners.
     */
    public void dispose() {
        if (!disposed) {
            disposed = true;
            navigation.incrementAndGet();
            loader.shutdownNow();
            DisposeEvent event = new DisposeEvent(this);
            disposeListeners.forEach(listener -> listener.onDisposed(event));
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("Browser is disposed");
        }
    }

    private void navigate(String requestedUrl, int current) {
        if ("about:blank".equals(requestedUrl)) {
            html = BLANK_HTML;
            fireFinished(requestedUrl);
            return;
        }
        log.fine(() -> "Loading " + requestedUrl);
        try {
            NetworkService.Response page = context.getNetworkService().load(requestedUrl, ResourceType.MAIN_FRAME);
            if (page.error != NetError.OK) {
                html = BLANK_HTML;
                fireFailed(page.url, page.error);
                return;
            }
            Map<String, ResourceType> resources = readPage(page);
            for (Map.Entry<String, ResourceType> resource : resources.entrySet()) {
                if (navigation.get() != current) {
                    fireFailed(page.url, NetError.ABORTED);
                    return;
                }
                context.getNetworkService().load(resource.getKey(), resource.getValue());
            }
            fireFinished(page.url);
        } catch (IOException | RuntimeException e) {
            log.log(Level.WARNING, "Loading " + requestedUrl + " failed", e);
            fireFailed(requestedUrl, NetError.FAILED);
        }
    }

    /**
     * Keeps the page's body as its HTML, decoded with the charset the response or the page names,
     * and returns the absolute http(s) URLs of the resources an HTML page links, in document order.
     */
    private Map<String, ResourceType> readPage(NetworkService.Response page) throws IOException {
        Map<String, ResourceType> resources = new LinkedHashMap<>();
        if (!page.mimeType.contains("html")) {
            html = new String(page.body, page.charset.isEmpty() || !Charset.isSupported(page.charset) ? "UTF-8" : page.charset);
            return resources;
        }
        Document document = Jsoup.parse(new ByteArrayInputStream(page.body), page.charset.isEmpty() ? null : page.charset, page.url);
        html = new String(page.body, document.charset());
        // Only these tags are fetched. Resources named by stylesheets, scripts or frames are not,
        // unlike in a real browser.
        for (Element element : document.select("link[href], script[src], img[src], video[src], audio[src], source[src]")) {
            ResourceType type;
            String rel = element.attr("rel").toLowerCase();
            switch (element.tagName()) {
                case "link":
                    type = rel.contains("stylesheet") ? ResourceType.STYLESHEET : rel.contains("icon") ? ResourceType.FAVICON : null;
                    break;
                case "script":
                    type = ResourceType.SCRIPT;
                    break;
                case "img":
                    type = ResourceType.IMAGE;
                    break;
                default:
                    type = ResourceType.MEDIA;
                    break;
            }
            String resourceUrl = element.absUrl(element.hasAttr("src") ? "src" : "href");
            if (type != null && resourceUrl.matches("(?i)https?:.*")) {
                resources.putIfAbsent(resourceUrl, type);
            }
        }
        return resources;
    }

    private void fireFinished(String validatedUrl) {
        FinishLoadingEvent event = new FinishLoadingEvent(true, validatedUrl);
        loadListeners.forEach(listener -> listener.onFinishLoadingFrame(event));
    }

    private void fireFailed(String validatedUrl, NetError error) {
        FailLoadingEvent event = new FailLoadingEvent(true, validatedUrl, error);
        loadListeners.forEach(listener -> listener.onFailLoadingFrame(event));
    }
}
