/*
 * Abstract tab that buckets relevant URLs by content type. Each relevant URL goes into "All" and
 * into exactly one type list chosen by selectUrlList. processData and removeData both go through
 * applyToPage, so adding and removing route a URL the same way. Relevance comes from isRelevant,
 * which this class calls but does not define. getColorMap gives chart colours for every type
 * except "All".
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.scene.paint.Color;

import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.ColorUtils;

public abstract class ContentTypeOverview extends OverviewTab {

    /**
     * Passed to the superclass as the filter names. Each entry must match a key put into
     * urlListsByKey.
     */
    public static final String[] contentTypes = new String[]{"All", "HTML", "JavaScript", "CSS", "Images", "PDF", "Flash", "Other", "Unknown"};

    private SpiderURLList all;
    private SpiderURLList html;
    private SpiderURLList javascript;
    private SpiderURLList css;
    private SpiderURLList images;
    private SpiderURLList pdf;
    private SpiderURLList flash;
    private SpiderURLList other;
    private SpiderURLList unknown;
    /**
     * Holds the same list objects as the fields above. Lookups by name and direct field use
     * therefore reach the same lists.
     */
    private Map<String, SpiderURLList> urlListsByKey;

    public ContentTypeOverview(ListContext context) {
        super(contentTypes);
        all = new SpiderURLList(context.getDisplayStrategy());
        html = new SpiderURLList(context.getDisplayStrategy());
        javascript = new SpiderURLList(context.getDisplayStrategy());
        css = new SpiderURLList(context.getDisplayStrategy());
        images = new SpiderURLList(context.getDisplayStrategy());
        pdf = new SpiderURLList(context.getDisplayStrategy());
        flash = new SpiderURLList(context.getDisplayStrategy());
        other = new SpiderURLList(context.getDisplayStrategy());
        unknown = new SpiderURLList(context.getDisplayStrategy());
        urlListsByKey = new HashMap<>();
        urlListsByKey.put("All", all);
        urlListsByKey.put("HTML", html);
        urlListsByKey.put("JavaScript", javascript);
        urlListsByKey.put("CSS", css);
        urlListsByKey.put("Images", images);
        urlListsByKey.put("PDF", pdf);
        urlListsByKey.put("Flash", flash);
        urlListsByKey.put("Other", other);
        urlListsByKey.put("Unknown", unknown);
    }

    @Override
    public SpiderURLList getUrlList(String key) {
        return urlListsByKey.get(key);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        applyToPage(url, list -> list.add(url));
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        applyToPage(url, list ->  list.remove(url));
    }

    @Override
    public void clearResults() {
        urlListsByKey.values().forEach(SpiderURLList::clear);
    }

    /**
     * The key is ignored, so every filter reports the size of "All".
     */
    @Override
    public int getTotalCount(String key) {
        return urlListsByKey.get("All").size();
    }

    private void applyToPage(AbstractSpiderUrl url, Consumer<SpiderURLList> urlListConsumer) {
        if (isRelevant(url)) {
            urlListConsumer.accept(all);
            urlListConsumer.accept(selectUrlList(url));
        }
    }

    /**
     * The first test that passes wins, so order matters: a URL that counts as both an HTML
     * resource and another type goes to HTML. "Unknown" is tested before the final else, so
     * "Other" gets only URLs with a known type that fits none of the named buckets. The result is
     * never null.
     */
    private SpiderURLList selectUrlList(AbstractSpiderUrl url) {
        SpiderURLList urlsList = null;
        if (SpiderContentTypes.isHtmlResource(url)) {
            urlsList = html;
        } else if (SpiderContentTypes.isJavascript(url)) {
            urlsList = javascript;
        } else if (SpiderContentTypes.isImage(url)) {
            urlsList = images;
        } else if (SpiderContentTypes.isCss(url)) {
            urlsList = css;
        } else if (SpiderContentTypes.isPdf(url)) {
            urlsList = pdf;
        } else if (SpiderContentTypes.isFlash(url)) {
            urlsList = flash;
        } else if (url.isContentTypeUnknown()) {
            urlsList = unknown;
        } else {
            urlsList = other;
        }
        return urlsList;
    }

    /**
     * Builds a new map on each call. "All" has no entry, so a caller asking for its colour gets
     * null.
     */
    protected final Map<String, Color> getColorMap() {
        Map<String, Color> colourMap = new HashMap<>();

        colourMap.put("HTML", ColorUtils.SF_GREEN);
        colourMap.put("JavaScript", ColorUtils.MID_GREEN);
        colourMap.put("CSS", ColorUtils.LIGHT_GREEN);
        colourMap.put("Images", ColorUtils.LIGHT_BLUE);
        colourMap.put("PDF", ColorUtils.MID_BLUE);
        colourMap.put("Flash", ColorUtils.DARK_BLUE);
        colourMap.put("Other", ColorUtils.MID_GREY);
        colourMap.put("Unknown", ColorUtils.DARK_YELLOW);

        return colourMap;
    }

    @Override
    public boolean isFilterable(String filterName) {
        // Written with the literal first, so a null filter name returns true instead of throwing.
        return !"All".equals(filterName);
    }

}
