/*
 * Maps each piece of user-interface text to a fixed lookup key and fetches its translation through
 * one shared Translator, built when the class is first used. Every accessor is static and keeps no
 * state apart from that field. A no-argument accessor passes its key straight to getString. An
 * accessor that takes values passes the key, then those values in parameter order, to
 * getCompoundString. Keys are dot-separated and grouped by screen area (menu, tab, configuration,
 * details, dialog), so related accessors read neighbouring entries of one translation set, and any
 * accessor may be called first.
 */
package uk.co.mivotor.seospider.strings;

import uk.co.mivotor.utils.i18n.Translator;

/**
 * Holds no instance state, so callers use the static accessors through the class name; an instance
 * would add nothing the class name does not already give.
 */
public class UiStrings {

    /**
     * Created once during class initialization, which the language completes before any static
     * method here runs, so no accessor sees this field unset. If the constructor throws, the first
     * accessor call fails with ExceptionInInitializerError and later calls fail with
     * NoClassDefFoundError, so every string in the class becomes unavailable at once. The single
     * name passed here selects the translation set for every key below.
     */
    private static final Translator translator = new Translator("translations.SeoSpider");

    /**
     * Each no-argument accessor has this shape: it returns whatever getString gives for one
     * literal key and caches nothing, so every call goes back to the translator. Renaming a method
     * needs no translation change, but editing the key string does, because the key must match an
     * entry character for character.
     */
    public static String menuFileTitle() {
        return translator.getString("menu.file.title");
    }

    /**
     * File menu keys nest by dot. menu.file.openrecent is the parent of
     * menu.file.openrecent.clear, and defaultconfig and crawlrecent follow the same pattern below,
     * so a new submenu item takes its parent's key plus one more segment.
     */
    public static String menuFileOpen() {
        return translator.getString("menu.file.open");
    }

    public static String menuFileOpenRecent() {
        return translator.getString("menu.file.openrecent");
    }

    public static String menuFileOpenRecentClear() {
        return translator.getString("menu.file.openrecent.clear");
    }

    public static String menuFileSave() {
        return translator.getString("menu.file.save");
    }

    /**
     * Parent entry of the two default-configuration actions that follow; their keys extend this
     * one, which keeps the three entries together in the translation set.
     */
    public static String menuFileDefaultConfig() {
        return translator.getString("menu.file.defaultconfig");
    }

    public static String menuFileDefaultConfigSaveCurrentAsDefault() {
        return translator.getString("menu.file.defaultconfig.savecurrentasdefault");
    }

    public static String menuFileDefaultConfigClearDefaultConfiguration() {
        return translator.getString("menu.file.defaultconfig.cleardefaultconfiguration");
    }

    /**
     * Kept apart from the open-recent entries: the two recent lists read separate keys, including
     * separate clear labels, so translating one leaves the other unchanged.
     */
    public static String menuFileCrawlRecent() {
        return translator.getString("menu.file.crawlrecent");
    }

    public static String menuFileCrawlRecentClear() {
        return translator.getString("menu.file.crawlrecent.clear");
    }

    public static String menuFileExit() {
        return translator.getString("menu.file.exit");
    }

    /**
     * Start of the Configuration menu keys. Most sit directly under menu.configuration, while
     * sub-entries such as httpheader.useragent and custom.search add a further segment beneath
     * their parent item.
     */
    public static String menuConfigurationTitle() {
        return translator.getString("menu.configuration.title");
    }

    /**
     * The key has a tab.limits segment rather than a bare item name like its siblings, so it has
     * to be copied exactly when this entry is reused or moved.
     */
    public static String menuConfigurationTabLimits() {
        return translator.getString("menu.configuration.tab.limits");
    }

    public static String menuConfigurationSpider() {
        return translator.getString("menu.configuration.spider");
    }

    public static String menuConfigurationUrlRewriting() {
        return translator.getString("menu.configuration.urlrewriting");
    }

    public static String menuConfigurationInclude() {
        return translator.getString("menu.configuration.include");
    }

    public static String menuConfigurationExclude() {
        return translator.getString("menu.configuration.exclude");
    }

    public static String menuConfigurationSpeed() {
        return translator.getString("menu.configuration.speed");
    }

    public static String menuConfigurationHttpHeader() {
        return translator.getString("menu.configuration.httpheader");
    }

    public static String menuConfigurationHttpHeaderUserAgent() {
        return translator.getString("menu.configuration.httpheader.useragent");
    }

    public static String menuConfigurationCustom() {
        return translator.getString("menu.configuration.custom");
    }

    /**
     * Search and extraction below are children of menu.configuration.custom, so the parent label
     * and its two items come from three separate entries.
     */
    public static String menuConfigurationCustomSearch() {
        return translator.getString("menu.configuration.custom.search");
    }

    public static String menuConfigurationCustomExtraction() {
        return translator.getString("menu.configuration.custom.extraction");
    }

    public static String menuConfigurationProxy() {
        return translator.getString("menu.configuration.proxy");
    }

    /**
     * The reset-columns item below nests under this user-interface key, following the same
     * parent-plus-segment rule as the File menu.
     */
    public static String menuConfigurationUserInterface() {
        return translator.getString("menu.configuration.userinterface");
    }

    public static String menuConfigurationUserInterfaceResetColumns() {
        return translator.getString("menu.configuration.userinterface.resetcolumns");
    }

    public static String menuConfigurationApiAccess() {
        return translator.getString("menu.configuration.apiaccess");
    }

