package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public class InsecureContentReport implements ReportGenerator {

	private static final Logger	logger	= LogManager.getLogger(InsecureContentReport.class.getName());

	@Override
	public List<SpiderURLList> collectCanonicalLists(final ResultsManager allResults, final WasCancelledChecker wasCancelledChecker) {

		// The result holds exactly one list.
		final List<SpiderURLList> res = new LinkedList<SpiderURLList>();
		res.add(this.buildInsecureUrlList(allResults, wasCancelledChecker));
		return res;
	}

    @Override
    public boolean acceptsUrl(String url) { return !this.isHttps(url); }

	@Override
	public boolean showDestinationColumn() { return true; }

	@Override
	public boolean showSourceColumn() { return false; }

	@Override
	public boolean showTypeColumn() { return false; }

    @Override
    public boolean showIndexabilityColumn() { return true; }

    @Override
    public boolean showInlinkDetails() { return true; }

    @Override
    public boolean showAnchorDetails() { return true; }

    @Override
    public boolean showAltDetails() { return true; }

    @Override
    public boolean showSizeColumns() { return true; }

    @Override
    public boolean showUnlinked() { return true; }

    @Override
    public boolean showRedirects() { return false; }

    @Override
    public boolean showCanonicals() { return true; }

	@Override
	public boolean showHreflang() { return true; }

	@Override
	public boolean showAltText() { return false; }

	@Override
	public boolean showAnchor() { return true; }

	@Override
	public boolean showFollow() { return true; }

	@Override
	public boolean showIndexability() { return true; }

    @Override
    public boolean showStatusCode() { return false; }

    @Override
    public boolean showHiddenLinks() { return true; }

    @Override
    public boolean showDuplicates() { return true; }

    @Override
    public boolean isSourceBased() { return true; }

	/*
	 * Finds all HTML pages of the "Internal" tab which contain insecure content.
	 */
	@SneakyThrows
	private SpiderURLList buildInsecureUrlList(final ResultsManager allResults, final WasCancelledChecker wasCancelledChecker) {
		// Only pages under the Internal tab's HTML filter are examined.
		final SpiderURLList htmlUrls = allResults.getUrlList("Internal", "HTML");
		final SpiderURLList urlList = new SpiderURLList(new ResponseCodeDisplayStrategy(allResults.getStorage(), allResults.getConfig()));

		for (final AbstractSpiderUrl url : htmlUrls) {
			final boolean hasInsecureContent = this.hasInsecureContent(url);
			// The cast picks the log4j Supplier overload, so the message string is built only when
			// debug logging is on.
			logger.debug((Supplier<Object>) () -> url.getUrl() + " hasInsecureContent ? " + hasInsecureContent);
			if (hasInsecureContent) {
				urlList.add(url);
			}
			wasCancelledChecker.check();
		}

		logger.info("Found " + urlList.size() + " urls with insecure content");
		return urlList;
	}

	private boolean isHttps(final String url) {
		return url.startsWith("https://");
	}

	private boolean hasInsecureLinks(final AbstractSpiderUrl url) {
		// anyMatch stops at the first non-https link, and an empty collection gives false.
		return url.getLinks().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureImages(final AbstractSpiderUrl url) {
		return url.getImages().stream().anyMatch(img -> !this.isHttps(img.getUrl()));
	}

	private boolean hasInsecureHreflang(final AbstractSpiderUrl url) {
		return url.getHreflangLinks().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureStylesheets(final AbstractSpiderUrl url) {
		return url.getStylesheets().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureScripts(final AbstractSpiderUrl url) {
		return url.getScripts().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureRedirects(final AbstractSpiderUrl url) {
		return url.getRedirects().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureSitemap(final AbstractSpiderUrl url) {
		return url.getSitemaps().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureAudio(final AbstractSpiderUrl url) {
		return url.getSwfLinks().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureVideo(final AbstractSpiderUrl url) {
		return url.getSwfLinks().stream().anyMatch(link -> !this.isHttps(link.getUrl()));
	}

	private boolean hasInsecureCanonical(final AbstractSpiderUrl url) {
		return (!url.getCanonical().isEmpty()) && !this.isHttps(url.getCanonical());
	}

	private boolean hasSecureAddress(final AbstractSpiderUrl url) {
		return this.isHttps(url.getAddress());
	}

	private boolean hasAnyInsecureResource(final AbstractSpiderUrl url) {
		// The OR short-circuits, so the checks stop at the first insecure category, with scripts
		// tested first and the canonical last.
		return hasInsecureScripts(url) || hasInsecureRedirects(url) || hasInsecureStylesheets(url) || hasInsecureLinks(url) || hasInsecureImages(url) || hasInsecureAudio(url) || hasInsecureVideo(url) || hasInsecureHreflang(url) || hasInsecureSitemap(url) || hasInsecureCanonical(url);
	}
	/*
	 * A URL has insecure content when its own address is https and at least one
	 * of its resources is not.
	 */
	private boolean hasInsecureContent(final AbstractSpiderUrl url) {
		return hasSecureAddress(url) && hasAnyInsecureResource(url);
	}

}
