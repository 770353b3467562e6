/*
 * Shows each colour scheme in a JavaFX list cell as the scheme's own colour sample graphic, and
 * clears the graphic when the cell is empty or its item is null.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.control.ListCell;

class ColourSchemeListCell extends ListCell<WordCloudColourScheme> {
	final WordCloudVisualisation owner;

	ColourSchemeListCell(WordCloudVisualisation wordCloudVisualisation) {
		owner = wordCloudVisualisation;
	}

	protected void updateColourSample(WordCloudColourScheme item, boolean empty) {
		// The superclass call has to run first so the cell records its new item and empty state
		// before the graphic is replaced.
		super.updateItem(item, empty);
		setGraphic(item == null || empty ? null : item.createColourSample());
	}

	@Override
	protected void updateItem(WordCloudColourScheme item, boolean empty) {
		updateColourSample(item, empty);
	}
}