    /**
     * The two API entries nest under menu.configuration.apiaccess; each service label is its own
     * entry, so a new service needs a new key here and in the translation set.
     */
    public static String menuConfigurationApiAccessGoogleAnalytics() {
        return translator.getString("menu.configuration.apiaccess.googleanalytics");
    }

    public static String menuConfigurationApiAccessGoogleSearchConsole() {
        return translator.getString("menu.configuration.apiaccess.googlesearchconsole");
    }

    /**
     * Unlike its neighbours, reads a key under configuration.googlesearchconsole rather than the
     * menu prefix, and passes site after the key to getCompoundString. For site "shop" the
     * translator receives that key and the single value "shop", so the entry needs a place for
     * exactly one value.
     */
    public static String googleSearchConsoleCrawlResults(String site) {
        return translator.getCompoundString("configuration.googlesearchconsole.general.crawlresults", site);
    }

    public static String menuConfigurationRobotsTxt() {
        return translator.getString("menu.configuration.robotstxt");
    }

    public static String menuConfigurationRobotsTxtCustom() {
        return translator.getString("menu.configuration.robotstxt.custom");
    }

    public static String menuConfigurationRobotsTxtSettings() {
        return translator.getString("menu.configuration.robotstxt.settings");
    }

    /**
     * Although grouped with the robots.txt menu entries, these two read keys under
     * menu.robots.custom, outside the menu.configuration prefix, so a search by the configuration
     * prefix will not find them.
     */
    public static String menuRobotsCustomShowInternalUrl() {
        return translator.getString("menu.robots.custom.showinternalurl");
    }

    public static String menuRobotsCustomShowExternalUrl() {
        return translator.getString("menu.robots.custom.showexternalurl");
    }

    public static String menuConfigurationAuthentication() {
        return translator.getString("menu.configuration.authentication");
    }

    /**
     * The authentication labels use a top-level authentication prefix with no menu segment, even
     * though they sit among the configuration menu accessors.
     */
    public static String authenticationFormsBased() {
        return translator.getString("authentication.forms.based");
    }

    public static String authenticationFormsBasedAdd() {
        return translator.getString("authentication.forms.based.add");
    }

    public static String authenticationStandardsBased() {
        return translator.getString("authentication.standards.based");
    }

    /**
     * Mode menu labels. The same three mode names are also read through separate mode.* keys
     * further down (modeSpider, modeList, modeSerp), so a menu label and a mode label can be
     * translated independently.
     */
    public static String menuModeTitle() {
        return translator.getString("menu.mode.title");
    }

    public static String menuModeSpider() {
        return translator.getString("menu.mode.spider");
    }

    public static String menuModeList() {
        return translator.getString("menu.mode.list");
    }

    public static String menuModeSerp() {
        return translator.getString("menu.mode.serp");
    }

    /**
     * Bulk export keys. The image items below nest under menu.bulkexport.images, while the
     * outlink, anchor-text and page-source items sit directly under the title's prefix.
     */
    public static String menuBulkExportTitle() {
        return translator.getString("menu.bulkexport.title");
    }

    public static String menuBulkExportAllOutlinks() {
        return translator.getString("menu.bulkexport.alloutlinks");
    }

    public static String menuBulkExportAllAnchorText() {
        return translator.getString("menu.bulkexport.allanchortext");
    }

    public static String menuBulkExportImages() {
        return translator.getString("menu.bulkexport.images");
    }

    public static String menuBulkExportImagesAllImages() {
        return translator.getString("menu.bulkexport.images.allimages");
    }

    /**
     * The key segment is imagesmissingalttext, not the shorter form the method name suggests, so
     * the literal here, not the method name, is what must match the translation entry.
     */
    public static String menuBulkExportImagesMissingAltText() {
        return translator.getString("menu.bulkexport.images.imagesmissingalttext");
    }

    public static String menuBulkExportImagesOversizedImages() {
        return translator.getString("menu.bulkexport.images.oversizedimages");
    }

    public static String menuBulkExportAllPageSource() {
        return translator.getString("menu.bulkexport.allpagesource");
    }

    /**
     * Reports menu keys all start with menu.reports, but the hreflang and pagination entries below
     * use two nesting styles that must be kept as written.
     */
    public static String menuReportsTitle() {
        return translator.getString("menu.reports.title");
    }

    public static String menuReportsCrawlOverview() {
        return translator.getString("menu.reports.crawloverview");
    }

    public static String menuReportsRedirectAndCanonicalChains() {
        return translator.getString("menu.reports.redirectandcanonicalchains");
    }

    public static String menuReportsHreflang() {
        return translator.getString("menu.reports.hreflang");
    }

    /**
     * The three confirmation-link reports use flat keys such as
     * menu.reports.hreflangmissingconfirmationlinks, while the non-200 and unlinked reports nest
     * under menu.reports.hreflang. Normalising either style means editing the translation entries
     * as well.
     */
    public static String menuReportsHreflangMissingConfirmationLinks() {
        return translator.getString("menu.reports.hreflangmissingconfirmationlinks");
    }

    public static String menuReportsHreflangNonCanonicalConfirmationLinks() {
        return translator.getString("menu.reports.hreflangnoncanonicalconfirmationlinks");
    }

    public static String menuReportsHreflangNoIndexConfirmationLinks() {
        return translator.getString("menu.reports.hreflangnoindexconfirmationlinks");
    }

    public static String menuReportsHreflangNon200Urls() {
        return translator.getString("menu.reports.hreflang.non200urls");
    }

