/*
 * Names the levels at which Majestic data can be requested and says, for each, how to find a
 * crawled URL's metrics in the stored results map. The exact URL, subdomain and domain levels each
 * look up one key: the URL, its host or its top private domain, matching the keys the request
 * factories send. The http + https level looks up both scheme variants of the URL and sums nine
 * counts from whichever variants are present.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Optional;

import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.storage.PassthroughNormalizer;

public enum MajesticRequestLevel {
    EXACT_URL("URL (Exact URL)", MajesticRequestLevel::getExactUrlMetrics),
    EXACT_HTTP_HTTPS_URL("URL (http + https URL)", MajesticRequestLevel::getHttpHttpsMetrics),
    SUBDOMAIN("Subdomain", MajesticRequestLevel::getSubdomainMetrics),
    DOMAIN("Domain", MajesticRequestLevel::getDomainMetrics);

    private final String mName;
    /**
     * getMetrics delegates to this function, and each constant binds one of the private lookups
     * below.
     */
    private final MetricsFunction mGetMetricsFunction;

    MajesticRequestLevel(String name, MetricsFunction getMetricsFunction) {
        mName = name;
        mGetMetricsFunction = getMetricsFunction;
    }

    public String getDisplayName() {
        return mName;
    }

    public Optional<ApiMetrics2> getMetrics(ApiResultsMap2 apiResults, AbstractSpiderUrl spiderUrl) {
        return mGetMetricsFunction.getMetrics(apiResults, spiderUrl);
    }

    private static Optional<ApiMetrics2> getHttpHttpsMetrics(ApiResultsMap2 apiResults, AbstractSpiderUrl spiderUrl) {
        String url = spiderUrl.getUrl();
        String httpOrHttps = UrlNormalizer.isHttps(url) ? UrlNormalizer.toHttp(url) : UrlNormalizer.toHttps(url);
        ApiMetrics2 a = apiResults.get(url);
        ApiMetrics2 b = apiResults.get(httpOrHttps);
        // If neither variant has results, the Optional is empty; otherwise, for example, 3 and 4
        // ExtBackLinks merge to 7.
        ApiMetrics2 metrics = mergeMetrics(a, b);
        return Optional.ofNullable(metrics);
    }

    /**
     * Returns null only when both inputs are null. A missing side is replaced by empty metrics, so
     * each field sums with zero. The result holds exactly the nine counts put below and no other
     * fields.
     */
    private static ApiMetrics2 mergeMetrics(ApiMetrics2 a, ApiMetrics2 b) {
        ApiMetrics2 metrics = new ApiMetrics2(new PassthroughNormalizer());

        if (a == null && b == null) {
            return null;
        } else if (a == null) {
            a = new ApiMetrics2(new PassthroughNormalizer());
        } else if (b == null) {
            b = new ApiMetrics2(new PassthroughNormalizer());
        }
        final boolean bothNotNull = a != null && b != null;
        if (bothNotNull) {
            metrics.put("ExtBackLinks", sumValues(a.get("ExtBackLinks"), b.get("ExtBackLinks")));
            metrics.put("RefDomains", sumValues(a.get("RefDomains"), b.get("RefDomains")));
            metrics.put("RefIPs", sumValues(a.get("RefIPs"), b.get("RefIPs")));
            metrics.put("RefSubNets", sumValues(a.get("RefSubNets"), b.get("RefSubNets")));
            metrics.put("ExtBackLinksEDU", sumValues(a.get("ExtBackLinksEDU"), b.get("ExtBackLinksEDU")));
            metrics.put("ExtBackLinksGOV", sumValues(a.get("ExtBackLinksGOV"), b.get("ExtBackLinksGOV")));
            metrics.put("RefDomainsEDU", sumValues(a.get("RefDomainsEDU"), b.get("RefDomainsEDU")));
            metrics.put("RefDomainsGOV", sumValues(a.get("RefDomainsGOV"), b.get("RefDomainsGOV")));
            metrics.put("IndexedURLs", sumValues(a.get("IndexedURLs"), b.get("IndexedURLs")));
        }

        return metrics;
    }

    /**
     * Both arguments must be Long or null, and a null side counts as zero, so (5, null) gives 5
     * and (null, null) gives 0.
     */
    private static Long sumValues(Object a, Object b) {
        Long result = (long) 0;

        Long aLong = (Long) a;
        Long bLong = (Long) b;
        if (aLong != null && bLong != null) {
            result = aLong + bLong;
        } else if (aLong != null) {
            result = aLong;
        } else if (bLong != null) {
            result = bLong;
        }
        return result;
    }

    private static Optional<ApiMetrics2> getExactUrlMetrics(ApiResultsMap2 apiResultsMap, AbstractSpiderUrl spiderUrl) {
        return Optional.ofNullable(apiResultsMap.get(spiderUrl.getUrl()));
    }

    private static Optional<ApiMetrics2> getDomainMetrics(ApiResultsMap2 apiResultsMap, AbstractSpiderUrl spiderUrl) {
        return Optional.ofNullable(apiResultsMap.get(UrlNormalizer.getTopPrivateDomain(spiderUrl.getUrl())));
    }

    private static Optional<ApiMetrics2> getSubdomainMetrics(ApiResultsMap2 apiResultsMap, AbstractSpiderUrl spiderUrl) {
        // Subdomain level is keyed on UrlNormalizer.getHost of the URL.
        return Optional.ofNullable(apiResultsMap.get(UrlNormalizer.getHost(spiderUrl.getUrl())));
    }

}
