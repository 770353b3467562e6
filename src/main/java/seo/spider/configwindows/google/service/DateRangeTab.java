/*
 * Shows a begin and an end date picker inside a titled border and keeps them in step with a
 * DateRangeHolder. The constructor builds the pickers first, then loadDates replaces their default
 * values with the holder's dates, and then it places the content in the root pane. Picking a date
 * converts it to a Calendar and writes it straight back to the holder, so there is no separate
 * apply step.
 */
package seo.spider.configwindows.google.service;

import java.util.Calendar;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.controlsfx.tools.Borders;

import seo.spider.util.DateConversions;

public class DateRangeTab implements ConfigTab {

    private final DateRangeHolder holder;
    private final BorderPane pane;
    private DatePicker beginPicker;
    private DatePicker endPicker;
    /**
     * Outer container that setEnabled toggles; disabling it disables both pickers at once.
     */
    private Node box;

    public DateRangeTab(DateRangeHolder holderProperty) {
        this.holder = holderProperty;
        // createContent must run before loadDates, because loadDates reads the picker fields that
        // createDatePickers assigns.
        this.box = createContent();
        loadDates();
        this.pane = new BorderPane(box);
    }

    @Override
    public BorderPane getPane() {
        return pane;
    }

    @Override
    public String getTitle() {
        return "Date Range";
    }

    @Override
    public String getDescription() {
        return "Select the date range you are interested in here";
    }

    @Override
    public void setEnabled(boolean enabled) {
        box.setDisable(!enabled);
    }

    private Node createContent() {
        VBox box = new VBox(10);
        box.getChildren().add(createDatePickers());
        return box;
    }

    private Node createDatePickers() {
        HBox pickerBox = new HBox(10);
        pickerBox.setPadding(new Insets(10));
        pickerBox.setAlignment(Pos.CENTER_LEFT);

        // These defaults, one month before now and now, are shown only until loadDates overwrites
        // them with the holder's values.
        Calendar previousMonth = Calendar.getInstance();
        previousMonth.add(Calendar.MONTH, -1);
        beginPicker = new DatePicker(DateConversions.toLocalDate(previousMonth));
        beginPicker.setShowWeekNumbers(false);
        // Only this handler and the end picker's handler push user choices into the holder, each
        // as a Calendar.
        beginPicker.setOnAction(e -> {
            Calendar selected = DateConversions.toCalendar(beginPicker.getValue());
            holder.setBeginDate(selected);
        });

        Calendar current = Calendar.getInstance();
        endPicker = new DatePicker(DateConversions.toLocalDate(current));
        endPicker.setShowWeekNumbers(false);
        endPicker.setOnAction(e -> {
            Calendar selected = DateConversions.toCalendar(endPicker.getValue());
            holder.setEndDate(selected);
        });

        pickerBox.getChildren().add(new Label("Begin:"));
        pickerBox.getChildren().add(beginPicker);

        // An empty region that grows pushes the End label and its picker to the right edge of the
        // row.
        Region filler = new Region();
        HBox.setHgrow(filler, Priority.ALWAYS);
        pickerBox.getChildren().add(filler);

        pickerBox.getChildren().add(new Label("End:"));
        pickerBox.getChildren().add(endPicker);

        Node titledPane = Borders.wrap(pickerBox)
                .lineBorder()
                .title("Select date range")
                .innerPadding(5, 0, 0, 0)
                .outerPadding(20, 0, 0, 0)
                .buildAll();
        return titledPane;
    }

    private void loadDates() {
        Calendar beginDate = holder.getBeginDate();
        beginPicker.setValue(DateConversions.toLocalDate(beginDate));
        Calendar endDate = holder.getEndDate();
        endPicker.setValue(DateConversions.toLocalDate(endDate));
    }
}
