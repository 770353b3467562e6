/*
 * Bundles a report's inputs; the fields are set once in the constructor and exposed only through
 * getters.
 */
package seo.spider.reports;

import java.io.File;

import seo.spider.results.ResultsManager;
import seo.spider.sitemap.SiteMapConfig;

/**
 * Inputs for a report: the results, the output file, the progress listener and the sitemap configuration.
 */
public class ReportContext {

    private ResultsManager results;
    private File file;
    private ReportListener progressListener;
    /**
     * Sitemap configuration, the one input that ReportParams does not carry.
     */
    private SiteMapConfig siteMapConfig;

    public ReportContext(ResultsManager results, File file, ReportListener progressListener, SiteMapConfig siteMapConfig) {
        this.results = results;
        this.file = file;
        this.progressListener = progressListener;
        this.siteMapConfig = siteMapConfig;
    }

    public File getFile() {
        return file;
    }

    public ReportListener getProgressListener() {
        return progressListener;
    }

    public ResultsManager getResults() {
        return results;
    }

    public SiteMapConfig getSiteMapConfig() {
        return siteMapConfig;
    }
}
