/*
 * Draws a pie chart with a white circle and a text block at its centre, and keeps a custom legend
 * in step with the slices. Each layout pass refreshes the label string for every slice, puts the
 * circle and text into the pane that holds the slices, and then centres them. Replacing the data
 * rebuilds the legend, colours each slice from the supplied map and wires up hover and click.
 * Hovering a slice or its legend label binds the centre text to that slice's name, value and
 * percentage, and a click passes the slice to the click handler.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.effect.Glow;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;

import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * {@link PieChart} with a block of centred text
 */
public class CentredPieChart extends PieChart {

    private final Circle centreCircle;
    private final Text centreLabel;
    /**
     * Label strings keyed by slice name and reused across layouts, so a hover binding stays live
     * while values change; slices that share a name share one entry, and the last one written
     * wins.
     */
    private final Map<String, StringProperty> nameProperties = new HashMap<>();
    private final ChartLegend legendManager = new ChartLegend();
    /**
     * Must hold a colour for every slice name, since rebuildLegend looks each slice up here.
     */
    private final Map<String, Color> colourMap;
    /**
     * Stays null until set, and clicks are ignored while it is null.
     */
    private Consumer<Data> sliceClickHandler = null;


    /**
     * Listeners registered below stack legend items vertically when the legend is on the LEFT or
     * RIGHT side and horizontally otherwise, and they tie the custom legend's visibility to the
     * chart's legend-visible flag, which layoutCentre sets.
     */
    public CentredPieChart(final Map<String, Color> colourMap) {
        this.colourMap = colourMap;

        // Create and style centred string
        centreCircle = new Circle();
        // The fill covers the inner part of the slices and leaves a ring.
        centreCircle.setFill( Color.WHITE);
        centreLabel = new Text();
        centreLabel.setStyle("-fx-font-smoothing-type: lcd;" +
                "-fx-text-alignment: center;" +
                "-fx-font-size: 14;" +
                "-fx-fill: #555;");

        // Apply new colours
        dataProperty().addListener((value, oldData, newData) -> rebuildLegend());

        // Handle position
        legendSideProperty().addListener(
                (value, oldSide, newSide) -> legendManager.setOrientation(newSide.equals(Side.LEFT) ||
                        newSide.equals(Side.RIGHT) ? Orientation.VERTICAL : Orientation.HORIZONTAL));

        // Handle visibility
        legendVisibleProperty().addListener(
                (value, oldValue, newValue) -> legendManager.getNode().setVisible(newValue));

        // Add legend
        setLegend(legendManager.getNode());
    }

    public void setSliceClickHandler(final Consumer<Data> sliceClickHandler) {
        this.sliceClickHandler = sliceClickHandler;
    }

    @Override
    protected void layoutChartChildren(
            final double top, final double left, final double contentWidth, final double contentHeight) {
        // The superclass lays out the slices first, so their bounds are current when the centre is
        // measured.
        super.layoutChartChildren(top, left, contentWidth, contentHeight);

        // addCentreNodes must run before layoutCentre, which skips positioning the label while it
        // has no parent.
        updateCentreText();
        addCentreNodes();
        layoutCentre();
    }

    /**
     * Update the text of the {@link CentredPieChart#centreLabel}
     */
    private void updateCentreText() {
        // Values are truncated to int before they are summed, so slices of 2.7 and 1.6 give a
        // total of 3, not 4.3.
        final int dataTotal = getData().stream().mapToInt(slice -> (int) slice.getPieValue()).sum();

        for (final Data slice : getData()) {
            // The existing property is set rather than replaced, so a centre label already bound
            // to it shows the new text at once.
            nameProperties.computeIfAbsent(
                    slice.getName(),
                    key -> new SimpleStringProperty()
            ).set(buildLabelText(slice, dataTotal));
        }
    }

