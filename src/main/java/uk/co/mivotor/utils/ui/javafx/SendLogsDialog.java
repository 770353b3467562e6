package uk.co.mivotor.utils.ui.javafx;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.utils.CrashDialogData;
import uk.co.mivotor.utils.utils.JavaFXLogZipFileWriter;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * A dialog allowing users to opt to save log files
 */
public class SendLogsDialog {
  private SendLogsDialog() {}

  /**
   * Shows the crash dialog with buttons to close (without saving logs) and to save logs
   * with a file save dialogue
   *
   * @param window the window that the savelogs dialog should be relative to
   * @param title the title of the window
   * @param contentText the content text to display to the user
   * @param onIgnore the callback to run if the user presses Ignore, otherwise passed to the log writer
   * @param expandedContent the inner contents of the dialog, hidden from view unless requested
   * @param systemInfo a {@link SystemInfo} object
   * @param savedFileName the file name to use in the file save dialogue
   */
  public static void showWithExpandableContent(
      Window window,
      String title,
      String contentText,
      CrashDialogData.ErrorCallback onIgnore,
      String expandedContent,
      SystemInfo systemInfo,
      String savedFileName) {

    // Both buttons are built fresh for each call; the choice is later matched against this send
    // instance.
    final ButtonType ignore = new ButtonType(Keys.buttonIgnore());
    final ButtonType send = new ButtonType(Keys.buttonSaveLogs());

    final Optional<ButtonType> response = ErrorDialog.showAndWaitWithExpandedContent(
        window, title, contentText, expandedContent, ignore, send);

    // Both public variants share this step, so the callback handling is the same whether or not
    // the dialog has expandable content.
    sendLogsIfChosen(window, systemInfo, savedFileName, response, send, onIgnore);
  }

  /**
   * Shows the crash dialog with buttons to close (without saving logs) and to save logs
   * with a file save dialogue
   *
   * @param window the window that the savelogs dialog should be relative to
   * @param title the title of the window
   * @param contentText the content text to display to the user
   * @param onIgnore the callback to run if the user presses Ignore, otherwise passed to the log writer
   * @param systemInfo a {@link SystemInfo} object
   * @param savedFileName the file name to use in the file save dialogue
   */
  public static void showAndWait(
      Window window,
      String title,
      String contentText,
      CrashDialogData.ErrorCallback onIgnore,
      SystemInfo systemInfo,
      String savedFileName) {

    final ButtonType ignore = new ButtonType(Keys.buttonIgnore());
    final ButtonType send = new ButtonType(Keys.buttonSaveLogs());

    final Optional<ButtonType> response = ErrorDialog.showAndWait(
        window, title, contentText, ignore, send);

    sendLogsIfChosen(window, systemInfo, savedFileName, response, send, onIgnore);
  }

  private static void sendLogsIfChosen(
      Window window,
      SystemInfo systemInfo,
      String savedFileName,
      Optional<ButtonType> response,
      ButtonType send,
      CrashDialogData.ErrorCallback callback) {
    // Only the Save Logs button writes logs; Ignore, closing the dialog or any other result runs
    // the callback straight away.
    if (response.isPresent() && response.get().equals(send)) {
      // On saving, the callback is passed to the writer instead of being run here, so it runs
      // once, from the writer, rather than before the logs are written.
      new JavaFXLogZipFileWriter(
          window, systemInfo, savedFileName, () -> callback.call())
          .write();
    } else {
      callback.call();
    }
  }
}
