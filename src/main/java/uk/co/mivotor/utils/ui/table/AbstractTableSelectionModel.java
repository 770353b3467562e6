package uk.co.mivotor.utils.ui.table;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableColumnBase;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import uk.co.mivotor.utils.i18n.Keys;

/**
 * Central table selection handler.
 *
 * <params>
 * S : The type of data contained in a row
 */
public abstract class AbstractTableSelectionModel<S> implements TableSelectionModel<S> {

    /**
     * Cell where the current click or drag began; every drag re-derives the selection from this
     * point.
     */
    private Anchor anchor = new Anchor(0, 0);
    /**
     * Pending rectangle to select, kept apart from the control's own selection so drags can grow
     * it step by step.
     */
    private SelectedRange selection = new SelectedRange(0, 0, 0, 0);

    private final Control control;

    private final Timeline scrollTimeline;

    /**
     * Set when a drag leaves the control and reset on mouse release or on re-entering a cell; the
     * timeline only acts while this is not INACTIVE.
     */
    private DragState dragState = DragState.INACTIVE;

    private ScrollBar horizontalScrollBar, verticalScrollBar;

    enum DragState {
        DRAGRIGHT, DRAGLEFT, DRAGUP, DRAGDOWN, INACTIVE;
    }

    public AbstractTableSelectionModel(Control control) {

        this.control = control;

        // Fires every 100 ms while a drag is outside the control, growing the selection by one row
        // or column per tick and scrolling to keep it in view.
        scrollTimeline = new Timeline(new KeyFrame(Duration.millis(100), evt -> {
            if (control.isFocused()) {
                int maxCol, minCol, maxRow;
                int colWidth;
                switch (dragState) {
                // The scroll bars are looked up on the first drag exit, so this branch relies on
                // that lookup having found both bars.
                case DRAGRIGHT:
                    // when the last column is reached, scroll fully right instead of by the
                    // column width
                    if ((maxCol = selection.getMaxColumn()) < getMaxColumns() - 1) {
                        selection.setMaxColumn(maxCol + 1);
                        colWidth = getColWidth(selection.getMaxColumn());
                        if (selection.getMaxColumn() == getMaxColumns() - 1) {
                            horizontalScrollBar.setValue(horizontalScrollBar.getMax());
                        } else {
                            horizontalScrollBar.setValue(horizontalScrollBar.getValue() + colWidth);
                        }
                        applySelection();
                    }
                    break;
                case DRAGLEFT:
                    // Scrolls before widening so the newly selected column is on screen when the
                    // range is applied.
                    if ((minCol = selection.getMinColumn()) > 0) {
                        scrollToColumnIndex(minCol - 1);
                        selection.setMinColumn(minCol - 1);
                        applySelection();
                    }
                    break;
                case DRAGUP:
                    // Moves the minimum row up by one and scrolls to the old minimum, since
                    // scrollToRow shows the row before its argument.
                    if ((minCol = selection.getMinRow()) > 0) {
                        selection.setMinRow(minCol - 1);
                        scrollToRow(minCol);
                        applySelection();
                    }
                    break;
                case DRAGDOWN:
                    maxRow = selection.getMaxRow();
                    // Rows keep being added until the last row of the table is selected.
                    if (maxRow < getMaxRows() - 1) {
                        selection.setMaxRow(maxRow + 1);
                        scrollToRow(maxRow + 1);
                        applySelection();
                    }
                    break;
                case INACTIVE:
                    break;
                }
            }
        }));

        // Runs until mouse release stops it; dragSelectStart starts it again.
        scrollTimeline.setCycleCount(Animation.INDEFINITE);

        control.setOnMouseReleased(evt -> {
            scrollTimeline.stop();
            dragState = DragState.INACTIVE;
        });

        // Works out which edge the pointer left by; horizontal exits are checked first, so leaving
        // through a corner counts as left or right.
        control.setOnMouseDragExited(evt -> {
            if (!control.isFocused()) {
                return;
            }
            if (horizontalScrollBar == null || verticalScrollBar == null) {
                // Scroll bars only exist once the skin has been built, so they are found lazily
                // here and not in the constructor.
                for (Node scrollBar : control.lookupAll(".scroll-bar")) {
                    ScrollBar sb = (ScrollBar) scrollBar;
                    if (sb.getOrientation() == Orientation.HORIZONTAL) {
                        horizontalScrollBar = sb;
                    } else {
                        verticalScrollBar = sb;
                    }
                }
            }
            if (evt.getX() < 0) {
                dragState = DragState.DRAGLEFT;
            } else if (evt.getX() >= control.getWidth()) {
                dragState = DragState.DRAGRIGHT;
            } else if (evt.getY() < 0) {
                dragState = DragState.DRAGUP;
            } else if (evt.getY() > control.getHeight()) {
                dragState = DragState.DRAGDOWN;
            }
        });
    }

