/*
 * Renders account names in a list and, on a double-click of a filled row, passes that row's
 * current name to the supplied callback. Empty rows get no text and no click handler.
 */
package seo.spider.configwindows.google.service;

import java.util.function.Consumer;

import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;

class AccountCell extends ListCell<String> {

    private final Consumer<String> onDoubleClick;
    final GoogleServiceAccountConfigTab tab;

    public AccountCell(GoogleServiceAccountConfigTab tab, Consumer<String> onDoubleClick) {
        this.tab = tab;
        this.onDoubleClick = onDoubleClick;
    }

    /**
     * Cells are reused, so an empty row must drop the handler it had before; otherwise a
     * double-click on it would still reach the callback.
     */
    protected void updateCell(String item, boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            setText(null);
            setOnMouseClicked(null);
        } else {
            setText(item);
            setOnMouseClicked((MouseEvent e) -> {
                if (e.getClickCount() == 2) {
                    this.onDoubleClick.accept(getItem());
                }
            });
        }
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        updateCell(item, empty);
    }
}
