/*
 * Shows the authentication settings window with two fixed tabs: standards-based authentication,
 * and forms-based login through an embedded browser. The static show method builds a short-lived
 * instance that holds the config, title provider and owner. buildPane then creates each tab's
 * content from those values. Tab captions come from UiStrings, and each tab's node id is derived
 * from the same caption, so the two stay aligned.
 */
package seo.spider.configwindows.authentication;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.TitleProvider;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public class AuthConfigDialog {
    private final SpiderConfig config;
    private final TitleProvider settings;
    private final Window owner;

    private AuthConfigDialog(SpiderConfig config, TitleProvider settings, Window owner) {
        this.config = config;
        this.settings = settings;
        this.owner = owner;
    }

    public static void show(Window owner, SpiderConfig config, TitleProvider settings) {
        AuthConfigDialog dialog = new AuthConfigDialog(config, settings, owner);

        InfoDialog.show(owner, "Authentication", dialog.buildPane(), DialogHelpers.Resizable.FALSE, ButtonType.OK);
    }

    private Pane buildPane() {
        BorderPane root = new BorderPane();

        TabPane tabs = new TabPane();
        // Tabs cannot be closed, so both stay available for as long as the window is open.
        tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        Tab basic = new Tab(UiStrings.authenticationStandardsBased(), StandardsAuthPane.create(config));
        basic.setId(JavaFxIds.fromUserFacingString(UiStrings.authenticationStandardsBased()));
        tabs.getTabs().add(basic);
        // Unlike the standards tab, the forms tab also receives the title provider and the owner
        // window.
        Tab forms = new Tab(UiStrings.authenticationFormsBased(), EmbeddedBrowserPane.create(config, settings, owner));
        forms.setId(JavaFxIds.fromUserFacingString(UiStrings.authenticationFormsBased()));
        tabs.getTabs().add(forms);
        root.setCenter(tabs);

        return root;
    }
}
