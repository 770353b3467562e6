/*
 * Base class for a results tab made of named filters, each backed by a SpiderURLList that the
 * subclass returns from getUrlList. The fixed name array sets the order of the filters, and all
 * index-based methods resolve through it. Each lifecycle method sends one call to the list of
 * every filter. Titles are built from display names, which subclasses can rewrite and which are
 * then cut to 80 characters. Subclasses decide which URLs are relevant and how processData sorts
 * them into lists.
 */
package seo.spider.seoelements;

import java.util.List;
import java.util.Optional;

import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.ui.ReportExporter;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

public abstract class OverviewTab implements SeoElement {
  private String[] names;

  public OverviewTab(String[] names) {
    this.names = names;
  }

  public final String[] getNames() {
    return this.names;
  }

  /**
   * Builds a new array on each call. A 100-character display name becomes its first 80 characters
   * plus "...", which is 83 characters in all.
   */
  public final String[] getTruncatedNames() {
    String[] displayNames = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      String d = toDisplayName(names[i]);
      if (d.length() > 80) d = d.substring(0, 80) + "...";
      displayNames[i] = d;
    }
    return displayNames;
  }

  protected final String formatTitle(String name) {
    return getTabName() + " - " + name;
  }

  /**
   * Passes the full "Tab - Filter" title through ReportExporter.toFileKey, so the key follows the
   * truncated display name and not the raw filter name.
   */
  public String getTitleAt(int index) {
    return ReportExporter.toFileKey(getFormattedTitle(index));
  }

  /**
   * Ignores case and returns the first matching index. For example, "missing" finds "Missing", and
   * an unknown name gives -1.
   */
  public int indexOfName(String name) {
    int result = -1;
    for (int i = 0; i < getNames().length; i++)
      if (getNames()[i].equalsIgnoreCase(name)) {
        result = i;
        break;
      }
    return result;
  }

  public String getFormattedTitle(int index) {
    return formatTitle(getDisplayNameAt(index));
  }

  public String toDisplayName(String name) {
    return name;
  }

  /**
   * Recomputes every truncated name on each call, so a change in the configuration that a
   * subclass's toDisplayName reads shows up at once.
   */
  public String getDisplayNameAt(int index) {
    return getTruncatedNames()[index];
  }

  /**
   * The five methods that follow each apply one SpiderURLList operation to the list of every
   * filter name, in the order of the name array.
   */
  public void prepareAll() {
    for (String name : getNames()) getUrlList(name).attachListeners();
  }

  public void startAll() {
    for (String name : getNames()) getUrlList(name).detachListeners();
  }

  public void finishAll() {
    for (String name : getNames()) getUrlList(name).reorderColumns();
  }

  public void updateAll() {
    for (String name : getNames()) getUrlList(name).notifyChanged();
  }

  public void saveAll() {
    for (String name : getNames()) getUrlList(name).notifyReset();
  }

  public void closeAll() {
    for (String name : getNames()) getUrlList(name).detachFromStrategy();
  }

  /**
   * An empty list counts as all blank. A whitespace-only value has a length above zero, so it
   * counts as not blank.
   */
  protected boolean isAllBlank(List<String> values) {
    boolean result = true;
    for (String value : values)
      if (value.length() > 0) {
        result = false;
        break;
      }
    return result;
  }

  /**
   * Works like isAllBlank but tests each meta tag's content, so an empty list again gives true.
   */
  protected boolean isAllBlankValues(List<MetaTag> values) {
    boolean result = true;
    for (MetaTag metaTag : values)
      if (metaTag.getContent().length() > 0) {
        result = false;
        break;
      }
    return result;
  }

  public abstract String getTabName();

  public abstract OverviewChartData getChartData();

  public abstract boolean isFilterable(String name);

  /**
   * Looks up by the raw filter name at that index, not by its display name.
   */
  public SpiderURLList getUrlListAt(int index) {
    return getUrlList(names[index]);
  }

  public abstract SpiderURLList getUrlList(String name);

  public abstract boolean isRelevant(AbstractSpiderUrl url);

  public abstract void processData(AbstractSpiderUrl url, ProcessMode mode);

  /**
   * By default a tab has no post-crawl analysis. SitemapsTab overrides this to supply one.
   */
  public Optional<CrawlAnalysisTask> getAnalysisSpec() {
    return Optional.empty();
  }

  /**
   * Removes the URL from every list when it is relevant, then runs the hook whether or not it was
   * relevant.
   */
  public void removeData(AbstractSpiderUrl url) {
    if (isRelevant(url))
      for (String name : getNames()) getUrlList(name).remove(url);
    onDataRemoved(url);
  }

  /**
   * No-op hook for subclasses. The overrides of removeData in PageTitlesTab and UriTab never call
   * it.
   */
  protected void onDataRemoved(AbstractSpiderUrl url) {}

  public abstract void clearResults();

  public abstract int getTotalCount(String name);

  public abstract String getDescription(String name);

  @Override
  public String toString() {
    return getTabName();
  }
}