    @Override
    public void setContextMenu(ContextMenu contextMenu) {
        control.setContextMenu(contextMenu);
    }

    /**
     * Perform more detailed selection, checks if we're in bounds of the cell index and selects
     * entire rows if clicked in the position column. If on the primary button, this will perform a
     * select once logic, where only the clicked on row is selected - for dragging use other methods
     * dragSelectStart etc.
     */
    @Override
    public void onMouseClicked(MouseEvent mouseButton, IndexedCell<?> selectedCell, TableColumnBase<?, ?> selectedColumn) {
        // Negative indices are not rejected by isInBounds, only indices past the last row or
        // column.
        Anchor checkBounds = new Anchor(selectedCell.getIndex(), indexOfColumn(selectedColumn));
        if (isInBounds(checkBounds)) {
            anchor = checkBounds;
            // Every click resets the anchor and collapses the selection to one cell, whatever the
            // button.
            selection = new SelectedRange(anchor.row(), anchor.row(), anchor.column(), anchor.column());
            if (mouseButton.getButton() == MouseButton.PRIMARY) {
                updateSelection(selectedCell, selectedColumn);
                // Only a position-column click is pushed to the control here; normal cells rely on
                // the control's own click handling.
                if (isPositionColumn(selectedColumn)) {
                    applySelection();
                }
            }
        }
    }

    /**
     * Start dragging from the current cell
     */
    @Override
    public void dragSelectStart(IndexedCell<?> cell, TableColumnBase<?, ?> column) {
        if (control.isFocused()) {
            scrollTimeline.play();
            // A full drag is needed so other cells receive MOUSE_DRAG_ENTERED while the mouse is
            // held.
            cell.startFullDrag();
        }
    }

    /**
     * Called when the mouse enters a cell, in a drag state. Selects again from the original anchor
     * point. Clear selection is not called if the update is not valid, so the last model is kept
     */
    @Override
    public void dragSelectEntered(IndexedCell<?> cell, TableColumnBase<?, ?> column) {
        if (control.isFocused()) {
            // Re-entering a cell stops auto-scroll, as the pointer is back inside the control.
            dragState = DragState.INACTIVE;
            if (updateSelection(cell, column)) {
                clearSelection();
                applySelection();
            }
        }
    }

    /**
     * Update selection range we will select from if needed. This will update the selection, but not
     * apply it to the table
     *
     * @return Whether the range is valid and within the bounds of the table
     */
    private boolean updateSelection(IndexedCell<?> selectedCell, TableColumnBase<?, ?> selectedColumn) {
        Anchor min, max;
        boolean updateSelection;
        // The position column selects whole rows: column 0 through the last column between the
        // anchor row and this row.
        if (isPositionColumn(selectedColumn)) {
            min = new Anchor(anchor.row(), 0);
            max = new Anchor(selectedCell.getIndex(), getMaxColumns() - 1);
        } else {
            min = anchor;
            max = new Anchor(selectedCell.getIndex(), indexOfColumn(selectedColumn));
        }
        // The selection is left unchanged when either corner is out of bounds.
        if ((updateSelection = isInBounds(min) && isInBounds(max))) {
            selection = SelectedRange.fromAnchors(min, max);
        }
        return updateSelection;
    }

    private boolean isInBounds(Anchor anchor) {
        return anchor.row() < getMaxRows() && anchor.column() < getMaxColumns();
    }

    private void scrollToRow(int row) {
        // Showing row - 1 keeps the row above visible; with row 0 this passes -1.
        getVirtualFlow().scrollTo(row - 1);
    }

    private void applySelection() {
        selectRange(selection.getMinRow(), selection.getMinColumn(), selection.getMaxRow(),
                selection.getMaxColumn());
    }

    private boolean isPositionColumn(TableColumnBase<?, ?> column) {
        return column != null && isPositionHeaderText(column.getText());
    }

    private static boolean isPositionHeaderText(String text) {
        // Empty header text also counts as the position column, so any untitled column selects
        // whole rows.
        return text.isEmpty() || text.equals(Keys.tableColumnPos());
    }


}
