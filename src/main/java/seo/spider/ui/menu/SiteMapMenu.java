/*
 * Offers page and image sitemap creation, each following a prompt, check and generate sequence. A
 * click asks the user to confirm the SiteMapConfig. On Next, FileExportDialogHandler checks
 * whether the config yields any data while a progress dialog shows, and its callback either
 * generates the sitemap or warns and asks again. setActivity sets the interactive flag and
 * showList clears it, and the flag picks which buttons the dialog offers.
 */
package seo.spider.ui.menu;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.sitemap.SiteMapConfigDialog;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.ActivityState;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TableActions;
import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class SiteMapMenu implements TableActions {

    private static final Logger logger = LogManager.getLogger(SiteMapMenu.class.getName());

    /**
     * These labels are static, so they are read from UiStrings once, when the class loads.
     */
    private static final String pageSitemapLabel = UiStrings.menuSitemapsCreateXmlSitemap();
    private static final String imageSitemapLabel = UiStrings.menuSitemapsCreateImagesSitemap();

    private final Window window;
    private final List<MenuItem> items;
    private Menu menu;
    private final FileExportDialogHandler uiState;
    private final SiteMapConfig pageConfig;
    private final SiteMapConfig imageConfig;
    /**
     * This is assigned in promptAndExport and closed in finishExport, and it holds only the dialog
     * of the latest check.
     */
    private ProgressDialog progressDialog;
    private boolean interactive;

    public SiteMapMenu(Window window, FileExportDialogHandler uiState, SpiderConfig spiderConfig) {
        this.window = window;
        this.uiState = uiState;
        items = new LinkedList<>();
        pageConfig = spiderConfig.getSitemapConfig();
        imageConfig = spiderConfig.getImagesSitemapConfig();
        buildMenu();
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void setActivity(SpiderActivity activity) {
        interactive = true;
        // Each activity change marks the menu interactive and disables its items until showTree or
        // showList enables them again.
        setEnabled(false);
    }

    @Override
    public void showTree() {
        setEnabled(true);
    }

    @Override
    public void showList() {
        setEnabled(true);
        interactive = false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setSortOrder(ActivityState s) {
        menu.setVisible(s.j());
    }

    private void promptAndExport(Supplier<Optional<ButtonType>> promptMethod, SiteMapConfig config, String title) {
        Optional<ButtonType> choice = promptMethod.get();
        // An empty result or any button other than Next ends the flow without an export.
        if (!choice.isPresent() || choice.get() != ButtonType.NEXT) {
            logger.info("User cancelled setting of sitemap export configuration");
            return;
        }
        // finishExport is queued with Platform.runLater, so even a callback made at once on this
        // thread runs after progressDialog below has been assigned and shown.
        uiState.exportSiteMap(config, (hasData) -> Platform.runLater(() -> finishExport(hasData, promptMethod, config, title)));
        progressDialog = new ProgressDialog(window, "Checking for data");
        progressDialog.show(new Progress("Checking for data..."), 200);
    }

    private void finishExport(boolean hasData, Supplier<Optional<ButtonType>> promptMethod, SiteMapConfig config, String title) {
        progressDialog.close();
        // With no data the user is warned and prompted again with the same config. The loop
        // repeats until the config yields data or the user leaves the dialog without Next.
        if (hasData) {
            uiState.generateSiteMap(config, title);
        } else {
            InfoDialog.showAndWait(window, "No data in sitemap", String.format(
                    "This configuration will create a sitemap with no data, please add some pages to include.\n\nSee <a href='%s'>here</a> for more information.",
                    HelpUrls.getSitemapHelpUrl()));
            promptAndExport(promptMethod, config, title);
        }
    }

    private void addMenuItem(String title, Consumer<ActionEvent> action) {
        MenuItem item = new MenuItem(title);
        // The action is deferred with Platform.runLater so the dialogs open after the menu event
        // has finished.
        item.setOnAction(event -> Platform.runLater(() -> action.accept(event)));
        menu.getItems().add(item);
        items.add(item);
    }

    private void exportPages() {
        promptAndExport(this::askPageConfig, pageConfig, "sitemap");
    }

    private void exportImages() {
        promptAndExport(this::askImageConfig, imageConfig, "images_sitemap");
    }

    private void buildMenu() {
        menu = new Menu(UiStrings.menuSitemapsTitle());
        addMenuItem(pageSitemapLabel, event -> exportPages());
        addMenuItem(imageSitemapLabel, event -> exportImages());
    }

    private void setEnabled(boolean enabled) {
        items.forEach(e -> e.setDisable(!enabled));
    }

    private Optional<ButtonType> askPageConfig() {
        return askUser(SiteMapConfigDialog.createSitemapDialog(pageConfig));
    }

    private Optional<ButtonType> askImageConfig() {
        return askUser(SiteMapConfigDialog.createImagesDialog(imageConfig));
    }

    private Optional<ButtonType> askUser(SiteMapConfigDialog dialog) {
        logger.info("Asking user for sitemap config");
        if (interactive) {
            // In interactive mode the dialog gets explicit Next and Cancel buttons, and
            // promptAndExport needs Next to go on. Otherwise the single-argument overload is used.
            return dialog.showDialog(window, ButtonType.NEXT, ButtonType.CANCEL);
        } else {
            return dialog.showDialog(window);
        }
    }

}
