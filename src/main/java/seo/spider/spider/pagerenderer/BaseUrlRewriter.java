/*
 * Resolves links found on a rendered page against that page's own encoded URL. `isBaseUrl`
 * compares a URL with the page URL, and `rewriteUrl` passes every other non-blob URL to
 * `UrlProcessor` together with the crawl's URL-rewriting settings and crawler mode.
 */
package seo.spider.spider.pagerenderer;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlNormalizer;
import seo.spider.url.UrlProcessor;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class BaseUrlRewriter
{
    private static final Logger mLogger = LogManager.getLogger( BaseUrlRewriter.class );

    private final MemorySpiderUrl mPageData;
    private final SpiderConfig mConfig;

    public BaseUrlRewriter( MemorySpiderUrl pageData, SpiderConfig config )
    {
        super();
        mPageData = pageData;
        mConfig = config;
    }

    /**
     * Plain string equality with the page's encoded URL, with no normalisation, so two forms of
     * the same address that differ only in spelling count as different.
     */
    public final boolean isBaseUrl( String url )
    {
        return url.equals( mPageData.getEncodedUrl() );
    }

    public String rewriteUrl( String url )
    {
        String rewrittenUrl = url;
        // The page URL and blob URLs come back unchanged. A resolver that yields nothing also
        // leaves the input as it was.
        if ( !isBaseUrl( url ) && !UrlNormalizer.isBlobUrl( url ) )
        {
            try
            {
                rewrittenUrl = UrlProcessor
                    .resolveLinkOptional( url, new URL( mPageData.getEncodedUrl() ),
                        mConfig.getPersistableState().mUrlReWritingConfig,
                        mConfig.getPersistableState().mCrawlConfig.getCrawlerMode() )
                    .orElse( rewrittenUrl );
            } catch ( MalformedURLException e )
            {
                // A malformed page URL is only logged, and the caller gets the input URL back
                // unrewritten.
                mLogger.error( "getRewrittenEncodedURLString failed to get encodedBaseUrl", e );
            }
        }
        return rewrittenUrl;
    }
}
