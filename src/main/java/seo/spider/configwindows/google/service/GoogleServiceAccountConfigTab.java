/*
 * Handles connecting to, switching between and disconnecting from Google accounts by swapping the
 * tab's content between an accounts view and a connected view. updateUi switches between states:
 * NOT_CONNECTED rebuilds the account list and buttons, CONNECTED shows the signed-in account with
 * a disconnect button, and the two awaiting states disable the account controls. Blocking service
 * calls run on a one-thread executor and report back to the JavaFX thread through
 * Platform.runLater before updateUi is called. The connecting property is true from the start of a
 * connect attempt until its progress dialog closes.
 */
package seo.spider.configwindows.google.service;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SelectionModel;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.Duration;

import org.apache.commons.io.FileExistsException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.tools.Borders;

import seo.spider.configwindows.ConfigColors;
import seo.spider.google.service.AccountStore;
import seo.spider.google.service.GoogleServiceFacade;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.ClipboardHelpers;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Handles the connect, disconnect and switching of Google Accounts.
 */
public class GoogleServiceAccountConfigTab implements ConfigTab {

    private static final Logger LOG = LogManager.getLogger(GoogleServiceAccountConfigTab.class);

    /**
     * One worker thread runs connect and disconnect tasks in the order they are submitted, so a
     * disconnect queued behind a pending connect waits for that connect to finish.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Google Service Connect"));
    private final Window window;

    private final AccountStore accountStore;
    private final AccountList accountList;
    private final GoogleServiceFacade service;

    private final BorderPane pane;
    private final VBox rootBox;
    private final TextFlow messageFlow;
    /**
     * Nodes of the accounts view that disableControls switches off; the list is refilled each time
     * showAccountsView rebuilds the view.
     */
    private final List<Node> controls;

    private Label statusLabel;
    private VBox statusBox;
    /**
     * Set by the progress dialog's cancel action and checked by the worker only after authorize
     * returns; setting it does not stop that call.
     */
    private boolean cancelled;
    /**
     * True while a connect attempt is in progress; other code sees it read-only through
     * connectingProperty.
     */
    private SimpleBooleanProperty connecting = new SimpleBooleanProperty(false);

    public GoogleServiceAccountConfigTab(Window window, AccountList accountList, GoogleServiceFacade service) {
        this.window = window;
        this.accountStore = service.getAccountStore();
        this.accountList = accountList;
        this.service = service;

        this.rootBox = createRootBox();
        this.messageFlow = new TextFlow();

        this.controls = new LinkedList<>();
        // The status views must exist before updateUi runs, because updateUi writes to statusLabel
        // and adds statusBox to the root.
        initStatusViews();

        // The first view depends on whether the service already holds an authorization, so opening
        // the tab while connected shows the connected view.
        ConnectState initialConnectState = this.service.isAuthorized() ? ConnectState.CONNECTED : ConnectState.NOT_CONNECTED;
        updateUi(initialConnectState);
        this.pane = new BorderPane(rootBox);
    }

    @Override
    public BorderPane getPane() {
        return pane;
    }

    @Override
    public String getTitle() {
        return "User Account";
    }

    @Override
    public String getDescription() {
        return "Connect and disconnect from user accounts";
    }

    @Override
    public void setEnabled(boolean enabled) {
        rootBox.setDisable(!enabled);
    }

    public ReadOnlyBooleanProperty connectingProperty() {
        return connecting;
    }

    private VBox createRootBox() {
        VBox box = new VBox(10);
        box.setPadding(new Insets(10, 0, 0, 0));
        return box;
    }

    /**
     * Builds a new button and a new list each time, so nodes disabled by an earlier awaiting state
     * are replaced by new ones rather than re-enabled.
     */
    private void showAccountsView() {
        Button createBtn = createNewAccountButton();
        Node accountsPane = createAccountsPanel();

        // The controls list is reset to the nodes just built, so disableControls acts on what is
        // on screen.
        controls.clear();
        controls.add(createBtn);
        controls.add(accountsPane);

        rootBox.getChildren().clear();
        rootBox.getChildren().add(createBtn);
        rootBox.getChildren().add(accountsPane);
        // statusBox and messageFlow are shared nodes; clearing the children first lets them be
        // added again without appearing in the root twice.
        rootBox.getChildren().add(statusBox);
        rootBox.getChildren().add(messageFlow);
    }

