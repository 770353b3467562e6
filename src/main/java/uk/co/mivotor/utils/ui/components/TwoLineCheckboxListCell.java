package uk.co.mivotor.utils.ui.components;

import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;

public class TwoLineCheckboxListCell<T> extends TwoLineListCell<Selectable<T>> {
  private final ListView<Selectable<T>> listView;
  private final ClickBehaviour clickBehaviour;

  public enum ClickBehaviour {
    TOGGLE_CHECKBOX,
    SELECT_CELL
  }

  TwoLineCheckboxListCell(Function<Selectable<T>, String> firstTextFunction,
      Function<Selectable<T>, String> secondTextFunction,
      ListView<Selectable<T>> listView,
      ClickBehaviour clickBehaviour) {
    super(firstTextFunction, secondTextFunction, listView);
    this.listView = listView;
    this.clickBehaviour = clickBehaviour;
  }

  @Override
  protected Node createGraphic() {
    // Empty cells get only the two labels, with no checkbox.
    if (getItem() != null) {
      final HBox hbox = new HBox(5);
      hbox.setAlignment(Pos.CENTER_LEFT);
      // Focus stays with the ListView so arrow keys keep moving through the list after a toggle.
      final CheckBox checkBox = new CheckBox() {
        @Override
        public final void requestFocus() {
          // do nothing - the ListView is focused once the checkbox is toggled
        }
      };
      checkBox.setSelected(this.getItem().isSelected());
      // Keeps the item's flag in step with the box, then focuses and selects this row so keyboard
      // and selection follow the click, and re-renders the cell.
      checkBox.selectedProperty().addListener((prop, oldVal, newVal) -> {
        this.getItem().setSelected(newVal);
        listView.requestFocus();
        listView.getSelectionModel().select(getItem());
        updateItem(getItem(), isEmpty());
      });
      if (clickBehaviour == ClickBehaviour.TOGGLE_CHECKBOX) {
        // The whole cell toggles the box on click; with SELECT_CELL a click on the text only
        // selects the row through the list's own handling.
        // An emptied cell keeps this handler, as updateItem does not rebuild its graphic, so a
        // click there must not toggle the old box.
        setOnMouseClicked(e -> {
          if (getItem() != null) {
            checkBox.setSelected(!checkBox.isSelected());
          }
        });
      }
      hbox.getChildren().addAll(checkBox, super.createGraphic());
      return hbox;
    } else {
      return super.createGraphic();
    }
  }
}
