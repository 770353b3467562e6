/*
 * Turns a crawled URL into anchor-text requests at up to three levels: the exact URL, its host and
 * its top private domain. A level is used only when it is allowed. The shared key set, which the
 * service also clears, lets each key produce at most one request until it is cleared. A repeated
 * key yields null, and createRequests filters those out.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Creates one anchor-text request per allowed level. Each key is requested at most once.
 */
public class AnchorTextRequestFactory extends MajesticServiceBase {

    public AnchorTextRequestFactory(SpiderConfig spiderConfig, MajesticApiClient client, MajesticClient uiClient,
                                    Supplier<MajesticRequestState2> manager, Set<String> keys) {
        super(spiderConfig, client, uiClient, manager, keys);
    }

    public List<MajesticRequest> createRequests(AbstractSpiderUrl spiderUrl) {
        List<MajesticRequest> requests = new ArrayList<>();
        if (isLevelAllowed(MajesticRequestLevel.EXACT_URL)) {
            requests.add(createRequestIfNew(spiderUrl.getUrl()));
        }
        if (isLevelAllowed(MajesticRequestLevel.SUBDOMAIN)) {
            requests.add(createRequestIfNew(UrlNormalizer.getHost(spiderUrl.getUrl())));
        }
        if (isLevelAllowed(MajesticRequestLevel.DOMAIN)) {
            requests.add(createRequestIfNew(UrlNormalizer.getTopPrivateDomain(spiderUrl.getUrl())));
        }
        requests.removeIf(Objects::isNull);
        return requests;
    }

    private MajesticRequest createRequestIfNew(String key) {
        MajesticRequest request = null;
        // A key that is equal at two levels, such as a host that is also the top private domain,
        // gets only one request.
        if (!keys.contains(key)) {
            keys.add(key);
            request = new AnchorTextRequest(client, key,
                    spiderConfig.getMajesticConfig().getDataSource().getName(),
                    stateSupplier);
            // Each new request increments the context's completed count once, when it is created
            // rather than when its response arrives.
            stateSupplier.get().getContext().incrementCompletedCount();
        }
        return request;
    }

}
