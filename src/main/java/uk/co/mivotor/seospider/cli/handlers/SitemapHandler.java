/*
 * Writes an XML sitemap through the exporter with the sitemap settings from the configuration;
 * validation first checks that sitemap.xml is not already in the output directory unless
 * overwriting is on.
 */
package uk.co.mivotor.seospider.cli.handlers;

import org.apache.commons.cli.Option;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.SpiderUiListener;

import uk.co.mivotor.seospider.cli.SpiderCli;

public class SitemapHandler extends FileExportHandler {
    private final SpiderUiListener view;
    private final SiteMapConfig config;

    public SitemapHandler(SpiderCli cli) {
        super(cli);
        this.view = cli.getExporter();
        this.config = cli.getConfig().getSitemapConfig();
    }

    @Override
    String getFileName() {
        return "sitemap.xml";
    }

    @Override
    Option getOption() {
        return uk.co.mivotor.seospider.cli.CliOptions.createSitemapOption;
    }

    @Override
    protected void execute() {
        // Passed without the .xml suffix that validation checks.
        String path = "sitemap";
        view.generateSiteMap(config, path);
    }
}
