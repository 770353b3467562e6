/*
 * Builds the General tab of the task dialog: task name, description and the start date, time and
 * repeat interval. The constructor registers a name validator against the names of the other
 * tasks, then fills the controls from the edited task or with new-task defaults. loadTask writes
 * name, description and a Schedule whose start instant is the picked local date and time in the
 * system time zone.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;

import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.scheduler.TaskBuilder;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.TimePicker;
import uk.co.mivotor.utils.ui.components.ValidatedTextField;
import uk.co.mivotor.utils.utils.LocalDateUtils;
import uk.co.mivotor.utils.utils.Translatable;

class GeneralPage extends ValidatedFormTab
{
    private final ValidatedTextField nameField = new ValidatedTextField();
    private final TextArea descriptionArea = new TextArea();

    private final DatePicker datePicker = new DatePicker(LocalDate.now());
    /**
     * A new task defaults to today and five minutes from now; LocalTime.plus wraps past midnight,
     * so at 23:58 the picker shows 00:03.
     */
    private final TimePicker timePicker = new TimePicker(LocalTime.now()
                                                                  .plus(5, ChronoUnit.MINUTES));

    private final DropDown<Interval> intervalDropDown;

    /**
     * Used only by setupValidators to collect the names a new name must not match.
     */
    private final List<Task> existingTasks;

    public GeneralPage(List<Task> existingTasks,
                       Task task,
                       List<Interval> intervals)
    {
        this.existingTasks = existingTasks;

        nameField.setId("scheduler_task_name");

        descriptionArea.setId("scheduler_task_description");
        datePicker.setId("scheduler_date_picker");

        intervalDropDown = new DropDown<>(intervals, Translatable::getLocalizedName);
        // The first interval passed in is the default; populate replaces it when editing.
        intervalDropDown.selectFirst();
        intervalDropDown.setId("scheduler_interval_picker");
        descriptionArea.setPrefHeight(50);

        setupValidators(task);
        populate(task);
    }

    private void populate(Task task)
    {
        if(task != null)
        {
            nameField.setText(task.getName());
            descriptionArea.setText(task.getDescription());

            Schedule schedule = task.getSchedule();
            // The stored start instant is split back into the two pickers, the reverse of
            // buildSchedule.
            final LocalDateTime ldt = LocalDateUtils.toLocalDateTime(schedule.getStartTime());

            datePicker.setValue(ldt.toLocalDate());
            timePicker.setValue(ldt.toLocalTime());

            intervalDropDown.setSelectedItem(schedule.getInterval());
        }
        else
        {
            nameField.setText("New Task");
            // Selecting the placeholder text lets the user replace it just by typing.
            nameField.selectAll();
        }
        // Focus the name field once the dialog is shown.
        Platform.runLater(() -> nameField.requestFocus());
    }

    @Override
    public Tab createTab()
    {
        return new Tab("General", buildPane());
    }

    @Override
    public void loadTask(TaskBuilder builder)
    {
        builder.setName(nameField.getText())
               .setDescription(descriptionArea.getText())
               .setSchedule(buildSchedule());
    }

    private void setupValidators(Task task)
    {
        // Collected once when the page is built, so later changes to existingTasks are not seen by
        // the validator.
        final List<String> names = existingTasks.stream()
                                                .map(Task::getName)
                                                .collect(Collectors.toList());
        // If editing a task, allow the old name.
        final Validators.Validator nameNotExists = task == null ?
                                        Validators.stringNotIn(names) :
                                        Validators.combineOr(Validators.equals(task.getName()), Validators.stringNotIn(names));

        // The name must be non-empty, contain none of the listed path and wildcard characters, and
        // be unused; for example, editing a task named Weekly may keep Weekly, but renaming it to
        // another task's name fails.
        registerValidator(nameField,
                          Validators.combineAnd(Validators.required(),
                                     Validators.stringNotContain(Arrays.asList('\\',
                                                             '/',
                                                             '.',
                                                             ':',
                                                             '*',
                                                             '?',
                                                             '\'',
                                                             '<',
                                                             '>',
                                                             '|')), nameNotExists));
    }

    private Node buildPane()
    {
        GridPane pane = createFormGrid();

        int row = 0;
        pane.add(new Label("Name"), 0, row);
        // Name and description span columns 1 to 3 so they line up with the date, time and
        // interval controls of the third row.
        pane.add(nameField.getNode(), 1, row, 3, 1);
        row++;

        pane.add(new Label("Description"), 0, row);
        pane.add(descriptionArea, 1, row, 3, 1);
        row++;

        pane.add(new Label("Date/Time"), 0, row);
        pane.add(datePicker, 1, row);
        pane.add(timePicker.getNode(), 2, row);
        pane.add(intervalDropDown.getNode(), 3, row);

        alignBaseline(pane);
        return pane;
    }

    private Schedule buildSchedule()
    {
        // With a system zone one hour ahead of UTC, a picked 09:30 becomes the instant 08:30 UTC;
        // the same picks give a different instant on a machine in another zone.
        LocalDateTime ldt = datePicker.getValue()
                                      .atTime(timePicker.getTime());
        final Instant instant = ldt.atZone(ZoneId.systemDefault())
                                   .toInstant();
        return new Schedule(instant, intervalDropDown.getSelectedItem());
    }
}
