package seo.spider.results;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.seoelements.InternalHtml2xxFilter;
import seo.spider.seoelements.PageFilter;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.ui.visualisations.VisualisationChecks;

/**
 * Keeps counts for the crawled URLs (filtered, visualisable and non-asset URLs) and maintains a 'top' list of the most heavily linked to pages.
 */
public class InlinkStatsTracker {
	private static final Logger logger = LogManager.getLogger(InlinkStatsTracker.class.getName());
	private ResultsManager crawl;
	private int[] depthCounts;
	private List<TopInLinksData> topInlinks;
	private PageFilter filter;
	volatile private int filteredCount;
	private boolean paused; // true while paused; disables addHyperlinks()
	private int fileCount;
	private int matchCount; // number of 'visualisable' URLs
	private final ContentSizeHistogram linkTracker;

	InlinkStatsTracker(ResultsManager crawl) {
		this.crawl = crawl;

		// Slots 0 to 10 are cleared by resetState(); nothing in this class increments them.
		this.depthCounts = new int[11];
		// Synchronized because the list is read through getTopInlinks() while URLs are added and
		// removed. Callers iterating it must still hold its lock.
		this.topInlinks = Collections.synchronizedList(new LinkedList<TopInLinksData>());
		this.filter = new InternalHtml2xxFilter();
		this.paused = false;
		this.linkTracker = new ContentSizeHistogram();
		resetState();
	}

	public void reset() {
		resetState();
	}

	/**
	 * just added this url
	 */
	public void addUrl(AbstractSpiderUrl h) {
		if (filter.matches(h)) { // matches filter?
			filteredCount++;
		}
		// While paused, hyperlinks are not fed into the top list; rebuildTopInlinks() later scans
		// every URL in one pass instead.
		if (!paused) { // set to true when rebuilding; rebuildTopInlinks() fills the list instead
			addHyperlinks(h);
		}
		if (VisualisationChecks.isVisualisable(h, crawl.getConfig())) {
			matchCount++;
		}
		// The histogram and the file count are updated for every URL, filtered or not, so
		// removeUrl() must mirror each step.
		linkTracker.add(h);
		countFile(h);
	}

	/**
	 * just removed this url
	 */
	public void removeUrl(AbstractSpiderUrl h) {
		if (filter.matches(h)) { // matches filter?
			filteredCount--;
		}
		if (VisualisationChecks.isVisualisable(h, crawl.getConfig())) {
			matchCount--;
		}
		// Removal also refreshes the counts of every remaining top entry, since dropping a page
		// can change the inlink counts of the pages it linked to.
		removeInlinks(h);
		linkTracker.remove(h);
		uncountFile(h);
	}

	/**
	 * Stops addUrl() from processing hyperlinks until rebuildTopInlinks() is called.
	 */
	public void pause() {
		this.paused = true;
	}

	/**
	 * Rebuilds the top inlinks list from all crawled URLs and ends the pause.
	 */
	public void rebuildTopInlinks() {
		// Each URL goes through addTopInlink(), which drops unfiltered URLs and keeps at most 20
		// entries, so the result does not depend on iteration order beyond ties.
		for (AbstractSpiderUrl h : crawl.getCrawlData().urlMap.values()) {
			int count = crawl.getStorage().countsFor(h.getUrl())
					.getUniqueHyperlinkCount();
			addTopInlink(new TopInLinksData(h.getUrl(), count));
		}

		// finished!
		paused = false;
	}

	public ContentSizeHistogram getLinkTracker() {
		return linkTracker;
	}

	public final int[] getDepthCounts() {
		return depthCounts;
	}

	/**
	 * top 20 inlinks
	 */
	public final List<TopInLinksData> getTopInlinks() {
		return topInlinks;
	}

