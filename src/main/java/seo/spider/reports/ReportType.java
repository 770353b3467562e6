/*
 * Lists the report kinds offered, each pairing a display title with a factory lambda that builds
 * its ReportGenerator. createReport passes the descriptor and configuration to that lambda. Some
 * constants read the descriptor's names or the configuration, while others ignore both and build a
 * fixed report.
 */
package seo.spider.reports;

import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.AllUrlsTab;

import uk.co.mivotor.seospider.strings.UiStrings;

/**
 * File generation reports. First argument is display title. Second argument is the factory that creates the
 * report generator. Accessed via getTitle or createReport.
 */
public enum ReportType {
    ALL_OUT_LINKS(UiStrings.menuBulkExportAllOutlinks(), (descriptor, config) -> new DisabledReport(AllUrlsTab.allUrlsName, AllUrlsTab.allFilter)),
    ANCHOR_TEXT(UiStrings.menuBulkExportAllAnchorText(), (descriptor, config) -> new AnchorTextReport()),
    IMAGES(UiStrings.menuBulkExportImagesAllImages(), (descriptor, config) -> new EnabledReport("Images", "All")),
    NON_INDEXABLE_CANONICALS(UiStrings.menuReportsNonIndexableCanonicals(), (descriptor, config) -> new CanonicalUrlsSource()),
    /**
     * Takes both its names from the descriptor, so this one constant serves whichever tab and
     * filter the descriptor names.
     */
    SEO_ELEMENT_FILTER_INLINKS("Inlinks", (descriptor, config) -> new EnabledReport(descriptor.getPrimaryName(), descriptor.getSecondaryName())),
    INSECURE_CONTENT(UiStrings.menuReportsInsecureContent(), (descriptor, config) -> new InsecureContentReport()),
    /**
     * These two constants are the ones that hand the spider configuration to their report.
     */
    NON_200_PAGINATION_URLS(UiStrings.menuReportsRelNextPrevNon200Urls(), (descriptor, config) -> new IndexableLinksReport(config)),
    UNLINKED_PAGINATION_URLS(UiStrings.menuReportsRelNextPrevUnlinkedUrls(), (descriptor, config) -> new SiteFilterReport(config)),
    HREF_LANG_NON_200_URLS(UiStrings.menuReportsHreflangNon200Urls(), (descriptor, config) -> new HreflangNotBlockedFilter()),
    HREF_LANG_UNLINKED_URLS(UiStrings.menuReportsHreflangUnlinkedUrls(), (descriptor, config) -> new HreflangCanonicalFilter()),
    EXTERNAL_LINKS("External Links", (descriptor, config) -> new ExternalLinksReport()),
    XML_SITEMAPS("Sitemaps", (descriptor, config) -> new XmlSitemapsReport(descriptor.getSecondaryName()));

    private final String mTitle;
    private final ReportFactory mLinkReportStrategyFactory;

    ReportType(final String title, final ReportFactory factory) {
        mTitle = title;
        mLinkReportStrategyFactory = factory;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * A new generator is created on every call; the context argument is the descriptor passed to
     * the factory.
     */
    public ReportGenerator createReport(final ReportDescriptor context, final SpiderConfig spiderConfig) {
        return mLinkReportStrategyFactory.create(context, spiderConfig);
    }
}
