/*
 * Shows chart legend entries in a tile pane. Callers edit the observable list from getItems, and a
 * listener keeps the pane's children matching that list by swapping in each item's label. getNode
 * returns the pane so it can be placed in a chart.
 */
package seo.spider.ui;

import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.TilePane;

class ChartLegend
{
	private final TilePane tilePane = new TilePane(5, 5);
	private final ObservableList<ChartLegendItem> items = FXCollections.observableArrayList();

	public ChartLegend()
	{
		tilePane.setTileAlignment(Pos.CENTER_LEFT);
		ObservableList<String> strings = tilePane.getStyleClass();
		strings.add("chart-legend");

		// Any change, even a single add, rebuilds all children from the current list, so the label
		// order always follows the item order.
		items.addListener(
			(ListChangeListener<ChartLegendItem>) c -> tilePane.getChildren().setAll(
				c.getList().stream().map(ChartLegendItem::getLabel).collect(Collectors.toList())));
	}

	public Node getNode()
	{
		return tilePane;
	}

	public void setOrientation(Orientation orientation)
	{
		tilePane.setOrientation(orientation);
	}

	public ObservableList<ChartLegendItem> getItems()
	{
		return items;
	}
}
