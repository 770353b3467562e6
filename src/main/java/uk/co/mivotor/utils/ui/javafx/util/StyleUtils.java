/*
 * Static helpers that restyle existing nodes in code: a solid square-cornered border with inner
 * padding, a flat background fill, and label font changes that keep the current family. Each call
 * replaces the node's previous padding, border, background or font rather than adding to it.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class StyleUtils {

	private StyleUtils() { }

	public static void addBorder(final Region region) {
		// Defaults to 10 pixels of padding on every side and a gray border.
		addBorder(region, new Insets(10), Color.GRAY);
	}

	public static void addBorder(final Region region, final Insets padding, final Color color) {
		region.setPadding(padding);
		region.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID,
		                                             CornerRadii.EMPTY, BorderWidths.DEFAULT)));
	}

	public static void setBackground(final Region region, final Color color) {
		region.setBackground(new Background(new BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY)));
	}

	public static void makeBold(final Label label) {
		final Font font = label.getFont();
		// Keeps the family and size and only switches the weight to bold.
		label.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));
	}

	public static void setSize(final Label label, final int size) {
		// Keeps the family, but the new font is built without a weight, so a bold label goes back
		// to normal weight.
		label.setFont(Font.font(label.getFont().getFamily(), size));
	}

}
