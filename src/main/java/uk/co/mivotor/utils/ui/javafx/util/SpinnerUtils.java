/*
 * Makes Spinners editable by typing, with a TextFormatter on the editor that blocks text that does
 * not parse as a number. The formatter's value is bound both ways to the value factory's value.
 * The factory gets a converter that keeps the spinner's current value when typed text fails to
 * parse. A focus listener puts the current value back into an editor left empty.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.text.ParsePosition;

import javafx.application.Platform;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;
import javafx.util.converter.DoubleStringConverter;
import javafx.util.converter.IntegerStringConverter;

import uk.co.mivotor.utils.utils.NumberFormat;

public class SpinnerUtils {

	private SpinnerUtils() { }

	public static void makeIntegerEditable(final Spinner<Integer> spinner) {
		spinner.setEditable(true);
		var textFormatter = new TextFormatter<>(new IntegerStringConverter(), spinner.getValue(),
		                                        change -> filterChange(change));
		spinner.getEditor().setTextFormatter(textFormatter);
		// The two-way binding lets a committed editor value update the spinner and lets value
		// factory changes reach the formatter. The formatter starts from spinner.getValue(), so
		// both begin equal.
		spinner.getValueFactory().valueProperty().bindBidirectional(textFormatter.valueProperty());
		// Replaces the factory's converter, so text that passes the formatter but that
		// Integer.valueOf rejects leaves the current value in place.
		spinner.getValueFactory().setConverter(new SpinnerIntegerConverter(spinner));

		// Restore the current value when focus changes while the editor is empty
		spinner.focusedProperty().addListener((property, oldFocus, newFocus) -> commitEmptyEditor(spinner));
	}

	public static void makeDoubleEditable(final Spinner<Double> spinner) {
		spinner.setEditable(true);
		var textFormatter = new TextFormatter<>(new DoubleStringConverter(), spinner.getValue(),
		                                        change -> filterChange(change));
		spinner.getEditor().setTextFormatter(textFormatter);
		spinner.getValueFactory().valueProperty().bindBidirectional(textFormatter.valueProperty());
		spinner.getValueFactory().setConverter(new SpinnerDoubleConverter(spinner));

		// Restore the current value when focus changes while the editor is empty
		spinner.focusedProperty().addListener((property, oldFocus, newFocus) -> commitEmptyEditor(spinner));
	}

	/**
	 * Only checks that the whole new text parses under NumberFormat.USER; the spinner's range is
	 * not checked here. Empty text leaves the parse position at 0, which equals its length 0, so
	 * clearing the editor is allowed.
	 */
	private static TextFormatter.Change filterChange(final TextFormatter.Change change) {
		if (change.isContentChange()) {
			var pos = new ParsePosition(0);
			NumberFormat.USER.parse(change.getControlNewText(), pos);
			if (pos.getIndex() < change.getControlNewText().length()) {
				return null;
			}
		}
		return change;
	}

	private static void commitEmptyEditor(final Spinner<?> spinner) {
		// The empty editor is refilled from spinner.getValue(), which must not be null at this
		// point.
		if (spinner.getEditor().getText().isEmpty()) {
			spinner.getEditor().setText(spinner.getValue().toString());
		}
	}

	/**
	 * Parses with Double.valueOf and keeps a reference to its spinner so the editor can be
	 * restored when parsing fails.
	 */
	private static final class SpinnerDoubleConverter extends StringConverter<Double> {

		private final Spinner<Double> spinner;

		public SpinnerDoubleConverter(final Spinner<Double> spinner) {
			this.spinner = spinner;
		}

		private Double parseDouble(final String value) {
			// Starts from the current value, so a failed parse returns it unchanged. For example,
			// text that Double.valueOf rejects is replaced by the current value's text, fully
			// selected, and the spinner keeps its value.
			Double currentValue = spinner.getValue();

			try {
				currentValue = Double.valueOf(value);
			} catch (final NumberFormatException ex) {
				spinner.getEditor().setText(spinner.getValue().toString());
				spinner.getEditor().selectAll();
			}

			return currentValue;
		}

		@Override
		public final Double fromString(final String s) {
			return parseDouble(s);
		}

		@Override
		public final String toString(final Double number) {
			final Double n = number;
			// A null value is shown as "0" instead of "null".
			return n == null ? "0" : String.valueOf(n);
		}
	}

	private static final class SpinnerIntegerConverter extends StringConverter<Integer> {

		private final Spinner<Integer> spinner;

		public SpinnerIntegerConverter(final Spinner<Integer> spinner) {
			this.spinner = spinner;
		}

		private Integer parseInteger(final String value) {
			Integer currentValue = spinner.getValue();

			try {
				currentValue = Integer.valueOf(value);
			} catch (final NumberFormatException ex) {
				spinner.getEditor().setText(spinner.getValue().toString());
				// Selection is deferred with Platform.runLater so it happens after the current
				// event handling; the double converter selects at once.
				Platform.runLater(() -> spinner.getEditor().selectAll());
			}

			return currentValue;
		}

		@Override
		public final Integer fromString(final String s) {
			return parseInteger(s);
		}

		@Override
		public final String toString(final Integer number) {
			final Integer n = number;
			return n == null ? "0" : n.toString();
		}
	}

}
