/*
 * Lets the user enter an Ahrefs API token, validate it and see the subscription it belongs to.
 * Typing toggles the connect button, and onConnecting hands the token to the service. The service
 * replies asynchronously, so the subscription result is moved back onto the JavaFX thread. There
 * it either reports an error or shows the plan details and writes the remaining row count into the
 * shared rowsLeft property, which the metrics pane listens to.
 */
package seo.spider.configwindows.ahrefs;

import javafx.application.Platform;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import seo.spider.configwindows.ConnectionPane;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsService2;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.NumberFormat;

public class AhrefsAccountPane extends ConnectionPane {
    private final AhrefsService2 ahrefsApi;
    /**
     * Shared with the metrics pane of the same dialog; writing it here makes that pane recompute
     * its crawl estimate.
     */
    private final SimpleIntegerProperty rowsLeft;
    private final TextField tokenField;

    private AhrefsAccountPane(Window owner, AhrefsService2 ahrefsApi, SimpleIntegerProperty rowsLeft) {
        super(
            owner,
            "In order to use Ahrefs you need a subscription and to " +
            "<a href='https://ahrefs.com/oauth2/authorize.php?response_type=token&" +
            "client_id=YOUR_CLIENT_ID&scope=api&state=YOUR_STATE" +
            "&redirect_uri=https%3A%2F%2Fwww.seo-tool.example%2Fapis%2Fahref%2F'>generate an API access token.</a>",
            ahrefsApi
        );
        this.ahrefsApi = ahrefsApi;
        this.rowsLeft = rowsLeft;
        // Prefilled with the stored key, so a saved token can be reconnected without retyping it.
        tokenField = new TextField(ahrefsApi.getAuthKey());
        HBox.setHgrow(tokenField, Priority.ALWAYS);
        tokenField.textProperty().addListener((observer, oldValue, newValue) ->
            connectButton.setDisable(newValue.isEmpty())
        );
        // Sets the initial button state, because the listener above only fires on later edits.
        connectButton.setDisable(tokenField.getText().isEmpty());
    }

    public static AhrefsAccountPane create(Window owner, AhrefsService2 ahrefsApi, SimpleIntegerProperty rowsLeft) {
        var pane = new AhrefsAccountPane(owner, ahrefsApi, rowsLeft);
        // Content is built after construction, so createConnectionContent returns the assigned
        // tokenField rather than null.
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
        // The reply callback is wrapped in Platform.runLater so the UI updates in
        // showSubscriptionResult run on the JavaFX thread.
        ahrefsApi.setAuthKey(tokenField.getText(), subResult -> Platform.runLater(() -> showSubscriptionResult(subResult)));
    }

    @Override
    protected void onConnected() {
        // Drops the stored authorization and resets the shared row count to 0, which makes the
        // metrics pane show 0 crawlable URLs.
        ahrefsApi.clearAuthorization();
        rowsLeft.set(0);
    }

    private void showSubscriptionResult(AhrefsSubscriptionInfo result) {
        // Passes null on success and the service's error message on failure; only the success path
        // refreshes the connection state, fills in the details and updates rowsLeft.
        super.onConnectFailed(result.isOK() ? null : result.getErrorMessage());

        if (result.isOK()) {
            super.refreshConnectionState();
            showSubscriptionDetails(result);
            rowsLeft.set(result.getInfo().getRowsLeft());
        }
    }

    private void showSubscriptionDetails(AhrefsSubscriptionInfo result) {
        TextFlowUtils.setHtml(messageFlow,
            "<font color='#686868'>" +
                "<b>Subscription Type:</b> " + result.getInfo().getSubscription() +
                "</br><b>Rows Limit:</b> " + NumberFormat.USER.format(result.getInfo().getRowsLimit()) +
                "</br><b>Rows Left:</b> " + NumberFormat.USER.format(result.getInfo().getRowsLeft()) +
                "</br></br><b>Succesful Requests for crawl:</b> " + ahrefsApi.getRequestStats().getSuccessfulRequests() +
                "</br><b>Failed Requests for crawl:</b> " + ahrefsApi.getRequestStats().getFailedRequests() +
                "</br><b>Api Rows Used:</b> " + ahrefsApi.getRequestStats().getApiRowsUsed() +
            "</font>"
        );
    }
}
