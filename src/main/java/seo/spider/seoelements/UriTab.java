/*
 * Checks the address of every internal URL. All internal URLs are tested for non-ASCII characters.
 * Internal HTML pages also go through duplicate detection and the underscore, uppercase, parameter
 * and length checks. Adding and removing share applyChecks, so a URL leaves exactly the lists it
 * entered as long as its address and the configuration are unchanged. Duplicates are found by a
 * DuplicateProcessor that fills duplicateList, keyed on each URL's getUri value.
 */
package seo.spider.seoelements;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.UrlFilter;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;
import uk.co.mivotor.utils.functional.Callback;

public class UriTab extends OverviewTab implements ElementKeyLookup {
  /**
   * An address containing either "&" or "?" counts as having parameters. For example, "/page?id=1"
   * matches.
   */
  private static final String[] URL_SPECIAL_CHARS = new String[] {"&", "?"};
  private static final String[] FILTER_NAMES = {
      "All",
      "Non ASCII Characters",
      "Underscores",
      "Uppercase",
      "Duplicate",
      "Parameters",
      "Over X Characters"};
  /**
   * One encoder is kept and reused for the canEncode test on every URL.
   */
  private CharsetEncoder asciiEncoder;
  private SpiderURLList allList,
      nonAsciiList,
      underscoreList,
      uppercaseList,
      duplicateList,
      parametersList,
      overLengthList;
  private Map<String, SpiderURLList> urlListsByName;
  private DuplicateProcessor duplicateChecker;
  private SpiderConfig config;

  public UriTab(
      SpiderConfig config, BiFunction<SpiderURLList, ElementKeyLookup, DuplicateProcessor> dFactory) {
    super(FILTER_NAMES);

    allList = new SpiderURLList(new UrlFilter(config));
    nonAsciiList = new SpiderURLList(new UrlFilter(config));
    underscoreList = new SpiderURLList(new UrlFilter(config));
    uppercaseList = new SpiderURLList(new UrlFilter(config));
    duplicateList = new SpiderURLList(new UrlFilter(config));
    overLengthList = new SpiderURLList(new UrlFilter(config));
    parametersList = new SpiderURLList(new UrlFilter(config));

    urlListsByName = new HashMap<>();
    urlListsByName.put("All", allList);
    urlListsByName.put("Non ASCII Characters", nonAsciiList);
    urlListsByName.put("Underscores", underscoreList);
    urlListsByName.put("Uppercase", uppercaseList);
    urlListsByName.put("Duplicate", duplicateList);
    urlListsByName.put("Parameters", parametersList);
    urlListsByName.put("Over X Characters", overLengthList);

    // The factory receives duplicateList as its output list and this tab as the key lookup, so
    // URLs are compared by getUri.
    duplicateChecker = dFactory.apply(duplicateList, this);
    // Any character outside US-ASCII makes canEncode return false.
    asciiEncoder = Charset.forName("US-ASCII").newEncoder();
    this.config = config;
  }

  @Override
  public String getTabName() {
    return "URI";
  }

  @Override
  public OverviewChartData getChartData() {
    return OverviewChartData.create();
  }

  @Override
  public boolean isFilterable(String name) {
    return !"All".equals(name);
  }

  @Override
  public boolean isRelevant(AbstractSpiderUrl url) {
    return url.isInternal();
  }

  @Override
  public SpiderURLList getUrlList(String name) {
    return urlListsByName.get(name);
  }

  @Override
  public void processData(AbstractSpiderUrl url, ProcessMode mode) {
    applyChecks(url, list -> list.add(url), () -> duplicateChecker.process(url, mode));
  }

  @Override
  public void removeData(AbstractSpiderUrl url) {
    // Replaces the base removeData and goes through the same checks in reverse, including
    // handleRemoval on the duplicate checker.
    applyChecks(url, list -> list.remove(url), () -> duplicateChecker.handleRemoval(url));
  }

  private void checkNonAscii(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    // For example, an address with "é" in its path cannot be encoded and is flagged.
    if (!asciiEncoder.canEncode(url.getAddress())) {
      result.accept(nonAsciiList);
    }
  }

  private void checkUppercase(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    if (!url.getAddress().equals(url.getAddress().toLowerCase())) {
      result.accept(uppercaseList);
    }
  }

  private void checkOverLength(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    // Strictly greater than the configured maximum, which is read on each call.
    if (url.getAddress().length()
        > config.getPersistableState().mFilterWaterMarksConfig.getUriMaxCharacters()) {
      result.accept(overLengthList);
    }
  }

  /**
   * Returns true as soon as any one of the special strings is found.
   */
  private final boolean containsSpecialChar(String url) {
    boolean result = false;
    for (int i = 0; i < URL_SPECIAL_CHARS.length; i++)
      if (url.contains(URL_SPECIAL_CHARS[i])) {
        result = true;
        break;
      }

    return result;
  }

  private void checkParameters(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    if (containsSpecialChar(url.getAddress())) {
      result.accept(parametersList);
    }
  }

  private void checkUnderscores(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    // Any underscore anywhere in the address flags it, the host included.
    if (url.getAddress().contains("_")) {
      result.accept(underscoreList);
    }
  }

  private void applyChecks(
      AbstractSpiderUrl url, Consumer<SpiderURLList> result, Callback callback) {
    // Non-HTML internal URLs skip the duplicate check and the HTML-only checks but still reach the
    // non-ASCII check and All.
    if (!isRelevant(url)) return;

    if (SpiderContentTypes.isHtmlResource(url)) {
      // Duplicate handling runs before the other checks here, unlike PageTitlesTab, where it runs
      // last.
      callback.call();
      checkUnderscores(url, result);
      checkUppercase(url, result);
      checkOverLength(url, result);
      checkParameters(url, result);
    }
    checkNonAscii(url, result);

    result.accept(allList);
  }

  @Override
  public void clearResults() {
    urlListsByName.values().forEach(SpiderURLList::clear);
    // The duplicate state is reset together with the lists, so a new crawl does not match against
    // old URIs.
    duplicateChecker.reset();
  }

  @Override
  public int getTotalCount(String fullname) {
    // Every filter reports the size of All as its total, whatever name is passed.
    return urlListsByName.get("All").size();
  }

  @Override
  public String getDescription(String fullname) {
    return "Internal URI";
  }

  @Override
  public String toDisplayName(String name) {
    // With a maximum of 115, for example, this shows "Over 115 Characters".
    if (name.equals("Over X Characters"))
      name = "Over " + config.getPersistableState().mFilterWaterMarksConfig.getUriMaxCharacters() + " Characters";
    return name;
  }

  @Override
  public List<String> getKeys(AbstractSpiderUrl fromEle) {
    // Each URL has a single duplicate key, its URI.
    return Arrays.asList(new String[] {fromEle.getUri()});
  }
}
