/*
 * Crawl Analysis menu with start, stop and configure items: start calls proceedSpider and stop
 * calls pauseSpider on the MainController, while configure opens the analysis dialog with the
 * results' task list. The TableActions callbacks drive the enabled states. During any activity,
 * start and configure are disabled and stop is enabled only while ANALYSING_CRAWL; showTree
 * enables start and configure and resets the stop label, and showList leaves only configure
 * enabled. setSortOrder shows or hides the whole menu.
 */
package seo.spider.ui.menu;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.CrawlAnalysisDialog;
import seo.spider.results.ResultsManager;
import seo.spider.ui.ActivityState;
import seo.spider.ui.MainController;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TableActions;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;

public class CrawlAnalysisMenu implements TableActions {

    private final MenuItem stopItem;
    private final MenuItem startItem;
    private final MenuItem configItem;

    private final Menu menu;

    public CrawlAnalysisMenu(Window window, SpiderConfig config, MainController ui, ResultsManager results) {
        menu = new Menu(UiStrings.menuCrawlAnalysisTitle());
        menu.setId(JavaFxIds.fromUserFacingString(menu.getText()));
        startItem = createMenuItem(UiStrings.menuCrawlAnalysisStart(), () -> startCrawlAnalysis(ui));
        stopItem = createMenuItem(UiStrings.menuCrawlAnalysisStop(), () -> stopCrawlAnalysis(ui));
        configItem = createMenuItem(UiStrings.menuCrawlAnalysisConfigure(),
                () -> showAnalysisConfiguration(window, config, results.getInfoList()));

        menu.getItems().addAll(startItem, stopItem, new SeparatorMenuItem(), configItem);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void setActivity(SpiderActivity spiderActivity) {
        startItem.setDisable(true);
        // For example, during any activity other than ANALYSING_CRAWL the stop item stays
        // disabled.
        stopItem.setDisable(spiderActivity != SpiderActivity.ANALYSING_CRAWL);
        configItem.setDisable(true);
    }

    @Override
    public void showTree() {
        startItem.setDisable(false);
        stopItem.setDisable(true);
        // Restores the label that stopCrawlAnalysis changed to the stopping text.
        stopItem.setText(UiStrings.menuCrawlAnalysisStop());
        configItem.setDisable(false);
    }

    @Override
    public void showList() {
        startItem.setDisable(true);
        stopItem.setDisable(true);
        configItem.setDisable(false);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setSortOrder(ActivityState state) {
        menu.setVisible(state.isCrawlAnalysisVisible());
    }

    private void startCrawlAnalysis(MainController ui) {
        logAnalysisClick("Start");
        ui.proceedSpider();
    }

    private void stopCrawlAnalysis(MainController ui) {
        logAnalysisClick("Stop");
        ui.pauseSpider();
        // The item stays disabled with the stopping label until showTree resets both, or
        // setActivity with ANALYSING_CRAWL enables it again.
        stopItem.setText(UiStrings.menuCrawlAnalysisStopping());
        stopItem.setDisable(true);
    }

    private void showAnalysisConfiguration(Window window, SpiderConfig config, List<CrawlAnalysisTask> infoList) {
        logAnalysisClick("Configuration");
        CrawlAnalysisDialog.show(window, config, infoList);
    }

    private void logAnalysisClick(String opt) {
        UserEventLogger.logUserClick("Crawl Analysis->" + opt);
    }

    private MenuItem createMenuItem(String title, Callback runnable) {
        MenuItem item = new MenuItem(title);
        item.setId(JavaFxIds.fromUserFacingString(title));
        // Queued with runLater, so the callback runs on the FX thread after the menu's action
        // event.
        item.setOnAction(actionEvent -> Platform.runLater(runnable::call));
        return item;
    }

}
