package seo.spider.ui;

import java.io.File;

import seo.spider.reports.ReportListener;

/** Handler for a file chosen for export */
@FunctionalInterface
public interface FileExportHandler
{
    /** Export to the given file, reporting to the given listener */
    void handleFileSelected(File selectedFile, ReportListener context);
}
