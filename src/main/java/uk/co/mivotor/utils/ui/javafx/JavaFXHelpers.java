package uk.co.mivotor.utils.ui.javafx;

import javafx.stage.Stage;

/**
 *  Class for methods that help with JavaFX code
 */
public class JavaFXHelpers {

  private JavaFXHelpers() {}

  @SuppressWarnings("unchecked")
  public static <E> E getSceneNode(Stage stage, String id) {
    return (E) stage.getScene().lookup("#" + id);
  }
}
