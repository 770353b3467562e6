/*
 * Sorts internal 2xx HTML pages into page-title filters: missing, duplicate, multiple, same as an
 * H1, and over or below the configured character and pixel limits. Each limit is read from the
 * configuration at the moment it is checked. The checks do not cache it. Duplicate detection is
 * handed to a DuplicateProcessor that writes into duplicateList and keys pages by their titles
 * through getKeys.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.TitleDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.serps.SerpLayoutFactory;
import seo.spider.serps.SerpTableBuilder;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;
import uk.co.mivotor.utils.functional.Callback;

/**
 * Filter lists are filled by processData and emptied symmetrically by removeData through the same
 * applyChecks path, so each check must add and remove under the same conditions.
 */
public class PageTitlesTab extends OverviewTab implements ElementKeyLookup {
  /**
   * The order of these names sets the tab's filter order. Each one must also be a key in
   * urlListsByName. The "X" names are placeholders that toDisplayName fills in.
   */
  private static final String[] FILTER_NAMES = {
      "All",
      "Missing",
      "Duplicate",
      "Over X Characters",
      "Below X Characters",
      "Over X pixels",
      "Below X pixels",
      "Same as H1",
      "Multiple"};
  private SpiderURLList allList,
      missingList,
      duplicateList,
      overLengthList,
      sameAsH1List,
      multipleList,
      belowLengthList,
      overPixelsList,
      belowPixelsList;
  /**
   * getUrlList returns null for any name that is not put here in the constructor.
   */
  private Map<String, SpiderURLList> urlListsByName;
  /**
   * Holds the state for spotting duplicates. processData feeds it, removeData undoes its work, and
   * clearResults resets it.
   */
  private DuplicateProcessor titleChecker;
  private SpiderConfig config;
  /**
   * Measures how wide a title would render in the default SERP layout, for the two pixel filters.
   */
  private SerpTableBuilder pixelWidthCalculator;

  public PageTitlesTab(
      SpiderConfig config, BiFunction<SpiderURLList, ElementKeyLookup, DuplicateProcessor> dFactory) {
    super(FILTER_NAMES);
    this.config = config;
    pixelWidthCalculator = SerpLayoutFactory.createDefaultLayout();

    allList = new SpiderURLList(new TitleDisplayStrategy(config));
    missingList = new SpiderURLList(new TitleDisplayStrategy(config));
    duplicateList = new SpiderURLList(new TitleDisplayStrategy(config));
    overLengthList = new SpiderURLList(new TitleDisplayStrategy(config));
    sameAsH1List = new SpiderURLList(new TitleDisplayStrategy(config));
    multipleList = new SpiderURLList(new TitleDisplayStrategy(config));
    belowLengthList = new SpiderURLList(new TitleDisplayStrategy(config));
    overPixelsList = new SpiderURLList(new TitleDisplayStrategy(config));
    belowPixelsList = new SpiderURLList(new TitleDisplayStrategy(config));

    urlListsByName = new HashMap<>();
    urlListsByName.put("All", allList);
    urlListsByName.put("Missing", missingList);
    urlListsByName.put("Duplicate", duplicateList);
    urlListsByName.put("Over X Characters", overLengthList);
    urlListsByName.put("Over X pixels", overPixelsList);
    urlListsByName.put("Same as H1", sameAsH1List);
    urlListsByName.put("Multiple", multipleList);
    urlListsByName.put("Below X Characters", belowLengthList);
    urlListsByName.put("Below X pixels", belowPixelsList);
    // The factory receives duplicateList as the list to fill and this tab as the key lookup, so
    // pages are compared by their titles.
    titleChecker = dFactory.apply(duplicateList, this);
  }

  @Override
  public String getTabName() {
    return "Page Titles";
  }

