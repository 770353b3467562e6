/*
 * Groups what one report run needs: its descriptor, the crawl results to read, the output file and
 * the listener to notify. The fields are set only in the constructor and are read through the
 * accessors.
 */
package seo.spider.reports;

import java.io.File;

import seo.spider.results.ResultsManager;

public class ReportJob {

    private ReportDescriptor descriptor;
    private ResultsManager results;
    private File outputFile;
    private ReportListener listener;

    public ReportJob(final ReportDescriptor descriptor, final ResultsManager results, final File outputFile, final ReportListener listener) {
        this.descriptor = descriptor;
        this.results = results;
        this.outputFile = outputFile;
        this.listener = listener;
    }

    /* =============================
     * Field accessors
     * ============================= */
    public ReportDescriptor getDescriptor() {
        return this.descriptor;
    }

    public ResultsManager getResults() {
        return this.results;
    }

    public File getOutputFile() {
        return this.outputFile;
    }

    public ReportListener getListener() {
        return listener;
    }
}
