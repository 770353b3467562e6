/*
 * Edits the config's custom request headers through a list view whose first row is always the
 * User-Agent, taken from the user agent settings and never written back. The view and the config's
 * header list are kept in step by hand. populateHeaders copies the config into the view, and
 * saveHeaders copies every row after the first back into the config. Reset replaces the config
 * list with the defaults and then repopulates the view. Without the full version the header pane
 * is disabled under a notice.
 */
package seo.spider.configwindows;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.net.DefaultHeaders;
import seo.spider.net.HttpHeader;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

/**
 * Provides a Facility to add and remove HTTP headers to the spiders HTTP requests.
 */
public class HttpHeaderDialog {

    private final SpiderConfig spiderConfig;
    private final Region content;

    private HttpHeaderDialog(SpiderConfig spiderConfig) {
        this.spiderConfig = spiderConfig;
        // The licence state is read once, here, so the pane doesn't follow later changes to it.
        this.content = createContent(spiderConfig.isFullVersionEnabled());
    }

    /**
     * Display the dialog in a new Window.
     */
    public static void show(Window pWindow, SpiderConfig spiderConfig) {
        new HttpHeaderDialog(spiderConfig).showDialog(pWindow);
    }

    private void showDialog(Window pWindow) {
        InfoDialog.show(pWindow, "Custom HTTP Headers", getContent(), DialogHelpers.Resizable.FALSE);
    }

    private Node getContent() {
        return content;
    }

    private Region createContent(final boolean fullVersionEnabled) {
        final Region headersPane = createButtonsPane();
        final BorderPane contentPane = new BorderPane(headersPane);

        contentPane.setPadding(new Insets(10));

        if (!fullVersionEnabled) {
            contentPane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
            headersPane.setDisable(true);
        }

        return contentPane;
    }


    private Region createButtonsPane() {
        final ListView<HttpHeader> headersListView = createHeaderList();
        final HBox hbox = new HBox(10);
        final BorderPane border = new BorderPane(headersListView);
        final Label lblUaTip = new Label("Note: User-Agent can be configured from the User Agent " +
                "configuration menu");

        hbox.setPadding(new Insets(10, 0, 0, 0));
        hbox.setAlignment(Pos.BASELINE_RIGHT);
        lblUaTip.setPadding(new Insets(0, 0, 10, 0));

        hbox.getChildren().add(ComponentFactory.createButton("Add", event -> {
            // A new blank row is saved to the config at once, so it is stored even before the user
            // fills it in.
            headersListView.getItems().add(new HttpHeader("", ""));
            saveHeaders(headersListView);
        }));

        hbox.getChildren().add(ComponentFactory.createButton("Reset to default", event -> {
            // The config is reset first because populateHeaders rebuilds the view from the config.
            resetHeaders();
            populateHeaders(headersListView);
        }));

        border.setTop(lblUaTip);
        border.setBottom(hbox);

        return border;
    }

    private ListView<HttpHeader> createHeaderList() {
        final ListView<HttpHeader> headersListView = new ListView<>();

        populateHeaders(headersListView);
        headersListView.setCellFactory(listView -> new HeaderRowCell(this, listView));
        // Any selection is cleared later on the FX thread through runLater, so rows never stay
        // highlighted. Clearing it directly would change the selection while that same change is
        // still being reported.
        headersListView.getSelectionModel().selectedIndexProperty().addListener((obs, ov, nv) ->
                Platform.runLater(() -> headersListView.getSelectionModel().clearSelection()));
        headersListView.setPrefWidth(710);

        return headersListView;
    }

    private void resetHeaders() {
        spiderConfig.getCustomHttpHeadersConfig().getHeaders().clear();
        spiderConfig.getCustomHttpHeadersConfig().getHeaders().addAll(DefaultHeaders.defaultHeaders());
    }

    private void populateHeaders(ListView<HttpHeader> headersListView) {
        // add user agent at first and make it non editable/removable
        final HttpHeader userAgent =
                new HttpHeader("User-Agent",
                        spiderConfig.getPersistableState().mUserAgentConfig.getUserAgent());
        // Clearing first means repeated calls, such as after Reset, don't add a second User-Agent
        // row or duplicate the headers.
        headersListView.getItems().clear();
        headersListView.getItems().add(userAgent);

        // populate list with loaded headers
        headersListView.getItems().addAll(spiderConfig.getCustomHttpHeadersConfig().getHeaders());
    }

    /**
     * Relies on row 0 being the User-Agent that populateHeaders inserts. subList(1, size) skips
     * that row, so four rows save three headers. The subList is a live view of the items, and
     * addAll copies it into the cleared config list. The method is package-private so code outside
     * this class, such as the row cells that are given this dialog, can call it.
     */
    final void saveHeaders(final ListView<HttpHeader> headersListView) {
        // save list of headers, exclude user agent
        final List<HttpHeader> headers = headersListView.getItems().subList(1,
                headersListView.getItems().size());
        spiderConfig.getCustomHttpHeadersConfig().getHeaders().clear();
        spiderConfig.getCustomHttpHeadersConfig().getHeaders().addAll(headers);
    }

}
