/*
 * Builds a connection settings pane with a title, subclass-supplied account controls beside a
 * Connect/Disconnect button, a message area, a spinner and a coloured status bar. The one button
 * serves both actions: when the API source reports authorized it calls onConnected, otherwise it
 * opens a progress dialog, shows the spinner and calls onConnecting. refresh and onConnectFailed
 * close that dialog and hide the spinner. showContent must run before refreshConnectionState,
 * because only createLayout assigns connectionContent.
 */
package seo.spider.configwindows;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.Progress;

public abstract class ConnectionPane extends ConfigPane {
	
	protected final Window owner;
	private final String title;
	private final VBox statusBox;
	private final Label statusLabel;
	private final ProgressIndicator progressIndicator;
	private final ApiSource api;
	private Node connectionContent;
	protected final Button connectButton;
	protected final TextFlow messageFlow;
	
	/**
	 * Holds a dialog only while a connection attempt is open. refresh closes it and sets it to
	 * null; onConnectFailed closes it but keeps the reference.
	 */
	private ProgressDialog progressDialog;
	
	protected ConnectionPane(Window owner, String title, ApiSource api) {
		this.owner = owner;
		this.title = title;
		this.api = api;
		
		this.progressIndicator = new ProgressIndicator();
		progressIndicator.setVisible(false);
		
		statusLabel = new Label();
		statusLabel.setFont(Font.font("System", FontWeight.BOLD, 16));
		statusLabel.setTextAlignment(TextAlignment.CENTER);
		statusLabel.setTextFill(Color.WHITE);

		statusBox = new VBox();
		statusBox.setAlignment(Pos.CENTER);
		statusBox.getChildren().add(statusLabel);

		connectButton = createButton("Connect", e -> onConnectClicked());
		connectButton.setPrefWidth(120);
		messageFlow = TextFlowUtils.createFromHtml("");
	}
	
	protected abstract Node createConnectionContent();
	protected abstract void onConnected();
	protected abstract void onConnecting();
	
	/**
	 * Assigns connectionContent as a side effect, and refreshConnectionState later dereferences
	 * that field.
	 */
	protected Node createLayout() {
		connectionContent = createConnectionContent();
		HBox accountBox = new HBox(10d, connectionContent, connectButton);
		VBox mainBox = new VBox(10d, accountBox, messageFlow, progressIndicator);
		return mainBox;
	}
	
	/**
	 * The layout becomes the center of the inherited pane, so setEnabledWithMessage disables it as
	 * a whole. refresh runs last so the button text and status colour match the API state on first
	 * display.
	 */
	protected void showContent() {
		BorderPane bp = new BorderPane();
		bp.setPrefSize(600, 400);
		Node layout = createLayout();

		bp.setTop(TextFlowUtils.createFromHtml(title));
		bp.setCenter(layout);
		bp.setBottom(statusBox);
		BorderPane.setMargin(layout, new Insets(10, 0, 10, 0));
		pane.setCenter(bp);
		refresh();
	}	
	
	protected void refreshConnectionState() {
		// Account fields are locked while authorized, so they can only be edited after
		// disconnecting.
		connectionContent.setDisable(api.isAuthorized());
		if (api.isAuthorized()) {
			connectButton.setText("Disconnect");
			statusLabel.setText("Connected");		
			ColorUtils.setBackgroundColor(statusBox, ConfigColors.GREEN);
		} else {
			connectButton.setText("Connect");
			statusLabel.setText("Not Connected");			
			ColorUtils.setBackgroundColor(statusBox, ConfigColors.RED);
		}
	}

	/**
	 * Must follow an attempt started by onConnectClicked, since progressDialog is closed without a
	 * null check. A null message just ends the progress display without an error dialog.
	 */
	protected void onConnectFailed(String message) {
		progressDialog.close();
		progressIndicator.setVisible(false);
		if (message != null) {
			ErrorDialog.showAndWaitWithExpandedContent(owner, "Error", 
					"Failed to connect", message);
		}
	}
	
	protected void refresh() {
		// refresh can run with no attempt pending, for example from showContent, so the dialog may
		// be absent.
		if (progressDialog != null) {
			progressDialog.close();
			progressDialog = null;
		}
		progressIndicator.setVisible(false);
		refreshConnectionState();
	}

	private void onConnectClicked() {
		if (api.isAuthorized()) {
			TextFlowUtils.clear(messageFlow);
			// While authorized the button acts as Disconnect. The state is read again afterwards
			// so the label and colour follow whatever onConnected changed.
			onConnected();	
			refreshConnectionState();
		} else {
			// Each attempt creates a fresh dialog titled with the service name. It stays open
			// until refresh or onConnectFailed closes it.
			progressDialog = new ProgressDialog(owner, "Connecting " + api.getServiceName());
			progressDialog.show(new Progress("Please wait while connecting..."));
			progressIndicator.setVisible(true);
			onConnecting();
		}
	}

	private Button createButton(String text, EventHandler<ActionEvent> handler) {
		Button button = new Button(text);
		button.setOnAction(handler);
		return button;
	}
}
