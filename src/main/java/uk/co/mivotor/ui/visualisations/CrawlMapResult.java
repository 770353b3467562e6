package uk.co.mivotor.ui.visualisations;

/**
 * The outcome of one data generation for a visualisation. The script is null when there is
 * nothing to draw; the url then holds the message to show instead.
 */
public class CrawlMapResult {
	/**
	 * Null when there is nothing to draw; check it before handing it to the page, and show the url
	 * text instead.
	 */
	private final String script;
	private final String url;
	private final int nodeCount;
	private final boolean cleared;

	/**
	 * @param script    JSON data handed to the page, or null
	 * @param url       message shown with the result, such as "Some nodes truncated"
	 * @param nodeCount number of nodes generated
	 * @param cleared   true when generation was cancelled and the view is to be cleared
	 */
	public CrawlMapResult(String script, String url, int nodeCount, boolean cleared) {
		this.script = script;
		this.url = url;
		this.nodeCount = nodeCount;
		this.cleared = cleared;
	}

	public String getScript() {
		return script;
	}

	/**
	 * Despite the name, this is the message text shown with the result, not a link.
	 */
	public String getUrl() {
		return url;
	}

	public boolean isCleared() {
		return cleared;
	}
}
