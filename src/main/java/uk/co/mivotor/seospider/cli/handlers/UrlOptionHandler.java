/*
 * Starts a spider-mode crawl from one start URL. validate sanitizes the first value using the
 * crawl mode and maximum URL length from the configuration and stores it in urls. process starts
 * the spider with that list, so process depends on validate having run first.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.io.UrlListItem;
import seo.spider.spider.SpiderStartData2;
import seo.spider.url.UrlProcessor;

import uk.co.mivotor.seospider.cli.SpiderCli;

public class UrlOptionHandler extends SpiderHandler {

    private final List<UrlListItem> urls = new ArrayList<>();

    public UrlOptionHandler(SpiderCli cli) {
        super(cli);
    }

    @Override
    public List<String> validate(List<String> values) {
        String startUrl = values.get(0);

        List<String> messages = new ArrayList<>();
        String url = null;
        try {
            SpiderCrawlConfig config = ui.getConfiguration().getCrawlConfig();
            url = UrlProcessor.sanitizeUrl(startUrl, config.getCrawlerMode(), config.getMaxURLLength());
            urls.add(new UrlListItem(url, url));
        } catch (MalformedURLException e) {
            // A malformed URL adds one problem and nothing to urls.
            messages.add("Invalid URL");
        }

        return messages;
    }

    @Override
    public void process(List<String> values) {
        SpiderStartData2 startData = new SpiderStartData2(ui.getResults(), ui.getConfiguration(), urls, ui.getApiClient());
        spider.startSpider(startData);
    }
}
