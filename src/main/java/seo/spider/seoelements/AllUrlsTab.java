/*
 * Sorts every processed URL into per-filter lists. Each URL always goes into the all list, into at
 * most one list picked by its status class, and into any of the robots-blocked, blocked-resource,
 * JavaScript-redirect and meta-refresh lists whose check it passes. Adding and removing take the
 * same path: processData and removeData hand an add or remove action to updateLists, which applies
 * it to each matching list. Removal works out the matching lists again from the URL's current
 * state, so it reaches the lists the add reached only if the values those checks read are
 * unchanged. listsByKey maps each filter label to its list and backs lookup, clearing and
 * counting.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.BlockedByRobotsTxtDisplayStrategy;
import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.ColorUtils;

/**
 * The All Urls tab
 */
public class AllUrlsTab extends OverviewTab
{
    public static final String allUrlsName = UiStrings.responseCodeTabTitle();

    /**
     * The filter labels double as keys of listsByKey and of the chart colour map, so each label's
     * text has to be distinct or two lists would share one map entry.
     */
    public static final String allFilter = UiStrings.responseCodeFilterAll();
    public static final String blockedFilter = UiStrings.responseCodeFilterBlocked();
    public static final String blockedResourceFilter = UiStrings.responseCodeFilterBlockedResource();
    public static final String noResponseFilter = UiStrings.responseCodeFilterNoResponse();
    public static final String successFilter = UiStrings.responseCodeFilterSuccess();
    public static final String redirectionFilter = UiStrings.responseCodeFilterRedirection();
    public static final String javascriptRedirectFilter = UiStrings.responseCodeFilterRedirectionJavascript();
    public static final String metaRefreshFilter = UiStrings.responseCodeFilterRedirectionMetaRefresh();
    public static final String clientErrorFilter = UiStrings.responseCodeFilterClientError();
    public static final String serverErrorFilter = UiStrings.responseCodeFilterServerError();

    /**
     * Handed to the OverviewTab constructor as this tab's list names; every entry has a list
     * registered under it in listsByKey.
     */
    public static final String[] keys = { allFilter, blockedFilter, blockedResourceFilter, noResponseFilter,
                                          successFilter, redirectionFilter, javascriptRedirectFilter,
                                          metaRefreshFilter, clientErrorFilter, serverErrorFilter };

    private final SpiderURLList allList, noResponseList, blockedByRobotsList, blockedResourceList,
            successList, redirectionList, javascriptRedirectList, metaRefreshList, clientErrorList, serverErrorList;

    private final Map<String, SpiderURLList> listsByKey;


