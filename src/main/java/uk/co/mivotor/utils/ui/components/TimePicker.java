/*
 * Builds an hour:minute control from two integer spinners laid out in a row. The constructor and
 * setValue push a LocalTime into the spinners, and getTime reads their current values back as a
 * LocalTime with zero seconds.
 */
package uk.co.mivotor.utils.ui.components;

import java.time.LocalTime;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * Picks a time of day to the minute, with an hour and a minute spinner.
 */
public class TimePicker {

    /**
     * These ranges match LocalTime's hour and minute ranges, so the spinner values can go straight
     * into LocalTime.of.
     */
    private final Spinner<Integer> hourSpinner = new Spinner<>(0, 23, 0);
    private final Spinner<Integer> minuteSpinner = new Spinner<>(0, 59, 0);
    private final HBox container = new HBox(5);

    public TimePicker(LocalTime time) {
        hourSpinner.setId("time_picker_hour");
        minuteSpinner.setId("time_picker_minute");
        hourSpinner.setPrefWidth(70);
        minuteSpinner.setPrefWidth(70);
        SpinnerUtils.makeIntegerEditable(hourSpinner);
        SpinnerUtils.makeIntegerEditable(minuteSpinner);
        // Wrapping lets the arrows run round the clock.
        hourSpinner.getValueFactory().setWrapAround(true);
        minuteSpinner.getValueFactory().setWrapAround(true);
        container.setAlignment(Pos.BASELINE_LEFT);
        container.getChildren().addAll(hourSpinner, new Label(":"), minuteSpinner);
        // The time must not be null, because setValue reads its hour and minute directly.
        setValue(time);
    }

    public Node getNode() {
        return container;
    }

    public void setValue(LocalTime time) {
        hourSpinner.getValueFactory().setValue(time.getHour());
        minuteSpinner.getValueFactory().setValue(time.getMinute());
    }

    public LocalTime getTime() {
        // Seconds and nanoseconds are never kept, so a picker set to 09:30:45 gives back 09:30.
        return LocalTime.of(hourSpinner.getValue(), minuteSpinner.getValue());
    }
}
