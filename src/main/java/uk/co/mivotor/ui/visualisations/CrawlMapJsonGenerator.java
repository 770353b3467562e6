/*
 * Builds a tree of crawled pages, starting from one root URL and following the links recorded in
 * the crawl results, then hands the tree to a consumer as Gson JSON. Only generate is public: it
 * creates a single-use generator whose state is shared by every step of one run. That state is the
 * visited set, the node count and the message. buildTree checks the root, then expandTree walks
 * outward breadth-first, and findChildUrls and isEligible decide which linked pages become
 * children. A node limit and a depth cap of 100 cut the tree short. The cancel checker can abort
 * the walk between children.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.LinkFollower;
import seo.spider.spider.SpiderContext2;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class CrawlMapJsonGenerator {
	/**
	 * Whether pages that are not indexable are kept in the tree.
	 */
	public enum ShowNonIndexable { YES, NO }

	private final ResultsManager results;
	private final SpiderConfig config;
	private final LinkFollower linkFinder;
	private final RateLimitedMessageForwarder<Progress> progressForwarder;
	private final WasCancelledChecker cancelChecker;
	/**
	 * Holds every page that isEligible has accepted, the root included, so a page reached from
	 * several parents is placed only once.
	 */
	private final Set<PageData> visited = new HashSet<>();
	private final PageData rootUrl;
	private final BiPredicate<PageData, SpiderConfig> indexableFilter;
	/**
	 * The denominator for progress fractions: the smaller of the node limit and the processor's
	 * match count. For example, a limit of 500 and 120 matches gives 120, so 60 nodes report 0.5.
	 */
	private int progressTotal;
	private int nodeCount;
	private int nodeLimit;
	/**
	 * Stays empty unless the root is rejected or at least one parent has its children truncated.
	 */
	private String message = "";

	private CrawlMapJsonGenerator(int nodeLimit, PageData rootUrl, ShowNonIndexable showNonIndexable, ResultsManager results, RateLimitedMessageForwarder<Progress> progressForwarder,
			WasCancelledChecker cancelChecker) {
		String url = rootUrl.getUrl();
		this.results = results;
		config = results.getConfig();
		// The link follower works on a context seeded with the root URL and the persisted
		// internal-URL settings.
		SpiderContext2 spiderContext = new SpiderContext2(config.getPersistableState().mInteralURLConfig, url);
		linkFinder = new LinkFollower(config, spiderContext);
		this.progressForwarder = progressForwarder;
		this.cancelChecker = cancelChecker;
		this.rootUrl = rootUrl;
		// YES uses the one-argument check and ignores the config, while NO resolves to a
		// two-argument isVisualisable overload that also receives the config.
		indexableFilter = showNonIndexable == ShowNonIndexable.YES ? (page, config) -> VisualisationChecks.isVisualisable(page) : VisualisationChecks::isVisualisable;
		initLimits(nodeLimit);
	}

	/**
	 * Calls the consumer once. If the URL is not in the results, it passes the "Unable to find
	 * URL" message. Otherwise it passes the JSON, the generator's message and node count, and a
	 * cancelled flag; the JSON is null when the root is rejected or the run is cancelled.
	 */
	public static void generate(int nodeLimit, String url, ShowNonIndexable showNonIndexable, ResultsManager results, RateLimitedMessageForwarder<Progress> forwarder,
			WasCancelledChecker checker, Consumer<CrawlMapResult> consumer) {
		String json = null;
		boolean isCancelled = false;
		int nodes = 0;
		String msg = "";
		AbstractSpiderUrl spiderUrl = results.getUrlData(url);

		if (spiderUrl != null) {
			CrawlMapJsonGenerator generator = new CrawlMapJsonGenerator(nodeLimit, spiderUrl, showNonIndexable, results, forwarder, checker);
			if (generator.rootUrl != null) {
				try {
					GraphNode tree = generator.buildTree(generator.rootUrl);
					if (tree != null) {
						// Gson leaves out the transient page and depth fields of each node, so
						// only the snake_case data and the children are written.
						json = new Gson().toJson(tree);
					}
				} catch (InterruptedException e) {
					UserEventLogger.logUserClick("cancel during CrawlMapGeneration");
					isCancelled = true;
				}
			}

			nodes = generator.nodeCount;
			msg = generator.message;

			consumer.accept(new CrawlMapResult(json, msg, nodes, isCancelled));
		} else {
			consumer.accept(new CrawlMapResult(json, "Unable to find URL", nodes, isCancelled));
		}
	}

	private void initLimits(int nodeLimit) {
		this.nodeLimit = nodeLimit;
		progressTotal = Math.min(nodeLimit, results.getProcessor().getMatchCount());
	}

	private GraphNode buildTree(PageData page) throws InterruptedException {
		GraphNode result = null;

		// A parent depth of -1 lets any root with a crawl depth of zero or more pass the depth
		// test, and accepting the root also marks it visited.
		if (isEligible(page, -1)) {
			result = createNode(page);

			expandTree(result);

			// A final full-progress update is forwarded and flushed once the whole tree is built.
			progressForwarder.forward(() -> new Progress(1.0f, "Generating Data"));
			progressForwarder.flush();
		} else {
			message = "Only internal, indexable HTML pages can be displayed";
		}

		return result;
	}

	private void expandTree(GraphNode initialNode) throws InterruptedException {
		// The FIFO queue makes the walk level by level, so when the node limit is reached it is
		// the deeper levels that lose nodes.
		Deque<GraphNode> queue = new LinkedList<>();
		queue.addLast(initialNode);
		incrementProgress();

		while (!queue.isEmpty()) {
			GraphNode parent = queue.removeFirst();
			Collection<PageData> children = findChildUrls(parent.getSpiderUrl());
			// A null children list is left out of Gson's output, so leaf nodes carry no children
			// key.
			if (children.isEmpty()) {
				parent.children = null;
			} else if (nodeCount + children.size() > nodeLimit || parent.getDepth() >= 100) {
				message = "Some nodes truncated";
				parent.has_truncated_children = true;
			} else {
				for (PageData child : children) {
					GraphNode graphNode = createNode(child);
					parent.addChild(graphNode);
					queue.addLast(graphNode);
					incrementProgress();
					// The check runs after each child is added. When it throws, the exception
					// leaves expandTree and buildTree and is caught in generate.
					cancelChecker.check();
				}
			}
		}
	}

	private void incrementProgress() {
		nodeCount++;
		// The supplier reads nodeCount at the moment the forwarder calls it, not at the moment
		// forward is called.
		progressForwarder.forward(() -> new Progress((float) nodeCount / (float) progressTotal, "Generating Data"));
	}

	private Collection<PageData> findChildUrls(PageData pageData) {
		List<String> inLinks = new ArrayList<>();
		List<String> outlinks = new ArrayList<>();
		linkFinder.followLinks(pageData, inLinks, outlinks);
		// The union appends the outlinks to the inlinks and keeps duplicates. The Set collector
		// and the visited check then remove them.
		List<String> urlStrings = ListUtils.union(inLinks, outlinks);
		int crawlDepth = pageData.getCrawlDepth();
		// URLs missing from the results map to null and are dropped. Only pages with a crawl depth
		// strictly greater than this page's are kept, and collecting into a HashSet leaves the
		// child order unspecified.
		return urlStrings.stream().map(results::getUrlData).filter(url -> isEligible(url, crawlDepth)).collect(Collectors.toSet());
	}

	// Only pages deeper than the parent that pass the filter and have not been visited yet
	private boolean isEligible(PageData u, int parentDepth) {
		// visited.add is the last test, so a page is marked visited only after it has passed every
		// other check.
		return u != null && u.getCrawlDepth() > parentDepth && indexableFilter.test(u, config) && visited.add(u);
	}

	private GraphNode createNode(PageData page) {
		return new GraphNode(page, results);
	}
}
