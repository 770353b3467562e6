/*
 * Enumerates the problems a hreflang confirmation link can have. Each constant carries a fixed
 * English label, used both as its localized name and as its string form.
 */
package seo.spider.seoelements;

import uk.co.mivotor.utils.utils.Translatable;

public enum HrefLangConfirmationLinkIssue implements Translatable {
	NOT_CRAWLED("Not crawled")
	,MISSING("Missing")
	,NON_200("Non 200")
	,NOT_USING_CANONICAL("Not using canonical")
	,NON_CANONICAL("Non canonical")
	,NO_INDEX("noindex")
	,INCONSISTENT_LANGUAGE("Inconsistent Langauge")
	;

	private final String mLocalizedName;

	private HrefLangConfirmationLinkIssue(String localizedName) {
		mLocalizedName = localizedName;
	}

	/**
	 * Returns the constructor label unchanged; no lookup is made.
	 */
	@Override
	public String getLocalizedName() {
		return mLocalizedName;
	}

	@Override
	public String toString() {
		return getLocalizedName();
	}
}
