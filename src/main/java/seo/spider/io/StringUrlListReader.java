/*
 * Turns a block of text into a list of url items, one candidate url per line. readAll calls
 * readNextInto repeatedly, and each call pulls lines through nextLine until one line passes
 * sanitizing and rewriting. The Scanner is shared state: nextLine creates it on first use, and
 * readAll closes and nulls it at the end, so a later readAll rescans the text from the start.
 */
package seo.spider.io;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.url.UrlProcessor;

import uk.co.mivotor.utils.utils.NumberFormat;

public class StringUrlListReader {
    private static final Logger logger = LogManager.getLogger(StringUrlListReader.class.getName());

    private final String text;
    private final CrawlerMode mode;
    private final int depth;
    private final SpiderURLReWritingConfig rewritingConfig;
    private Scanner scanner;

    public StringUrlListReader(final String t,  final CrawlerMode mode, final int depth, final SpiderURLReWritingConfig config) {
        text = t;
        this.mode = mode;
        this.depth = depth;
        this.rewritingConfig = config;
        scanner = null;
    }

    public List<UrlListItem> readAll() {
        logger.info("Loading url list from a string");
        final List<UrlListItem> urlList = new ArrayList<>();
        final StopWatch watch = new StopWatch();
        watch.start();
        // Each pass adds at most one item, and the loop ends once the text has no lines left.
        while (readNextInto(urlList)) {
        }
        final StopWatchResult res = watch.getResult();
        logger.info(
                "Loaded file, found " + NumberFormat.DEV.format(urlList.size()) + " urls, load time " + res.toString());
        scanner.close();
        scanner = null;
        return urlList;
    }

    private boolean readNextInto(final List<UrlListItem> urlList) {
        String url = null;
        // A line that throws MalformedURLException is logged at debug and skipped, so reading
        // continues until a line yields an item or the lines run out.
        while ((url = nextLine()) != null) {
            try {
                urlList.add(new UrlListItem(url, UrlProcessor.sanitizeAndRewriteUrl(url, mode, depth, this.rewritingConfig)));
                break;
            } catch (MalformedURLException ex) {
                logger.debug("Failed to add url " + url + " from users input");
            }
        }
        // Returns true only when an item was added, because a null line means the scanner is
        // exhausted.
        return url != null;
    }

    private String nextLine() {
        if (scanner == null) {
            // The scanner is created even for empty text, so the close in readAll always has a
            // scanner to close.
            scanner = new Scanner(text);
        }
        String line = null;
        if (scanner.hasNextLine()) {
            line = scanner.nextLine();
        }
        return line;
    }

}
