/*
 * Carries the results, output file and progress listener for a report such as OrphanPagesReport,
 * which reads all three.
 */
package seo.spider.reports;

import java.io.File;

import seo.spider.results.ResultsManager;

/**
 * All fields are final and set only in the constructor.
 */
public class ReportParams {

    private final ResultsManager results;
    private final File file;
    private final ReportListener progressListener;

    public ReportParams(final ResultsManager results, final File file, final ReportListener progressListener) {
        this.results = results;
        this.file = file;
        this.progressListener = progressListener;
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
