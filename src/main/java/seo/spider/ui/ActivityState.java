/*
 * Holds a fixed mode, an ordered set of tab names and forty-one boolean flags. Each flag is
 * written only by its own setter, most named by a single letter. Most flags are read back by a
 * getter that returns the field unchanged, so the last call to a setter decides the value. The tab
 * names follow their own rule: the set only grows, and whether it is empty, not any flag, decides
 * if every tab is shown. Nothing is synchronized and no call order is enforced, so a reader sees
 * whatever the setters last wrote.
 */
package seo.spider.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the user interface offers in one crawl mode: which tabs, menus, reports, configuration
 * items and context menu actions are shown. Every feature starts enabled; a mode switches off what
 * it does not offer, through setters that return this so they can be chained.
 */
public class ActivityState {

    /**
     * Set once by the constructor. No setter changes it, so getMode reports the same mode even
     * after every feature is switched off.
     */
    private final SpiderMode mode;
    /**
     * Names of the tabs shown. Empty means every tab is shown.
     */
    private final Set<String> tabNames = new LinkedHashSet<>();

    /**
     * Every flag starts true, so a feature is hidden only when a setter writes false to it.
     */
    private boolean basicTab = true;
    private boolean limitsTab = true;
    private boolean crawlOverviewReport = true;
    private boolean redirectChainsReport = true;
    private boolean nonIndexableCanonicalsReport = true;
    private boolean hreflangReports = true;
    private boolean paginationReports = true;
    private boolean insecureContentReport = true;
    private boolean orphanPagesReport = true;
    private boolean siteMaps = true;
    private boolean renderingTab = true;
    private boolean advancedTab = true;
    private boolean otherLimits = true;
    private boolean urlRewriting = true;
    private boolean include = true;
    private boolean exclude = true;
    private boolean speed = true;
    private boolean custom = true;
    private boolean proxy = true;
    private boolean apiAccess = true;
    private boolean robotsTxt = true;
    private boolean authentication = true;
    private boolean bulkExport = true;
    private boolean crawlAnalysis = true;
    private boolean visualisations = true;
    private boolean summary = true;
    private boolean siteStructureTab = true;
    private boolean responseTimesTab = true;
    private boolean apiTab = true;
    private boolean respider = true;
    private boolean urlInfo = true;
    private boolean links = true;
    private boolean imageInfo = true;
    private boolean resources = true;
    private boolean renderedPage = true;
    private boolean viewSource = true;
    private boolean exportable = true;
    private boolean crawlPageResources = true;
    private boolean flagL = true;
    private boolean flagM = true;
    private boolean flagN = true;

    /**
     * The mode is not checked, so a null mode is stored and later returned by getMode.
     */
    public ActivityState(SpiderMode mode) {
        this.mode = mode;
    }

    public SpiderMode getMode() {
        return mode;
    }

    /**
     * Adds a tab to those shown; once one is named, tabs not named are hidden.
     */
    public ActivityState b(String tabName) {
        // The set keeps a repeated name once and offers no removal. For example, after
        // b("Internal") only "Internal" is enabled. After b("External") as well, both are enabled
        // and "Images" is still not.
        tabNames.add(tabName);
        return this;
    }

    public boolean isTabEnabled(String tabName) {
        // Matching uses String equality, so it is exact and case-sensitive. With {"Internal"}
        // stored, "internal" gives false. With the set empty, any name gives true.
        return tabNames.isEmpty() || tabNames.contains(tabName);
    }

    public boolean isApplicable(String tabName) {
        // Gives the same answer as isTabEnabled for every name and adds no rule of its own.
        return isTabEnabled(tabName);
    }

    // Flags that the modes set and that nothing in this version reads.

    public ActivityState setCrawlPageResources(boolean crawlPageResources) {
        // Like L, M and N below, this only stores the value on this instance and returns it for
        // chaining.
        this.crawlPageResources = crawlPageResources;
        return this;
    }

    public ActivityState L(boolean flagL) {
        this.flagL = flagL;
        return this;
    }

    public ActivityState M(boolean flagM) {
        this.flagM = flagM;
        return this;
    }

    public ActivityState N(boolean flagN) {
        this.flagN = flagN;
        return this;
    }

    // Spider configuration tabs

