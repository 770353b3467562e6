package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.ProtocolDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;
import seo.spider.spider.SpiderUrlUtils;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * The protocol tab, showing the protocol used for each url
 */
public class ProtocolTab extends OverviewTab
{
    /**
     * Keys for the tab's filters. "All" holds every relevant URL, and the other two are subsets.
     */
    private static final String[] tabNames = { "All", "HTTP", "HTTPS" };

    private SpiderURLList allList, httpList, httpsList;

    private final Map<String, SpiderURLList> listsByName;


    /**
     * Constructor
     *
     * @param config the system config
     */
    public ProtocolTab(SpiderConfig config)
    {
        super(tabNames);

        allList = new SpiderURLList(new ProtocolDisplayStrategy(config));
        httpList = new SpiderURLList(new ProtocolDisplayStrategy(config));
        httpsList = new SpiderURLList(new ProtocolDisplayStrategy(config));

        listsByName = new HashMap<>();
        listsByName.put("All", allList);
        listsByName.put("HTTP", httpList);
        listsByName.put("HTTPS", httpsList);
    }


    /**
     * Get the pretty tab name
     *
     * @return the tab name
     */
    @Override
    public String getTabName()
    {
        return "Protocol";
    }


    /**
     * Get the chart data
     *
     * @return the chart data
     */
    @Override
    public OverviewChartData getChartData()
    {
        return OverviewChartData.create();
    }


    /**
     * Whether the named list is a filter
     *
     * @param name the list name
     * @return true for every list except "All"
     */
    @Override
    public boolean isFilterable(String name)
    {
        return !"All".equals(name);
    }


    /**
     * Get the list of spider urls keyed by dependent key. Null if not found
     *
     * @return the url list
     */
    @Override
    public SpiderURLList getUrlList(String name)
    {
        return listsByName.get(name);
    }


    /**
     * Process the url for protocol extraction
     *
     * @param url the incoming data
     */
    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode)
    {
        updateLists(url, list -> list.add(url));
    }


    @Override
    public void removeData(AbstractSpiderUrl url)
    {
        updateLists(url, list -> list.remove(url));
    }

    private SpiderURLList getProtocolList(AbstractSpiderUrl url)
    {
        SpiderURLList list = null;

        // Case-insensitive match. Any other protocol goes only into the "All" list.
        if (SpiderUrlUtils.getUrlProtocol(url).equalsIgnoreCase("HTTP"))
            list = httpList;
        else if (SpiderUrlUtils.getUrlProtocol(url).equalsIgnoreCase("HTTPS"))
            list = httpsList;

        return list;
    }

    /**
     * Shared by add and remove so a URL leaves exactly the lists it joined, as long as its
     * protocol and relevance have not changed.
     */
    private void updateLists(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        if (isRelevant(url))
        {
            consumer.accept(allList);

            SpiderURLList list = getProtocolList(url);
            if (list != null)
                consumer.accept(list);
        }
    }


    /**
     * Whether the url is applicable to protocol extraction
     *
     * @param url the incoming data
     * @return true if an internal or non-HTML external url
     */
    @Override
    public boolean isRelevant(AbstractSpiderUrl url)
    {
        // Internal URLs of any type, plus external URLs that are not HTML. External HTML is
        // excluded.
        return url.isInternal() || !SpiderContentTypes.isHtmlResource(url);
    }


    /**
     * Clear all results
     */
    @Override
    public void clearResults()
    {
        listsByName.values().forEach(SpiderURLList::clear);
    }


    /**
     * Get the total number of spider urls written to the tab
     *
     * @return the total count
     */
    @Override
    public int getTotalCount(String name)
    {
        return listsByName.get("All").size();
    }


    /**
     * Get a description of SpiderUrls in this group
     *
     * @return the description
     */
    @Override
    public String getDescription(String name)
    {
        return "All internal and non HTML external URIs";
    }
}
