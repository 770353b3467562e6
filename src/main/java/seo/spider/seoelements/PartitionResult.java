/*
 * Immutable pair returned by the link partition: whether any crawled target matched, and the links
 * whose targets were not yet crawled.
 */
package seo.spider.seoelements;

import java.util.List;

import uk.co.mivotor.seospider.data.Link;

class PartitionResult {

    private final boolean matched;
    private final List<Link> unmatched;

    public PartitionResult(boolean matched, List<Link> unmatched) {
        this.matched = matched;
        this.unmatched = unmatched;
    }

    public List<Link> getUnmatched() {
        return unmatched;
    }

    public boolean hasMatch() {
        return matched;
    }

}