    public static String menuReportsHreflangUnlinkedUrls() {
        return translator.getString("menu.reports.hreflang.unlinkedurls");
    }

    public static String menuReportsNonIndexableCanonicals() {
        return translator.getString("menu.reports.nonindexablecanonicals");
    }

    public static String menuReportsPagination() {
        return translator.getString("menu.reports.pagination");
    }

    /**
     * These two pagination report keys nest under menu.reports.relnextprev, a separate branch from
     * menu.reports.pagination, so each label is translated on its own.
     */
    public static String menuReportsRelNextPrevNon200Urls() {
        return translator.getString("menu.reports.relnextprev.non200urls");
    }

    public static String menuReportsRelNextPrevUnlinkedUrls() {
        return translator.getString("menu.reports.relnextprev.unlinkedurls");
    }

    public static String menuReportsInsecureContent() {
        return translator.getString("menu.reports.insecurecontent");
    }

    public static String menuReportsSerpSummary() {
        return translator.getString("menu.reports.serpsummary");
    }

    public static String menuReportsOrphanPages() {
        return translator.getString("menu.reports.orphanpages");
    }

    /**
     * Sitemaps menu: the title and both creation items read separate keys under menu.sitemaps, one
     * per label.
     */
    public static String menuSitemapsTitle() {
        return translator.getString("menu.sitemaps.title");
    }

    public static String menuSitemapsCreateXmlSitemap() {
        return translator.getString("menu.sitemaps.createxmlsitemap");
    }

    public static String menuSitemapsCreateImagesSitemap() {
        return translator.getString("menu.sitemaps.createimagessitemap");
    }

    public static String menuVisualisationsTitle() {
        return translator.getString("menu.visualisations.title");
    }

    /**
     * Each visualisation entry ends in .title while the close-window item does not, so the four
     * view names and the close action follow different key endings.
     */
    public static String menuVisualisationsDirectoryTreeTitle() {
        return translator.getString("menu.visualisations.directorytree.title");
    }

    public static String menuVisualisationsForceDirectedCrawlTitle() {
        return translator.getString("menu.visualisations.forcedirectedcrawl.title");
    }

    public static String menuVisualisationsForceDirectedDirectoryTreeTitle() {
        return translator.getString("menu.visualisations.forcedirecteddirectorytree.title");
    }

    public static String menuVisualisationsCrawlTreeTitle() {
        return translator.getString("menu.visualisations.crawltree.title");
    }

    public static String menuVisualisationsCloseWindow() {
        return translator.getString("menu.visualisations.closewindow");
    }

    /**
     * Crawl analysis has distinct keys for Start, Stop and Stopping. Nothing here chooses between
     * them, so the caller picks which label to show for the current state.
     */
    public static String menuCrawlAnalysisTitle() {
        return translator.getString("menu.crawlanalysis.title");
    }

    public static String menuCrawlAnalysisStart() {
        return translator.getString("menu.crawlanalysis.start");
    }

    public static String menuCrawlAnalysisStop() {
        return translator.getString("menu.crawlanalysis.stop");
    }

    public static String menuCrawlAnalysisStopping() {
        return translator.getString("menu.crawlanalysis.stopping");
    }

    public static String menuCrawlAnalysisConfigure() {
        return translator.getString("menu.crawlanalysis.configure");
    }

    /**
     * Licence menu labels. The menu keys spell license, while configurationLicencedUsersOnly
     * further down reads a key spelled licenced; each literal must be kept exactly as written.
     */
    public static String menuLicenseTitle() {
        return translator.getString("menu.license.title");
    }

    public static String menuLicenseBuyALicense() {
        return translator.getString("menu.license.buyalicense");
    }

    public static String menuLicenseEnterAKey() {
        return translator.getString("menu.license.enterakey");
    }

    /**
     * Help menu keys, one entry per item. Check-for-updates and auto-check-for-updates read
     * separate keys, so the action label and the toggle label can differ.
     */
    public static String menuHelpTitle() {
        return translator.getString("menu.help.title");
    }

    public static String menuHelpUserGuide() {
        return translator.getString("menu.help.userguide");
    }

    public static String menuHelpFaq() {
        return translator.getString("menu.help.faq");
    }

    public static String menuHelpSupport() {
        return translator.getString("menu.help.support");
    }

    public static String menuHelpFeedback() {
        return translator.getString("menu.help.feedback");
    }

    public static String menuHelpCheckForUpdates() {
        return translator.getString("menu.help.checkforupdates");
    }

    public static String menuHelpAutoCheckForUpdates() {
        return translator.getString("menu.help.autocheckforupdates");
    }

    public static String menuHelpDebug() {
        return translator.getString("menu.help.debug");
    }

    public static String menuHelpAbout() {
        return translator.getString("menu.help.about");
    }

    /**
     * Tab titles and filter labels share tab.<name>. The title key ends in .title and each filter
     * sits under .filter, so adding a filter means adding one tab.<name>.filter.<x> entry.
     */
    public static String responseCodeTabTitle() {
        return translator.getString("tab.responsecode.title");
    }

    public static String responseCodeFilterAll() {
        return translator.getString("tab.responsecode.filter.all");
    }

    public static String responseCodeFilterBlocked() {
        return translator.getString("tab.responsecode.filter.blocked");
    }

    public static String responseCodeFilterBlockedResource() {
        return translator.getString("tab.responsecode.filter.blockedresource");
    }

    public static String responseCodeFilterNoResponse() {
        return translator.getString("tab.responsecode.filter.noresponse");
    }

