/*
 * Cross-references a page's hreflang links against the crawled pages they point to, checking that
 * each destination links back. The page's target is its first listed canonical, else its single
 * canonical, else its own URL. Its own language comes from its hreflang link to that target.
 * getHreflangStatus looks each destination up in the results' URL map and chooses language-aware
 * or canonical-only checks. classifyLink then files the destination, or the link itself, into a
 * CrossReferencingResult by issue. All methods are static and keep no state.
 */
package seo.spider.seoelements;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.SpiderResultsBundle;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;

public class HrefLangCrossReference {
	private static final Logger logger = LogManager.getLogger(HrefLangCrossReference.class);

	private HrefLangCrossReference() {
	}

	/**
	 * Returns the hreflang value of the page's link to its hreflang target, or failing that to its own url; null if there is none.
	 */
	public static String resolveActualUrl(PageData page) {
		final String canonical = getHreflangTarget(page);

		Optional<LinkDetails> pageLink = findLinkTo(page, canonical);
		// The second search is skipped when the target already is the page URL, since that exact
		// search has just been made.
		if (!pageLink.isPresent() && !page.getUrl().equals(canonical)) {
			pageLink = findLinkTo(page, page.getUrl());
		}

		// The value returned is the language of the page's own hreflang link, not a URL; callers
		// pass it on as the target language.
		final String pageHreflangLang = pageLink.isPresent() ? pageLink.get().getHreflang() : null;

		return pageHreflangLang;
	}

	/**
	 * Prefers the first entry of the canonical list, then the single canonical, then the page URL.
	 * For example, with both canonicals empty the result is the page's own URL.
	 */
	public static String getHreflangTarget(PageData page) {
		String hreflangTargetUrl = page.getUrl();
		if (!page.getCanonicals().isEmpty()) {
			hreflangTargetUrl = page.getCanonicals().get(0);
		} else if (!page.getCanonical().isEmpty()) {
			hreflangTargetUrl = page.getCanonical();
		}
		return hreflangTargetUrl;
	}

	/**
	 * Resolves the target and the page's own language afresh on each call, then checks one link;
	 * the indent only prefixes debug messages.
	 */
	public static HrefLangIssueSet getLinkStatus(PageData page, LinkDetails hreflang, SpiderResultsBundle results) {
		final String hreflangTargetUrl = getHreflangTarget(page);
		final String actualUrl = resolveActualUrl(page);
		return getHreflangStatus("", hreflang, page.getUrl(), hreflangTargetUrl, actualUrl, results);
	}

	public static CrossReferencingResult crossReference(PageData page, SpiderResultsBundle results) {
		return crossReferenceAll("", page, results);
	}

	/**
	 * The target and language are resolved once per page and reused for every link the page
	 * declares.
	 */
	private static CrossReferencingResult crossReferenceAll(String indent, PageData page, SpiderResultsBundle results) {
		final CrossReferencingResult ret = new CrossReferencingResult();
		final String hreflangTargetUrl = getHreflangTarget(page);
		final String actualUrl = resolveActualUrl(page);
		for (LinkDetails hreflang : page.getLinkDetails()) {
			classifyLink(indent, page, results, ret, hreflangTargetUrl, actualUrl, hreflang);
		}
		return ret;
	}

	/**
	 * Runs the same classification as one pass of crossReferenceAll's loop, so each list in the
	 * result holds at most one entry.
	 */
	public static CrossReferencingResult crossReferenceLink(PageData page, LinkDetails hreflang,
			SpiderResultsBundle results) {
		final CrossReferencingResult ret = new CrossReferencingResult();
		final String hreflangTargetUrl = getHreflangTarget(page);
		final String actualUrl = resolveActualUrl(page);
		classifyLink("", page, results, ret, hreflangTargetUrl, actualUrl, hreflang);
		return ret;
	}