    /**
     * Add {@link CentredPieChart#centreCircle} and {@link CentredPieChart#centreLabel} to the parent
     */
    private void addCentreNodes() {
        // With no slices there is no pane to attach to, and the nodes are added on a later layout
        // pass.
        if (!getData().isEmpty()) {
            final Node aNode = getData().get(0).getNode();
            if (aNode.getParent() instanceof Pane) {
                final Pane parent = (Pane) aNode.getParent();

                // The guard stops the nodes from being added again on every layout pass; the label
                // is added after the circle so it is drawn on top.
                if (!parent.getChildren().contains(centreCircle)) {
                    parent.getChildren().add(centreCircle);
                    parent.getChildren().add(centreLabel);
                }
            }
        }
    }

    /**
     * Position {@link CentredPieChart#centreCircle} and {@link CentredPieChart#centreLabel}
     */
    private void layoutCentre() {
        double areaMinX = Double.MAX_VALUE;
        double areaMinY = Double.MAX_VALUE;
        double areaMaxX = Double.MIN_VALUE;
        double areaMaxY = Double.MIN_VALUE;
        boolean hasData = false;

        // The union of all slice bounds gives the pie's box, and the middle of that box is the
        // pie's centre.
        for (final Data slice : getData()) {
            final Bounds sliceBounds = slice.getNode().getBoundsInParent();

            areaMinX = Math.min(areaMinX, sliceBounds.getMinX());
            areaMinY = Math.min(areaMinY, sliceBounds.getMinY());
            areaMaxX = Math.max(areaMaxX, sliceBounds.getMaxX());
            areaMaxY = Math.max(areaMaxY, sliceBounds.getMaxY());
            // Data counts only if some slice value is positive, so all-zero values show the No
            // Data state.
            hasData = hasData || slice.getPieValue() > 0;
        }

        // This fires the legend-visible listener, which hides the custom legend when there is
        // nothing to show.
        setLegendVisible(hasData);

        centreCircle.setVisible(hasData);

        if (!hasData) {
            centreLabel.setText("No Data");
        } else if (!centreLabel.textProperty().isBound()) {
            centreLabel.setText("");
        }

        centreCircle.setCenterX(areaMinX + (areaMaxX - areaMinX) / 2);
        centreCircle.setCenterY(areaMinY + (areaMaxY - areaMinY) / 2);
        // The radius is a third of the pie's width, so a pie 300 px wide gets a circle 200 px
        // across.
        centreCircle.setRadius((areaMaxX - areaMinX) / 3);

        // Until addCentreNodes attaches the label, it has no parent to centre in.
        if (centreLabel.getParent() == null) {
            return;
        }
        final double parentWidth = centreLabel.getParent().getBoundsInParent().getMaxX() -
                centreLabel.getParent().getBoundsInParent().getMinX();
        final double parentHeight = centreLabel.getParent().getBoundsInParent().getMaxY() -
                centreLabel.getParent().getBoundsInParent().getMinY();
        final double textWidth = centreLabel.getBoundsInParent().getMaxX() -
                centreLabel.getBoundsInParent().getMinX();
        final double textHeight = centreLabel.getBoundsInParent().getMaxY() -
                centreLabel.getBoundsInParent().getMinY();
        // Centres the label using its own size: in a 400 by 300 parent, text 80 by 40 is placed at
        // 160, 130.
        centreLabel.relocate(parentWidth / 2 - textWidth / 2, parentHeight / 2 - textHeight / 2);
    }

    /**
     * Rebuilds the legend and updates the chart legend display when the chart data is changed
     */
    private void rebuildLegend() {
        final List<ChartLegendItem> legendItems = new ArrayList<>();

        for (final Data slice : getData()) {
            final Color color = this.colourMap.get(slice.getName());
            assert color != null : "Item not found in colour map";
            final String colorStr = ColorUtils.colorToCssString(color);

            // The colour goes on the slice before createLegendItem runs, because that method
            // copies the slice's style to the legend symbol.
            slice.getNode().setStyle("-fx-pie-color: " + colorStr + ";");

            final ChartLegendItem item = createLegendItem(slice);
            bindSliceMouseEvents(slice, item);

            legendItems.add(item);

            // Bind highlight
            slice.pieValueProperty().addListener((value, oldValue, newValue) -> {
                // Every slice has a legend item, but only items with a positive value are listed,
                // so a slice that drops to zero leaves the legend and one that rises above zero
                // returns.
                item.setHighlighted(0 < newValue.doubleValue());
                updateLegend(legendItems);
            });
        }

        updateLegend(legendItems);
    }

