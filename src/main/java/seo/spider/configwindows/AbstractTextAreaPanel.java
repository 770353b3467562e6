/*
 * Base for a settings tab with a single text area. An HTML description sits above a growing text
 * area whose text comes from getText and goes back through setText on every edit. Without edit
 * rights the whole content is disabled and a licence notice is placed on top.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.LineEndingFormatter;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

abstract class AbstractTextAreaPanel {
   private boolean editable = false;

   AbstractTextAreaPanel(final boolean editable) {
      this.editable = editable;
   }

   /**
    * A new pane and text area are built on each call, so each view starts from the current getText
    * value.
    */
   Node getView() {
      return buildPane();
   }

   abstract String getText();

   abstract void setText(String text);

   abstract String getId();

   abstract String getDescriptionHtml();

   private Node buildPane() {
      BorderPane borderPane = new BorderPane();
      borderPane.setPadding(new Insets(10));

      borderPane.setCenter(buildContent());
      // Disabling the centre greys out the description as well as the text area.
      if (!editable) {
         borderPane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
         borderPane.getCenter().setDisable(true);
      }

      return borderPane;
   }

   private Node buildContent() {
      TextArea textArea = buildTextArea();
      VBox vBox = new VBox(10);
      vBox.getChildren().add(TextFlowUtils.createFromHtml(getDescriptionHtml()));
      vBox.getChildren().add(textArea);
      VBox.setVgrow(textArea, Priority.ALWAYS);
      return vBox;
   }

   private TextArea buildTextArea() {
      // The initial text is set before the listener is added, so setText is not called for it.
      TextArea textArea = new TextArea(getText());
      textArea.setId(getId());
      textArea.positionCaret(0);

      textArea.textProperty().addListener(observable -> setText(textArea.getText()));

      textArea.setDisable(!editable);
      textArea.setTextFormatter(new LineEndingFormatter());
      return textArea;
   }
}
