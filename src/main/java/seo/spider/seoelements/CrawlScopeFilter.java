package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Checks whether a url is in scope for SEO analysis.
 */
public class CrawlScopeFilter {

    /**
     * Extensions are compared exactly as returned, so upper case extensions do not match.
     */
    private static final List<String> staticAssetExtensions = new ArrayList<>(
            Arrays.asList("css", "js", "jpg", "jpeg", "tif", "tiff", "gif", "bmp", "png"));

    /**
     * Only crawled urls are in scope: non-assets when they are html or pdf, assets when their extension isn't a static asset one.
     */
    public static boolean isInScope(AbstractSpiderUrl url) {

        boolean inScope = false;

        if (url.isCrawled()) {
            if (!url.isAsset()) {
                // Non-asset URLs count only when they are HTML or PDF.
                inScope = SpiderContentTypes.isHtmlResource(url)
                        || SpiderContentTypes.isPdf(url);
            } else {
                // Assets are in scope unless their extension is in the static list above.
                inScope = isNotAsset(url);
            }
        }
        return inScope;
    }

    private static boolean isNotAsset(AbstractSpiderUrl url) {
        boolean notAsset = true;
        // Taken from the full URL string, so a query string can become part of the extension and
        // miss the list.
        String extension = FilenameUtils.getExtension(url.getUrl());

        if (extension != null && staticAssetExtensions.contains(extension)) {
            notAsset = false;
        }

        return notAsset;
    }

}
