/*
 * Pairs a clearable text field with a status indicator and re-validates the text on every change,
 * publishing the result through a boolean property. setValidator swaps the text listener and
 * validates the current text at once, so the property and indicator match whichever validator is
 * installed. With no validator the indicator is hidden and the text counts as valid. getNode
 * returns the container to place in a scene.
 */
package uk.co.mivotor.utils.ui.components;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.controlsfx.control.textfield.TextFields;

import uk.co.mivotor.utils.ui.Validators.Validator;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Convenience component that wraps a {@link TextField} and includes a flag indicating whether
 * the contents of the text field is valid according to a particular {@link Validator}.
 */
public class ValidatedTextField {
  private final TextField textField = TextFields.createClearableTextField();
  private final StatusIndication statusIndication = StatusIndication.createValidStatusIndication();
  private final HBox container = new HBox(5);
  private Validator validator;
  /**
   * Starts as a no-op so the first setValidator call has a listener to remove.
   */
  private ChangeListener<String> changeListener = (v, o, n) -> {};
  private BooleanProperty valid = new SimpleBooleanProperty(true);

  public ValidatedTextField() {
    this(null);
  }

  public ValidatedTextField(Validator validator) {
    setValidator(validator);
    container.getChildren().addAll(textField, statusIndication.getComponent());

    container.setAlignment(Pos.BASELINE_LEFT);

    // make the textfield fill the width of the container
    HBox.setHgrow(textField, Priority.ALWAYS);
    textField.setMaxWidth(Double.MAX_VALUE);
  }

  public Node getNode() {
    return container;
  }

  public void setPromptText(String value) {
    textField.setPromptText(value);
  }

  public void setText(String value) {
    textField.setText(value);
  }

  public void selectAll() {
    textField.selectAll();
  }

  public void requestFocus() {
    textField.requestFocus();
  }

  public String getText() {
    return textField.getText();
  }

  public void setValidator(Validator validator) {
    // Removing the old listener first stops repeated setValidator calls from stacking listeners
    // that each validate the text.
    textField.textProperty().removeListener(changeListener);
    this.validator = validator;
    changeListener = (v, o, n) -> updateValidation(n);
    textField.textProperty().addListener(changeListener);
    // Validates the existing text right away; without this, a new validator would not apply until
    // the next edit.
    updateValidation(textField.getText());
  }

  public void removeValidator() {
    setValidator(null);
  }

  public BooleanProperty validProperty() {
    return valid;
  }

  public void setId(String id) {
    textField.setId(id);
  }

  private void updateValidation(String text) {
    if (validator != null) {
      // A failing result supplies the reason that the status indicator shows.
      final BooleanWithReason reason = validator.apply(text);
      if (reason.getBoolean()) {
        markValid();
      } else {
        markInvalid(reason.getReason());
      }
      statusIndication.setVisible(true);
    } else {
      statusIndication.setVisible(false);
      markValid();
    }
  }

  private void markValid() {
    valid.set(true);
    statusIndication.setValid();
  }

  private void markInvalid(String reason) {
    valid.set(false);
    statusIndication.setInvalid(reason);
  }
}
