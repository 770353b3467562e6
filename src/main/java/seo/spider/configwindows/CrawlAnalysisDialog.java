/*
 * Lets the user choose which post-crawl analysis tasks are enabled, and whether analysis runs
 * automatically, inside an info dialog. The static show entry point builds a fresh instance on
 * each call. The constructor wraps each task in a Selectable whose starting state comes from the
 * crawl-analysis config, and wires its selection callback back to that same config object.
 * buildContent then lays out a description, the task list and the auto-analyse checkbox, and greys
 * them all out for users without the full version. Controls write straight into the config held by
 * SpiderConfig; this class has no separate apply step.
 */
package seo.spider.configwindows;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import seo.spider.config.CrawlAnalysisConfig;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.Selectable;
import uk.co.mivotor.utils.ui.components.TwoLineCheckboxListCell;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public class CrawlAnalysisDialog {
    private final SpiderConfig spiderConfig;
    private final CrawlAnalysisConfig crawlAnalysisConfig;
    /**
     * Backing list for the task ListView. Each entry carries a task plus its selected state, which
     * starts from isTaskEnabled.
     */
    private final ObservableList<Selectable<CrawlAnalysisTask>> taskItems;

    private CrawlAnalysisDialog(SpiderConfig spiderConfig, List<CrawlAnalysisTask> tasks) {
        this.spiderConfig = spiderConfig;
        this.crawlAnalysisConfig = spiderConfig.getCrawlAnalysisConfig();

        // peek attaches the change callback to every wrapper before collecting, so toggling any
        // entry updates the config for that task.
        this.taskItems = tasks.stream()
                .map(task -> new Selectable<>(task, crawlAnalysisConfig.isTaskEnabled(task)))
                .peek(selectable -> selectable.setOnSelection(this::onTaskSelectionChanged))
                .collect(Collectors.toCollection(FXCollections::observableArrayList));
    }

    public static void show(Window pWindow, SpiderConfig spiderConfig, List<CrawlAnalysisTask> tasks) {
        new CrawlAnalysisDialog(spiderConfig, tasks).showDialog(pWindow);
    }

    private void showDialog(Window pWindow) {
        InfoDialog.show(pWindow, "Crawl Analysis Configuration", buildContent(), DialogHelpers.Resizable.FALSE);
    }

    /**
     * Copies one entry's selection into the config, keyed by the wrapped task.
     */
    private void onTaskSelectionChanged(Selectable<CrawlAnalysisTask> task) {
        this.crawlAnalysisConfig.setTaskEnabled(task.get(), task.isSelected());
    }

    private Node buildContent() {
        VBox content = new VBox(10);

        Label description = new Label("Some data can only be calculated by analysing the crawl when it is paused or completed. " +
                "Resuming a paused crawl will clear this data.");
        description.setWrapText(true);

        content.getChildren().addAll(
                description,
                buildTaskList(),
                createCheckBox(UiStrings.advancedAutoAnalyseCrawl(), crawlAnalysisConfig.isAutoAnalyse(), crawlAnalysisConfig::setAutoAnalyse)
        );

        BorderPane pane = new BorderPane(content);

        pane.setPrefWidth(600);
        pane.setPadding(new Insets(10));

        // Without the full version the current settings stay visible but cannot be changed: the
        // whole VBox is disabled, and a licence notice sits above it in the top slot.
        if (!spiderConfig.isFullVersionEnabled()) {
            content.setDisable(true);
            pane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
        }
        return pane;
    }

    private ListView<Selectable<CrawlAnalysisTask>> buildTaskList() {
        ListView<Selectable<CrawlAnalysisTask>> taskList = new ListView<>();
        taskList.setId("crawl_analysis_config_task_list");
        taskList.setItems(taskItems);
        // Each cell shows the task name on its first line and the task description on its second;
        // TOGGLE_CHECKBOX is passed as the click behaviour.
        taskList.setCellFactory(ComponentFactory.checkboxCell(task -> task.get().getTaskName(),
                task -> task.get().getTaskDescription(), TwoLineCheckboxListCell.ClickBehaviour.TOGGLE_CHECKBOX));
        return taskList;
    }

    /**
     * The node id is derived from the label text, so the id follows the user-facing string.
     */
    private CheckBox createCheckBox(String text, boolean selected, Consumer<Boolean> action) {
        CheckBox checkBox = ComponentFactory.createCheckbox(text, selected, action);
        checkBox.setId(JavaFxIds.fromUserFacingString(text));
        return checkBox;
    }
}
