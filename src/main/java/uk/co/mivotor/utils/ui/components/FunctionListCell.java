/*
 * List cell whose text is the given function applied to its item.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.function.Function;

import javafx.scene.control.ListCell;

final class FunctionListCell<T> extends ListCell<T> {
  private final Function<T, String> function;

  public FunctionListCell(Function<T, String> function) {
    this.function = function;
  }

  @Override
  protected final void updateItem(T item, boolean empty) {
    super.updateItem(item, empty);
    // Null items, including empty rows, show an empty string, so the function never receives null.
    setText(item == null ? "" : function.apply(item));
  }
}
