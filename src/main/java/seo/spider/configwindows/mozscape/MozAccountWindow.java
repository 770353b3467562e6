/*
 * A tab for entering the Moz access id and secret key, connecting, and choosing the access level.
 * The connect button is enabled only while both fields hold text. Connecting removes the global
 * SpiderAuthenticator and calls mozApi.connect with a callback that returns to the JavaFX thread.
 * With the result, the tab updates the pane's status, shows request counts on success and
 * re-installs the authenticator from config. A change of access level goes to mozApi, to the
 * shared property watched by the metrics tab and to the metric filter in the config.
 */
package seo.spider.configwindows.mozscape;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import seo.spider.authentication.SpiderAuthenticator;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ConnectionPane;

import uk.co.mivotor.seospider.api.moz.ConnectionStatus;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozscapeService;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class MozAccountWindow extends ConnectionPane {

    private final TextField accessIdField;
    private final TextField secretKeyField;

    private final MozscapeService mozApi;
    private final SpiderConfig config;
    /**
     * Shared with the metrics tab, which rebuilds its tree whenever this property is set.
     */
    private final SimpleObjectProperty<MozAccessLevel> accessLevelProperty;

    /**
     * Private; create is the entry point and also calls showContent.
     */
    private MozAccountWindow(Window owner, SpiderConfig config, MozscapeService mozApi, SimpleObjectProperty<MozAccessLevel> accountProperty) {
        super(owner, "In order to use Mozscape you will need to enter your credentials found <a href='https://moz.com/products/mozscape/access'>here.</a>\n\n" +
                "<b>Note:</b> The Mozscape free API is limited and requires a Moz account. The Mozscape paid API is a separate subscription to Moz PRO. " +
                "Only use the paid API if you have a paid API subscription. " +
                "Please read the <a href='https://moz.com/help/guides/moz-api/mozscape/overview/free-vs-paid-access'>Moz guide</a> on free Vs paid access to the API.", mozApi);

        this.mozApi = mozApi;
        this.config = config;

        accessLevelProperty = accountProperty;

        // Both fields start with the credentials mozApi already holds.
        accessIdField = new TextField(mozApi.getAccessId());
        accessIdField.setPromptText("Access Id");
        HBox.setHgrow(accessIdField, Priority.ALWAYS);

        secretKeyField = new TextField(mozApi.getSecretKey());
        secretKeyField.setPromptText("Secret Key");
        HBox.setHgrow(secretKeyField, Priority.ALWAYS);

        secretKeyField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Each listener is given only its own field's new text, so it reads the other field
            // directly; the button needs both to be non-empty.
            connectButton.setDisable(newValue.isEmpty() || accessIdField.getText().isEmpty());
        });

        accessIdField.textProperty().addListener((observable, oldValue, newValue) -> {
            connectButton.setDisable(newValue.isEmpty() || secretKeyField.getText().isEmpty());
        });

        // The listeners fire only on later edits, so the starting state must be set here, for
        // example disabled when a field opens blank.
        connectButton.setDisable(accessIdField.getText().isEmpty() || secretKeyField.getText().isEmpty());
    }

    public static MozAccountWindow create(Window owner, SpiderConfig config, MozscapeService mozApi, SimpleObjectProperty<MozAccessLevel> accountProperty) {
        final MozAccountWindow accountWindow = new MozAccountWindow(owner, config, mozApi, accountProperty);
        accountWindow.showContent();
        return accountWindow;
    }

    @Override
    public String getTitle() {
        return "Account information";
    }

    @Override
    protected Node createConnectionContent() {
        final GridPane content = new GridPane();
        content.setHgap(5);
        content.setVgap(5);
        HBox.setHgrow(content, Priority.ALWAYS);

        final Label accessIdLabel = new Label("Access Id:");
        final Label secretKeyLabel = new Label("Secret Key:");
        final Label accountLabel = new Label("Account Type:");

        content.add(accessIdLabel, 0, 0);
        content.add(accessIdField, 1, 0);

        content.add(secretKeyLabel, 0, 1);
        content.add(secretKeyField, 1, 1);

        content.add(accountLabel, 0, 2);
        // The third row holds the access-level choice box built by onConnectClicked.
        content.add(onConnectClicked(), 1, 2);

        GridPane.setHalignment(accessIdLabel, HPos.RIGHT);
        GridPane.setHalignment(secretKeyLabel, HPos.RIGHT);
        GridPane.setHalignment(accountLabel, HPos.RIGHT);

        GridPane.setHgrow(accessIdField, Priority.ALWAYS);
        GridPane.setHgrow(secretKeyField, Priority.ALWAYS);

        return content;
    }

    @Override
    protected void onConnecting() {

        // un-install the global spider authenticator while connecting
        SpiderAuthenticator.uninstall();

        // runLater moves handling of the status onto the JavaFX application thread, which the UI
        // updates in onConnectionStatus need.
        mozApi.connect(accessIdField.getText(),
                secretKeyField.getText(),
                status -> {
                    Platform.runLater(() -> onConnectionStatus(status));
                });
    }

    @Override
    protected void onConnected() {
        mozApi.clearAuthorization();
    }

    private void onConnectionStatus(ConnectionStatus status) {
        // onConnectFailed is called for both outcomes, with null when the status is OK and the
        // error message otherwise.
        super.onConnectFailed(status.isOK() ? null : status.getErrorMessage());
        if (status.isOK()) {
            super.refreshConnectionState();
            // Usage stats are shown only after a successful connection.
            showUsageStats();
        }
        // re-install the spiderAuthenticator.
        SpiderAuthenticator.installPreconfigured(config);
    }

    private Node onConnectClicked() {
        final ChoiceBox<MozAccessLevel> accountCombo = new ChoiceBox();
        accountCombo.setConverter(new MozAccessLevelConverter());
        accountCombo.setItems(FXCollections.observableArrayList(MozAccessLevel.values()));

        // The current level is selected before the listener is attached, so the initial selection
        // does not log or rewrite the config.
        accountCombo.getSelectionModel().select(mozApi.getAccessLevel());
        accountCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            UserEventLogger.logUserClick("Moz Access Level " + newValue);
            mozApi.setAccessLevel(newValue);
            // Setting the shared property makes the metrics tab rebuild its tree for the new
            // level.
            accessLevelProperty.set(newValue);
            // The config's chosen metrics are also filtered to match the new level.
            config.getMozscapeConfig().filterMetricsByAccessLevel(newValue);
        });

        HBox box = new HBox(10d);
        box.getChildren().add(accountCombo);
        box.setAlignment(Pos.BASELINE_LEFT);
        return box;
    }

    private void showUsageStats() {
        // Writes the mozApi request counts into messageFlow as grey HTML text.
        final String SPAN_START = "<font color='#686868'>";
        final String SPAN_END = "</font>";
        TextFlowUtils.setHtml(messageFlow, SPAN_START
                + "<b>Succesful Requests for crawl:</b> " + mozApi.getStats().getSuccessfulRequests() + "</br>"
                + "<b>Failed Requests for crawl:</b> " + mozApi.getStats().getFailedRequests() + "</br>"
                + "<b>Total Rows Used:</b> " + mozApi.getStats().getUrlsRequested()
                + SPAN_END + SPAN_END);
    }
}
