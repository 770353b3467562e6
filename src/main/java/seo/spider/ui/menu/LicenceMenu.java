/*
 * Builds the Licence menu with two items. Buying opens the licence page in the browser from the
 * click handler itself. Entering a key runs showLicenceDialog on a later FX pulse, which opens a
 * LicenceDialog with a new LicenceConfig and the help links it shows for an invalid key or a key
 * that can't be saved.
 */
package seo.spider.ui.menu;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import seo.spider.ui.LicenceConfig;
import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.dialogs.content.LicenceDialogLinks;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.LicenceDialog;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Licence menu: buying a licence and entering a licence key.
 */
public class LicenceMenu {

    private final Menu licenceMenu;
    private final Window window;
    private final SystemInfo systemInfo;

    public LicenceMenu(Window window, SystemInfo systemInfo) {
        this.window = window;
        this.systemInfo = systemInfo;

        licenceMenu = new Menu(UiStrings.menuLicenseTitle());
        licenceMenu.setId("licence_menu");
        MenuItem buy = new MenuItem(UiStrings.menuLicenseBuyALicense());
        buy.setId(JavaFxIds.fromUserFacingString(UiStrings.menuLicenseBuyALicense()));
        buy.setOnAction(e -> BrowserOpener.open(HelpUrls.getLicenceUrl()));
        MenuItem enter = new MenuItem(UiStrings.menuLicenseEnterAKey());
        enter.setId(JavaFxIds.fromUserFacingString(UiStrings.menuLicenseEnterAKey()));
        // Deferred so the menu closes before the dialog opens.
        enter.setOnAction(e -> Platform.runLater(this::showLicenceDialog));
        licenceMenu.getItems().addAll(buy, enter);
    }

    public Menu getLicenceMenu() {
        return licenceMenu;
    }

    private void showLicenceDialog() {
        UserEventLogger.logUserClick("Licence->Enter Licence");
        // showAndWait blocks until the dialog is closed; a new LicenceConfig is created each time
        // it opens.
        new LicenceDialog(window, systemInfo, new LicenceConfig(), new LicenceDialogLinks() {
            @Override
            public String getInvalidLicenceLink() {
                return HelpUrls.getInvalidLicenceFaqUrl();
            }

            @Override
            public String getCannotSaveKeyLink() {
                return HelpUrls.getLicenceKeySaveFaqUrl();
            }
        }).showAndWait();
    }
}
