package uk.co.mivotor.utils.ui.javafx.util;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

/**
 * Screen geometry helpers.
 */
public class ScreenUtils {

	private ScreenUtils() { }

	/**
	 * The primary screen's bounds less the task bar, dock and menu bar.
	 */
	public static Rectangle2D getPrimaryVisualBounds() {
		// Read on each call, so a change of primary screen or task bar is picked up.
		return Screen.getPrimary().getVisualBounds();
	}
}
