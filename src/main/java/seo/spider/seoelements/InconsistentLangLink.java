/*
 * Pairs an hreflang link with the language that its destination's back link actually declared. In
 * classifyLink that language always differs from the one expected.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.data.LinkDetails;

public class InconsistentLangLink {
	private final LinkDetails hreflang;
	/**
	 * Holds the hreflang value of the back link found by resolveBackLink().
	 */
	private final String inconsistentLanguage;

	public InconsistentLangLink(LinkDetails hreflang, String inconsistentLanguage) {
		this.hreflang = hreflang;
		this.inconsistentLanguage = inconsistentLanguage;
	}

	public LinkDetails getHreflang() {
		return hreflang;
	}

	public String getInconsistentLanguage() {
		return inconsistentLanguage;
	}

	@Override
	public String toString() {
		return "InconsistentLangHreflang [mHreflang=" + hreflang + ", mInconsistentLanguage=" + inconsistentLanguage + "]";
	}
}
