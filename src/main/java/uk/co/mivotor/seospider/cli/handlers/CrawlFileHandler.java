/*
 * Saves the crawl as crawl.seospider in the output directory; validation reports a problem when
 * that file already exists and overwriting was not requested.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.io.File;

import org.apache.commons.cli.Option;

import seo.spider.spider.SpiderCommands;

import uk.co.mivotor.seospider.cli.SpiderCli;

public class CrawlFileHandler extends FileExportHandler {
    private final SpiderCommands spider;

    public CrawlFileHandler(SpiderCli cli) {
        super(cli);
        this.spider = cli.getSpider();
    }

    @Override
    String getFileName() {
        return "crawl.seospider";
    }

    @Override
    Option getOption() {
        return uk.co.mivotor.seospider.cli.CliOptions.saveCrawlOption;
    }

    @Override
    public void execute() {
        String pathToCrawl = outputDir + File.separator + "crawl.seospider";
        spider.save(new File(pathToCrawl));
    }
}
