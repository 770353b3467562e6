package seo.spider.seoelements;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.spider.DepthLimits;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Used for finding URLs from a given URL reachable by following links while the
 * depth limit is unlimited.
 */
class ReachableUrlFinder {
	/**
	 * The visited set is shared across calls, so a page reached in one findReachable call is never
	 * returned by a later one.
	 */
	private final Map<String, AbstractSpiderUrl> urlMap;

	/**
	 * Maintains all URLs encountered thus far.
	 */
	private final Set<AbstractSpiderUrl> visited = new HashSet<>();

	/**
	 * Creates a new finder from the URL map in the given bundle.
	 *
	 * @param bundle
	 *            the results bundle
	 */
	ReachableUrlFinder(final SpiderResultsBundle bundle) {
		this.urlMap = bundle.urlMap;
	}

	/**
	 * Finds all reachable pages from the given starting page with a depth limit
	 * of unlimited.
	 *
	 * @param page
	 *            the starting page
	 * @return the URLs found
	 */
	Collection<AbstractSpiderUrl> findReachable(final AbstractSpiderUrl page) {
		Set<AbstractSpiderUrl> unlimited = new HashSet<>();
		// Returns an empty set unless the start page has unlimited depth and has not been visited
		// yet.
		if (DepthLimits.isUnlimitedDepth(page) && visited.add(page)) {
			unlimited.add(page);
			Deque<AbstractSpiderUrl> stack = new ArrayDeque<>();
			stack.push(page);
			// Depth-first walk. Each page is pushed at most once, because visited::add filters it
			// before it is pushed.
			while (!stack.isEmpty()) {
				Collection<AbstractSpiderUrl> collection = findLinkedUrls(stack
						.pop());
				collection.forEach(stack::push);
				unlimited.addAll(collection);
			}
		}
		return unlimited;
	}

	private Collection<AbstractSpiderUrl> findLinkedUrls(
			final AbstractSpiderUrl page) {
		// Each link's destination is used as the key into the URL map. Unknown keys, external
		// pages and visited pages are dropped. visited::add runs before the depth check, so a
		// limited-depth page is marked visited even though it is excluded.
		return page
				.getLinks()
				.stream()
				.map(Link::getDestination)
				.map(urlMap::get)
				.filter(Objects::nonNull)
				.filter(PageData::isInternal)
				.filter(visited::add)
				.filter(DepthLimits::isUnlimitedDepth)
				.collect(Collectors.toSet());
	}
}
