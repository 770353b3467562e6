/*
 * Shows an input dialog holding the General, Start Options and Export tabs, waits for it, and
 * turns the filled-in forms into a Task. The private constructor creates the three pages.
 * showDialog hands the tab pane, the buildTask method and the combined validity to InputDialog,
 * whose result comes back as an Optional. buildTask passes one TaskBuilder through every page in
 * list order, each page writing its own fields.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.BooleanExpression;
import javafx.scene.Node;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.UiPreferences;

import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;

/**
 * A 'dialog' for displaying a tab pane for creating or editing a task.
 *
 * At the end, an further {@link Task} may be optionally returned, as an Optional.
 */
public class TaskDialog
{
    private static final Logger logger = LogManager.getLogger(TaskDialog.class);

    private final List<ValidatedFormTab> pages = new ArrayList<>();

    private TaskDialog(Window parent,
                       UiPreferences settings,
                       List<Task> existingNames,
                       Task task,
                       List<Interval> intervals,
                       MenuLabelCollector exportOptions)
    {
        // The list order sets both the tab order and the order in which pages write to the
        // builder.
        pages.addAll(Arrays.asList(
                new GeneralPage(existingNames, task, intervals),
                new StartOptionsPage(task, settings, parent),
                new ExportOptionsPage(task, parent, settings, exportOptions)
                            ));
    }

    /**
     * Show a new task dialog.
     */
    public static Optional<Task> showNewTaskDialog(Window parent,
                                                   UiPreferences settings,
                                                   List<Task> existingNames,
                                                   List<Interval> intervals,
                                                   MenuLabelCollector exportOptions)
    {
        // A null task puts every page in new-task mode: default values, and no old name exempt
        // from the unique-name check.
        return showDialog(parent,
                          settings,
                          existingNames,
                          null,
                          intervals,
                          exportOptions);
    }

    /**
     * Show a task dialog to edit an existing {@link Task}.
     */
    public static Optional<Task> showTaskDialog(Window parent,
                                                UiPreferences settings,
                                                List<Task> existingNames,
                                                Task task,
                                                List<Interval> intervals,
                                                MenuLabelCollector exportOptions)
    {
        // Rejects null here because a null task would open the dialog in new-task mode instead of
        // editing.
        Objects.requireNonNull(task, "Task must not be null");
        return showDialog(parent,
                          settings,
                          existingNames,
                          task,
                          intervals,
                          exportOptions);
    }

    private static Optional<Task> showDialog(Window parent,
                                             UiPreferences settings,
                                             List<Task> existingNames,
                                             Task task,
                                             List<Interval> intervals,
                                             MenuLabelCollector exportOptions)
    {
        final TaskDialog dialog = new TaskDialog(parent, settings, existingNames, task, intervals, exportOptions);
        // The same title is used for creating and editing.
        final Optional<Task> created = InputDialog.showAndWait(parent,
                "Create Task",
                                                               dialog.createTabPane(),
                                                               dialog::buildTask,
                                                               dialog.validity());
        // Logged only when a task came back.
        created.ifPresent(t -> logger.info("User created task " + t));
        return created;
    }

    private Node createTabPane()
    {
        final TabPane pane = new TabPane();
        // Tabs can't be closed, since each page must stay present to write its part of the task.
        pane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
        pages.stream()
             .map(ValidatedFormTab::createTab)
             .forEach(pane.getTabs()::add);
        return pane;
    }

    private Task buildTask()
    {
        // A fresh builder per call, so each build starts from the builder's defaults rather than
        // from an earlier result.
        final TaskBuilder builder = Task.newBuilder();
        pages.forEach(p -> p.loadTask(builder));
        return builder.build();
    }

    private BooleanExpression validity()
    {
        // Example: if the name on the General tab is a duplicate, that page's expression is false
        // and so is the whole AND, whatever the other two pages hold.
        return pages.stream()
                    .map(ValidatedFormTab::isValid)
                    .reduce((expr, expr2) ->  expr.and(expr2))
                    .get(); // we have pages, so safe to access
    }
}
