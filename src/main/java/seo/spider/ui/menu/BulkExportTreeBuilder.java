/*
 * Builds the bulk export menu tree as MenuNodes: a leaf node carries a MenuEntry holding a title
 * and a Runnable, while grouping nodes carry no data, which is how BulkExportMenu tells items from
 * submenus. Most leaves wrap a ReportDescriptor of report type, tab and filter, and call
 * owner.exportReport with it when run; the others call the owner's screenshot, page-source or
 * image export methods directly. Each Runnable captures a descriptor built during buildTree, so
 * the entries are fixed when the tree is built. Top-level leaves come first, then one submenu per
 * tab-style group.
 */
package seo.spider.ui.menu;

import java.util.Arrays;
import java.util.stream.Stream;

import seo.spider.config.SpiderConfig;
import seo.spider.reports.ReportDescriptor;
import seo.spider.reports.ReportType;
import seo.spider.seoelements.AllUrlsTab;
import seo.spider.seoelements.ElementsTab;
import seo.spider.seoelements.HeadingsTab;
import seo.spider.seoelements.SeoElementChecks;
import seo.spider.ui.SpiderUiListener;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class BulkExportTreeBuilder {
    private final SpiderUiListener owner;
    private final SpiderConfig config;

    public BulkExportTreeBuilder(SpiderUiListener owner, SpiderConfig config) {
        this.owner = owner;
        this.config = config;
    }

    public MenuNode<MenuEntry> buildTree() {
        // The root gets no data, so BulkExportMenu builds it as the top-level Menu, not as an
        // item.
        MenuNode<MenuEntry> root = new MenuNode(UiStrings.menuBulkExportTitle());
        // Top-level entry for the "all" filter of the all-URLs tab; addInlinkFilterMenu skips that
        // filter, so it does not appear twice.
        addReportItem(root, ReportType.SEO_ELEMENT_FILTER_INLINKS, AllUrlsTab.allUrlsName, AllUrlsTab.allFilter);

        addReportItem(root, ReportType.ALL_OUT_LINKS);
        addReportItem(root, ReportType.ANCHOR_TEXT);
        addReportItem(root, ReportType.IMAGES);

        // The lambda holds the same SpiderConfig reference, so the owner sees the config as it
        // stands at click time.
        addActionItem("Screenshots", root, () -> owner.exportScreenshots(config));

        addActionItem(UiStrings.menuBulkExportAllPageSource(), root, () -> owner.exportPageSource(config));

        addReportItem(root, ReportType.EXTERNAL_LINKS);

        // Submenus are added in this order, which is the order they appear in the menu.
        addInlinkFilterMenu(root);
        addPageElementMenu(root);
        addHeadingMenu(root);
        addAmpMenu(root);
        addSourceMenu(root);
        addSitemapMenu(root);
        addElementMenu(root);
        return root;
    }

    private void addInlinkFilterMenu(MenuNode<MenuEntry> parent) {
        MenuNode<MenuEntry> inLinkFilterNode = new MenuNode<>(AllUrlsTab.allUrlsName);
        parent.add(inLinkFilterNode);
        // One leaf per key except the all filter, each exporting inlinks for that filter of the
        // all-URLs tab.
        Stream.of(AllUrlsTab.keys)
                .filter(filter -> !filter.equals(AllUrlsTab.allFilter))
                .forEach(filter -> addReportItem(inLinkFilterNode,
                        ReportType.SEO_ELEMENT_FILTER_INLINKS, AllUrlsTab.allUrlsName, filter));
    }

    private void addPageElementMenu(MenuNode<MenuEntry> parent) {
        MenuNode<MenuEntry> pageElementMenu = new MenuNode<>(SeoElementChecks.name);
        parent.add(pageElementMenu);
        Stream.of(SeoElementChecks.filters)
                .filter(key -> !key.equals(SeoElementChecks.allFilter))
                .forEach(key -> addReportItem(pageElementMenu,
                        ReportType.SEO_ELEMENT_FILTER_INLINKS, SeoElementChecks.name, key));
    }

    private void addHeadingMenu(MenuNode<MenuEntry> parent) {
        MenuNode<MenuEntry> pageElementMenu = new MenuNode<>(HeadingsTab.name);
        parent.add(pageElementMenu);
        Stream.of(HeadingsTab.filters)
                .filter(key -> !key.equals(HeadingsTab.allFilter))
                .forEach(key -> addReportItem(pageElementMenu,
                        ReportType.SEO_ELEMENT_FILTER_INLINKS, HeadingsTab.name, key));
    }

    private void addAmpMenu(MenuNode<MenuEntry> parent) {
        MenuNode<MenuEntry> pageElementMenu = new MenuNode<>("AMP");
        parent.add(pageElementMenu);
        // The AMP filter names are fixed here, and unlike the tab-based submenus this list keeps
        // its "All" entry.
        Arrays.asList("All", "Non-200 Response", "Non-Confirming Canonical", "Missing Non-AMP Canonical", "Non-Indexable Canonical", "Indexable", "Non-Indexable")
                .forEach(key -> addReportItem(pageElementMenu,
                        ReportType.SEO_ELEMENT_FILTER_INLINKS, "AMP", key));
    }

    private void addSourceMenu(MenuNode<MenuEntry> parent) {
        // This submenu's two entries run owner export methods directly, without a
        // ReportDescriptor.
        MenuNode<MenuEntry> pageElementMenu = new MenuNode<>(UiStrings.menuBulkExportImages());
        parent.add(pageElementMenu);
        addActionItem(UiStrings.menuBulkExportImagesMissingAltText(), pageElementMenu, owner::exportImagesMissingAltTextInlinks);
        addActionItem(UiStrings.menuBulkExportImagesOversizedImages(), pageElementMenu, owner::exportOversizedImagesInlinks);
    }

    private void addSitemapMenu(MenuNode<MenuEntry> parent) {
        MenuNode<MenuEntry> pageElementMenu = new MenuNode<>("Sitemaps");
        parent.add(pageElementMenu);
        // Four fixed sitemap filters, all under the XML_SITEMAPS report type and the "Sitemaps"
        // tab.
        addReportItem(pageElementMenu, ReportType.XML_SITEMAPS, "Sitemaps", "URLs In Sitemap");
        addReportItem(pageElementMenu, ReportType.XML_SITEMAPS, "Sitemaps", "Orphan URLs");
        addReportItem(pageElementMenu, ReportType.XML_SITEMAPS, "Sitemaps", "Non-Indexable URLs In Sitemap");
        addReportItem(pageElementMenu, ReportType.XML_SITEMAPS, "Sitemaps", "URLs In Multiple Sitemaps");
    }

    private void addElementMenu(MenuNode<MenuEntry> parent) {
        MenuNode<MenuEntry> pageElementMenu = new MenuNode<>(ElementsTab.name);
        parent.add(pageElementMenu);
        // No filter is skipped here, unlike the inlink, page element and heading submenus.
        for (String element : ElementsTab.filters) {
            addReportItem(pageElementMenu, ReportType.SEO_ELEMENT_FILTER_INLINKS, ElementsTab.name, element);
        }
    }

    /**
     * The descriptor's display name becomes both the node title and the entry title.
     */
    private void addReportItem(MenuNode<MenuEntry> parent, ReportType type, String tab, String filter) {
        ReportDescriptor report = new ReportDescriptor(type, tab, filter);
        addActionItem(report.getDisplayName(), parent, () -> owner.exportReport(report));
    }

    /**
     * For reports that need no tab or filter; the title again comes from the descriptor's display
     * name.
     */
    private void addReportItem(MenuNode<MenuEntry> parent, ReportType reportType) {
        ReportDescriptor descriptor = new ReportDescriptor(reportType);
        addActionItem(descriptor.getDisplayName(), parent, () -> owner.exportReport(descriptor));
    }

    /**
     * setData is what marks the node as a leaf for BulkExportMenu.
     */
    private void addActionItem(String title, MenuNode<MenuEntry> parent, Runnable action) {
        MenuNode<MenuEntry> menuNode = new MenuNode<>(title);
        menuNode.setData(new MenuEntry(title, action));
        parent.add(menuNode);
    }

}