    public ActivityState a(boolean basicTab) {
        // Every setter below writes one field and returns this same instance, so calls chain, as
        // in a(false).b(false). If a field is set twice, the later call wins.
        this.basicTab = basicTab;
        return this;
    }

    public boolean isBasicTabEnabled() {
        return basicTab;
    }

    public ActivityState b(boolean limitsTab) {
        // This is the boolean overload of b. b(false) hides the limits tab, while b("Limits"),
        // with a string argument, resolves to the tab-name overload and adds to tabNames instead.
        this.limitsTab = limitsTab;
        return this;
    }

    public boolean isLimitsTabEnabled() {
        return limitsTab;
    }

    public ActivityState k(boolean renderingTab) {
        this.renderingTab = renderingTab;
        return this;
    }

    public boolean isRenderingTabEnabled() {
        return renderingTab;
    }

    public ActivityState l(boolean advancedTab) {
        // Sets only the advanced tab flag. The rendering tab flag written by k stays independent
        // of it.
        this.advancedTab = advancedTab;
        return this;
    }

    public boolean isAdvancedTabEnabled() {
        return advancedTab;
    }

    public ActivityState m(boolean otherLimits) {
        // The getter for this flag is shouldShowOtherLimits rather than an is-getter. It returns
        // whatever m last wrote.
        this.otherLimits = otherLimits;
        return this;
    }

    public boolean shouldShowOtherLimits() {
        return otherLimits;
    }

    // Reports and sitemaps

    public ActivityState c(boolean crawlOverviewReport) {
        // Setter and getter share a letter. c(false) writes the flag and returns this, while c()
        // with no argument reads it back. Letters d through j below follow the same pairing for
        // the other reports and sitemaps.
        this.crawlOverviewReport = crawlOverviewReport;
        return this;
    }

    public boolean c() {
        return crawlOverviewReport;
    }

    public ActivityState d(boolean redirectChainsReport) {
        this.redirectChainsReport = redirectChainsReport;
        return this;
    }

    public boolean d() {
        return redirectChainsReport;
    }

    public ActivityState e(boolean nonIndexableCanonicalsReport) {
        this.nonIndexableCanonicalsReport = nonIndexableCanonicalsReport;
        return this;
    }

    public boolean e() {
        return nonIndexableCanonicalsReport;
    }

    public ActivityState f(boolean hreflangReports) {
        this.hreflangReports = hreflangReports;
        return this;
    }

    public boolean f() {
        return hreflangReports;
    }

    public ActivityState g(boolean paginationReports) {
        this.paginationReports = paginationReports;
        return this;
    }

    /**
     * g() returns true unless the last g call passed false, the same as each report getter.
     */
    public boolean g() {
        return paginationReports;
    }

    public ActivityState h(boolean insecureContentReport) {
        this.insecureContentReport = insecureContentReport;
        return this;
    }

    public boolean h() {
        return insecureContentReport;
    }

    public ActivityState i(boolean orphanPagesReport) {
        this.orphanPagesReport = orphanPagesReport;
        return this;
    }

    public boolean i() {
        return orphanPagesReport;
    }

    public ActivityState j(boolean siteMaps) {
        this.siteMaps = siteMaps;
        return this;
    }

    /**
     * Sitemaps use the same pairing as the reports: j(boolean) writes the flag and j() reads it.
     */
    public boolean j() {
        return siteMaps;
    }

    // Configuration menu

    public ActivityState n(boolean urlRewriting) {
        // Letters n through v each write one configuration menu flag, and the matching isXVisible
        // getter returns it. Each starts true, so an entry stays visible unless a mode passes
        // false.
        this.urlRewriting = urlRewriting;
        return this;
    }

    public boolean isUrlRewritingVisible() {
        return urlRewriting;
    }

    public ActivityState o(boolean include) {
        this.include = include;
        return this;
    }

    public boolean isIncludeVisible() {
        return include;
    }

    public ActivityState p(boolean exclude) {
        this.exclude = exclude;
        return this;
    }

    public boolean isExcludeVisible() {
        return exclude;
    }

    public ActivityState q(boolean speed) {
        this.speed = speed;
        return this;
    }

    public boolean isSpeedVisible() {
        return speed;
    }

    public ActivityState r(boolean custom) {
        this.custom = custom;
        return this;
    }

    public boolean isCustomVisible() {
        return custom;
    }

    public ActivityState s(boolean proxy) {
        this.proxy = proxy;
        return this;
    }

