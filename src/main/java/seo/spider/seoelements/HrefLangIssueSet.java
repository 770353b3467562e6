/*
 * Records the issues found for one hreflang link in the order they were added, allowing
 * duplicates. Its string form joins them with commas, or is "OK" when none were added.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HrefLangIssueSet {
	private final List<HrefLangConfirmationLinkIssue> issues = new ArrayList<>();

	public void addIssue(HrefLangConfirmationLinkIssue issue) {
		issues.add(issue);
	}

	public boolean hasIssue(HrefLangConfirmationLinkIssue issue) {
		return issues.contains(issue);
	}

	@Override
	public String toString() {
		String ret = "OK";
		if (!issues.isEmpty()) {
			ret = StringUtils.join(issues, ", ");
		}

		return ret;
	}
}
