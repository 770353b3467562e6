package uk.co.mivotor.ui.contextmenus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.spider.SpiderUrls;
import seo.spider.ui.ActivityState;
import seo.spider.ui.ExportModel;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.ui.MainController;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.ui.visualisations.VisualisationChecks;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.table.contextmenu.AMPValidatorContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckBackLinksSubContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckGoogleCacheContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CheckIndexSubContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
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
 * Builds the right-click menus for rows of crawled URLs, for one selected cell and for several. A
 * single cell is cast to AbstractSpiderUrl and gets the full row menu: copy and open entries,
 * re-spider when allowed, remove, a separator, export when allowed, visualisations when the URL
 * qualifies, then a fixed run of external check tools. A multi-cell selection gets only copy,
 * open, re-spider when allowed, and remove. ActivityState is asked again on every build, so each
 * menu follows its current flags.
 */
public class SeoRowContextMenuData implements ContextMenuData {

    private final MainController spiderController;
    /**
     * Asked on each build for canRespider and isExportable.
     */
    private final ActivityState displaySettings;
    private final ExportModel exportModel;
    private final FileExportDialogHandler pathReporter;

    public SeoRowContextMenuData ( final MainController spiderController,
                                   final ActivityState displaySettings,
                                   final FileExportDialogHandler pathReporter,
                                   final ExportModel exportModel ) {
        this.spiderController = spiderController;
        this.displaySettings = displaySettings;
        this.pathReporter = pathReporter;
        this.exportModel = exportModel;
    }

    /**
     * Each call builds a new list in which entries appear in the order they are added, so every
     * item captures this row.
     */
    public List<ContextMenuItem> buildRowMenu ( final AbstractSpiderUrl row,
                                                final TableCopyHandler copyHandler,
                                                final Callback preSpiderCallback ) {

        final List<ContextMenuItem> menuItems = new ArrayList<> ();

        if ( usesPrettyUrls ( row ) ) {
            menuItems.add ( new CopyUrlSubMenu ( row ) );
            menuItems.add ( new OpenUrlSubMenu ( row ) );
        } else {
            menuItems.add ( new CopyContextMenuItem ( copyHandler ) );
            menuItems.add ( new OpenInBrowserContextMenuItem ( Arrays.asList ( row.getUrl () ) ) );
        }

        // A fixed-size one-element list shared by the re-spider and remove items, so both act on
        // this row alone.
        final List<AbstractSpiderUrl> spiderUrls = Arrays.asList ( row );

        if ( displaySettings.canRespider () ) {
            menuItems.add ( new RespiderMenuItem ( spiderUrls, spiderController, preSpiderCallback ) );
        }

        // Remove is offered whatever the display settings say, unlike re-spider and export.
        menuItems.add ( new RemoveSpidersMenuItem ( spiderUrls, spiderController, preSpiderCallback ) );

        // Separates the actions on crawl data from the export, visualisation and lookup entries
        // below.
        menuItems.add ( new SeparatorContextMenuItem () );

        // Export, including the crawl path report, depends on isExportable.
        if ( displaySettings.isExportable () ) {
            menuItems.add ( new ExportSubMenu ( exportModel, pathReporter, row ) );
        }

        if ( VisualisationChecks.isVisualisable ( row ) ) {
            // The visualisations menu is fetched from the main menu bar each time a row menu is
            // built.
            menuItems.add ( new VisualisationsContextMenuItem ( spiderController.getMainMenuBar ().getVisualisationsMenu (), row ) );
        }

        // Each remaining tool gets the URL string from getUrl. These items are added on every call
        // and in this fixed order.
        menuItems.add ( new CheckIndexSubContextMenu ( row.getUrl () ) );
        menuItems.add ( new CheckBackLinksSubContextMenu ( row.getUrl () ) );
        menuItems.add ( new CheckGoogleCacheContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new WaybackMachineContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new OtherDomainsOnIpContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new OpenRobotsContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new W3CValidatorContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new PageSpeedInsightsContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new GoogleStructuredDataTestingToolContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new MobileFriendlyContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new GoogleRichResultsTestContextMenuItem ( row.getUrl () ) );
        menuItems.add ( new AMPValidatorContextMenuItem ( row.getUrl () ) );

        return menuItems;
    }

    /**
     * cells is a raw List. getUrlStrings, the re-spider item and the remove item all use its
     * elements as AbstractSpiderUrl.
     */
    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu ( final List cells,
                                                                 final TableCopyHandler copyHandler,
                                                                 final Callback preSpiderCallback ) {

        final List<ContextMenuItem> menuItems = new ArrayList<> ();
        // Copy and open cover all the selected cells; no export, visualisation or lookup tools are
        // offered for several cells.
        menuItems.add ( new CopyContextMenuItem ( copyHandler ) );
        final List<String> uiSelectedUrls = getUrlStrings ( cells );
        menuItems.add ( new OpenInBrowserContextMenuItem ( uiSelectedUrls ) );

        if ( displaySettings.canRespider () ) {
            menuItems.add ( new RespiderMenuItem ( cells, spiderController, preSpiderCallback ) );
        }

        menuItems.add ( new RemoveSpidersMenuItem ( cells, spiderController, preSpiderCallback ) );

        return menuItems;
    }

    /**
     * Maps each URL to its PageData.getUrl string, keeping the selection order and any duplicates.
     */
    private List<String> getUrlStrings ( final List<AbstractSpiderUrl> spiderUrls ) {
        return spiderUrls.stream ()
                 .map ( PageData::getUrl )
                         .collect ( Collectors.toList () );
    }


    // URLs that need an ugly form get separate pretty/ugly copy and open sub-menus
    private boolean usesPrettyUrls ( final AbstractSpiderUrl spiderUrl ) {
        return SpiderUrls.needsUglyUrl ( spiderUrl );
    }

    /**
     * Delegates to buildRowMenu. The cast throws ClassCastException if the cell is not an
     * AbstractSpiderUrl.
     */
    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu ( Object cell,
                                                                  TableCopyHandler copyHandler,
                                                                  Callback preSpiderCallback ) {


        return buildRowMenu (
                ( AbstractSpiderUrl ) cell,
                copyHandler,
                preSpiderCallback );

    }
}
