/*
 * Creates Text nodes with LCD smoothing and a given fill and weight, keeping the default font
 * family and size.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class TextFlowFontFactory {
	private TextFlowFontFactory() { }

	public static Text createText(final String text, final FontWeight fontWeight, final Color color) {
		final Text textNode = new Text(text);
		textNode.setFontSmoothingType(FontSmoothingType.LCD);

		final Font font = Font.font(textNode.getFont().getFamily(), fontWeight, textNode.getFont().getSize());
		if (fontWeight == FontWeight.BOLD) {
			// For bold text, an inline style also sets a bold sans-serif font of the same size,
			// for example "-fx-font: bold 13.0 sans-serif;" for size 13. JavaFX applies inline CSS
			// over a font set in code.
			textNode.setStyle("-fx-font: bold " + font.getSize() + " sans-serif;");
		}

		textNode.setFont(font);
		textNode.setFill(color);
		return textNode;
	}
}
