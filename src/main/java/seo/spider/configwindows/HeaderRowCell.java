/*
 * Renders one editable HTTP header in the header list as a name combo box, a value field and a
 * delete button. Every edit changes the header object in place and then asks the parent dialog to
 * save the whole list. The name combo offers the default header specs with type-ahead completion.
 * Choosing a name rebinds the value field's completion to the values known for that name. The row
 * graphic is rebuilt each time the cell is updated, so listeners and completion bindings belong to
 * that build only.
 */
package seo.spider.configwindows;

import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.net.DefaultHeaders;
import seo.spider.net.HttpHeader;
import seo.spider.net.RequestHeaderSpec;

import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.ui.components.ComponentFactory;

class HeaderRowCell extends ListCell<HttpHeader>
{
   private final ListView<HttpHeader> headerList;

   /**
    * Completion bindings for the current row. They are disposed and replaced as the combo opens or
    * closes and as the chosen name changes.
    */
   private AutoCompletionBinding<String> nameCompletion;
   private AutoCompletionBinding<String> valueCompletion;
   final HttpHeaderDialog parent;

   public HeaderRowCell(HttpHeaderDialog parent, ListView headerList)
   {
      super();
      this.parent = parent;
      this.headerList = headerList;
      setPrefHeight(40);
   }

   @Override
   protected void updateItem(HttpHeader item, boolean empty)
   {
      refreshItem(item, empty);
   }

   protected void refreshItem(HttpHeader item, boolean empty)
   {
      // The superclass must update first so that getItem and getIndex reflect the new item before
      // the row is built.
      super.updateItem(item, empty);

      if (!empty)
      {
         setGraphic(buildRow());
      }
      else
      {
         // Clearing both graphic and text stops a reused cell from still showing a header it no
         // longer holds.
         setGraphic(null);
         setText(null);
      }
   }

   private Node buildRow()
   {
      HBox row = new HBox(10);
      row.setAlignment(Pos.CENTER);

      if (getItem() != null)
      {
         TextField valueField = new TextField(getItem().getValue());
         valueField.setPromptText("Header Value");
         valueField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
            getItem().setValue(newValue);
            parent.saveHeaders(headerList);
         });

         ComboBox<RequestHeaderSpec> comboBox = buildNameCombo(valueField);

         Button deleteButton = ComponentFactory.createButton(FontAwesome.Glyph.TRASH, event -> {
            // Removes the header by object and then saves, so the saved list no longer contains
            // it.
            headerList.getItems().remove(getItem());
            parent.saveHeaders(headerList);
         });

         HBox.setHgrow(valueField, Priority.ALWAYS);
         row.getChildren().add(comboBox);
         row.getChildren().add(valueField);
         row.getChildren().add(deleteButton);

         // A new row with neither a selected nor a typed name gets focus in its name editor.
         // runLater defers the request until the row has been placed in the scene.
         if (comboBox.getSelectionModel().isEmpty() && comboBox.getEditor().getText().isEmpty())
         {
            Platform.runLater(() -> comboBox.getEditor().requestFocus());
         }
      }

      // The first row cannot be edited
      setDisable(getIndex() == 0);

      return row;
   }

   private ComboBox<RequestHeaderSpec> buildNameCombo(TextField valueField)
   {
      ComboBox<RequestHeaderSpec> comboBox = ComponentFactory.createEditableComboBox(
         DefaultHeaders.defaultHeaderSpecs(),
         "Header Name",
         ComponentFactory.oneLineListCell(RequestHeaderSpec::getName),
         SfStringUtils.createStringConverter(
            name -> name == null ? "" : name.getName(),
            name -> new RequestHeaderSpec(name)
         )
      );

      bindNameCompletion(comboBox);
      // The completion popup is removed while the drop-down list is open and bound again when the
      // list closes, so the two lists never show together.
      comboBox.setOnShown(event -> nameCompletion.dispose());
      comboBox.setOnHidden(event -> bindNameCompletion(comboBox));

      comboBox.valueProperty().addListener((ChangeListener<RequestHeaderSpec>) (observable, oldValue, newValue) -> {

         // A typed name becomes a new spec through the converter. Matching by name against the
         // defaults means a typed name equal to a default spec's name picks up that default's
         // known values.
         Optional<RequestHeaderSpec> existing = comboBox.getItems().stream()
            .filter(header -> header.getName().equals(newValue.getName()))
            .findFirst();

         // The old binding is disposed before a new one is made, so only one completion list stays
         // attached to the value field.
         if (this.valueCompletion != null)
         {
            this.valueCompletion.dispose();
         }

         this.valueCompletion = TextFields.bindAutoCompletion(valueField, existing.orElse(newValue).getValues());
         this.valueCompletion.setDelay(0);

         getItem().setName(existing.orElse(newValue).getName());
         parent.saveHeaders(headerList);
      });

      Optional<RequestHeaderSpec> selectedItem = comboBox.getItems().stream()
         .filter(header -> header.getName().equals(getItem().getName()))
         .findFirst();

      // A known name is selected from the list. Any other name is placed as plain text in the
      // editor, including an empty name on a new header.
      if (selectedItem.isPresent())
      {
         comboBox.getSelectionModel().select(selectedItem.get());
      }
      else
      {
         comboBox.getEditor().setText(getItem().getName());
      }

      return comboBox;
   }

   private void bindNameCompletion(ComboBox<RequestHeaderSpec> comboBox)
   {
      nameCompletion = TextFields.bindAutoCompletion(comboBox.getEditor(),
         comboBox.getItems().stream().map(RequestHeaderSpec::getName).collect(Collectors.toList()));
      nameCompletion.setDelay(0);
   }
}
