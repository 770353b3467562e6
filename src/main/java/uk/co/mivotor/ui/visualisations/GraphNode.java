/*
 * Represents one page in a tree that Gson serialises to JSON. The non-transient snake_case fields
 * become the JSON keys, and the transient page and depth are used only while the tree is built.
 * The page constructor copies display data and metrics from the page and the results manager.
 * addChild links a child by recording the parent's name and the child's tree depth.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.google.searchconsole.GSCMetricsReader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAUtil;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsMetricsLookup;
import uk.co.mivotor.seospider.api.moz.MozMetricsValueReader;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.seospider.linkscore.LinkScoreUtils;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class GraphNode {
	/**
	 * The transient fields are left out of the JSON. The tree builder reads them to find child
	 * links and to enforce its depth cap.
	 */
	private transient PageData mSpiderUrl;
	private transient int mDepth;
	private String node_name;
	private String display_url;
	private String encoded_url;
	private String page_title;
	/**
	 * Empty for the root. addChild overwrites it with the parent's node_name.
	 */
	private String parent;
	private Integer response_code;
	private Integer crawl_depth;
	private Integer unique_inlinks;
	private Integer unique_outlinks;
	private Integer followed_outlinks;
	private Float percent_of_total;
	private Integer word_count;
	private Integer ga_sessions;
	private Integer gsc_clicks;
	private Integer ahrefs_url_rating;
	private Float moz_page_authority;
	/**
	 * Stays null for pages with no indexability issues, so the key is left out of the JSON.
	 */
	private String nonIndexableReason;
	private Integer link_score;
	/**
	 * Set by the tree builder when a page's children were dropped by the node limit or the depth
	 * cap.
	 */
	boolean has_truncated_children;
	/**
	 * Starts empty. The tree builder sets it to null for pages with no eligible children, which
	 * removes the key from the JSON.
	 */
	List<GraphNode> children = new ArrayList<>();

	public GraphNode() {
	}

	public GraphNode(String data) {
		this.node_name = data;
	}

	public GraphNode(PageData s, ResultsManager resultsManager) {
		// node_name and display_url both hold the page's display URL, and node_name is what
		// children record as their parent.
		this.node_name = s.getDisplayUrl();
		this.parent = "";
		assignSpiderUrlFields(s, resultsManager);
	}

	public void assignSpiderUrlFields(PageData bottomUrl, ResultsManager resultsManager) {
		mSpiderUrl = bottomUrl;
		display_url = bottomUrl.getDisplayUrl();
		encoded_url = bottomUrl.getEncodedUrl();
		page_title = bottomUrl.getPageTitle();
		response_code = bottomUrl.getResponseCode();
		crawl_depth = bottomUrl.getCrawlDepth();
		// Unique inlinks come from the storage counts keyed by encoded URL, while the outlink
		// counts below come from the page itself.
		unique_inlinks = resultsManager.getStorage().countsFor(bottomUrl.getEncodedUrl()).getUniqueHyperlinkCount();
		unique_outlinks = bottomUrl.getOutlinkCounts().getUniqueInternalOutlinks();
		// Counts the page's external outlinks that are followed, narrowing the long count to int.
		followed_outlinks = (int) bottomUrl.getExternalOutlinks().stream().filter(HyperLink2::isFollow).count();
		percent_of_total = (float) resultsManager.getProcessor().getPercentage(bottomUrl);
		word_count = bottomUrl.getWordCount();
		// The GA, GSC, Ahrefs and Moz helpers turn a missing metric into 0, so these keys are
		// always present.
		ga_sessions = getGaSessions(bottomUrl, resultsManager);
		gsc_clicks = getGscClicks(bottomUrl, resultsManager);
		ahrefs_url_rating = getAhrefsUrlRating(bottomUrl, resultsManager);
		moz_page_authority = getMozPageAuthority(bottomUrl, resultsManager);

		if (!PageIndexability.hasNoIssues(bottomUrl, resultsManager.getConfig())) {
			nonIndexableReason = PageIndexability.getIssues(bottomUrl, resultsManager.getConfig());
		}

		// -1 means no link score is available
		int score = LinkScoreUtils.loadScore(bottomUrl, resultsManager);
		// Unlike the metrics above, an unavailable link score leaves the field null, so the key is
		// omitted.
		if (score != -1) {
			link_score = score;
		}
	}

	public String getNodeName() {
		return node_name;
	}

	public void addChild(GraphNode child) {
		this.children.add(child);
		// Storing the parent's name rather than the node keeps the serialised tree free of back
		// references.
		child.parent = this.node_name;
		// This is tree depth, separate from crawl_depth. The root is 0 and each child is one more,
		// whatever the pages' crawl depths are, for example crawl depths 0, 3 and 4 give tree
		// depths 0, 1 and 2.
		child.mDepth = mDepth + 1;
	}

	public PageData getSpiderUrl() {
		return mSpiderUrl;
	}

	public int getDepth() {
		return mDepth;
	}

	public boolean hasChildren() {
		return !this.children.isEmpty();
	}

	@Override
	public String toString() {
		return "GraphNode [node_name=" + node_name + ", display_url=" + display_url + ", encoded_url=" + encoded_url + ", page_title=" + page_title + ", parent=" + parent
				+ ", response_code=" + response_code + ", crawl_depth=" + crawl_depth + ", unique_inlinks=" + unique_inlinks + ", unique_outlinks=" + unique_outlinks
				+ ", followed_outlinks=" + followed_outlinks + ", percent_of_total=" + percent_of_total + ", word_count=" + word_count + ", ga_sessions=" + ga_sessions + ", gsc_clicks="
				+ gsc_clicks + ", ahrefs_url_rating=" + ahrefs_url_rating + ", moz_page_authority=" + moz_page_authority + ", nonIndexableReason=" + nonIndexableReason + ", link_score="
				+ link_score + ", has_truncated_children=" + has_truncated_children + ", children=" + children + "]";
	}

	private int getGscClicks(PageData bottomUrl, ResultsManager resultsManager) {
		Integer clicks = GSCMetricsReader.getClicks(bottomUrl, resultsManager.getCrawlData());
		return clicks == null ? 0 : clicks;
	}

	private int getGaSessions(PageData bottomUrl, ResultsManager resultsManager) {
		Integer sessions = (Integer) GAUtil.getMetricValueForUrl(GAColumnHeaderType.SESSIONS, bottomUrl, resultsManager.getCrawlData());
		return sessions == null ? 0 : sessions;
	}

	private int getAhrefsUrlRating(PageData bottomUrl, ResultsManager resultsManager) {
		Integer rank = (Integer) AhrefsMetricsLookup.lookupMetric(bottomUrl, AhrefsMetricsItem.AHREFS_RANK_HTTP_AND_HTTPS, resultsManager.getCrawlData());
		return rank == null ? 0 : rank;
	}

	private float getMozPageAuthority(PageData bottomUrl, ResultsManager resultsManager) {
		Float authority = (Float) MozMetricsValueReader.getMetricValue(bottomUrl, MozscapeMetricsItem.PAGE_AUTHORITY_EXACT, resultsManager.getCrawlData());
		// A null authority becomes 0.0, since the int 0 widens to float.
		return authority == null ? 0 : authority;
	}
}
