/*
 * Builds ApiMetrics2 objects for a given Normalizer from ApiMetrics maps. The methods copy entries
 * as they are, turn one integer metric into a float, sum two metrics key by key, or rename
 * backlink metrics and flatten topic and anchor text lists into numbered keys.
 */
package seo.spider.spider;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import uk.co.mivotor.seospider.api.ApiMetrics;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.majestic.AnchorTextMetric;
import uk.co.mivotor.seospider.api.majestic.TrustFlowTopic;
import uk.co.mivotor.seospider.storage.Normalizer;

public class MetricsConverter {

  private MetricsConverter() {
  }

  public static ApiMetrics2 convert(ApiMetrics apiM1, Normalizer normalizer) {
    ApiMetrics2 apiM2 = new ApiMetrics2(normalizer);

    apiM1.getEntries().forEach(e -> apiM2.put(e.getKey(), e.getValue()));
    return apiM2;
  }

  public static ApiMetrics2 mergeMetrics(ApiMetrics primaryMetric, ApiMetrics secondaryMetric, Normalizer normalizer) {
    final ApiMetrics2 merged = new ApiMetrics2(normalizer);

    Set<String> primaryKeys = primaryMetric.getKeys();
    Set<String> secondaryKeys = secondaryMetric.getKeys();
    // The assert only runs with assertions enabled; otherwise keys present only in the secondary
    // metric are ignored, and a key missing from it gives null, which fails the Integer check.
    assert Objects.equals(primaryKeys, secondaryKeys);

    for (String key : primaryKeys) {
      // Only keys whose values are Integer in both inputs are summed, e.g. primary 3 and secondary
      // 4 give 7; any other key is left out.
      if (primaryMetric.getValue(key) instanceof Integer && secondaryMetric.getValue(key) instanceof Integer) {
        merged.put(key, (Integer) primaryMetric.getValue(key) + (Integer) secondaryMetric.getValue(key));
      }
    }
    return merged;
  }

  public static ApiMetrics2 convertEntries(ApiMetrics apiM1, Normalizer normalizer) {
    final ApiMetrics2 apiM2 = new ApiMetrics2(normalizer);
    for (Map.Entry<String, Object> e : apiM1.getEntries()) {
      // This value must be an Integer and is stored as a Float, e.g. 42 becomes 42.0f; any other
      // type throws ClassCastException.
      if (e.getKey().equals("domainAuthorityDomain")) {
        apiM2.put(e.getKey(), new Float((Integer) e.getValue()));
      } else {
        apiM2.put(e.getKey(), e.getValue());
      }
    }
    return apiM2;
  }

  public static ApiMetrics2 convertBacklinkMetrics(ApiMetrics apiM1, Normalizer normalizer) {
    ApiMetrics2 apiM2 = new ApiMetrics2(normalizer);

    // copy single metrics
    copyMetric("mExternalBacklinks", "ExtBackLinks", apiM1, apiM2);
    copyMetric("mReferringDomains", "RefDomains", apiM1, apiM2);
    copyMetric("mTrustFlow", "TrustFlow", apiM1, apiM2);
    copyMetric("mCitationFlow", "CitationFlow", apiM1, apiM2);
    copyMetric("mReferringIps", "RefIPs", apiM1, apiM2);
    copyMetric("mReferringSubnets", "RefSubNets", apiM1, apiM2);
    copyMetric("mEduBacklinks", "ExtBackLinksEDU", apiM1, apiM2);
    copyMetric("mGovBacklinks", "ExtBackLinksGOV", apiM1, apiM2);
    copyMetric("mReferringEduDomains", "RefDomainsEDU", apiM1, apiM2);
    copyMetric("mReferringGovDomains", "RefDomainsGOV", apiM1, apiM2);
    copyMetric("mIndexedUrls", "IndexedURLs", apiM1, apiM2);

    // copy topics, up to the maximum
    List<TrustFlowTopic> topics = (List<TrustFlowTopic>) apiM1.getValue("mTrustFlowTopics");
    // At most the first five topics are kept, as TopicalTrustFlow_Topic_0 to _4 with matching
    // _Value_ keys; a missing list gives no iterations.
    int lastValidTopic = Math.min(topics == null ? 0 : topics.size(), 5);
    for (int i = 0; i < lastValidTopic; i++) {
      final TrustFlowTopic topic = topics.get(i);
      apiM2.put("TopicalTrustFlow_Topic_" + i, topic.getTopic());
      apiM2.put("TopicalTrustFlow_Value_" + i, new Long((topic.getTrustFlow())));
    }

    // copy anchor text patterns, up to the maximum
    final List<AnchorTextMetric> anchorTexts = (List<AnchorTextMetric>) apiM1.getValue("mAnchorTextMetrics");

    // Up to ten anchor texts are kept, keyed AnchorText0 to AnchorText9 and RefDomains0 to
    // RefDomains9, distinct from the unnumbered RefDomains key.
    int lastValidAnchorTextPattern = Math.min(anchorTexts == null ? 0 : anchorTexts.size(), 10);
    for (int i = 0; i < lastValidAnchorTextPattern; i++) {
      final AnchorTextMetric anchorText = anchorTexts.get(i);
      apiM2.put("AnchorText" + i, anchorText.getAnchorText());
      apiM2.put("RefDomains" + i, anchorText.getReferringDomains());
    }

    return apiM2;
  }

  private static void copyMetric(String from, String to, ApiMetrics apiM1, ApiMetrics2 apiM2) {
    Object value = apiM1.getValue(from);
    if (value != null) {
      // A present value must be an Integer and is widened to Long, while a null source leaves the
      // target key absent.
      apiM2.put(to, new Long((Integer) value));
    }
  }
}
