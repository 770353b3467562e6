/*
 * Shows a dialog listing scheduled tasks with search, add, edit and delete, backed by a Scheduler
 * chosen for the running system. The dialog sends requests to the backend and receives results
 * through the SchedulerContext callbacks, which update the observable task list that the list view
 * shows through a search filter. Controls are disabled during a fetch or delete, and
 * onTasksFetched, onTasksDeleted or onOperationFailed enable them again. Add and edit open
 * TaskDialog and pass its result to the backend.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.textfield.TextFields;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UiPreferences;

import uk.co.mivotor.seospider.scheduler.InMemoryScheduler;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.Scheduler;
import uk.co.mivotor.seospider.scheduler.SchedulerAdapter;
import uk.co.mivotor.seospider.scheduler.SchedulerContext;
import uk.co.mivotor.seospider.scheduler.UnsupportedScheduler;
import uk.co.mivotor.seospider.scheduler.launchd.LaunchdScheduler;
import uk.co.mivotor.seospider.scheduler.cron.CrontabScheduler;
import uk.co.mivotor.seospider.scheduler.windows.WindowsScheduler;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

public class SchedulerDialog implements SchedulerContext {
    private static final Logger logger = LogManager.getLogger(SchedulerDialog.class);

    private final Scheduler schedulerBackend;
    private final Window owner;
    private final SpiderConfig config;
    private final UiPreferences taskHost;
    private final MenuLabelCollector context;

    private final Button addButton;
    private final Button editButton;
    private final Button deleteButton;
    private final ListView<Task> taskList;
    /**
     * Holds every task; the list view shows filteredTasks, whose predicate the search field
     * replaces.
     */
    private final ObservableList<Task> tasks = FXCollections.observableArrayList();
    private final FilteredList<Task> filteredTasks = new FilteredList<>(tasks);
    private final TextField searchField;

    private SchedulerDialog(Window owner, SpiderConfig config, UiPreferences host, MenuLabelCollector context) {
        this.owner = owner;
        this.config = config;
        this.taskHost = host;
        this.context = context;


        addButton = ComponentFactory.createGrowingButton("Add", e -> onAdd());
        editButton = ComponentFactory.createGrowingButton("Edit", e -> onEdit());
        editButton.setDisable(true);
        deleteButton = ComponentFactory.createGrowingButton("Delete", e -> onDelete());
        deleteButton.setDisable(true);
        taskList = createTaskList();
        searchField = createSearchField();

        // Created last so that any callback the backend makes reaches controls that already exist.
        schedulerBackend = createScheduler();
    }

    public static void show(Window owner, SpiderConfig config, UiPreferences host, MenuLabelCollector context) {

        SchedulerDialog schedulerDialog = new SchedulerDialog(owner, config, host, context);
        // buildContent starts the task fetch before the dialog opens.
        InfoDialog.show(owner, "Scheduling", schedulerDialog.buildContent(), DialogHelpers.Resizable.TRUE);
    }

    @Override
    public void onTasksFetched(List<Task> tasks) {
        logger.info("Scheduled tasks " + tasks);
        // Replaces the whole list and ends the disabled state that buildContent set before
        // fetching.
        this.tasks.setAll(tasks);
        setControlsEnabled(true);
    }

    @Override
    public void onTaskAdded(Task task) {
        logger.info("Scheduled task added " + task);
        // Enabling is left unchanged because onAdd never disables the controls.
        tasks.add(task);
    }

    @Override
    public void onTasksDeleted(List<Task> toRemove) {
        logger.info("Scheduled tasks deleted " + toRemove);
        // Removes by equals, then re-enables the controls that onDelete disabled.
        tasks.removeAll(toRemove);
        setControlsEnabled(true);
    }

    @Override
    public void onTaskEdited(Task oldTask, Task newTask) {
        logger.info("Scheduled task edited " + oldTask + " -> " + newTask);
        // Replacing in place keeps the task's position; this relies on oldTask being found in
        // tasks by equals.
        int i = this.tasks.indexOf(oldTask);
        this.tasks.set(i, newTask);
    }

    @Override
    public void onOperationFailed(String message) {
        logger.info("Scheduled task operation failed " + message);
        // Blocks until the warning is closed, then re-enables controls, so this ends a failed
        // fetch or delete.
        WarningDialog.showAndWait(owner, "Error", message);
        setControlsEnabled(true);
    }

    private Scheduler createScheduler() {
        // Stays unsupported when no branch matches; gui_tests takes precedence over the operating
        // system checks, and each real backend reports to this dialog through a SchedulerAdapter.
        Scheduler scheduler = new UnsupportedScheduler(this);

        if (Boolean.getBoolean("gui_tests")) {
            scheduler = InMemoryScheduler.create(new SchedulerAdapter(this));
        } else if (SystemUtils.IS_OS_MAC) {
            scheduler = LaunchdScheduler.create(new SchedulerAdapter(this));
        } else if (SystemUtils.IS_OS_WINDOWS) {
            scheduler = WindowsScheduler.create(new SchedulerAdapter(this));
        } else if (SystemUtils.IS_OS_LINUX) {
            scheduler = CrontabScheduler.create(new SchedulerAdapter(this));
        }
        return scheduler;
    }

    private Node buildContent() {
        // Disabling before the fetch keeps the list and buttons unusable until onTasksFetched or
        // onOperationFailed runs.
        setControlsEnabled(false);
        schedulerBackend.fetchTasks();

        VBox listPane = new VBox(5, searchField, taskList);

        BorderPane root = new BorderPane();
        root.setPadding(new Insets(10));
        root.setPrefSize(600, 400);
        root.setCenter(listPane);
        root.setRight(createButtonBar());

        // Without the full version, the center and right panes are disabled. The fetch still runs
        // and onTasksFetched enables the controls, but they stay disabled through their disabled
        // parents.
        if (!config.isFullVersionEnabled()) {
            Label label = new Label(UiStrings.configurationLicencedUsersOnly());
            label.setPadding(new Insets(0, 0, 10, 0));
            root.setTop(label);
            root.getCenter().setDisable(true);
            root.getRight().setDisable(true);
        }
        return root;
    }

    private TextField createSearchField() {
        final TextField searchField;
        searchField = TextFields.createClearableTextField();
        searchField.setId("scheduler_search_field");
        searchField.setPromptText("Search");
        searchField.textProperty().addListener((observable, oldValue, newValue) -> {
            logger.info("User searched [" + newValue + "]");
            // Each keystroke replaces the predicate with a case-insensitive substring test on the
            // task name; for example, "Week" matches "weekly audit".
            filteredTasks.setPredicate(t -> t
                    .getName()
                    .toLowerCase()
                    .contains(newValue.toLowerCase()));
        });
        return searchField;
    }

    private Node createButtonBar() {
        VBox pane = new VBox(10);
        pane.setPadding(new Insets(0, 0, 0, 10));
        pane.setPrefWidth(100);
        pane.getChildren().addAll(addButton, editButton, deleteButton);
        return pane;
    }

    private void onAdd() {
        UserEventLogger.logUserClick("SchedulerUI -> Add");
        // Controls stay enabled here. A task returned by the dialog goes to addTask, and the list
        // grows only when onTaskAdded reports it.
        TaskDialog
                .showNewTaskDialog(owner, taskHost, tasks, schedulerBackend.getIntervals(), context)
                .ifPresent(schedulerBackend::addTask);
    }

    private void onEdit() {
        // Edit is enabled only with exactly one task selected, so this is that task. It is
        // captured before the dialog so replaceTask receives the original.
        Task selectedTask = this.taskList.getSelectionModel().getSelectedItem();
        UserEventLogger.logUserClick("SchedulerUI -> Edit. Task: [" + selectedTask + "]");
        TaskDialog
                .showTaskDialog(owner, taskHost, tasks, selectedTask, schedulerBackend.getIntervals(), context)
                .ifPresent(newTask -> schedulerBackend.replaceTask(selectedTask, newTask));
    }

    private void onDelete() {
        // Copied because the live selection list changes once onTasksDeleted removes tasks from
        // the list.
        List<Task> selectedTasks = new ArrayList<>(taskList.getSelectionModel().getSelectedItems());
        UserEventLogger.logUserClick("SchedulerUI -> Delete. Tasks: " + selectedTasks);
        setControlsEnabled(false);
        schedulerBackend.deleteTasks(selectedTasks);
    }

    private ListView<Task> createTaskList() {
        ListView<Task> list = new ListView<>(filteredTasks);
        list.setId("scheduler_task_list");
        list.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        list.setCellFactory(ComponentFactory.twoLineListCell(Task::getName, Task::getDescription));
        list.getSelectionModel().getSelectedItems().addListener((ListChangeListener<Task>) c -> {
            // Edit needs exactly one selected task and delete at least one.
            editButton.setDisable(c.getList().size() != 1);
            deleteButton.setDisable(c.getList().isEmpty());
        });
        list.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No Scheduled Tasks", TextAlignment.CENTER));
        return list;
    }


    private void setControlsEnabled(boolean enabled) {
        taskList.setDisable(!enabled);
        addButton.setDisable(!enabled);
        searchField.setDisable(!enabled);

        // Edit and delete also depend on the selection, so enabling the controls with two tasks
        // selected still leaves edit disabled.
        boolean editable = enabled && taskList.getSelectionModel().getSelectedItems().size() == 1;
        editButton.setDisable(!editable);

        boolean deletable = enabled && !taskList.getSelectionModel().getSelectedItems().isEmpty();
        deleteButton.setDisable(!deletable);
    }
}
