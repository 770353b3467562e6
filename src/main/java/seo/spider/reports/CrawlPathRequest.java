/*
 * Holds the inputs of a crawl path report: the page to trace back towards the crawl root, the
 * results to search, the output file and the listener for progress.
 */
package seo.spider.reports;

import java.io.File;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.PageData;

/**
 * The Request for Crawl Path.
 */
public class CrawlPathRequest {
    /**
     * The page whose crawl path is written; its URL seeds the first level of the trace and its
     * display URL goes into the report title.
     */
    private PageData spiderURL;
    private ResultsManager results;
    private File file;
    private ReportListener progressListener;

    public CrawlPathRequest(final PageData spiderURL,
                            final ResultsManager results,
                            final File file,
                            final ReportListener progressListener) {
        this.spiderURL = spiderURL;
        this.results = results;
        this.file = file;
        this.progressListener = progressListener;
    }

    public PageData getSpiderURL() {
        return spiderURL;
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

}