    public static String responseCodeFilterSuccess() {
        return translator.getString("tab.responsecode.filter.success");
    }

    public static String responseCodeFilterRedirection() {
        return translator.getString("tab.responsecode.filter.redirection");
    }

    /**
     * The JavaScript and meta-refresh redirect filters are flat siblings of the plain redirection
     * filter, not children of it, so each is its own entry.
     */
    public static String responseCodeFilterRedirectionJavascript() {
        return translator.getString("tab.responsecode.filter.redirectionjavascript");
    }

    public static String responseCodeFilterRedirectionMetaRefresh() {
        return translator.getString("tab.responsecode.filter.redirectionmetarefresh");
    }

    public static String responseCodeFilterClientError() {
        return translator.getString("tab.responsecode.filter.clienterror");
    }

    public static String responseCodeFilterServerError() {
        return translator.getString("tab.responsecode.filter.servererror");
    }

    /**
     * The directives and canonicals tabs each expose only their title and an All filter here. The
     * other canonical filters appear later in the class but read keys under the same
     * tab.canonicals.filter prefix.
     */
    public static String directivesTabTitle() {
        return translator.getString("tab.directives.title");
    }

    public static String directivesFilterAll() {
        return translator.getString("tab.directives.filter.all");
    }

    public static String canonicalsTabTitle() {
        return translator.getString("tab.canonicals.title");
    }

    public static String canonicalsFilterAll() {
        return translator.getString("tab.canonicals.filter.all");
    }

    /**
     * Pagination tab filters. One key segment, paginatedgreaterthan2pages, holds a digit, and it
     * is part of the literal that has to match.
     */
    public static String paginationTabTitle() {
        return translator.getString("tab.pagination.title");
    }

    public static String paginationFilterContainsPagination() {
        return translator.getString("tab.pagination.filter.containspagination");
    }

    public static String paginationFilterFirstPage() {
        return translator.getString("tab.pagination.filter.firstpage");
    }

    public static String paginationFilterPaginatedGreaterThan2Pages() {
        return translator.getString("tab.pagination.filter.paginatedgreaterthan2pages");
    }

    public static String paginationFilterNotInAnchorTag() {
        return translator.getString("tab.pagination.filter.notinanchortag");
    }

    public static String paginationFilterNon200Urls() {
        return translator.getString("tab.pagination.filter.non200urls");
    }

    public static String paginationFilterUnlinkedUrls() {
        return translator.getString("tab.pagination.filter.unlinkedurls");
    }

    public static String paginationFilterNonIndexable() {
        return translator.getString("tab.pagination.filter.nonindexable");
    }

    public static String paginationFilterMultiplePaginationUrls() {
        return translator.getString("tab.pagination.filter.multiplepaginationurls");
    }

    public static String paginationFilterPaginationLoop() {
        return translator.getString("tab.pagination.filter.paginationloop");
    }

    public static String paginationFilterSequenceError() {
        return translator.getString("tab.pagination.filter.sequenceerror");
    }

    /**
     * The hreflang tab reads tab.hreflang.filter.* keys, separate from the menu.reports hreflang
     * entries above, so a report name and a tab filter with the same meaning can still be
     * translated differently.
     */
    public static String hreflangTabTitle() {
        return translator.getString("tab.hreflang.title");
    }

    public static String hreflangFilterAll() {
        return translator.getString("tab.hreflang.filter.all");
    }

    public static String hreflangFilterContainsHreflang() {
        return translator.getString("tab.hreflang.filter.containshreflang");
    }

    public static String hreflangFilterNon200Urls() {
        return translator.getString("tab.hreflang.filter.non200urls");
    }

    public static String hreflangFilterUnlinkedUrls() {
        return translator.getString("tab.hreflang.filter.unlinkedurls");
    }