    private void showConnectedView() {
        rootBox.getChildren().clear();
        rootBox.getChildren().add(createDisconnectButton());
        // A new account view is built from accountList on every CONNECTED update.
        rootBox.getChildren().add(accountList.createAccountView().buildView());
        rootBox.getChildren().add(statusBox);
        rootBox.getChildren().add(messageFlow);
    }

    /**
     * Creates the Connect To New Account button
     */
    private Button createNewAccountButton() {
        Button btn = new Button("Connect to New Account");
        btn.setOnAction(e -> {
            // connect is passed null, which takes its browser branch and shows the browser
            // permission message.
            updateUi(ConnectState.AWAITING_WEB_AUTHORISE);
            connect(null);
        });
        btn.setMaxWidth(Double.MAX_VALUE);
        return btn;
    }

    /**
     * Creates controls for switching to existing accounts
     */
    private Node createAccountsPanel() {
        GridPane accountsPane = new GridPane();
        accountsPane.setHgap(10);
        accountsPane.setVgap(10);

        ListView<String> accountsView = createAccountsList();
        Button connectBtn = createConnectButton(accountsView);
        Button deleteBtn = createDeleteButton(accountsView);
        Button renameBtn = createRenameButton(accountsView);

        // The three action buttons stay disabled until a row is selected, and they are disabled
        // again whenever the selection becomes empty.
        accountsView.getSelectionModel().selectedItemProperty().addListener(o -> {
            SelectionModel<String> model = accountsView.getSelectionModel();
            connectBtn.setDisable(model.isEmpty());
            renameBtn.setDisable(model.isEmpty());
            deleteBtn.setDisable(model.isEmpty());
        });

        accountsPane.add(accountsView, 0, 0, 3, 1);
        accountsPane.add(connectBtn, 0, 1);
        accountsPane.add(renameBtn, 1, 1);
        accountsPane.add(deleteBtn, 2, 1);

        // ensure the buttons are evenly distributed across the page
        for (int i = 0; i < 3; i++) {
            ColumnConstraints constraints = new ColumnConstraints();
            constraints.setHgrow(Priority.ALWAYS);
            accountsPane.getColumnConstraints().add(constraints);
        }

        Node titledPane = Borders.wrap(accountsPane)
                .lineBorder()
                .title("Existing Accounts")
                .innerPadding(10, 5, 10, 5)
                .outerPadding(10, 0, 0, 0)
                .buildAll();
        return titledPane;
    }

    /**
     * Lists all the accounts this platform has access to and selecting an account will attempt to switch
     * to it.
     */
    private ListView<String> createAccountsList() {

        // Invalid stored accounts are removed before the names are read, so the list shows only
        // the names left in the store.
        accountStore.deleteInvalidAccounts();

        ObservableList<String> choices = FXCollections.observableArrayList(accountStore.listAccountNames());
        ListView<String> listViews = new ListView<>(choices);
        listViews.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        listViews.setPrefHeight(125);

        Callback<ListView<String>, ListCell<String>> cellFactory;
        // Double-clicking a row connects with that row's account name, the same as selecting it
        // and pressing Connect.
        cellFactory = view -> new AccountCell(this, (User) -> {
            connect(User);
        });

        listViews.setCellFactory(cellFactory);
        return listViews;
    }

    /**
     * Creates a "Connect" button used to switch accounts
     */
    private Button createConnectButton(ListView<String> accountsView) {
        Button btn = new Button("Connect");
        // Starts disabled because the list opens with no selection.
        btn.setDisable(true);

        btn.setOnAction(e -> {
            String selected = accountsView.getSelectionModel().getSelectedItem();
            if (selected != null) {
                connect(selected);
            }
        });

        GridPane.setHalignment(btn, HPos.LEFT);
        return btn;
    }

    /**
     * Creates a "Delete" button used to delete saved account credentials.
     */
    private Button createDeleteButton(ListView<String> accountsView) {

        Button btn = new Button("Delete");
        btn.setDisable(true);
        btn.setStyle("-fx-text-fill: RED;");
        btn.setOnAction(e -> {
            String selectedUserName = accountsView.getSelectionModel().getSelectedItem();
            if (selectedUserName != null) {
                // The index is computed before the removal so that the row above the deleted one
                // gets selected. Deleting index 3 selects index 2, and deleting index 0 selects
                // the new first row.
                int nextSelection = Math.max(0, accountsView.getSelectionModel().getSelectedIndex() - 1);

                try {
                    // The store is updated first, and the row is removed only if that call did not
                    // throw, so after an IOException the list still matches the store.
                    accountStore.deleteAccount(selectedUserName);
                    accountsView.getItems().remove(selectedUserName);
                    if (!accountsView.getItems().isEmpty()) {
                        accountsView.getSelectionModel().select(nextSelection);
                    }
                } catch (IOException ex) {
                    LOG.warn("Failed to remove saved account " + selectedUserName + ", " + ex, ex);
                    showError(ex.getLocalizedMessage());
                }
            }
        });
        GridPane.setHalignment(btn, HPos.RIGHT);
        return btn;
    }

