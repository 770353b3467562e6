package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;
import java.util.Map;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * Links grouped by destination. Every method touching the map is synchronized, so access is
 * serialized.
 */
public class InboundLinkStore implements ResultsCache {

    private final Map<String, LinkEntries> entriesByDestination;

    public InboundLinkStore() {
        this.entriesByDestination = new HashMap<>();
    }

    @Override
    public synchronized void onRecordAdded(AbstractSpiderUrl url) {
        for (Link link : url.getLinks()) {
            entryFor(link.getDestination()).add(link);
        }
    }

    @Override
    public synchronized void onRecordRemoved(AbstractSpiderUrl url) {
        for (Link link : url.getLinks()) {
            entryFor(link.getDestination()).remove(link);
        }
    }

    @Override
    public synchronized void invalidate() {
        entriesByDestination.clear();
    }

    @Override
    public synchronized LinkEntries lookup(String destination) {
        // Returns a copy, so callers can read it while records keep changing.
        return new LinkEntries(entryFor(destination));
    }

    @Override
    public void enableCaching() {
        // nothing to do
    }

    @Override
    public void disableCaching() {
        // nothing to do
    }

    @Override
    public String toString() {
        return "SpiderInboundLinkEntriesDatabase [mInboundLinkEntryDB=" + entriesByDestination + "]";
    }

    private LinkEntries entryFor(final String destination) {
        // Unknown destinations create and keep an empty entry, even when only looked up or
        // removed.
        return entriesByDestination.computeIfAbsent(destination, unused -> new LinkEntries());
    }
}
