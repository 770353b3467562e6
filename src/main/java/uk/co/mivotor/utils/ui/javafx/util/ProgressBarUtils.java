/*
 * Overlays a caption on a ProgressBar by stacking a small label over it. The label's text and
 * style are refreshed from the bar's progress property, and the label shows and hides with the
 * bar. Once progress is positive, the caption gets a rounded-down percentage appended.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.math.RoundingMode;
import java.text.NumberFormat;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

public class ProgressBarUtils {

	private ProgressBarUtils() { }

	public static Node addProgressText(final ProgressBar progressBar, final String text) {
		final Label percentLabel = new Label(text);
		percentLabel.setWrapText(true);
		percentLabel.setTextAlignment(TextAlignment.CENTER);
		StyleUtils.setSize(percentLabel, 10);

		// Keeps the label in step with every later progress change; the calls below cover the
		// value the bar already has.
		progressBar.progressProperty().addListener((property, oldValue, progress) -> {
			setProgressText(percentLabel, text, progress.doubleValue());
			updateTextStyle(percentLabel, progress.doubleValue());
		});

		percentLabel.visibleProperty().bind(progressBar.visibleProperty());
		setProgressText(percentLabel, text, progressBar.getProgress());
		updateTextStyle(percentLabel, progressBar.getProgress());

		StackPane.setMargin(percentLabel, new Insets(0, 0, 1, 0));
		return new StackPane(progressBar, percentLabel);
	}

	private static String formatPercent(final double progress) {
		final NumberFormat percentFormat = NumberFormat.getPercentInstance();
		// DOWN rounding shows 0.999 as 99% rather than 100%, so 100% needs full progress.
		percentFormat.setRoundingMode(RoundingMode.DOWN);
		return percentFormat.format(progress);
	}

	private static void setProgressText(final Label percentLabel, final String text, final double progress) {
		// Zero or negative progress, including the negative indeterminate value, shows just the
		// caption. Otherwise a caption of "Loading" at 0.425 becomes "Loading 42%", and an empty
		// caption gives only "42%".
		if (progress > 0.0) {
			percentLabel.setText((text.isEmpty() ? "" : text + " ") + formatPercent(progress));
		} else {
			percentLabel.setText(text);
		}
	}

	private static void updateTextStyle(final Label percentLabel, final double progress) {
		// Above 0.6 the label uses the looked-up light text colour; at or below 0.6 the inline
		// style is cleared back to the default.
		if (progress > 0.6) {
			percentLabel.setStyle("-fx-text-fill: -fx-light-text-color;");
		} else {
			percentLabel.setStyle("");
		}
	}

}