    /**
     * Creates a "Rename" button that allows a user to rename a user account
     */
    private Button createRenameButton(ListView<String> accountsView) {
        Button btn = new Button("Rename");
        btn.setDisable(true);

        btn.setOnAction(e -> {
            String selected = accountsView.getSelectionModel().getSelectedItem();
            if (selected != null) {
                renameAccount(selected, accountsView);
            }
        });
        GridPane.setHalignment(btn, HPos.CENTER);
        return btn;
    }

    private Button createDisconnectButton() {
        Button btn = new Button("Disconnect");
        btn.setStyle("-fx-text-fill: red");
        btn.setMaxWidth(Double.MAX_VALUE);

        btn.setOnAction(e -> {
            disconnectAsync();
        });
        return btn;
    }

    private void initStatusViews() {
        statusLabel = new Label();
        statusLabel.setStyle("-fx-text-fill: white;" +
                "-fx-font-size: 16;" +
                "-fx-font-weight: bold;" +
                "-fx-text-alignment: center;");

        statusBox = new VBox();
        statusBox.setAlignment(Pos.CENTER);
        statusBox.getChildren().add(statusLabel);
    }

    /**
     * Disconnects from the currently selected Google Account
     */
    private void disconnectAsync() {
        // Runs on the worker so the UI thread is not blocked; onDisconnected then posts the
        // NOT_CONNECTED update back to the JavaFX thread.
        executor.submit(() -> {
            service.clearAuthorization();
            onDisconnected();
        });
    }

    private void onDisconnected() {
        Platform.runLater(() -> updateUi(ConnectState.NOT_CONNECTED));
    }

    private void showError(String message) {
        ErrorDialog.showAndWait(window, service.getServiceName() + " Error", message);
    }

    private void renameAccount(String selectedName, ListView<String> accountsView) {
        Optional<String> result = InputDialog.showAndWait(window, "Rename Account", "New account name:", selectedName);
        // Nothing happens when the dialog is cancelled or the name is unchanged.
        if (result.isPresent() && !selectedName.equals(result.get())) {
            try {
                // The row is updated only after the service call succeeds. A FileExistsException
                // is caught before the general IOException so that the user is told the new name
                // is already taken.
                service.switchAccount(selectedName, result.get());
                accountsView.getItems().set(accountsView.getSelectionModel().getSelectedIndex(), result.get());
            } catch (FileExistsException fe) {
                LOG.warn("Account name " + result.get() + " already exists");
                showError("Account name '" + result.get() + "' already exists");
            } catch (IOException e) {
                LOG.warn("Failed to rename account: " + selectedName + " to: " + result.get() + ", " + e, e);
                showError(e.getLocalizedMessage());
            }
        }
    }

    private void connect(String authCode) {
        // connecting is cleared only in the final runLater below, after the dialog closes, on both
        // the success path and the failure path.
        connecting.set(true);
        cancelled = false;

        ProgressDialog dialog = new ProgressDialog(window,
                "Connecting", ProgressDialog.DialogBehaviour.CANCELLABLE, ProgressDialog.DialogBehaviour.EXTENDED_INFO);
        dialog.setCancellable(() -> {
            LOG.info("User cancelled Google Service connect");
            cancelled = true;
        });
        dialog.show(new Progress("Please wait while connecting..."));

        // connect receives either a stored account name or null. A non-null value takes the
        // waiting branch, and null takes the browser branch.
        if (authCode != null) {
            dialog.show(new Progress("Waiting for Authorisation"));
            updateUi(ConnectState.AWAITING_AUTHORISE);
        } else {
            dialog.show(new Progress(
                    "A browser has been opened requesting permission for the SEO Spider to access your account."
            ));
            updateUi(ConnectState.AWAITING_WEB_AUTHORISE);
        }

        executor.submit(() -> {
            try {
                // authorize blocks the worker thread. Any authorization URL it passes to the
                // callback is shown in the dialog on the JavaFX thread.
                service.authorize(authCode, (auth) -> Platform.runLater(() -> showAuthUrl(auth, dialog)));
                // If the user cancelled while authorize was running, the new authorization is
                // cleared and the UI returns to the not-connected state.
                if (cancelled) {
                    service.clearAuthorization();
                    onDisconnected();
                } else {
                    onConnected();
                }

            } catch (Exception e) {
                LOG.warn("Failed to connect: " + e, e);
                showConnectFailure(e.getLocalizedMessage());
            }
            // Runs after success, cancellation and failure alike, so the dialog closes and
            // connecting goes back to false on each of these paths.
            Platform.runLater(() -> {
                dialog.close();
                connecting.set(false);
            });
        });
    }