    public boolean isProxyVisible() {
        return proxy;
    }

    public ActivityState t(boolean apiAccess) {
        this.apiAccess = apiAccess;
        return this;
    }

    public boolean isApiAccessVisible() {
        return apiAccess;
    }

    /**
     * For u, as for its neighbours, passing true again after false shows the entry again, because
     * the setter simply overwrites the field.
     */
    public ActivityState u(boolean robotsTxt) {
        this.robotsTxt = robotsTxt;
        return this;
    }

    public boolean isRobotsTxtVisible() {
        return robotsTxt;
    }

    public ActivityState v(boolean authentication) {
        this.authentication = authentication;
        return this;
    }

    public boolean isAuthenticationVisible() {
        return authentication;
    }

    // Other menus

    public ActivityState w(boolean bulkExport) {
        // Letters w, x and y cover the remaining menus. Each keeps its own flag, and setting one
        // never changes another.
        this.bulkExport = bulkExport;
        return this;
    }

    public boolean isBulkExportVisible() {
        return bulkExport;
    }

    public ActivityState x(boolean crawlAnalysis) {
        this.crawlAnalysis = crawlAnalysis;
        return this;
    }

    public boolean isCrawlAnalysisVisible() {
        return crawlAnalysis;
    }

    public ActivityState y(boolean visualisations) {
        this.visualisations = visualisations;
        return this;
    }

    /**
     * Visualisations use an isXEnabled getter rather than isXVisible, but it still returns the
     * stored flag unchanged.
     */
    public boolean isVisualisationsEnabled() {
        return visualisations;
    }

    // Overview pane

    public ActivityState z(boolean summary) {
        this.summary = summary;
        return this;
    }

    public boolean isSummaryVisible() {
        return summary;
    }

    public ActivityState A(boolean siteStructureTab) {
        this.siteStructureTab = siteStructureTab;
        return this;
    }

    public boolean hasSiteStructureTab() {
        return siteStructureTab;
    }

    public ActivityState B(boolean responseTimesTab) {
        // B is a separate method from b, because Java names are case-sensitive. B(false) hides
        // only the response times tab and touches neither the limits tab nor tabNames.
        this.responseTimesTab = responseTimesTab;
        return this;
    }

    public boolean hasResponseTimesTab() {
        return responseTimesTab;
    }

    public ActivityState C(boolean apiTab) {
        this.apiTab = apiTab;
        return this;
    }

    /**
     * Returns true unless the last C call passed false.
     */
    public boolean hasApiTab() {
        return apiTab;
    }

    // Context menu

    public ActivityState D(boolean respider) {
        // Writes only the respider flag that canRespider reads. The exportable flag, set by H, is
        // not affected.
        this.respider = respider;
        return this;
    }

    public boolean canRespider() {
        return respider;
    }

    public ActivityState H(boolean exportable) {
        // H sits with the context menu flags although its letter comes after G, so the letters do
        // not follow the field order.
        this.exportable = exportable;
        return this;
    }

    public boolean isExportable() {
        return exportable;
    }

    // Lower pane tabs

    public ActivityState E(boolean urlInfo) {
        // Letters E, F, G, I, J and K each switch one lower pane tab. H, in between, belongs to
        // the context menu above.
        this.urlInfo = urlInfo;
        return this;
    }

    public boolean isUrlInfoEnabled() {
        return urlInfo;
    }

    public ActivityState F(boolean links) {
        this.links = links;
        return this;
    }

    public boolean isLinksEnabled() {
        return links;
    }

    public ActivityState G(boolean imageInfo) {
        this.imageInfo = imageInfo;
        return this;
    }

    public boolean isImageInfoEnabled() {
        return imageInfo;
    }

    public ActivityState I(boolean resources) {
        this.resources = resources;
        return this;
    }

    public boolean isResourcesEnabled() {
        return resources;
    }

    public ActivityState J(boolean renderedPage) {
        this.renderedPage = renderedPage;
        return this;
    }

    public boolean isRenderedPageEnabled() {
        return renderedPage;
    }

    public ActivityState K(boolean viewSource) {
        this.viewSource = viewSource;
        return this;
    }

    public boolean isViewSourceEnabled() {
        // Like every lower pane getter, this returns true unless the last K call passed false.
        return viewSource;
    }
}