    /**
     * Update the {@link CentredPieChart#legendManager} with highlighted items
     */
    private void updateLegend(final List<ChartLegendItem> items) {
        // For slice values 5, 0 and 3, only the first and third items are listed.
        legendManager.getItems().setAll(
                items.stream()
                        .filter(ChartLegendItem::isHighlighted)
                        .collect(Collectors.toList()));
    }

    /**
     * Bind pie chart item to legend item mouse events
     */
    private void bindSliceMouseEvents(final Data slice, final ChartLegendItem legendItem) {
        final Node sliceNode = slice.getNode();
        sliceNode.setCursor(Cursor.HAND);

        sliceNode.setOnMouseEntered(event -> {
            sliceNode.setEffect(new Glow());
            legendItem.getLabel().setEffect(new Glow());
            // Binds to the string filled by updateCentreText; while the label is bound,
            // layoutCentre leaves its text alone.
            centreLabel.textProperty().bind(nameProperties.get(slice.getName()));
        });

        sliceNode.setOnMouseExited(event -> {
            sliceNode.setEffect(null);
            legendItem.getLabel().setEffect(null);
            // Unbinding must come before setText, because a bound property rejects a direct set.
            centreLabel.textProperty().unbind();
            centreLabel.setText("");
        });

        sliceNode.setOnMouseClicked(event -> fireSliceClick(slice));
    }

    /**
     * Creates a {@link ChartLegendItem} to pair with a {@link Data} slice
     */
    private ChartLegendItem createLegendItem(final Data itemData) {
        final ChartLegendItem legendItem = new ChartLegendItem(itemData.getName());
        // Copying the style classes and the inline style gives the symbol the slice's colour.
        legendItem.getSymbol().getStyleClass().addAll(itemData.getNode().getStyleClass());
        legendItem.getSymbol().setStyle(itemData.getNode().getStyle());
        legendItem.getSymbol().getStyleClass().add("pie-legend-symbol");

        // Propagate mouse events to pie chart items
        legendItem.getLabel().setOnMouseEntered(event -> itemData.getNode().fireEvent(event));
        // Re-firing the legend label's events on the slice node runs the slice's own handlers, so
        // hovering or clicking a legend entry makes the slice glow, shows its centre text and
        // reaches the click handler.
        legendItem.getLabel().setOnMouseExited(event -> itemData.getNode().fireEvent(event));
        legendItem.getLabel().setOnMouseClicked(event -> itemData.getNode().fireEvent(event));

        // This is only the initial highlight; later changes come from the value listener in
        // rebuildLegend.
        legendItem.setHighlighted(itemData.getPieValue() > 0);
        return legendItem;
    }

    private String buildLabelText(final Data slice, final int dataTotal) {
        // A value of 25 out of a total of 200 gives 12.5; the text is the name, a line break, the
        // value and then the percentage in brackets.
        final double percentage = (slice.getPieValue() / dataTotal) * 100;

        return slice.getName() +
                System.lineSeparator() +
                NumberFormat.USER_NO_DEC.format(slice.getPieValue()) +
                " (" +
                NumberFormat.USER_TWO_DEC.format(percentage) +
                "%)";
    }

    private void fireSliceClick(final Data slice) {
        // While no handler is set, clicks do nothing.
        if (this.sliceClickHandler != null) {
            this.sliceClickHandler.accept(slice);
        }
    }
}
