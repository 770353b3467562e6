/*
 * Glue regions grow along the axis of an enclosing VBox or HBox and share its spare space; the
 * grow setting has no effect in other parents. The strut only sets a preferred width.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Creates glue and strut regions that put space between layout components.
 */
public class Padding {

	private Padding() { }

	public static Region createVerticalGlue() {
		final var verticalGlue = new Region();
		VBox.setVgrow(verticalGlue, Priority.ALWAYS);
		return verticalGlue;
	}

	public static Region createHorizontalGlue() {
		final var horizontalGlue = new Region();
		HBox.setHgrow(horizontalGlue, Priority.ALWAYS);
		return horizontalGlue;
	}

	public static Region createHorizontalStrut(final int padding) {
		final var horizontalStrut = new Region();
		// The width is only preferred, so the parent layout may still shrink or stretch the strut.
		horizontalStrut.setPrefWidth(padding);
		return horizontalStrut;
	}

}