    public static String hreflangFilterMissingConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.missingconfirmationlinks");
    }

    public static String hreflangFilterNonCanonicalConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.noncanonicalconfirmationlinks");
    }

    public static String hreflangFilterNoIndexConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.noindexconfirmationlinks");
    }

    public static String hreflangFilterInconsistentLanguageConfirmationLinks() {
        return translator.getString("tab.hreflang.filter.inconsistentlanguageconfirmationlinks");
    }

    public static String hreflangFilterIncorrectLanguageCodes() {
        return translator.getString("tab.hreflang.filter.incorrectlanguagecodes");
    }

    public static String hreflangFilterMissingSelfReference() {
        return translator.getString("tab.hreflang.filter.missingselfreference");
    }

    public static String hreflangFilterNotUsingCanonical() {
        return translator.getString("tab.hreflang.filter.notusingcanonical");
    }

    public static String hreflangFilterMultipleEntries() {
        return translator.getString("tab.hreflang.filter.multipleentries");
    }

    /**
     * The x-default filter and the plain missing filter below read different keys, so the two
     * labels stay distinct.
     */
    public static String hreflangFilterMissingXDefault() {
        return translator.getString("tab.hreflang.filter.missingxdefault");
    }

    public static String hreflangFilterMissing() {
        return translator.getString("tab.hreflang.filter.missing");
    }

    /**
     * These two canonical filters complete the tab.canonicals.filter group begun with
     * canonicalsFilterAll; their position in the class has no effect on the lookup.
     */
    public static String canonicalsFilterCanonicalised() {
        return translator.getString("tab.canonicals.filter.canonicalised");
    }

    public static String canonicalsFilterMissingCanonical() {
        return translator.getString("tab.canonicals.filter.missingcanonical");
    }

    /**
     * The custom tab title and its extraction label are fixed entries; the numbered filter labels
     * come from the compound accessor below.
     */
    public static String customTabTitle() {
        return translator.getString("tab.custom.title");
    }

    public static String customTabExtraction() {
        return translator.getString("tab.custom.extraction");
    }

    /**
     * The only accessor taking a number as its sole argument. pos follows the key, so
     * customTabFilter(3) hands the translator tab.custom.filter and 3, giving one label per
     * numbered filter from a single entry. Nothing here limits pos; zero or negative values reach
     * the translator unchanged.
     */
    public static String customTabFilter(int pos) {
        return translator.getCompoundString("tab.custom.filter", pos);
    }

    /**
     * Reads label.inlinks, a key apart from details.tab.inlinks used by detailsTabInlinks, so the
     * two inlink labels are translated independently.
     */
    public static String labelInlinks() {
        return translator.getString("label.inlinks");
    }

    /**
     * List-mode keys. The upload-button, input-dialog and invalid-URL entries all extend
     * mode.list, and the error dialog splits into a title and a message entry.
     */
    public static String modeList() {
        return translator.getString("mode.list");
    }

    public static String modeListUploadListButtonSitemap() {
        return translator.getString("mode.list.uploadlistbutton.sitemap");
    }

    public static String modeListUrlInputDialogTitle() {
        return translator.getString("mode.list.urlinputdialog.title");
    }

    public static String modeListUrlInputDialogInvalidUrlErrorTitle() {
        return translator.getString("mode.list.urlinputdialog.invalidurlerror.title");
    }

    public static String modeListUrlInputDialogInvalidUrlErrorMessage() {
        return translator.getString("mode.list.urlinputdialog.invalidurlerror.message");
    }

    /**
     * The first of the URL-list feedback accessors. Each passes its parameters after a key under
     * mode.list.sitemaps.urllistfeedback, here the single file value, so the entry needs one
     * placeholder.
     */
    public static String urlListFeedbackFailedToReadFile(String file) {
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.failedtoreadfile", file);
    }

    /**
     * The only feedback message without arguments, so it goes through getString rather than the
     * compound lookup.
     */
    public static String urlListFeedbackUserCancelledRead() {
        return translator.getString("mode.list.sitemaps.urllistfeedback.usercancelledread");
    }

    public static String urlListFeedbackFound(String urlLocation) {
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.found", urlLocation);
    }

    /**
     * Passes three values after the key, in parameter order. For file "sitemap.xml", response code
     * 404 and status "Not Found", the translator receives the key followed by exactly those three.
     * Reordering the parameters without changing the translation entry would put each value in the
     * wrong place.
     */
    public static String urlListFeedbackFailedToDownloadFile(String file, int responseCode, String responseStatus) {
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.failedtodownloadfile", file, responseCode, responseStatus);
    }

    public static String urlListFeedbackDownloading(String url) {
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.downloading", url);
    }

    /**
     * The count is passed as an int, and the same entry is used for 0 as for 5. Any wording that
     * depends on the number has to come from the translation entry, since no branch here picks a
     * different key.
     */
    public static String urlListFeedbackLinkedSitemapsToDownload(int sitemaps) {
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.linkedsitemapstodownload", sitemaps);
    }

    public static String urlListFeedbackFailedToReadWrite(String failedFeedback) {
        return translator.getCompoundString("mode.list.sitemaps.urllistfeedback.failedtoreadwrite", failedFeedback);
    }

    public static String modeSpider() {
        return translator.getString("mode.spider");
    }

    public static String modeSerp() {
        return translator.getString("mode.serp");
    }

    /**
     * The two context labels distinguish URLs entered by hand from pasted ones; each is a fixed
     * entry with no arguments.
     */
    public static String modeContextEnteredManually() {
        return translator.getString("mode.context.enteredmanually");
    }

    public static String modeContextPasted() {
        return translator.getString("mode.context.pasted");
    }

    /**
     * Reads from configuration.advanced, not configuration.spider.advanced like most advanced
     * options below. Both prefixes are in use, so the exact key must be checked before adding a
     * sibling.
     */
    public static String configurationAdvancedExtractImgSrcSet() {
        return translator.getString("configuration.advanced.extractimgsrcset");
    }

    public static String configurationLicencedUsersOnly() {
        return translator.getString("configuration.licencedusersonly");
    }

    public static String spiderAdvancedRespectNoIndex() {
        return translator.getString("configuration.spider.advanced.respectnoindex");
    }

    public static String spiderAdvancedRespectCanonical() {
        return translator.getString("configuration.spider.advanced.respectcanonical");
    }

    public static String advancedRespectRelNextPrev() {
        return translator.getString("configuration.advanced.respectrelnextprev");
    }

    /**
     * Label and tooltip pairs. Here the tooltip key appends tooltip to the same segment without a
     * dot (respecthstsredirecttooltip), while basicCrawlRelNextPrevTooltip uses a .tooltip
     * segment. Each literal must be kept in its own style.
     */
    public static String spiderAdvancedRespectHstsRedirect() {
        return translator.getString("configuration.spider.advanced.respecthstsredirect");
    }

    public static String spiderAdvancedRespectHstsRedirectTooltip() {
        return translator.getString("configuration.spider.advanced.respecthstsredirecttooltip");
    }

    public static String spiderAdvancedRespectSelfRefMetaRefresh() {
        return translator.getString("configuration.spider.advanced.respectselfrefmetarefresh");
    }

    public static String spiderAdvancedRespectSelfRefMetaRefreshTooltip() {
        return translator.getString("configuration.spider.advanced.respectselfrefmetarefreshtooltip");
    }

    public static String spiderAdvancedStoreHtml() {
        return translator.getString("configuration.spider.advanced.storehtml");
    }

    public static String spiderAdvancedStoreHtmlTooltip() {
        return translator.getString("configuration.spider.advanced.storehtmltooltip");
    }

    public static String spiderAdvancedStoreRenderedHtml() {
        return translator.getString("configuration.spider.advanced.storerenderedhtml");
    }

    public static String spiderAdvancedStoreRenderedHtmlTooltip() {
        return translator.getString("configuration.spider.advanced.storerenderedhtmltooltip");
    }

    /**
     * This key uses underscores (auto_analyse_crawl) where most configuration keys run words
     * together, and the underscores are part of the match.
     */
    public static String advancedAutoAnalyseCrawl() {
        return translator.getString("configuration.advanced.auto_analyse_crawl");
    }

    /**
     * Labels for the preference limits. The image-size key carries its unit, kb, inside the key,
     * but the numeric limits themselves are not held here.
     */
    public static String preferencesMaxUriChars() {
        return translator.getString("configuration.preferences.maxurichars");
    }

    public static String preferencesMaxH1() {
        return translator.getString("configuration.preferences.maxh1");
    }

    public static String preferencesMaxH2() {
        return translator.getString("configuration.preferences.maxh2");
    }

    public static String preferencesMaxImageAltText() {
        return translator.getString("configuration.preferences.maximagealttext");
    }

    public static String preferencesMaxImageSizeKb() {
        return translator.getString("configuration.preferences.maximagesizekb");
    }

    /**
     * Basic crawl options read configuration.basic.*, which differs from
     * configuration.spider.basic used by spiderBasicCrawlCanonicals further down.
     */
    public static String basicCheckExternalLinks() {
        return translator.getString("configuration.basic.checkexternallinks");
    }

    public static String basicFollowInternal() {
        return translator.getString("configuration.basic.followinternal");
    }

    public static String basicFollowExternal() {
        return translator.getString("configuration.basic.followexternal");
    }

    public static String basicCrawlRelNextPrev() {
        return translator.getString("configuration.basic.crawlrelnextprev");
    }

    public static String basicCrawlRelNextPrevTooltip() {
        return translator.getString("configuration.basic.crawlrelnextprev.tooltip");
    }

    public static String basicCrawlHreflang() {
        return translator.getString("configuration.basic.crawlhreflang");
    }

    public static String basicExtractHreflang() {
        return translator.getString("configuration.basic.extracthreflang");
    }

    public static String basicCrawlSitemaps() {
        return translator.getString("configuration.basic.crawlsitemaps");
    }

    /**
     * Auto-discovery and the use-these-sitemaps choice read separate entries, so each option gets
     * its own label.
     */
    public static String basicAutoDiscoverSitemaps() {
        return translator.getString("configuration.basic.autodiscoversitemaps");
    }

    public static String basicUseTheseSitemaps() {
        return translator.getString("configuration.basic.usethesesitemaps");
    }

    public static String basicExtractAmpHtml() {
        return translator.getString("configuration.basic.extractamphtml");
    }

    public static String basicCrawlAmpHtml() {
        return translator.getString("configuration.basic.crawlamphtml");
    }

    public static String columnDataTextToHtmlRatioTitle() {
        return translator.getString("columndata.texttohtmlratio.title");
    }

    /**
     * Change-frequency keys use an underscore (server_response, crawl_depth), while the
     * last-modified key below writes serverresponse without one and uses the segment lastmode.
     * Each literal must match its own entry.
     */
    public static String sitemapsChangeFrequencyModeServerResponse() {
        return translator.getString("sitemaps.changefrequency.mode.server_response");
    }

    public static String sitemapsChangeFrequencyModeCrawlDepth() {
        return translator.getString("sitemaps.changefrequency.mode.crawl_depth");
    }

    public static String sitemapsLastModeModeServerResponse() {
        return translator.getString("sitemaps.lastmode.mode.serverresponse");
    }

    public static String sitemapsLastModeModeCustom() {
        return translator.getString("sitemaps.lastmode.mode.custom");
    }

    /**
     * The search-query filter has a title, a text-box title and three choice labels (none,
     * contains, does not contain), all under one dimensionfilter prefix.
     */
    public static String googleSearchConsoleSearchQueryFilterTitle() {
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.title");
    }

    public static String googleSearchConsoleSearchQueryFilterTextBoxTitle() {
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.textbox.title");
    }

    public static String googleSearchConsoleSearchQueryFilterNone() {
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.none");
    }

    public static String googleSearchConsoleSearchQueryFilterContains() {
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.contains");
    }

    public static String googleSearchConsoleSearchQueryFilterDoesNotContain() {
        return translator.getString("googlesearchconsole.tab.dimensionfilter.searchqueryfilter.doesnotcontain");
    }

    public static String licenseLimitExceededTitle() {
        return translator.getString("dialog.licenselimitexceeded.title");
    }

    /**
     * Passes product after the key, so the dialog message has one slot for it. The title above is
     * a fixed entry and takes no argument.
     */
    public static String licenseLimitExceededMessage(String product) {
        return translator.getCompoundString("dialog.licenselimitexceeded.message", product);
    }

    public static String projectOpenFailed() {
        return translator.getString("dialog.project.open.failed");
    }

    /**
     * Name and tooltip pairs here end in tool_tip, a third tooltip key style beside tooltip and
     * .tooltip elsewhere in the class.
     */
    public static String crawlerModeName() {
        return translator.getString("crawlermode.name");
    }

    public static String crawlerModeToolTip() {
        return translator.getString("crawlermode.tool_tip");
    }

    public static String renderWindowSizeName() {
        return translator.getString("renderwindowsize.name");
    }

    public static String renderWindowSizeToolTip() {
        return translator.getString("renderwindowsize.tool_tip");
    }

    /**
     * Labels for the three crawler modes and, next, the two storage modes. Only display text comes
     * from here; the modes themselves are not defined in this class.
     */
    public static String crawlerModeStandard() {
        return translator.getString("crawlermode.standard");
    }

    public static String crawlerModeAjax() {
        return translator.getString("crawlermode.ajax");
    }

    public static String crawlerModeRender() {
        return translator.getString("crawlermode.render");
    }

    public static String crawlerStorageModeMemory() {
        return translator.getString("crawlerstoragemode.memory");
    }

    public static String crawlerStorageModeDb() {
        return translator.getString("crawlerstoragemode.db");
    }

    /**
     * Device-size labels for the render window, one entry each. Only the label text is looked up
     * here; no width or height is stored in this class.
     */
    public static String renderWindowSizeGooglebotDesktop() {
        return translator.getString("renderwindowsize.googlebot_desktop");
    }

    public static String renderWindowSizeGooglebotMobile() {
        return translator.getString("renderwindowsize.googlebot_mobile");
    }

    public static String renderWindowSizeOldIphone() {
        return translator.getString("renderwindowsize.old_iphone");
    }

    public static String renderWindowSizeLowEndWindowsPhone() {
        return translator.getString("renderwindowsize.low_end_windows_phone");
    }

    public static String renderWindowSizeIphone() {
        return translator.getString("renderwindowsize.iphone");
    }

    public static String renderWindowSizeHighEndWindowsPhone() {
        return translator.getString("renderwindowsize.high_end_windows_phone");
    }

    public static String renderWindowSizeIpad() {
        return translator.getString("renderwindowsize.ipad");
    }

    public static String renderWindowSizeTablet() {
        return translator.getString("renderwindowsize.tablet");
    }

    public static String renderWindowSizeNetbook() {
        return translator.getString("renderwindowsize.netbook");
    }

    public static String renderWindowSizeUltrabook() {
        return translator.getString("renderwindowsize.ultrabook");
    }

    public static String renderWindowSizeSmallDesktop() {
        return translator.getString("renderwindowsize.small_desktop");
    }

    public static String renderWindowSizeLargeDesktop() {
        return translator.getString("renderwindowsize.large_desktop");
    }

    /**
     * These two keys use underscores and no dots (renderwindow_rotate,
     * renderwindow_rotate_tooltip), unlike the renderwindowsize.* keys above.
     */
    public static String renderWindowRotate() {
        return translator.getString("renderwindow_rotate");
    }

    public static String renderWindowRotateTooltip() {
        return translator.getString("renderwindow_rotate_tooltip");
    }

    /**
     * The render-not-supported message, compatibility-mode text and title are three entries. The
     * caller assembles them into one notice; nothing here combines them.
     */
    public static String crawlerModeRenderNotSupportedMessage() {
        return translator.getString("crawlermode.render.notsupported.message");
    }

    public static String crawlerModeRenderNotSupportedCompatibilityMode() {
        return translator.getString("crawlermode.render.notsupported.compatibilitymode");
    }

    public static String crawlerModeRenderNotSupportedTitle() {
        return translator.getString("crawlermode.render.notsupported.title");
    }

    public static String robotsSettingsTitle() {
        return translator.getString("robotssettings.title");
    }

    /**
     * Custom robots.txt dialog texts all read customrobots.* keys. The test button's allowed and
     * blocked results below are separate entries from the button label itself.
     */
    public static String customRobotsTitle() {
        return translator.getString("customrobots.title");
    }

    public static String customRobotsHelpText() {
        return translator.getString("customrobots.helptext");
    }

    public static String customRobotsEnterAUrl() {
        return translator.getString("customrobots.enteraurl");
    }

    public static String customRobotsDownloadRobots() {
        return translator.getString("customrobots.downloadrobots");
    }

    public static String customRobotsClear() {
        return translator.getString("customrobots.clear");
    }

    public static String customRobotsDownloading() {
        return translator.getString("customrobots.downloading");
    }

    public static String customRobotsButtonTest() {
        return translator.getString("customrobots.button.test");
    }

    public static String customRobotsButtonTestAllowed() {
        return translator.getString("customrobots.button.test.allowed");
    }

    public static String customRobotsButtonTestBlocked() {
        return translator.getString("customrobots.button.test.blocked");
    }

    public static String customRobotsButtonAdd() {
        return translator.getString("customrobots.button.add");
    }

    public static String customRobotsButtonRemove() {
        return translator.getString("customrobots.button.remove");
    }

    public static String customRobotsErrorDialogTitle() {
        return translator.getString("customrobots.errordialog.title");
    }

    /**
     * Passes url then error after the key, so for a url and an error text the translator receives
     * those two values in that order; the entry needs two slots in the matching positions.
     */
    public static String customRobotsErrorDialogDownloadFailed(String url, String error) {
        return translator.getCompoundString("customrobots.errordialog.downloadfailed", url, error);
    }

    public static String customRobotsSiteListTitle() {
        return translator.getString("customrobots.sitelist.title");
    }

    /**
     * The API request label and its tooltip use the api prefix and the .tooltip style.
     */
    public static String apiRequestApiData() {
        return translator.getString("api.requestapidata");
    }

    public static String apiRequestApiDataTooltip() {
        return translator.getString("api.requestapidata.tooltip");
    }

    /**
     * Context-menu labels for the URL display forms and the respider and remove actions; each is
     * one fixed entry.
     */
    public static String contextMenuPrettyUrl() {
        return translator.getString("contextmenu.prettyurl");
    }

    public static String contextMenuUglyUrl() {
        return translator.getString("contextmenu.uglyurl");
    }

    public static String contextMenuRespider() {
        return translator.getString("contextmenu.respider");
    }

    public static String contextMenuRemove() {
        return translator.getString("contextmenu.remove");
    }

    public static String embeddedBrowserUserDisabled() {
        return translator.getString("embeddedbrowser.user_disabled");
    }

    /**
     * Reads configuration.spider.basic, a prefix distinct from configuration.basic used by the
     * basic options above.
     */
    public static String spiderBasicCrawlCanonicals() {
        return translator.getString("configuration.spider.basic.crawlcanonicals");
    }

    public static String spiderAdvancedAllowCookies() {
        return translator.getString("configuration.spider.advanced.allowcookies");
    }

    public static String spiderAdvancedAlwaysFollowCanonicals() {
        return translator.getString("configuration.spider.advanced.alwaysfollowcanonicals");
    }

    /**
     * Spider rendering and limits keys. ajax_timeout keeps its underscore, while the limit keys
     * run words together under configuration.spider.limits.
     */
    public static String spiderRenderingAjaxTimeout() {
        return translator.getString("configuration.spider.rendering.ajax_timeout");
    }

    public static String spiderLimitsMaxUriLengthToCrawl() {
        return translator.getString("configuration.spider.limits.maxurilengthtocrawl");
    }

    public static String spiderLimitsMaxRedirectsToFollow() {
        return translator.getString("configuration.spider.limits.maxredirectstofollow");
    }

    public static String spiderLimitsCrawlTotal() {
        return translator.getString("configuration.spider.limits.crawltotal");
    }

    public static String spiderLimitsCrawlDepth() {
        return translator.getString("configuration.spider.limits.crawldepth");
    }

    public static String spiderLimitsFolderDepth() {
        return translator.getString("configuration.spider.limits.folderdepth");
    }

    public static String spiderLimitsLimitQueryStrings() {
        return translator.getString("configuration.spider.limits.limitquerystrings");
    }

    public static String urlRewritingRegexReplace() {
        return translator.getString("configuration.urlrewriting.regexreplace");
    }

    /**
     * Details-pane tab labels under details.tab, followed by column headers under
     * details.table.column.header; the two groups do not share entries.
     */
    public static String detailsTabUrlInfo() {
        return translator.getString("details.tab.urlinfo");
    }

    public static String detailsTabInlinks() {
        return translator.getString("details.tab.inlinks");
    }

    public static String detailsTabOutlinks() {
        return translator.getString("details.tab.outlinks");
    }

    public static String detailsTabImageInfo() {
        return translator.getString("details.tab.imageinfo");
    }

    public static String detailsTabResources() {
        return translator.getString("details.tab.resources");
    }

    public static String detailsTabSerpSnippet() {
        return translator.getString("details.tab.serpsnippet");
    }

    public static String detailsTabRenderedPage() {
        return translator.getString("details.tab.renderedpage");
    }

    public static String detailsTabViewSource() {
        return translator.getString("details.tab.viewsource");
    }

    public static String detailsTableColumnHeaderType() {
        return translator.getString("details.table.column.header.type");
    }

    public static String detailsTableColumnHeaderFrom() {
        return translator.getString("details.table.column.header.from");
    }

    public static String detailsTableColumnHeaderTo() {
        return translator.getString("details.table.column.header.to");
    }

    public static String detailsTableColumnHeaderAnchorText() {
        return translator.getString("details.table.column.header.anchortext");
    }

    public static String detailsTableColumnHeaderAltText() {
        return translator.getString("details.table.column.header.alttext");
    }

    public static String detailsTableColumnHeaderFollow() {
        return translator.getString("details.table.column.header.follow");
    }

    /**
     * select_all and clear_all are top-level keys with no prefix at all, so they do not appear
     * under any screen-area group of the translation set.
     */
    public static String selectAll() {
        return translator.getString("select_all");
    }

    public static String clearAll() {
        return translator.getString("clear_all");
    }

    /**
     * Table column keys use underscores after the table.column prefix (unique_inlinks,
     * percent_of_total), and the literals must match exactly.
     */
    public static String tableColumnUniqueInlinks() {
        return translator.getString("table.column.unique_inlinks");
    }

    public static String tableColumnUniqueExternalOutlinks() {
        return translator.getString("table.column.unique_external_outlinks");
    }

    public static String tableColumnPercentOfTotal() {
        return translator.getString("table.column.percent_of_total");
    }

    public static String tableColumnWordCount() {
        return translator.getString("table.column.word_count");
    }

    /**
     * The last entry reads a schedulerui.startopts key, the only scheduler key in this class.
     */
    public static String schedulerUiStartOptsUseGa() {
        return translator.getString("schedulerui.startopts.usega");
    }

}
