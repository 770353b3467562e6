/*
 * Collects the outcome of cross-referencing a page's hreflang links, with one list per issue kind.
 * Each list is created empty and the getters return the live list, so callers fill the result
 * through them.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.data.LinkDetails;

public class CrossReferencingResult {
	private final List<String> non200Urls = new ArrayList<>();
	private final List<String> missingUrls = new ArrayList<>();
	private final List<String> nonCanonicalUrls = new ArrayList<>();
	/**
	 * Keeps the hreflang links themselves rather than destination URLs, so each link's language
	 * value stays available.
	 */
	private final List<LinkDetails> noIndexLinks = new ArrayList<>();
	private final List<InconsistentLangLink> inconsistentLanguageLinks = new ArrayList<>();
	/**
	 * Gets the destinations that classifyLink found absent from the crawl results.
	 */
	private final List<String> notAvailableUrls = new ArrayList<>();

	public List<String> getNon200Urls() {
		return non200Urls;
	}

	public List<String> getMissingUrls() {
		return missingUrls;
	}

	public List<String> getNonCanonicalUrls() {
		return nonCanonicalUrls;
	}

	public List<LinkDetails> getNoIndexLinks() {
		return noIndexLinks;
	}

	public List<InconsistentLangLink> getInconsistentLanguageLinks() {
		return inconsistentLanguageLinks;
	}

	public List<String> getNotAvailableUrls() {
		return notAvailableUrls;
	}

	@Override
	public String toString() {
		return "CrossReferencingResult [mMissingConfirmationUrls=" + missingUrls.size() + ", mNonCanonicalConfirmationUrls="
				+ nonCanonicalUrls.size() + ", mNoIndexConfirmationUrls=" + noIndexLinks.size()
				+ ", mInconsistentLanguageConfirmationUrls=" + inconsistentLanguageLinks.size()
				+ ", mNotAvailableUrls=" + notAvailableUrls.size() + "]";
	}
}
