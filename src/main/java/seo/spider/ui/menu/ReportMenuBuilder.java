/*
 * Describes the reports menu as a MenuNode tree of MenuEntry leaves, where each leaf runs an
 * export on SpiderUiListener when triggered. Every call to build creates a fresh tree with two
 * nested groups. Report leaves get a ReportDescriptor carrying the path of group titles above
 * them, while plain actions call the listener directly.
 */
package seo.spider.ui.menu;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import seo.spider.reports.ReportDescriptor;
import seo.spider.reports.ReportType;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.SpiderUiListener;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class ReportMenuBuilder {

    private final SpiderUiListener source;
    /**
     * The supplier is read only when the redirect chains action runs, so that export uses the mode
     * current at click time rather than at build time.
     */
    private final Supplier<SpiderMode> modeSupplier;

    public ReportMenuBuilder(SpiderUiListener source, Supplier<SpiderMode> modeSupplier) {
        this.source = source;
        this.modeSupplier = modeSupplier;
    }

    public MenuNode<MenuEntry> build() {
        MenuNode<MenuEntry> data = new MenuNode<>(UiStrings.menuReportsTitle());
        addAction(data, UiStrings.menuReportsCrawlOverview(), () -> source.exportCrawlOverview());
        addAction(data, UiStrings.menuReportsRedirectAndCanonicalChains(), () -> source.exportRedirectChains(modeSupplier.get()));
        addReport(data, ReportType.NON_INDEXABLE_CANONICALS);
        addGroup(data);
        addLinksGroup(data);
        addReport(data, ReportType.INSECURE_CONTENT);
        addAction(data, UiStrings.menuReportsSerpSummary(), () -> source.exportSerpSummary());
        addAction(data, UiStrings.menuReportsOrphanPages(), () -> source.exportOrphanPages());
        return data;
    }

    private void addGroup(MenuNode<MenuEntry> data) {
        MenuNode<MenuEntry> group = new MenuNode<>(UiStrings.menuReportsPagination());
        // The group is attached to data before its reports are added, because buildTitlePath walks
        // getParent from the group up to the root.
        data.add(group);
        addReport(group, ReportType.NON_200_PAGINATION_URLS);
        addReport(group, ReportType.UNLINKED_PAGINATION_URLS);
    }

    private void addLinksGroup(MenuNode<MenuEntry> data) {
        MenuNode<MenuEntry> group = new MenuNode<>(UiStrings.menuReportsHreflang());
        data.add(group);
        addReport(group, ReportType.HREF_LANG_NON_200_URLS);
        addReport(group, ReportType.HREF_LANG_UNLINKED_URLS);
        addAction(group, UiStrings.menuReportsHreflangMissingConfirmationLinks(), () -> source.exportHreflangMissingConfirmationLinks());
        addAction(group, UiStrings.hreflangFilterInconsistentLanguageConfirmationLinks(), () -> source.exportHreflangInconsistentLanguageConfirmationLinks());
        addAction(group, UiStrings.menuReportsHreflangNonCanonicalConfirmationLinks(), () -> source.exportHreflangNonCanonicalConfirmationLinks());
        addAction(group, UiStrings.menuReportsHreflangNoIndexConfirmationLinks(), () -> source.exportHreflangNoIndexConfirmationLinks());
    }

    private void addAction(MenuNode<MenuEntry> parent, String title, Runnable action) {
        MenuNode<MenuEntry> childData = new MenuNode<>(title);
        // The node and its entry share one title string, and MenuEntry turns it into a file key
        // when read.
        childData.setData(new MenuEntry(title, action));
        parent.add(childData);
    }

    private void addReport(MenuNode<MenuEntry> parent, ReportType reportType) {
        // The descriptor's display name labels the leaf, not a UiStrings title.
        ReportDescriptor descriptor = new ReportDescriptor(reportType, buildTitlePath(parent));
        addAction(parent, descriptor.getDisplayName(), () -> source.exportReport(descriptor));
    }

    // Joins the titles from below the root down to the given node with underscores.
    private String buildTitlePath(MenuNode<MenuEntry> node) {
        // For a leaf in a group G under root R, the walk collects G and then R. Reversing gives R,
        // G, and dropping the root leaves the path G. For a leaf directly under the root, the list
        // empties and the joined path is empty.
        List<String> titles = new ArrayList<>();
        while (node != null) {
            titles.add(node.getTitle());
            node = node.getParent();
        }
        titles = Lists.reverse(titles);
        titles.remove(0);
        return titles.stream().collect(Collectors.joining("_"));
    }

}
