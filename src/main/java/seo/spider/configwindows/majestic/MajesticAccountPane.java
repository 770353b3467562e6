/*
 * Shows the Majestic account tab: a token field plus a connect button, with the subscription's
 * unit totals displayed after a successful connect. The connect button stays disabled while the
 * token is empty. onConnecting hands the token to the MajesticClient, whose callback is moved onto
 * the JavaFX thread before showConnectResult runs. The three unit totals go into IntegerProperty
 * objects the caller supplies, so any other pane holding the same properties sees them change.
 */
package seo.spider.configwindows.majestic;

import static uk.co.mivotor.utils.utils.NumberFormat.USER;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.configwindows.ConnectionPane;

import uk.co.mivotor.seospider.api.majestic.MajesticClient;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class MajesticAccountPane extends ConnectionPane {

    private static final Logger LOGGER = LogManager.getLogger(MajesticAccountPane.class);

    private final MajesticClient api;
    private final TextField tokenField;
    /**
     * Shared with MajesticMetricsPane through MajesticConfigWindow; storeUnits writes them here.
     */
    private final IntegerProperty indexItemUnits;
    private final IntegerProperty analysisUnits;
    private final IntegerProperty retrievalUnits;

    private MajesticAccountPane(Window owner, MajesticClient api, IntegerProperty indexItemUnits, IntegerProperty
            analysisUnits, IntegerProperty retrievalUnits) {
        super(owner,
                "In order to use Majestic you need a subscription and to <a href='https://majestic.com/apps/YOUR_APP_ID'>generate an Open Apps access token.</a>",
                api);
        this.indexItemUnits = indexItemUnits;
        this.analysisUnits = analysisUnits;
        this.retrievalUnits = retrievalUnits;
        this.api = api;
        // Pre-filled with the key the client already holds, so a stored token can be reconnected
        // without retyping.
        tokenField = new TextField(this.api.getAuthKey());
        HBox.setHgrow(tokenField, Priority.ALWAYS);
        // Keeps the button in step with later edits; the listener does not fire for the initial
        // text, hence the explicit call below.
        tokenField.textProperty().addListener((observable, oldValue, newValue) -> {
            connectButton.setDisable(newValue.isEmpty());
        });
        connectButton.setDisable(tokenField.getText().isEmpty());
    }

    public static MajesticAccountPane create(Window owner, MajesticClient api, IntegerProperty indexItemUnits,
                                             IntegerProperty analysisUnits,
                                             IntegerProperty retrievalUnits) {

        MajesticAccountPane pane = new MajesticAccountPane(owner, api, indexItemUnits, analysisUnits, retrievalUnits);
        // showContent runs only after the constructor has set tokenField, which
        // createConnectionContent returns; calling it earlier would hand the base class a null
        // node.
        pane.showContent();
        return pane;
    }

    @Override
    public String getTitle() {
        return "Account information";
    }

    @Override
    protected Node createConnectionContent() {
        return tokenField;
    }

    @Override
    protected void onConnecting() {
        // The connect callback may arrive off the JavaFX thread, so Platform.runLater moves the UI
        // update onto it.
        api.connect(tokenField.getText(), info -> Platform.runLater(() -> showConnectResult(info)));
    }

    @Override
    protected void onConnected() {
        api.clearAuthorization();
    }

    private void showConnectResult(MajesticSubscriptionInfo info) {
        // Stays null on success and is passed to onConnectFailed in both branches, followed by a
        // connection-state refresh.
        String errorMessage = null;
        LOGGER.info("Majestics connect response: " + info);
        if (info.isOK()) {
            // Units are stored before the message is built because the message reads them back
            // from the properties.
            storeUnits(info);
            TextFlowUtils.setHtml(messageFlow, "<font color='#686868'><b>API Index Item Units:</b> " + USER.format
                    (indexItemUnits.get()) + "<br /><b>Analysis Units:</b> " + USER.format(analysisUnits.get())
                    + "<br /><b>API Retrieval Units:</b> " + USER.format(retrievalUnits.get()) + "</font>");
        } else {
            errorMessage = info.getErrorMessage();
        }
        onConnectFailed(errorMessage);
        refreshConnectionState();
    }

    private void storeUnits(MajesticSubscriptionInfo info) {
        indexItemUnits.set(info.getTotalIndexItemInfoResUnits());
        analysisUnits.set(info.getTotalAnalysisResUnits());
        retrievalUnits.set(info.getTotalRetrievalResUnits());
    }
}
