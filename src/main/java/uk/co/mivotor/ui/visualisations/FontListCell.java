/*
 * A list cell for the font chooser: each FontOption is shown as the label it creates, and empty or
 * null rows show no graphic.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.control.ListCell;

class FontListCell extends ListCell<FontOption> {

  final BaseVisualisation view;

  FontListCell(BaseVisualisation vis) {
    this.view = vis;
  }

  protected void renderItem(FontOption item, boolean empty) {
    super.updateItem(item, empty);
    setGraphic(item == null || empty ? null : item.createLabel());
  }

  @Override
  protected void updateItem(FontOption item, boolean empty) {
    renderItem(item, empty);
  }
}
