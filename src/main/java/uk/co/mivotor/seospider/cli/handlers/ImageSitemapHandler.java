/*
 * Writes an image sitemap through the exporter using the images sitemap settings from the
 * configuration; validation checks for images_sitemap.xml in the output directory.
 */
package uk.co.mivotor.seospider.cli.handlers;

import org.apache.commons.cli.Option;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.SpiderUiListener;

import uk.co.mivotor.seospider.cli.SpiderCli;

public class ImageSitemapHandler extends FileExportHandler {
    private final SpiderUiListener view;
    private final SiteMapConfig config;

    public ImageSitemapHandler(SpiderCli cli) {
        super(cli);
        this.view = cli.getExporter();
        this.config = cli.getConfig().getImagesSitemapConfig();
    }

    @Override
    String getFileName() {
        return "images_sitemap.xml";
    }

    @Override
    Option getOption() {
        return uk.co.mivotor.seospider.cli.CliOptions.createImagesSitemapOption;
    }

    @Override
    protected void execute() {
        // The exporter is given the name without .xml, while validation checks the name with it.
        String path = "images_sitemap";
        view.generateSiteMap(config, path);
    }
}
