/*
 * Builds in-memory duplicate processors for each resource kind. All six methods return a new
 * DuplicateTracker over the given list and key lookup, so the kinds differ only in the arguments
 * the caller passes.
 */
package uk.co.mivotor.seospider.storage.memory;

import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.ElementKeyLookup;

import uk.co.mivotor.seospider.storage.DuplicateProcessor;
import uk.co.mivotor.seospider.storage.DuplicateProcessorFactory;

public class DuplicateTrackerFactory implements DuplicateProcessorFactory {

    @Override
    public DuplicateProcessor createForHtml(SpiderURLList queue, ElementKeyLookup listener) {
        // A new tracker per call means two trackers given the same list keep separate key maps but
        // write into that one list.
        return new DuplicateTracker(queue, listener);
    }

    @Override
    public DuplicateProcessor createForLinks(SpiderURLList queue, ElementKeyLookup listener) {
        return new DuplicateTracker(queue, listener);
    }

    @Override
    public DuplicateProcessor createForImages(SpiderURLList queue, ElementKeyLookup listener) {
        return new DuplicateTracker(queue, listener);
    }

    @Override
    public DuplicateProcessor createForScripts(SpiderURLList queue, ElementKeyLookup listener) {
        return new DuplicateTracker(queue, listener);
    }

    @Override
    public DuplicateProcessor createForStylesheets(SpiderURLList queue, ElementKeyLookup listener) {
        return new DuplicateTracker(queue, listener);
    }

    @Override
    public DuplicateProcessor createForHreflang(SpiderURLList queue, ElementKeyLookup listener) {
        return new DuplicateTracker(queue, listener);
    }
}
