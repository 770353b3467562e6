package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Report to calculate the Crawl Path for a page.
 * This is the list of pages and links necessary to crawl thru to get to the page.
 * The report includes the status and crawl depth of all the links.
 */
public class CrawlPathReport extends GridReportTask {
    private static final Logger logger = LogManager.getLogger(CrawlPathReport.class.getName());
    private final CrawlPathRequest request;
    private int currentDepth;
    private int maxDepth;

    /**
     * Creates a new Crawl Path report for this source url.
     *
     * @param request the request
     */
    public CrawlPathReport(final CrawlPathRequest request) {
        super("Crawl Path Report for " + request.getSpiderURL().getDisplayUrl(), request.getFile(),
            request.getProgressListener());
        this.request = request;
        currentDepth = 0;
        // -1 means not yet known. The first URL looked up sets it to the start page's crawl depth.
        maxDepth = -1;
    }

    @Override
    protected void writeBody(final GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writeCrawlPath(writer);
    }

    @SneakyThrows
    private void writeHeadings(final GridFileWriter writer) {
        final List<String> headings = new LinkedList<>();
        headings.add("Crawl Depth");
        headings.add("Type");
        headings.add("Source");
        headings.add("Destination");
        headings.add("Alt Text");
        headings.add("Anchor");
        headings.add("Status Code");
        headings.add("Status");
        headings.add("Follow");
        writer.writeColumnHeadings(headings);
    }

    private void addStatusColumns(final String targetUrl, final List<String> outLine) {
        final PageData pageData = this.request.getResults().getUrlData(targetUrl);
        if (pageData == null) {
            outLine.add("");
            outLine.add("");
        } else {
            outLine.add(Integer.toString(pageData.getResponseCode()));
            outLine.add(pageData.getStatus());
        }
    }

    private Set<String> collectInlinks(final GridFileWriter writer, final String url) {
        final Set<String> inlinks = new HashSet<>();
        final PageData spiderURL = this.request.getResults().getUrlData(url);
        logger.debug(() -> "Looking at inlinks for " + spiderURL);
        if (spiderURL != null) {
            if (maxDepth == -1) {
                maxDepth = spiderURL.getCrawlDepth();
            }
            // Inlinks are looked for one level shallower, so a page at depth 3 is traced back
            // through its depth-2 parents.
            if (spiderURL.getCrawlDepth() > 0) { // urls at crawldepth of zero have no inlinks
                final int aDepth = spiderURL.getCrawlDepth() - 1;
                logger.debug(() -> "Looking for inlinks at crawl depth " + aDepth + " for url " + url);
                addInlinks(writer, url, inlinks, spiderURL, aDepth);
            } else {
                logger.debug(() -> "Found a root url, ie at crawl depth 0 " + url);
            }
        } else {
            logger.warn("Target URL not found in results " + url);
        }
        return inlinks;
    }

    private void addInlinks(final GridFileWriter writer,
                            final String url,
                            final Set<String> inlinks,
                            final PageData spiderURL,
                            final int depth) {
        // Each inlink row is written as soon as it is found. No rows are buffered.
        for (final Link link : this.request.getResults().getStorageCache().lookup(spiderURL.getUrl()).getEntries()) {
            addInlinkRow(writer, url, inlinks, depth, link);
        }
    }

    @SneakyThrows
    private void addInlinkRow(final GridFileWriter writer,
                              final String url,
                              final Set<String> inlinks,
                              final int crawlDepth,
                              final Link link) {
        // Only links whose source sits at the expected depth are kept, so every row moves exactly
        // one level closer to the root.
        if (isAtDepth(url, link.getSource(), crawlDepth)) {
            final List<String> outLine = new LinkedList<>();
            outLine.add(Integer.toString(crawlDepth));
            outLine.add(link.getType().toString());
            outLine.add(link.getDisplaySource());
            outLine.add(link.getDisplayDestination());
            outLine.add(link.getAltText());
            outLine.add(link.getAnchorText());
            // The status columns are looked up by the link's destination, and the columns go blank
            // when no URL data matches it.
            addStatusColumns(link.getDestination(), outLine);
            outLine.add(Boolean.toString(link.isFollow()));
            writer.writeValueLine(outLine);
            // The link's source is returned as a parent to trace on the next level, and the set
            // removes repeats within that level.
            inlinks.add(link.getSource());
        }
        checkCancelled(writer);
    }

    private boolean isAtDepth(final String url,
                              final String targetUrl,
                              final int crawlDepth) {
        boolean isAtDepth = false;
        final PageData spiderURL = this.request.getResults().getUrlData(targetUrl);
        if (spiderURL != null) {
            if (spiderURL.getCrawlDepth() == crawlDepth) {
                isAtDepth = true;
            } else {
                logger.debug(() -> targetUrl + " at wrong crawl depth(" + spiderURL.getCrawlDepth() + ") looking for" +
                    "(" + crawlDepth + ") for " + url + "  ignorning");
            }
        } else {
            logger.warn("Unable to find spiderURL for " + targetUrl + " when crawl path reporting on " + url);
        }

        return isAtDepth;
    }

    @SneakyThrows
    private void writeCrawlPath(final GridFileWriter writer) {
        // This loop works breadth first from the requested URL, one crawl depth at a time, until
        // depth 0 yields no inlinks.
        Set<String> inlings = new HashSet<>();
        inlings.add(this.request.getSpiderURL().getUrl());

        while (!inlings.isEmpty()) {
            final Set<String> nextParents = new HashSet<>();
            for (final String nextToCrawl : inlings) {
                nextParents.addAll(collectInlinks(writer, nextToCrawl));
            }
            // A blank line separates the rows of each depth level.
            writer.writeNewLine();
            inlings = nextParents;
            // Reports the depth just finished. For example, with a max depth of 3 the first pass
            // reports depth 3 and the progress shows 1 of 3.
            final String progressMessage = "Found all inlinks for crawl depth " + (maxDepth - currentDepth);
            currentDepth++;
            this.request.getProgressListener().onProgress(new SpiderTaskUpdate(progressMessage, currentDepth,
                maxDepth));
            checkCancelled(writer);
        }
    }
}
