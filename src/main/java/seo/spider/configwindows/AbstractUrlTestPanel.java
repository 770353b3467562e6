/*
 * Base for a URL test tab with an editable test URL field, a read-only encoded-URL field and a
 * read-only result field. Every change to the URL text calls the subclass's onUrlChanged. That
 * method reaches the three fields through the package-private getters to read the input and write
 * the output. Without the full version all three fields are disabled, and getView puts a licence
 * notice first.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.strings.UiStrings;

abstract class AbstractUrlTestPanel {
   private final boolean enabled;
   private final TextField urlField;
   private final TextField testResultField;
   private final TextField encodedField;

   AbstractUrlTestPanel(final SpiderConfig settings) {
      enabled = settings.isFullVersionEnabled();

      // The default URL is set before the listener is attached, so onUrlChanged does not run for
      // it during construction.
      urlField = new TextField("http://www.example.com");
      urlField.textProperty().addListener(observable -> onUrlChanged());
      urlField.setDisable(!enabled);

      encodedField = new TextField();
      encodedField.setEditable(false);
      encodedField.setDisable(!enabled);

      testResultField = new TextField();
      testResultField.setEditable(false);
      testResultField.setDisable(!enabled);
      // The stylesheet is resolved through ExcludeDialog's class loader. A missing resource
      // makes getResource return null and the constructor throw.
      testResultField.getStylesheets().add(ExcludeDialog.class.getResource("/css/url_test_textarea.css").toExternalForm());
   }

   abstract void onUrlChanged();

   final Pane getView() {
      VBox mainPane = new VBox(10);
      mainPane.setPadding(new Insets(10));

      if (!enabled) {
         mainPane.getChildren().add(new Label(UiStrings.configurationLicencedUsersOnly()));
      }

      mainPane.getChildren().add(createLabeledRow(urlField, "Test URL"));
      mainPane.getChildren().add(createLabeledRow(encodedField, "Encoded URL"));
      // Unlike the other two fields, the result field is added without a label row.
      mainPane.getChildren().add(testResultField);
      return mainPane;
   }

   TextField getUrlField() {
      return urlField;
   }

   TextField getEncodedField() {
      return encodedField;
   }

   TextField getTestResultField() {
      return testResultField;
   }

   private Node createLabeledRow(Node node, String labelText) {
      VBox vBox = new VBox();
      vBox.getChildren().add(new Label(labelText));
      vBox.getChildren().add(node);
      return vBox;
   }
}