    /**
     * Shows the auth URL after a small delay so the user can copy it
     * if their default browser doesn't get opened automatically.
     */
    private void showAuthUrl(String url, ProgressDialog dialog) {
        Label label = new Label(
                "If a browser doesn't open automatically please copy the following url into a" +
                        " browser to " +
                        "authenticate the SEO Spider.");
        label.setWrapText(true);

        TextField text = new TextField(url);
        text.setEditable(false);

        Button copyBtn = ComponentFactory.createButton(FontAwesome.Glyph.COPY, e -> {
            ClipboardHelpers.writeToClipboard(url);
        });

        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setAlignment(Pos.CENTER_LEFT);

        // Only the first column grows, so the text field takes the spare width and the copy button
        // keeps its size.
        ColumnConstraints cc = new ColumnConstraints();
        cc.setHgrow(Priority.ALWAYS);

        grid.getColumnConstraints().add(cc);
        grid.add(label, 0, 0, 2, 1);
        grid.add(text, 0, 1);
        grid.add(copyBtn, 1, 1);

        // The Timeline adds the URL panel after a one-second delay. Because it is started from a
        // runLater callback, the panel is set on the JavaFX thread.
        Timeline t = new Timeline();
        KeyFrame kf = new KeyFrame(Duration.seconds(1), e -> dialog.setExtendedInfo(grid));
        t.getKeyFrames().add(kf);
        t.play();
    }

    private void onConnected() {
        Platform.runLater(() -> updateUi(ConnectState.CONNECTED));
    }

    private void showConnectFailure(String reason) {
        Platform.runLater(() -> {
            showError("Failed to connect to " + service.getServiceName() + ".\nReason: " + reason);
            updateUi(ConnectState.NOT_CONNECTED);
        });
    }

    /**
     * Only the nodes recorded by showAccountsView are disabled; the status views and the message
     * flow are left as they are.
     */
    private void disableControls() {
        for (Node node : controls) {
            node.setDisable(true);
        }
    }

    /**
     * It changes live scene nodes, so worker code reaches it only through Platform.runLater, while
     * the constructor and the button handlers call it directly.
     */
    private void updateUi(ConnectState connectState) {
        LOG.info("Updating ui to state: " + connectState);
        switch (connectState) {
            case NOT_CONNECTED:
                TextFlowUtils.clear(messageFlow);
                statusLabel.setText("Not Connected");
                showAccountsView();
                ColorUtils.setBackgroundColor(statusBox, ConfigColors.RED);
                break;

            // The two awaiting states keep the current view and background colour. They differ
            // only in whether the browser consent message is shown.
            case AWAITING_AUTHORISE:
                disableControls();
                TextFlowUtils.clear(messageFlow);
                statusLabel.setText("Waiting for Authorisation");
                break;

            // The consent text is passed as HTML so that its account permissions link is rendered
            // inside the message flow.
            case AWAITING_WEB_AUTHORISE:
                disableControls();
                statusLabel.setText("Waiting for Authorisation");
                String info = "A browser has been opened requesting permission for the SEO Spider to access your account." +
                        " By clicking Accept, you allow this app and Google to use your information in " +
                        "accordance with their respective terms of service and privacy policies. You can change " +
                        "this and other <a href='https://security.google.com/settings/security/permissions'>" +
                        "Account Permissions</a> at any time.";
                TextFlowUtils.setHtml(messageFlow, info);
                break;

            case CONNECTED:
                TextFlowUtils.clear(messageFlow);
                // The status shows the user name that the service reports once authorization has
                // succeeded.
                statusLabel.setText("Connected to Account: " + service.getUserName());
                showConnectedView();
                ColorUtils.setBackgroundColor(statusBox, ConfigColors.GREEN);
                break;

            default:
                break;


        }
    }

}
