/*
 * Builds grey placeholder nodes for empty or loading views: a centred message beside a spinning
 * ProgressIndicator, a plain large text label, and an icon-over-text panel. createPlaceholder
 * returns the panel together with its text label, so the caller can change the message after the
 * panel is shown.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.FontAwesomeUtils;

public class PlaceholderUtils {
	/**
	 * Light grey used as the CSS background of createPlaceholder panels, converted to a CSS colour
	 * string by ColorUtils.
	 */
	private static final Color backgroundColor = Color.rgb(238, 238, 238);

	private PlaceholderUtils() { }

	public static Node createSpinner(final String messageText) {
		// The two trailing spaces keep the message text apart from the spinner placed beside it.
		final var message = createTextPlaceholder(messageText + "  ", TextAlignment.CENTER);

		final var spinner = new ProgressIndicator();

		final var hbox = new HBox();
		hbox.setAlignment(Pos.CENTER);
		hbox.getChildren().add(message);
		hbox.getChildren().add(spinner);

		// Zero anchors on all four sides stretch the box to fill an AnchorPane parent; in other
		// parents these constraints do nothing.
		AnchorPane.setBottomAnchor(hbox, 0.0);
		AnchorPane.setTopAnchor(hbox, 0.0);
		AnchorPane.setLeftAnchor(hbox, 0.0);
		AnchorPane.setRightAnchor(hbox, 0.0);
		return hbox;
	}

	public static Label createTextPlaceholder(final String text, final TextAlignment textAlignment) {
		final var label = new Label(text);
		label.setWrapText(true);
		label.setTextAlignment(textAlignment);
		label.setFont(new Font(20));
		label.setTextFill(Color.LIGHTGREY);
		return label;
	}

	public static Placeholder createPlaceholder(final FontAwesome.Glyph icon, final String text) {
		final var vbox = new VBox();
		vbox.setStyle("-fx-background-color: " + ColorUtils.colorToCssString(backgroundColor) + ";");
		vbox.setAlignment(Pos.BOTTOM_CENTER);

		// Glue regions above and below the icon and text share the spare height, which keeps the
		// content in the vertical middle.
		vbox.getChildren().add(Padding.createVerticalGlue());

		// Icon-only label: empty text with a size 126 glyph in a grey slightly darker than the
		// background.
		final var iconLabel = new Label("", FontAwesomeUtils.create(icon).size(126).color(Color.rgb(210, 210, 210)));
		vbox.getChildren().add(iconLabel);

		final var label = new Label(text);
		label.setTextAlignment(TextAlignment.CENTER);
		label.setStyle("-fx-text-fill: " + ColorUtils.colorToCssString(Color.GRAY) + ";");
		vbox.getChildren().add(label);

		vbox.getChildren().add(Padding.createVerticalGlue());

		return new Placeholder(vbox, label);
	}

	/**
	 * Pairs the placeholder pane with the label inside it, so callers can update the shown text
	 * later.
	 */
	public static class Placeholder {

		private final Pane pane;

		private final Label label;

		public Placeholder(final Pane pane, final Label label) {
			this.pane = pane;
			this.label = label;
		}

		public Pane getPane() {
			return pane;
		}

		public Label getLabel() {
			return label;
		}
	}

}
