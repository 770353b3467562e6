/*
 * Shows each list item as two stacked labels: a main line and a smaller italic second line, each
 * built by a caller-supplied function. updateItem fills the labels, then asks createGraphic for
 * the node to display, so a subclass can override createGraphic to wrap the same labels in a
 * larger layout. The two labels are reused for every item the cell shows.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.function.Function;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import uk.co.mivotor.utils.ui.javafx.util.Padding;

class TwoLineListCell<T> extends ListCell<T> {
  private final Label firstLabel = new Label();
  private final Label secondLabel = new Label();
  private final Function<T, String> firstTextFunction;
  private final Function<T, String> secondTextFunction;

  public TwoLineListCell(
      Function<T, String> firstTextFunction,
      Function<T, String> secondTextFunction,
      ListView<T> listView) {
    setPrefHeight(40);
    this.firstTextFunction = firstTextFunction;
    this.secondTextFunction = secondTextFunction;
    this.firstLabel.setWrapText(false);
    this.secondLabel.setWrapText(false);

    // keep the cell within the width of the list
    prefWidthProperty().bind(listView.widthProperty().subtract(2));

    secondLabel.setStyle("-fx-font: italic 10 'sans-serif';");
  }

  @Override
  protected final void updateItem(T item, boolean empty) {
    super.updateItem(item, empty);
    if (empty) {
      // Empty rows drop the graphic so no labels from a previous item stay visible.
      setGraphic(null);
      setText(null);
    } else {
      firstLabel.setText(firstTextFunction.apply(item));
      // For example "a\n\n  b" becomes "a b", keeping the unwrapped label on one line.
      secondLabel.setText(secondTextFunction
          .apply(item)
          .replaceAll("\\R", " ")
          .replaceAll(" +", " ")); // collapse line breaks and repeated spaces into single spaces
      setGraphic(createGraphic());
    }
  }

  protected Node createGraphic() {
    final VBox vbox = new VBox();
    vbox.setFillWidth(true);
    vbox.getChildren().addAll(firstLabel, Padding.createVerticalGlue(), secondLabel);

    return vbox;
  }
}