	private static void classifyLink(String indent, PageData page, SpiderResultsBundle results,
			CrossReferencingResult ret, String hreflangTargetUrl, String actualUrl, LinkDetails hreflang) {
		final HrefLangIssueSet status = getHreflangStatus(indent, hreflang, page.getUrl(), hreflangTargetUrl, actualUrl, results);
		// The first three issues are exclusive and checked in this order. Only when none of them
		// is set can noindex, inconsistent language and non-canonical be recorded, and then all
		// three can be recorded together. So a missing link to a noindex page is listed only as
		// missing. A link whose only issue is NOT_USING_CANONICAL adds nothing to the result.
		if (status.hasIssue(HrefLangConfirmationLinkIssue.NOT_CRAWLED)) {
			ret.getNotAvailableUrls().add(hreflang.getDestination());
		} else if (status.hasIssue(HrefLangConfirmationLinkIssue.MISSING)) {
			logger.debug(()->indent + "url: " + page.getUrl() + " is missing a confirmation link from " +
					hreflang.getDestination() + " for hreflang: " + hreflang.getHreflang() + " to " + hreflangTargetUrl);
			ret.getMissingUrls().add(hreflang.getDestination());
		} else if (status.hasIssue(HrefLangConfirmationLinkIssue.NON_200)) {
			ret.getNon200Urls().add(hreflang.getDestination());
		} else {
			if (status.hasIssue(HrefLangConfirmationLinkIssue.NO_INDEX)) {
				logger.debug(()->indent + "url: " + page.getUrl() + " is linking to a NoIndex page from " +
						hreflang.getDestination() + " for hreflang: " + hreflang.getHreflang() + " to " + hreflangTargetUrl);
				ret.getNoIndexLinks().add(hreflang);
			}
			if (status.hasIssue(HrefLangConfirmationLinkIssue.INCONSISTENT_LANGUAGE)) {
				final String inconsistentLanguage = resolveBackLink(hreflangTargetUrl, page.getUrl(), hreflang, results, status);
				logger.debug(()->indent + "url: " + page.getUrl() + " expected a link back to " + hreflangTargetUrl +
						" from " + hreflang.getDestination() + " to language: " + actualUrl +
						" but the wrong langauge was used, hreflang:" + hreflang);
				// Pairs the link with the language its back link actually used, so both the
				// expected and the used value are kept.
				ret.getInconsistentLanguageLinks().add(new InconsistentLangLink(hreflang, inconsistentLanguage));
			}
			if (status.hasIssue(HrefLangConfirmationLinkIssue.NON_CANONICAL)) {
				logger.debug(()->indent + "url: " + page.getUrl() + " is linked to by its actual url, rather than its canoical " +
						hreflang.getDestination() + " for hreflang: " + hreflang.getHreflang() + " to " + hreflangTargetUrl);
				ret.getNonCanonicalUrls().add(hreflang.getDestination());
			}
		}
	}

	/**
	 * Reached only with INCONSISTENT_LANGUAGE set, which requires the destination to be crawled
	 * and to link back. That back link points to the parent URL when NON_CANONICAL is also set,
	 * otherwise to the target, and the asserts rely on this. Any back link found carries a
	 * different language, because one with the expected language would have cleared the issue.
	 */
	private static String resolveBackLink(String hreflangTargetUrl, String pageUrl, LinkDetails hreflang,
			SpiderResultsBundle results, HrefLangIssueSet status) {
		// find the link used to link back to the page given
		final AbstractSpiderUrl destUrl = results.urlMap.get(hreflang.getDestination());
		assert destUrl != null;

		// The cast requires the crawled destination to be a PageData.
		Optional<LinkDetails> backLink = findLinkTo((PageData) destUrl, status.hasIssue(HrefLangConfirmationLinkIssue.NON_CANONICAL)?pageUrl:hreflangTargetUrl);
		assert backLink.isPresent();
		// The hreflang of the back link is reported as the language it used.
		return backLink.get().getHreflang();
	}

	/**
	 * Both the destination and the hreflang value must match exactly under String.equals, so case
	 * differences count as a mismatch.
	 */
	private static boolean hasHreflangLink(AbstractSpiderUrl url, String targetUrl, String targetLanguage) {
		return url.getLinkDetails().stream().anyMatch(
				i -> i.getDestination().equals(targetUrl) && i.getHreflang().equals(targetLanguage));
	}

	/**
	 * Matches on destination only, whatever language the link declares.
	 */
	private static boolean hasLinkTo(AbstractSpiderUrl url, String targetUrl) {
		return url.getLinkDetails().stream().anyMatch(
				i -> i.getDestination().equals(targetUrl));
	}

	/**
	 * Returns the first matching link in the page's order, or empty when no link points to that
	 * URL.
	 */
	private static Optional<LinkDetails> findLinkTo(PageData url, String targetUrl) {
		return url.getLinkDetails().stream()
				.filter(hreflang -> hreflang.getDestination().equals(targetUrl))
				.findFirst();
	}

