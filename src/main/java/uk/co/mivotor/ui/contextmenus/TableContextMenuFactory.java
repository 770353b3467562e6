/*
 * Builds the right-click menus for a tree table of crawled rows, answering ContextMenuData for a
 * single selected row or for several. A single row gets folder actions when it is a folder, then,
 * if it carries a crawled URL, copy, open, respider, remove, export, visualisation and per-URL
 * lookup items. A multi-row selection gets only copy, open, respider and remove, applied to each
 * selected row that carries a URL. Respider and export appear only when the injected ActivityState
 * allows them; the remaining collaborators are simply handed on to the items that use them.
 */
package uk.co.mivotor.ui.contextmenus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.Window;

import seo.spider.ui.ActivityState;
import seo.spider.ui.ExportModel;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.ui.MainController;
import seo.spider.ui.SearchListener;
import seo.spider.ui.TreeItemData;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.ui.visualisations.VisualisationChecks;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.contextmenu.AMPValidatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckBackLinksSubContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckGoogleCacheContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckIndexSubContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.CollapseAllContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.ExpandAllContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ExpandToLevelContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.GoogleRichResultsTestContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.GoogleStructuredDataTestingToolContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.MobileFriendlyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.OpenInBrowserContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.OpenRobotsContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.OtherDomainsOnIpContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.PageSpeedInsightsContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.SeparatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.W3CValidatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.WaybackMachineContextMenuItem;

/**
 * Keeps no state between calls: every call builds a new list of new items, so two menus never
 * share item instances.
 */
public class TableContextMenuFactory implements ContextMenuData<TreeItemData> {

  private final MainController uiState;
  private final ActivityState config;
  private final ExportModel dataSet;
  private final SearchListener treeController;
  /**
   * Read each time a single-row menu is built, so the expand-to-level item gets the level current
   * when the menu opens, not when the factory was created.
   */
  private final Supplier<Integer> levelSupplier;
  private final Window window;
  private final FileExportDialogHandler panel;

  /**
   * The FileExportDialogHandler arrives as export and is stored as panel; it is only passed on to
   * the export submenu.
   */
  public TableContextMenuFactory(
      MainController uiState,
      ActivityState config,
      FileExportDialogHandler export,
      ExportModel dataSet,
      SearchListener treeController,
      Supplier<Integer> levelSupplier,
      Window window) {
    this.uiState = uiState;
    this.config = config;
    this.panel = export;
    this.dataSet = dataSet;
    this.treeController = treeController;
    this.levelSupplier = levelSupplier;
    this.window = window;
  }


