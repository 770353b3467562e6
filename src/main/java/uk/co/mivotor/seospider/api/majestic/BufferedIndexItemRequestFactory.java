/*
 * Collects crawled URL keys into a buffer and issues one batched index-item-info request per 30
 * new keys, or sooner when flushBuffer is called. For the allowed levels, createRequests derives
 * the domain, the host, the exact URL and optionally the same URL in the other scheme. Each key
 * that is new to the shared set is added to the buffer. Only the addition that fills the buffer
 * returns a request. Callers must pass both that request and flushBuffer's result to the manager.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class BufferedIndexItemRequestFactory extends MajesticServiceBase {
    private static final Logger logger = LogManager.getLogger(BufferedIndexItemRequestFactory.class);

    /**
     * Items waiting for the next batch; onBufferChanged flushes when the buffer reaches 30, so it
     * never holds more than 30.
     */
    private final List<String> buffer = new ArrayList<>();

    public BufferedIndexItemRequestFactory(SpiderConfig spiderConfig, MajesticApiClient client, MajesticClient uiClient,
                                    Supplier<MajesticRequestState2> manager, Set<String> items) {
        super(spiderConfig, client, uiClient, manager, items);
    }

    public List<MajesticRequest> createRequests(AbstractSpiderUrl spiderUrl) {
        List<MajesticRequest> requests = new ArrayList<>();
        logger.debug("MajesticService - Adding url to buffer");
        if (isLevelAllowed(MajesticRequestLevel.DOMAIN)) {
            requests.add(addToBuffer(UrlNormalizer.getTopPrivateDomain(spiderUrl.getUrl())));
        }
        if (isLevelAllowed(MajesticRequestLevel.SUBDOMAIN)) {
            requests.add(addToBuffer(UrlNormalizer.getHost(spiderUrl.getUrl())));
        }
        if (isLevelAllowed(MajesticRequestLevel.EXACT_URL) || isLevelAllowed(MajesticRequestLevel.EXACT_HTTP_HTTPS_URL)) {
            final String url = spiderUrl.getUrl();
            requests.add(addToBuffer(url));
            if (isLevelAllowed(MajesticRequestLevel.EXACT_HTTP_HTTPS_URL)) {
                requests.add(addToBuffer(UrlNormalizer.isHttps(url) ? UrlNormalizer.toHttp(url) : UrlNormalizer.toHttps(url)));
            }
        }
        requests.removeIf(Objects::isNull);
        return requests;
    }

    public Optional<MajesticRequest> flushBuffer() {
        IndexItemInfoRequest result = null;
        if (!buffer.isEmpty()) {
            result = new IndexItemInfoRequest(
                    client, buffer,
                    spiderConfig.getMajesticConfig().getDataSource().getName(),
                    stateSupplier);
            // The request copies the list in its constructor, so clearing the buffer here leaves
            // the request's items intact.
            buffer.clear();
        }
        return Optional.ofNullable(result);
    }

    /**
     * Drops buffered items without creating a request, and their keys stay in the key set.
     */
    public void clearBuffer() {
        buffer.clear();
    }

    private MajesticRequest addToBuffer(String item) {
        MajesticRequest result = null;
        // A key seen before is skipped and gives null, which createRequests
        // drops.
        if (!keys.contains(item)) {
            keys.add(item);
            buffer.add(item);
            result = onBufferChanged();
        }
        return result;
    }

    private MajesticRequest onBufferChanged() {
        assert buffer.size() <= 30;
        logger.debug(() -> "Majestic buffer size: [" + buffer.size() + "]");
        MajesticRequest request = null;
        // The count is incremented once per batch, when its first item arrives; for example, 30
        // new keys give one increment and one request.
        if (buffer.size() == 1) {
            // first item added
            stateSupplier.get().getContext().incrementCompletedCount();
        } else if (buffer.size() == 30) {
            // buffer full
            request = flushBuffer().orElse(null);
        }
        return request;
    }
}
