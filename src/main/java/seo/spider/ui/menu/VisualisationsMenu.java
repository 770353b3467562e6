/*
 * Builds the Visualisations menu with four items: crawl tree, directory tree, force-directed crawl
 * and force-directed directory. Each item logs a user click and opens its view over the shared
 * ResultsManager for the owning window. The public open methods open titled versions of the same
 * views and add the title to the log entry. Word clouds can only be opened through openWordCloud.
 * Of the TableActions methods, only setSortOrder does anything: it shows or hides the whole menu.
 */
package seo.spider.ui.menu;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import seo.spider.results.ResultsManager;
import seo.spider.ui.ActivityState;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TableActions;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.ui.visualisations.CrawlMapTreeVisualisation;
import uk.co.mivotor.ui.visualisations.DirectoryGraphVisualisation;
import uk.co.mivotor.ui.visualisations.DirectoryTreeVisualisation;
import uk.co.mivotor.ui.visualisations.ForceDirectedGraphVisualisation;
import uk.co.mivotor.ui.visualisations.WordCloudType;
import uk.co.mivotor.ui.visualisations.WordCloudVisualisation;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;

public class VisualisationsMenu implements TableActions {

    /**
     * These labels are read once when the class loads and are used three ways: as the menu text,
     * as the source of each item's id, and in the click log.
     */
    private static final String directoryTreeLabel = UiStrings.menuVisualisationsDirectoryTreeTitle();
    private static final String forceDirectedCrawlLabel = UiStrings.menuVisualisationsForceDirectedCrawlTitle();
    private static final String crawlTreeLabel = UiStrings.menuVisualisationsCrawlTreeTitle();
    private static final String forceDirectedDirectoryLabel = UiStrings.menuVisualisationsForceDirectedDirectoryTreeTitle();

    private final Window window;
    private final ResultsManager results;
    /**
     * Set by buildMenu during construction, so getMenu and setSortOrder can rely on it being
     * present.
     */
    private Menu menu;

    public VisualisationsMenu(Window window, ResultsManager results) {
        this.window = window;
        this.results = results;
        buildMenu();
    }

    /**
     * The log entry has the form "<menu title>-><label>: <title>".
     */
    public void openForceDirectedCrawl(String title){
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + forceDirectedCrawlLabel + ": " + title);
        ForceDirectedGraphVisualisation.showNamed(window, title, results);
    }

    public void openDirectoryTree(String title){
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + directoryTreeLabel + ": " + title);
        DirectoryTreeVisualisation.showNamed(window, title, results);
    }

    public void openCrawlTree(String title){
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + crawlTreeLabel + ": " + title);
        CrawlMapTreeVisualisation.showNamed(window, title, results);
    }

    public void openForceDirectedDirectory(String title){
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + forceDirectedDirectoryLabel + ": " + title);
        DirectoryGraphVisualisation.showNamed(window, title, results);
    }

    /**
     * The word cloud type appears in the log entry through its toString.
     */
    public void openWordCloud(String title, WordCloudType wordCloudType){
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + wordCloudType + " Word Cloud: " + title);
        WordCloudVisualisation.show(window, wordCloudType, title, results);
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * No-op, like showTree, showList and refresh below: the menu does not react to these table
     * actions.
     */
    @Override
    public void setActivity(SpiderActivity activity) {
    }

    @Override
    public void showTree() {
    }

    @Override
    public void showList() {
    }


    @Override
    public void refresh() {
    }

    @Override
    public void setSortOrder(ActivityState activityState) {
        // Visibility comes from the ActivityState, so the menu appears only when visualisations
        // are enabled for that state.
        menu.setVisible(activityState.isVisualisationsEnabled());
    }

    private void buildMenu() {
        menu = new Menu(UiStrings.menuVisualisationsTitle());
        menu.setId("visualisations_menu");

        // Items appear in the menu in the order they are added here.
        addMenuItem(crawlTreeLabel, e -> openCrawlTreeChart());
        addMenuItem(directoryTreeLabel, e -> openDirectoryTreeChart());
        addMenuItem(forceDirectedCrawlLabel, e -> openForceDirectedCrawlChart());
        addMenuItem(forceDirectedDirectoryLabel, e -> openForceDirectedDirectoryChart());
    }

    private void openDirectoryTreeChart() {
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + directoryTreeLabel);
        DirectoryTreeVisualisation.show(window, results);
    }

    private void openForceDirectedCrawlChart() {
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + forceDirectedCrawlLabel);
        ForceDirectedGraphVisualisation.show(window, results);
    }

    private void openCrawlTreeChart() {
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + crawlTreeLabel);
        CrawlMapTreeVisualisation.show(window, results);
    }

    private void openForceDirectedDirectoryChart() {
        UserEventLogger.logUserClick(UiStrings.menuVisualisationsTitle() + "->" + forceDirectedDirectoryLabel);
        DirectoryGraphVisualisation.show(window, results);
   }

    /**
     * The parameter e is the action to run; it receives the original ActionEvent.
     */
    private void addMenuItem(String name, Consumer<ActionEvent> e) {
        MenuItem i = new MenuItem(name);
        // The item id comes from its visible label, so changing a label string also changes its
        // id.
        i.setId(JavaFxIds.fromUserFacingString(name));
        // The action is queued with runLater, so it runs in a later pulse and not inside the
        // menu's own event dispatch.
        i.setOnAction(evt -> Platform.runLater(() -> e.accept(evt)));
        menu.getItems().add(i);
    }
}
