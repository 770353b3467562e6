/*
 * Shows a popup window opened by the login browser in its own resizable dialog. insertBrowser
 * defers the work to the JavaFX thread, where the popup's browser is wrapped in a view sized to
 * the requested bounds. The dialog and the browser are tied together, so ending either one ends
 * the other.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;

class AuthPopupContainer implements PopupContainer {
    private final Window owner;

    AuthPopupContainer(Window owner) {
        this.owner = owner;
    }

    @Override
    public void insertBrowser(Browser browser, Rectangle initialBounds) {
        // Creating and showing the dialog is moved onto the JavaFX application thread, which
        // JavaFX requires for building windows.
        Platform.runLater(() -> showPopup(browser, initialBounds));
    }

    private void showPopup(Browser browser, Rectangle initialBounds) {
        BrowserView browserView = new BrowserView(browser);
        browserView.setPrefSize(initialBounds.getWidth(), initialBounds.getHeight());

        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.initOwner(owner);
        alert.setTitle("Popup");
        alert.setHeaderText("");

        DialogPane dialogPane = alert.getDialogPane();
        dialogPane.setContent(browserView);
        alert.getButtonTypes().setAll(ButtonType.CLOSE);
        alert.setResizable(true);

        // Hiding the dialog disposes the popup browser, and disposing the browser hides the dialog
        // on the JavaFX thread.
        alert.setOnHiding(event -> browser.dispose());
        browser.addDisposeListener(event -> Platform.runLater(alert::hide));

        DialogHelpers.show(alert);
    }
}
