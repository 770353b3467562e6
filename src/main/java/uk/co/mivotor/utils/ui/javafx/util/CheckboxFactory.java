/*
 * Builds a labelled CheckBox with an initial selection that passes its new selected state to a
 * consumer on each action.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.function.Consumer;

import javafx.scene.control.CheckBox;

public class CheckboxFactory {

	private CheckboxFactory() { }

	public static CheckBox create(final String text, final boolean selected, final Consumer<Boolean> consumer) {
		final var checkbox = new CheckBox(text);
		checkbox.setSelected(selected);
		// The state is read from the event source after the click, so the consumer gets the new
		// value.
		checkbox.setOnAction(event -> consumer.accept(((CheckBox) event.getSource()).isSelected()));
		return checkbox;
	}

}
