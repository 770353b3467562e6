/*
 * Builds the "API" overview tab, a ListView with one ApiStatus per API source drawn by
 * ApiStatusCell, above a toolbar whose button continues the crawl. ApiManager events reach this
 * tab through the wrappers registered in the constructor. Handlers update one status's progress or
 * error count, or the state of every status, and then repaint the list only while the tab is
 * selected. Instances come only from create, which also wraps the content in the Tab the
 * superclass keeps.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.AsyncProgressListener;
import seo.spider.spider.ExecutingBooleanListener;
import seo.spider.spider.ProgressListener;
import seo.spider.spider.SpiderCallback;
import seo.spider.ui.ActivityState;
import seo.spider.ui.MainController;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.menu.CrawlDataEnabledBinding;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.utils.Progress;

class ApiTab extends AbstractOverviewTab implements SpiderCallback, ProgressListener {
    private final MainController spiderUi;
    private final UIStateCoordinator coordinator;
    private final ApiManager apiManager;
    /**
     * The map is keyed by service name, and the handlers look statuses up with the account string
     * they receive. These same objects are the ListView items, so their changes show on the next
     * list refresh.
     */
    private final Map<String, ApiStatus> statuses = new HashMap<>();
    private final ListView<ApiStatus> listView;

    private ApiTab(Window window, MainController spiderUi, ApiManager apiManager, UIStateCoordinator coordinator,
                   SpiderConfig config, ResultsManager results) {
        super(results);
        this.spiderUi = spiderUi;
        this.coordinator = coordinator;
        this.apiManager = apiManager;

        listView = new ListView<>();
        // The selection listener below defers its clear with Platform.runLater so it runs after
        // the current selection change instead of inside its own listener, and rows never stay
        // highlighted.
        listView.setCellFactory(view -> new ApiStatusCell());

        // Clear the selection whenever it changes
        listView.getSelectionModel().selectedIndexProperty().addListener(((observable, oldValue, newValue) ->
                                                                                  Platform.runLater(() -> listView
                                                                                          .getSelectionModel()
                                                                                          .clearSelection())));

        // One status per API source, keyed by the source's current account.
        for (ApiSource source : apiManager.getApis()) {
            // With duplicate service names, the map keeps only the later status, while both still
            // get a row.
            statuses.put(source.getServiceName(),
                         new ApiStatus(source, window, config, results, apiManager, coordinator));
            listView.getItems().add(statuses.get(source.getServiceName()));
        }

        // Registered only after statuses and listView are filled, since the callbacks below read
        // both; each wrapper is given JavaFXExecutor.INSTANCE along with this tab.
        apiManager.onSpiderEvent(new AsyncProgressListener(this, JavaFXExecutor.INSTANCE));
        apiManager.addListener(new ExecutingBooleanListener(this, JavaFXExecutor.INSTANCE));
    }

    public static ApiTab create(Window window, MainController spiderUi, ApiManager apiManager,
                                UIStateCoordinator coordinator, SpiderConfig config, ResultsManager results) {
        // getTab and refreshIfSelected2 read the inherited tab, so bindTab must receive the Tab
        // built here before the instance is returned.
        final ApiTab apiTab = new ApiTab(window, spiderUi, apiManager, coordinator, config, results);
        final BorderPane pane = new BorderPane();
        final ToolBar toolBar = apiTab.createToolBar(apiTab.spiderUi);
        pane.setCenter(apiTab.listView);
        pane.setBottom(toolBar);
        apiTab.bindTab(new Tab("API", pane));
        return apiTab;
    }

    Tab getTab() {
        return tab;
    }

    @Override
    public void onProgress(Progress progress) {
        // do nothing
    }

    @Override
    public void onTaskProgress(String account, Progress progress) {
        // get the corresponding api status object and update its progress field with the provided value
        statuses.get(account).setProgress(progress);
        // A hidden tab skips the repaint but keeps the updated status, which shows at its next
        // refresh.
        refreshIfSelected2();
    }

    @Override
    public void onTaskMessage(String account, String message) {
        // Every task message adds one to that status's count, which the cell shows as "Errors: n".
        statuses.get(account).incrementCount();
        refreshIfSelected2();
    }

    @Override
    public void onMessage(String message) {
        refreshIfSelected2();
    }

    @Override
    public void setFlag(boolean b) {
        refreshIfSelected2();
    }

    @Override
    public void setFlagFor(String statisticsGroup, boolean active) {
        refreshIfSelected2();
    }

    @Override
    public void setActivity(SpiderActivity activity) {
        super.setActivity(activity);
        // Marking every status ACTIVE disables all configuration buttons in the cells until
        // showTree sets them INACTIVE.
        statuses.values().forEach(status -> status.setState(ApiStatus.SpiderState.ACTIVE));
        refreshIfSelected2();
    }

    @Override
    public void showTree() {
        super.showTree();
        statuses.values().forEach(status -> status.setState(ApiStatus.SpiderState.INACTIVE));
        refreshIfSelected2();
    }

    @Override
    public void showList() {
        // Statuses are reset before super.showList runs.
        statuses.values().forEach(ApiStatus::reset);
        super.showList();
    }

    @Override
    public void setSortOrder(ActivityState state) {
        // NO-OP
    }

    @Override
    protected void refreshContent() {
        listView.refresh();
    }

    private ToolBar createToolBar(MainController spiderUi) {
        final Button button = new Button(UiStrings.apiRequestApiData());
        button.setOnAction(actionEvent -> spiderUi.continueCrawl());
        button.setTooltip(new Tooltip(UiStrings.apiRequestApiDataTooltip()));

        // The request button is enabled only while the crawl-data binding is true, hence not(); a
        // click asks MainController to continue the crawl.
        BooleanBinding binding = CrawlDataEnabledBinding.createBinding(coordinator, apiManager).not();
        button.disableProperty().bind(binding);

        final ToolBar toolBar = new ToolBar();
        toolBar.getItems().add(button);

        return toolBar;
    }

    private void refreshIfSelected2() {
        if (tab.isSelected()) {
            listView.refresh();
        }
    }
}
