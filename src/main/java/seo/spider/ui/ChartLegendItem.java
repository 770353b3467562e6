/*
 * Represents one legend entry as a label with a hand cursor and an empty styled region as its
 * graphic on the left, which getSymbol returns. The highlighted flag is only stored here; nothing
 * in this class changes the label when it flips.
 */
package seo.spider.ui;

import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;

public class ChartLegendItem
{
	private final Label label = new Label();

	private boolean highlighted = false;

	public ChartLegendItem(String name)
	{
		label.setText(name);
		label.getStyleClass().add("chart-legend-item");
		label.setAlignment(Pos.CENTER_LEFT);
		label.setContentDisplay(ContentDisplay.LEFT);
		label.setCursor(Cursor.HAND);
		
		Region symbol = new Region();
		// setAll leaves only this style class on the region, so its look comes from the
		// stylesheet.
		symbol.getStyleClass().setAll("chart-legend-item-symbol");
		label.setGraphic(symbol);
	}

	public Label getLabel()
	{
		return label;
	}

	public Node getSymbol()
	{
		return label.getGraphic();
	}

	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}
	
	public boolean isHighlighted()
	{
		return highlighted;
	}
}