	/**
	 * Works out the confirmation link issues of one hreflang link of a page, by looking at the crawled page it points to.
	 *
	 * @param parentUrl - the url of the page containing the hreflang link
	 * @param hreflang  - the hreflang link to check
	 * @return the issues found for this hreflang, such as not crawled, missing, non 200, non canonical, noindex or inconsistent language
	 */
	private static HrefLangIssueSet getHreflangStatus(String indent, LinkDetails hreflang, String parentUrl, final String hreflangTargetUrl,
			final String hreflangTargetLanguage, SpiderResultsBundle results) {
		logger.debug(()->indent + "Getting status for hreflang: " + hreflang + " hreflangTargetUrl: " + hreflangTargetUrl + " hreflangTargetLanguage: " + hreflangTargetLanguage + " actualUrl: " + parentUrl);
		HrefLangIssueSet ret = new HrefLangIssueSet();
		// A link back to the page's own URL, when the page has a different target, is flagged
		// alone without looking the destination up. Example: page A with canonical C linking to A.
		if (!hreflangTargetUrl.equals(parentUrl) && hreflang.getDestination().equals(parentUrl)) {
			ret.addIssue(HrefLangConfirmationLinkIssue.NOT_USING_CANONICAL);
		} else {
			AbstractSpiderUrl confirmationUrl = results.urlMap.get(hreflang.getDestination());
			if (confirmationUrl != null) {
				logger.debug(()->indent + "found url: " + confirmationUrl.getUrl());
				// With a known language the back link must also carry that language; with none,
				// any link back to the target is enough.
				if (hreflangTargetLanguage != null) {
					ret = getLanguageStatus(parentUrl, hreflangTargetUrl, hreflangTargetLanguage, confirmationUrl);
				} else {
					ret = getCanonicalStatus(hreflangTargetUrl, parentUrl, confirmationUrl);
				}

				// Noindex is added on top of the issues produced by the checks, since ret now
				// holds their set. It is never checked for NOT_CRAWLED or NOT_USING_CANONICAL
				// links.
				if (SeoElementChecks.isNoindex((PageData) confirmationUrl)) {
					ret.addIssue(HrefLangConfirmationLinkIssue.NO_INDEX);
				}
			} else {
				ret.addIssue(HrefLangConfirmationLinkIssue.NOT_CRAWLED);
			}
		}
		return ret;
	}

	private static HrefLangIssueSet getCanonicalStatus(String hreflangTargetUrl, String parentUrl,
			AbstractSpiderUrl confirmationUrl) {
		HrefLangIssueSet ret = new HrefLangIssueSet();
		// A back link to the target settles the check. Otherwise a back link to the page's own URL
		// counts as non-canonical before the response code is looked at. Only a successful page
		// with no back link at all is MISSING.
		if (!hasLinkTo(confirmationUrl, hreflangTargetUrl)) {
			if (hasLinkTo(confirmationUrl, parentUrl)) {
				ret.addIssue(HrefLangConfirmationLinkIssue.NON_CANONICAL);
			} else if (!ResponseCodes.isSuccess(confirmationUrl)) {
				ret.addIssue(HrefLangConfirmationLinkIssue.NON_200);
			} else {
				ret.addIssue(HrefLangConfirmationLinkIssue.MISSING);
			}
		}
		return ret;
	}

	private static HrefLangIssueSet getLanguageStatus(String parentUrl, String canonicalUrl, String hreflangTargetLanguage,
			AbstractSpiderUrl confirmationUrl) {
		HrefLangIssueSet ret = new HrefLangIssueSet();
		// Checks run from most to least specific. Example with target C, parent A and language en:
		// destination B linking to C as fr gives INCONSISTENT_LANGUAGE. B linking only to A as fr
		// gives NON_CANONICAL and INCONSISTENT_LANGUAGE. B linking to A as en gives NON_CANONICAL
		// alone.
		if (!hasHreflangLink(confirmationUrl, canonicalUrl, hreflangTargetLanguage)) {
			if (hasHreflangLink(confirmationUrl, parentUrl, hreflangTargetLanguage)) {
				ret.addIssue(HrefLangConfirmationLinkIssue.NON_CANONICAL);
			} else if (hasLinkTo(confirmationUrl, canonicalUrl)) {
				ret.addIssue(HrefLangConfirmationLinkIssue.INCONSISTENT_LANGUAGE);
			} else if (hasLinkTo(confirmationUrl, parentUrl)) {
				ret.addIssue(HrefLangConfirmationLinkIssue.NON_CANONICAL);
				ret.addIssue(HrefLangConfirmationLinkIssue.INCONSISTENT_LANGUAGE);
			} else if (!ResponseCodes.isSuccess(confirmationUrl)) {
				ret.addIssue(HrefLangConfirmationLinkIssue.NON_200);
			} else {
				ret.addIssue(HrefLangConfirmationLinkIssue.MISSING);
			}
		}
		return ret;
	}

}
