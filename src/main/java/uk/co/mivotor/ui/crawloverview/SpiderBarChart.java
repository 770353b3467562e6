/*
 * Bar chart whose bars are clickable: whenever the chart's data list is replaced, it gives every
 * bar node a hand cursor, a glow while hovered and a click handler, and clicks are forwarded to
 * one optional consumer set through setOnAction.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.effect.Glow;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class SpiderBarChart<X, Y> extends BarChart<X, Y> {

  private Consumer<XYChart.Data<X, Y>> mActionListener = null;

  public SpiderBarChart(Axis<X> xAxis, Axis<Y> yAxis) {
    super(xAxis, yAxis);
    // Fires when the data property receives a new list, not on changes inside the current list.
    dataProperty().addListener(
        (ChangeListener<ObservableList<XYChart.Series<X, Y>>>)
            (observable, oldValue, newValue) -> addMouseHandlers());
  }

  /**
   * Sets the handler called when a bar is clicked.
   */
  public void setOnAction(Consumer<XYChart.Data<X, Y>> action) {
    mActionListener = action;
  }

  private void addMouseHandlers() {
    for (XYChart.Series<X, Y> series : getData()) {
      for (XYChart.Data<X, Y> data : series.getData()) {
        Node node = data.getNode();
        node.setCursor(Cursor.HAND);
        node.setOnMouseEntered(event -> node.setEffect(new Glow()));
        node.setOnMouseExited(event -> node.setEffect(null));
        node.setOnMouseClicked(
            event -> notifyListener(data));
      }
    }
  }

  private void notifyListener(XYChart.Data<X, Y> data) {
    // Clicks before setOnAction, or after it is given null, are ignored.
    if (null != mActionListener) {
      mActionListener.accept(data);
    }
  }
}