    /**
     * Constructor
     *
     * @param config the system config
     */
    public AllUrlsTab(InboundLinkCountsDatabase inboundCounts,
                      SpiderConfig config)
    {
        super(keys);

        allList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        noResponseList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        // Only the robots-blocked list uses the robots.txt display strategy; every other list gets
        // its own ResponseCodeDisplayStrategy built from the inbound link counts and config.
        blockedByRobotsList = new SpiderURLList(new BlockedByRobotsTxtDisplayStrategy());
        blockedResourceList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        successList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        redirectionList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        javascriptRedirectList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        metaRefreshList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        clientErrorList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));
        serverErrorList = new SpiderURLList(new ResponseCodeDisplayStrategy(inboundCounts, config));

        // Holds all ten lists under their labels, so clearResults reaches each of them and
        // getUrlList can return any of them.
        listsByKey = new HashMap<>();
        listsByKey.put(allFilter, allList);
        listsByKey.put(noResponseFilter, noResponseList);
        listsByKey.put(blockedFilter, blockedByRobotsList);
        listsByKey.put(blockedResourceFilter, blockedResourceList);
        listsByKey.put(successFilter, successList);
        listsByKey.put(redirectionFilter, redirectionList);
        listsByKey.put(javascriptRedirectFilter, javascriptRedirectList);
        listsByKey.put(metaRefreshFilter, metaRefreshList);
        listsByKey.put(clientErrorFilter, clientErrorList);
        listsByKey.put(serverErrorFilter, serverErrorList);
    }


    @Override
    public String getTabName()
    {
        return allUrlsName;
    }


    @Override
    public OverviewChartData getChartData()
    {
        // The all label gets no colour, so the chart only covers the nine sub-filters.
        Map colors = new HashMap<>();
        colors.put(blockedFilter, ColorUtils.MID_GREY);
        colors.put(blockedResourceFilter, ColorUtils.DARK_GREY);
        colors.put(noResponseFilter, ColorUtils.LIGHT_RED);
        colors.put(successFilter, ColorUtils.SF_GREEN);
        colors.put(redirectionFilter, ColorUtils.DARK_YELLOW);
        colors.put(javascriptRedirectFilter, ColorUtils.MID_YELLOW);
        colors.put(metaRefreshFilter, ColorUtils.LIGHT_YELLOW);
        colors.put(clientErrorFilter, ColorUtils.DARK_RED);
        colors.put(serverErrorFilter, ColorUtils.DEEP_RED);

        return OverviewChartData.create(colors);
    }


    @Override
    public boolean isFilterable(String name)
    {
        // Only the all label is not a filter; a null or unknown name gives true.
        return !allFilter.equals(name);
    }


    @Override
    public SpiderURLList getUrlList(String name)
    {
        // Returns null for a name that is not one of the ten labels.
        return listsByKey.get(name);
    }


    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode)
    {
        // The process mode is not used; every call adds the URL the same way.
        updateLists(url, list -> list.add(url));
    }


    @Override
    public void removeData(AbstractSpiderUrl url)
    {
        updateLists(url, list -> list.remove(url));
    }


    @Override
    public boolean isRelevant(AbstractSpiderUrl url)
    {
        // Every URL belongs in this tab, so processData and removeData never skip one.
        return true;
    }


    @Override
    public void clearResults()
    {
        listsByKey.values().forEach(SpiderURLList::clear);
    }


    @Override
    public int getTotalCount(String name)
    {
        // The name is ignored: the total is always the size of the all list.
        return listsByKey.get(allFilter).size();
    }


    @Override
    public String getDescription(String name)
    {
        // The same description is returned for every filter name.
        return "All Crawled URI";
    }


    private SpiderURLList getCategoryList(AbstractSpiderUrl url)
    {
        SpiderURLList list = null;

        // Status class 0 is sent on to getNonRedirectList, and classes 2 to 5 each pick one list;
        // a URL whose status class is 4 goes to clientErrorList. Any other class leaves list null,
        // so the URL lands only in the all list and in whatever flag lists it matches.
        switch (ResponseCodes.getStatusClass(url))
        {
            case 0:
                list = getNonRedirectList(url);
                break;
            case 2:
                list = successList;
                break;
            case 3:
                list = redirectionList;
                break;
            case 4:
                list = clientErrorList;
                break;
            case 5:
                list = serverErrorList;
                break;
        }

        return list;
    }


    private void updateLists(AbstractSpiderUrl url,
                             Consumer<SpiderURLList> consumer)
    {
        // The all list is updated first and without any condition, which is why getTotalCount can
        // read it alone.
        consumer.accept(allList);

        SpiderURLList categoryList = getCategoryList(url);
        if (categoryList != null)
        {
            consumer.accept(categoryList);
        }

        // These four checks are independent of the status class and of each other, so one URL can
        // sit in several lists. For example, a robots-blocked URL with status class 0 gets no
        // category list but is added here to the robots-blocked list.
        updateFlagged(url, consumer);
        updateCanonical(url, consumer);
        updateJavascriptRedirect(url, consumer);
        updateMetaRefresh(url, consumer);
    }


    private void updateFlagged(AbstractSpiderUrl url,
                               Consumer<SpiderURLList> consumer)
    {
        if (url.isBlockedByRobots())
        {
            consumer.accept(blockedByRobotsList);
        }
    }


    private void updateCanonical(AbstractSpiderUrl url,
                                 Consumer<SpiderURLList> consumer)
    {
        // A URL with a canonical counts when its status is neither success nor redirection. With
        // status class 4 it is listed here as well as in the client error list; with class 2 it is
        // not.
        boolean blocked = url.hasCanonical() && !ResponseCodes.isSuccess(url) && !ResponseCodes.isRedirection(url);
        if (blocked)
        {
            consumer.accept(blockedResourceList);
        }
    }


    private void updateJavascriptRedirect(AbstractSpiderUrl url,
                                          Consumer<SpiderURLList> consumer)
    {
        updateLinkTypeList(url, consumer, LinkType.REDIRECT_JAVASCRIPT, javascriptRedirectList);
    }


    private void updateMetaRefresh(AbstractSpiderUrl url,
                                   Consumer<SpiderURLList> consumer)
    {
        updateLinkTypeList(url, consumer, LinkType.REDIRECT_META_REFRESH, metaRefreshList);
    }


    private void updateLinkTypeList(AbstractSpiderUrl url,
                                    Consumer<SpiderURLList> consumer,
                                    LinkType type,
                                    SpiderURLList list)
    {
        // Only the first redirect link's type is checked, so a page whose first redirect is a
        // plain HTTP redirect is not listed even if a later link is JavaScript. An empty list adds
        // nothing.
        List<Link> links = url.getRedirectLinks();
        if (!links.isEmpty() && links.get(0).getType() == type)
        {
            consumer.accept(list);
        }
    }


    private SpiderURLList getNonRedirectList(AbstractSpiderUrl url)
    {
        // A status class 0 URL that robots.txt blocked returns null, which keeps it out of the
        // no-response list; updateFlagged puts it in the robots-blocked list instead.
        if (!url.isBlockedByRobots())
        {
            return noResponseList;
        }

        return null;
    }
}
