package seo.spider.spider.pagerenderer;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.SpiderContext2;

/**
 * Define a set of callbacks to the rendering engine, required by {@link StateHandler}.
 */

public interface RendererContext {

    String localise(String msg);

    SpiderConfig getConfig();

    SpiderContext2 getSpiderSupport();

    ResourceUrlLoader getLoader();

    UrlLoadChecker getUrlChecker();

    /**
     * True means the URL is the page's own URL and may skip the spider limits check.
     */
    boolean isBaseUrl(String newUrl);

    /**
     * @return <b>true</b> if still awaiting headers, otherwise <b>false</b>
     */
    boolean isAwaitingHeaders();

    String rewriteUrl(String url);
}
