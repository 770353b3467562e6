/*
 * Decides whether a crawled page is indexable by collecting the reasons against it into one
 * comma-joined string. hasNoIssues and getIndexability both rebuild that string through getIssues
 * on every call.
 */
package uk.co.mivotor.seospider.data;

import java.util.ArrayList;
import java.util.List;
import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.SeoElementChecks;

public class PageIndexability
{
    public static boolean hasNoIssues(PageData page, SpiderConfig config)
    {
        return getIssues(page, config).isEmpty();
    }

    public static String getIndexability(PageData page, SpiderConfig config)
    {
        return hasNoIssues(page, config)
            ? "Indexable"
            : "Non-Indexable";
    }

    public static String getIssues(PageData page, SpiderConfig config)
    {
        final List<String> list = new ArrayList<>();

        // The checks form an else-if chain, so only the first matching status is reported. Only
        // the last branch can add two entries; for example, a canonicalised noindex page gives
        // "Canonicalised,noindex".
        if (page == null)
        {
            list.add("Not crawled");
        }
        else if(page.isBlockedByRobotsTxt())
        {
            list.add("Blocked by robots.txt");
        }
        else if(ResponseCodes.hasNoResponse(page))
        {
            list.add("No Response");
        }
        else if(page.isRedirect())
        {
            // A redirect whose first meta refresh points at itself adds nothing unless the crawl
            // config respects self-referencing refreshes, so such a page can still come out
            // Indexable.
            if (!hasSelfReferencingMetaRefresh(page))
            {
                list.add("Redirected");
            }
            else if (config.getCrawlConfig().isRespectSelfRefMetaRefresh())
            {
                list.add("Self Referencing Meta refresh");
            }
        }
        else if(ResponseCodes.isClientError(page))
        {
            list.add("Client Error");
        }
        else if(ResponseCodes.isServerError(page))
        {
            list.add("Server Error");
        }
        else
        {
            if (SeoElementChecks.isCanonicalised(page))
            {
                list.add("Canonicalised");
            }

            if (SeoElementChecks.isNoindex(page))
            {
                list.add("noindex");
            }

        }

        return String.join(",", list);
    }

    private static boolean hasSelfReferencingMetaRefresh(PageData page)
    {
        final List<RedirectMetaRefreshLink> refreshes = page.getMetaRefreshLinks();
        // Only the first meta refresh link is checked; an empty list counts as not
        // self-referencing.
        return !refreshes.isEmpty() && refreshes.get(0).isSelfReferencing();
    }
}
