/*
 * Wraps a TextField that accepts only whole numbers within a fixed minimum and maximum, and falls
 * back to a supplied default. A TextFormatter refuses edits that fail to parse or leave the range.
 * A focus listener and the Enter action restore the default when the text is empty and notify the
 * action callback. setOnAction must be called before the field gains or loses focus, because the
 * focus listener calls the callback that setOnAction stores.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.text.ParsePosition;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.converter.IntegerStringConverter;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.NumberFormat;

public class IntegerTextField {

	private final int minValue;
	private final int maxValue;

	private final Supplier<Integer> defaultValueSupplier;

	private final TextField textField;

	private Callback actionCallback;

	public IntegerTextField(final int minValue, final int maxValue, final Supplier<Integer> defaultValueSupplier) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValueSupplier = defaultValueSupplier;

		textField = new TextField(Integer.toString(this.defaultValueSupplier.get()));
		var textFormatter = new TextFormatter<>(new IntegerStringConverter(), getValue(), this::filterChange);
		textField.setTextFormatter(textFormatter);
		// Runs on both focus gain and loss. Empty text is replaced by the default and reported;
		// other text is reported only when it differs from the default.
		textField.focusedProperty().addListener((observable, oldFocus, newFocus) -> {
			final String value = textField.getText();
			if (value.isEmpty()) {
				setValue(this.defaultValueSupplier.get());
				actionCallback.call();
			} else {
				if (getValue() != this.defaultValueSupplier.get()) {
					setValue(getValue());
					actionCallback.call();
				}
			}
		});
	}

	public void setOnAction(final Callback actionCallback) {
		this.actionCallback = actionCallback;
		textField.setOnAction(event -> {
			// Enter on an empty field only puts the default text back and does not call the
			// callback.
			if (textField.getText() == null || textField.getText().isEmpty()) {
				textField.setText(Integer.toString(this.defaultValueSupplier.get()));
			} else {
				actionCallback.call();
			}
		});
	}

	public int getValue() {
		// Parses the raw text, so it throws NumberFormatException while the field is empty.
		return Integer.parseInt(textField.getText());
	}

	public void setValue(final int value) {
		textField.setText(Integer.toString(value));
	}

	public Node getNode() {
		return textField;
	}

	private TextFormatter.Change filterChange(final TextFormatter.Change change) {
		if (change.isContentChange()) {
			var pos = new ParsePosition(0);
			Number number = NumberFormat.USER.parse(change.getControlNewText(), pos);
			// Rejects the edit when the parse stops before the end of the new text, or when
			// non-empty text falls outside the range. For example, with range 0 to 100, typing a
			// third digit into "15" to make "150" is refused and the text stays "15". Empty text
			// passes, so the user can clear the field.
			if (pos.getIndex() < change.getControlNewText().length()
					|| (!change.getControlNewText().isEmpty() && (number == null ||
					number.intValue() < minValue || number.intValue() > maxValue))) {
				return null;
			}
		}
		return change;
	}

}