  @Override
  public SpiderURLList getUrlList(String name) {
    return urlListsByName.get(name);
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
  public void clearResults() {
    urlListsByName.values().forEach(SpiderURLList::clear);
    // The processor is reset together with the lists so that no stale duplicate state survives
    // into the next crawl.
    titleChecker.reset();
  }

  @Override
  public void processData(AbstractSpiderUrl url, ProcessMode mode) {
    applyChecks(url, list -> list.add(url), () -> titleChecker.process(url, mode));
  }

  @Override
  public void removeData(AbstractSpiderUrl url) {
    // Replaces the base removeData, so the URL is removed only from the lists that the same checks
    // would have added it to.
    applyChecks(url, list -> list.remove(url), () -> titleChecker.handleRemoval(url));
  }

  @Override
  public boolean isRelevant(AbstractSpiderUrl url) {
    // Status class 2 means any 2xx code. Redirects, errors, external pages and non-HTML resources
    // never enter any list.
    return url.isInternal()
        && ResponseCodes.getStatusClass(url) == 2
        && SpiderContentTypes.isHtmlResource(url);
  }

  /**
   * The loop stops at the first title over the limit, so the URL is handed over once. For example,
   * with a maximum of 60 and titles of 45 and 72 characters, it is added once.
   */
  private final void checkOverLength(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    for (String metaData : url.getTitles()) {
      if (metaData.length()
          > config.getPersistableState().mFilterWaterMarksConfig.getTitleMaxCharacters()) {
        result.accept(overLengthList);
        break;
      }
    }
  }

  /**
   * The comparison is strict, so a title of exactly the minimum length passes. An empty title
   * (length 0) is below any positive minimum.
   */
  private final void checkBelowLength(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    for (String metaData : url.getTitles()) {
      if (metaData.length()
          < config.getPersistableState().mFilterWaterMarksConfig.getTitleMinCharacters()) {
        result.accept(belowLengthList);
        break;
      }
    }
  }

  /**
   * Uses rendered pixel width, not character count, again stopping at the first title over the
   * limit.
   */
  private final void checkOverPixels(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    for (String metaData : url.getTitles()) {
      if (pixelWidthCalculator.getTitleRules().getPixelWidth(metaData)
          > config.getPersistableState().mFilterWaterMarksConfig.getTitleMaxPixels()) {
        result.accept(overPixelsList);
        break;
      }
    }
  }

  private final void checkBelowPixels(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    for (String metaData : url.getTitles()) {
      if (pixelWidthCalculator.getTitleRules().getPixelWidth(metaData)
          < config.getPersistableState().mFilterWaterMarksConfig.getTitleMinPixels()) {
        result.accept(belowPixelsList);
        break;
      }
    }
  }

  /**
   * Both a page with no title elements and a page whose titles are all empty strings count as
   * missing.
   */
  private final void checkMissing(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    if (isAllBlank(url.getTitles())) {
      result.accept(missingList);
    }
  }

  /**
   * Returning on the first match leaves both loops, so a title equal to two H1s hands the URL to
   * the list only once.
   */
  private final void checkSameAsH1(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    for (String h1 : url.getH1s()) {
      for (String title : url.getTitles()) {
        // Both sides are trimmed and compared without regard to case, so a title " Home " matches
        // an H1 "home".
        if (h1.trim().equalsIgnoreCase(title.trim())) {
          result.accept(sameAsH1List);
          return;
        }
      }
    }
  }

  /**
   * Two or more title elements place the URL here, whether or not they are identical.
   */
  private void checkMultiple(AbstractSpiderUrl url, Consumer<SpiderURLList> result) {
    if (url.getTitles().size() > 1) {
      result.accept(multipleList);
    }
  }

  /**
   * Runs the same sequence for adding and for removing, so removal undoes exactly what was added
   * as long as the URL and the configuration are unchanged. The callback runs last and only for
   * relevant URLs.
   */
  private void applyChecks(
      AbstractSpiderUrl url, Consumer<SpiderURLList> result, Callback callback) {
    if (isRelevant(url)) {
      result.accept(allList);
      checkOverLength(url, result);
      checkMissing(url, result);
      checkSameAsH1(url, result);
      checkMultiple(url, result);
      checkBelowLength(url, result);
      checkOverPixels(url, result);
      checkBelowPixels(url, result);
      callback.call();
    }
  }

  @Override
  public int getTotalCount(String fullname) {
    // Ignores the name given: every filter reports the size of the All list as its total.
    return urlListsByName.get("All").size();
  }

  @Override
  public String getDescription(String fullname) {
    return "Internal HTML pages with 2xx response";
  }

  /**
   * The current thresholds are put into the placeholder names. For example, a maximum of 60 turns
   * "Over X Characters" into "Over 60 Characters".
   */
  @Override
  public String toDisplayName(String name) {
    if (name.equals("Over X Characters"))
      name = "Over " + config.getPersistableState().mFilterWaterMarksConfig.getTitleMaxCharacters() + " Characters";
    else if (name.equals("Below X Characters"))
      name = "Below " + config.getPersistableState().mFilterWaterMarksConfig.getTitleMinCharacters() + " Characters";
    else if (name.equals("Over X pixels"))
      name = "Over " + config.getPersistableState().mFilterWaterMarksConfig.getTitleMaxPixels() + " Pixels";
    else if (name.equals("Below X pixels"))
      name = "Below " + config.getPersistableState().mFilterWaterMarksConfig.getTitleMinPixels() + " Pixels";
    return name;
  }

  @Override
  public List<String> getKeys(AbstractSpiderUrl fromEle) {
    // Supplies the titles as duplicate keys, so two pages that share any title can be matched.
    return fromEle.getTitles();
  }
}