	public int getFilteredCount() {
		return filteredCount;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public int getBlockedTotal() {
		// fileCount is the number of non-asset URLs added and not yet removed.
		return getFileCount() + getInternalBlockedByRobots()
				+ getExternalBlockedByRobots();
	}

	public int getInternalBlockedByRobots() {
		return crawl.getCrawlData().summary.mInternalBlockedByRobotsTxt;
	}

	public int getExternalBlockedByRobots() {
		return crawl.getCrawlData().summary.mExternalBlockedByRobotsTxt;
	}

	public int getFileCount() {
		return fileCount;
	}

	public int getInternalTotal() {
		return crawl.getUrlList("Internal", "All").size();
	}

	public int getExternalTotal() {
		return crawl.getUrlList("External", "All").size();
	}

	/**
	 * get the in-links count, as a percentage of the filtered count.
	 */
	public double getPercentage(PageData s) {
		// With a filtered count of 0 this returns 0 rather than dividing by zero.
		return PercentageUtils.percentage(crawl.getStorage().countsFor(s.getUrl())
				.getUniqueHyperlinkCount(), getFilteredCount());
	}

	private void resetState() {
		// Bound matches the 11 slots allocated in the constructor.
		for (int i = 0; i <= 10; i++) {
			this.depthCounts[i] = 0;
		}
		this.linkTracker.reset();
		this.topInlinks.clear();

		this.filteredCount = 0;
		this.fileCount = 0;
		this.matchCount = 0;
	}

	private void countFile(AbstractSpiderUrl h) {
		if (!h.isAsset())
			fileCount++;
	}

	private void uncountFile(AbstractSpiderUrl h) {
		if (!h.isAsset())
			fileCount--;
	}

	/**
	 * Adds the url itself and the destinations of its hyperlinks and image hyperlinks to the top inlinks list.
	 */
	private void addHyperlinks(AbstractSpiderUrl h) {

		// count each destination of a URL in the hyperlinks collection
		Set<String> destUrls = new HashSet<>(); // store encoded destination urls
		// The page itself is included so its own entry is refreshed along with its link
		// destinations.
		destUrls.add(h.getUrl());

		// add hyperlink destinations
		for (HyperLink2 w : h.getInternalAhrefs()) {
			destUrls.add(w.getDestination());
		}
		for (HyperLink2 w : h.getImageHyperlinks()) {
			destUrls.add(w.getDestination());
		}

		// The set collapses repeated destinations, so a page linking twice to one URL adds it
		// once.
		logger.debug(() -> "spiderUrl: " + h.getUrl() + " has " + destUrls.size()
				+ " hyperlinks");

		InboundLinkCountsDatabase storage = crawl.getStorage();
		for (String encodedUrl : destUrls) {
			int count = storage.countsFor(encodedUrl).getUniqueHyperlinkCount();
			logger.debug(() -> "encodedDestURL: " + encodedUrl + " has " + count
					+ " inlinks");

			// filter is checked in addTopInlink (eg html-2xx only)
			addTopInlink(new TopInLinksData(encodedUrl, count));
		}
	}

	/**
	 * remove the url from the inlink list and refresh the counts of the remaining entries
	 */
	private void removeInlinks(AbstractSpiderUrl h) {
		// Only the first matching entry is removed; addTopInlink() keeps at most one entry per
		// URL.
		for (Iterator<TopInLinksData> iterator = topInlinks.iterator(); iterator
				.hasNext();) {
			TopInLinksData stuff = iterator.next();
			if (stuff.getEncodedUrl().equals(h.getUrl())) {
				iterator.remove();
				break;
			}
		}

		for (TopInLinksData s : topInlinks) {
			// Counts are re-read from storage, but the list is not re-sorted, so order may lag
			// until the next addTopInlink().
			s.setInLinkCount(crawl.getStorage().countsFor(s.getEncodedUrl())
					.getUniqueHyperlinkCount());
		}
	}

	private boolean isFilteredUrl(String encodedUrl) {
		AbstractSpiderUrl s = crawl.getUrlData(encodedUrl);
		// URLs not in the crawl data count as not filtered and are never listed.
		return s != null ? filter.matches(s) : false;
	}

	/**
	 * private method which adds a TopInLinksData to the list, ordered by inlink count, if there's room
	 */
	private void addTopInlink(TopInLinksData t) {
		if (!isFilteredUrl(t.getEncodedUrl())) {
			return; // not wanted
		} else {
			boolean added = false;
			for (int i = 0; i < topInlinks.size(); i++) {
				TopInLinksData stuff = topInlinks.get(i);
				// Any existing entry for the URL is dropped first so the re-insert below leaves no
				// duplicate.
				if (t.getEncodedUrl().equals(stuff.getEncodedUrl())) {
					topInlinks.remove(i);
					break;
				}
			}

			for (int i = 0; i < topInlinks.size(); i++) {
				TopInLinksData stuff = topInlinks.get(i);
				// Strictly greater, so a new entry goes after existing ones with an equal count.
				// Inserting here happens even with a count of 0 or a full list; the trim below
				// restores the limit.
				if (t.getInLinkCount() > stuff.getInLinkCount()) {
					this.topInlinks.add(i, t);
					added = true;
					break;
				}
			}
			// Appending at the end needs spare room and a positive count, so zero-inlink URLs
			// never fill empty slots.
			if (!added
					&& ((topInlinks.size() < 20) && (t
							.getInLinkCount() > 0))) {
				this.topInlinks.add(t);
			}
			// Keeps the list to 20 entries by dropping the lowest counts from the tail.
			while (topInlinks.size() > 20) {
				this.topInlinks.remove(topInlinks.size() - 1);
			}
		}
	}
}