  /**
   * Items are added in display order. Example: a row whose path component is "https/" and which
   * also carries a URL yields expand-to-level, expand all, collapse all, a separator, then the URL
   * items; a folder without a URL yields only expand all and collapse all; a row that is neither
   * gets an empty list.
   */
  public List<ContextMenuItem> buildContextMenu(
      TreeItemData data, TableCopyHandler copier, Callback callback) {
    List<ContextMenuItem> menu = new ArrayList<>();
    final boolean isFolder = data.isFolder();
    if (isFolder) {
      // Expand-to-level is offered only for the protocol folders "http/" and "https/", and its
      // callback goes to the tree controller's onSelect.
      if (isWebLink(data)) {
        menu.add(new ExpandToLevelContextMenu(window, levelSupplier.get(), treeController::onSelect));
      }
      menu.add(new ExpandAllContextMenu(event -> treeController.onOpen()));
      menu.add(new CollapseAllContextMenu(event -> treeController.onClose()));
    }

    final AbstractSpiderUrl spiderUrl = data.getSpiderURL();
    if (spiderUrl != null) {
      // The separator only divides URL items from folder items, so a non-folder row does not start
      // with a separator.
      if (!menu.isEmpty()) {
    	  menu.add(new SeparatorContextMenuItem());
      }

      menu.add(new CopyContextMenuItem(copier));
      
      menu.add(new OpenInBrowserContextMenuItem(Arrays.asList(spiderUrl.getUrl())));

      // A one-element list, matching the list type the multi-selection menu passes to respider and
      // remove.
      final List<AbstractSpiderUrl> spiderUrls = Arrays.asList(spiderUrl);

      if (config.canRespider()) {
        menu.add(new RespiderMenuItem(spiderUrls, uiState, callback));
      }

      menu.add(new RemoveSpidersMenuItem(spiderUrls, uiState, callback));

      // Separates the row actions above from export, visualisation and lookup items below.
      menu.add(new SeparatorContextMenuItem());

      if (config.isExportable()) {
        menu.add(new ExportSubMenu(dataSet, panel, spiderUrl));
      }

      // Visualisations appear only for URLs that VisualisationChecks accepts; the item calls into
      // the main menu bar's visualisations menu to open each view.
      if(VisualisationChecks.isVisualisable(spiderUrl)) {
    	  menu.add(new VisualisationsContextMenuItem(
    			  uiState.getMainMenuBar().getVisualisationsMenu(),
    			  spiderUrl));
      }

        // Each lookup item receives only the URL string, not the crawled object.
        menu.add(new CheckIndexSubContextMenu(spiderUrl.getUrl()));
        menu.add(new CheckBackLinksSubContextMenu(spiderUrl.getUrl()));
        menu.add(new CheckGoogleCacheContextMenuItem(spiderUrl.getUrl()));
        menu.add(new WaybackMachineContextMenuItem(spiderUrl.getUrl()));
        menu.add(new OtherDomainsOnIpContextMenuItem(spiderUrl.getUrl()));
        menu.add(new OpenRobotsContextMenuItem(spiderUrl.getUrl()));
        menu.add(new W3CValidatorContextMenuItem(spiderUrl.getUrl()));
        menu.add(new PageSpeedInsightsContextMenuItem(spiderUrl.getUrl()));
        menu.add(new GoogleStructuredDataTestingToolContextMenuItem(spiderUrl.getUrl()));
        menu.add(new MobileFriendlyContextMenuItem(spiderUrl.getUrl()));
        menu.add(new GoogleRichResultsTestContextMenuItem(spiderUrl.getUrl()));
        menu.add(new AMPValidatorContextMenuItem(spiderUrl.getUrl()));
  }

    return menu;
  }

  /**
   * Unlike the single-row menu, there are no folder items, lookups or separators. Rows without a
   * crawled URL are dropped from open, respider and remove, so an all-folder selection gives them
   * empty lists while copy still goes through the table copier.
   */
  @Override
  public List<ContextMenuItem> getMultiCellSelectContextMenu(
      List<TreeItemData> selected, TableCopyHandler copier, Callback callback) {
    List<ContextMenuItem> menu = new ArrayList<>();

    menu.add(new CopyContextMenuItem(copier));

    List<String> urls = extractUrls(selected);
    menu.add(new OpenInBrowserContextMenuItem(urls));

    List<AbstractSpiderUrl> spiderUrls = extractLinks(selected);
    if (config.canRespider()) {
      menu.add(new RespiderMenuItem(spiderUrls, uiState, callback));
    }

    menu.add(new RemoveSpidersMenuItem(spiderUrls, uiState, callback));

    return menu;
  }

  /**
   * Keeps selection order and skips rows whose getSpiderURL is null; for example three selected
   * rows, one of them a plain folder, give a two-element list.
   */
  private List<AbstractSpiderUrl> extractLinks(List<TreeItemData> selected) {
    return selected
        .stream()
        .map(TreeItemData::getSpiderURL)
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  /**
   * Built from extractLinks, so it has the same length and order as the list given to respider and
   * remove.
   */
  private List<String> extractUrls(List<TreeItemData> selected) {
    return extractLinks(selected)
        .stream()
        .map(PageData::getUrl)
        .collect(Collectors.toList());
  }

  /**
   * Exact, case-sensitive match; the path component must not be null, since equals is called on
   * it.
   */
  private boolean isWebLink(TreeItemData data) {
    final String component = data.getPathComponent();

    return component.equals("http/") || component.equals("https/");
  }

  /**
   * Delegates unchanged to buildContextMenu.
   */
  @Override
  public List<ContextMenuItem> getSingleCellSelectContextMenu(
      TreeItemData newSelection, TableCopyHandler copier, Callback callback) {
    return buildContextMenu(newSelection, copier, callback);
  }
}
