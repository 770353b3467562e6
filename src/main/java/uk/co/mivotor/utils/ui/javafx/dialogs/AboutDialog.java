/*
 * Builds and shows a modal information alert, owned by the given window, that holds a bordered
 * HTML view generated from the system info. show() calls MenuEnabler.setEnabled with false before
 * the alert and with true after it. Because showAndWait blocks, those two calls bracket the whole
 * time the alert is open.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import org.controlsfx.tools.Borders;

import uk.co.mivotor.utils.dialogs.content.AboutContent;
import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Shows the application's About dialog
 */
public class AboutDialog {

    private final Window window;

    private final SystemInfo systemInfo;

    public AboutDialog(final Window window, final SystemInfo systemInfo) {
        this.window = window;
        this.systemInfo = systemInfo;
    }

    public void show() {
        MenuEnabler.setEnabled(this.window, false);

        final Alert dialog = new Alert(Alert.AlertType.INFORMATION);
        dialog.initOwner(window);
        dialog.setTitle(Keys.menuHelpAbout() + " " + systemInfo.getApplicationName());
        // A null header text leaves the alert with no header line, so the title, icon and bordered
        // HTML carry all the information.
        dialog.setHeaderText(null);
        dialog.setGraphic(new ImageView("META-INF/icons/frog_256x256.png"));

        final AboutContent aboutContent = new AboutContent(systemInfo, 20, 13);
        // The generated HTML goes into a 450 by 250 web view with a light grey line border and no
        // inner padding. The first build() finishes the border and the second returns the wrapped
        // Node.
        final Node bordered = Borders.wrap(
                HtmlViewFactory.createWebView(aboutContent.generate(), 450, 250))
                .lineBorder().color(Color.LIGHTGREY)
                .innerPadding(0.0)
                .build()
                .build();

        final GridPane contentGrid = new GridPane();
        contentGrid.add(bordered, 0, 0);

        dialog.getDialogPane().setContent(contentGrid);
        dialog.showAndWait();

        MenuEnabler.setEnabled(this.window, true);
    }
}
