/*
 * Builds a non-resizable proxy dialog whose check box and address and port fields write each
 * change straight into the shared ProxyConfig. createContent adds the check box row, then the
 * address and port grid, then the restart notice. Only after all of these exist does it run
 * updateEnabledState, because that method reads every one of those fields. Each edit then
 * recomputes which fields are enabled and whether the notice shows, by comparing the edited
 * settings with what ProxyUtils.currentProxy returns.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ProxyConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.util.ProxyUtils;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class ProxyDialog {

	private static final Logger LOGGER = LogManager.getLogger(ProxyDialog.class.getName());

	
	/**
	 * The listeners write into this object as the user types; this class has no separate apply
	 * step.
	 */
	private ProxyConfig proxyConfig;
	
	private CheckBox useProxyCheckBox;
	private TextField addressField;
	private Label addressLabel;
	private TextField portField;
	private Label portLabel;

	private TextFlow restartNotice;
	
	private ProxyDialog(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
	}
	
	public static void showDialog(Window parent, SpiderConfig config) {
		ProxyDialog dialog = new ProxyDialog(config.getProxyConfig());
		InfoDialog.show(parent, "Proxy Configuration", dialog.createContent(), 
				DialogHelpers.Resizable.FALSE);
	}
	
	private Node createContent() {
		VBox outerVBox = new VBox(10);
		
		addProxyCheckBox(outerVBox);
		addAddressAndPortFields(outerVBox);
		
		restartNotice = TextFlowUtils.createFromHtml(
				"<html>Please <b>Restart</b> for your change to take effect.</html>");
		
		outerVBox.getChildren().add(restartNotice);

		updateEnabledState();
		
		return outerVBox;
	}
	
	private void addProxyCheckBox(VBox parentPane) {
		useProxyCheckBox = new CheckBox("Use Proxy Server");
		// The selection is set before the listener is added, so loading the saved value writes
		// nothing back and does not call updateEnabledState while the address and port fields are
		// still null.
		useProxyCheckBox.setSelected(proxyConfig.getProxySettings().isEnabled());
		useProxyCheckBox.selectedProperty().addListener((InvalidationListener)o ->  {
			proxyConfig.setEnabled(useProxyCheckBox.isSelected());
			updateEnabledState();
		});
		
		parentPane.getChildren().add(useProxyCheckBox);
	}

	private void addAddressAndPortFields(VBox parentPane) {
		final GridPane gridPane = new GridPane();
		gridPane.setVgap(10);
		gridPane.setHgap(10);
		
		addressLabel = new Label("Address");
		addressLabel.setTooltip(new Tooltip("The IP adddress or DNS name of your proxy"));
		
		gridPane.add(addressLabel, 0, 0);
		addressField = new TextField(proxyConfig.getProxySettings().getHost());
		
		// A change to either field saves both, so the port text is parsed again even when only the
		// address changed.
		addressField.textProperty().addListener((InvalidationListener)o -> saveFields());
		
		addressField.setTooltip(new Tooltip("The IP adddress or DNS name of your proxy"));
		gridPane.add(addressField, 1, 0);
			
		portLabel = new Label("Port");
		portLabel.setTooltip(new Tooltip("The port your proxy server is listening on for connections"));
		gridPane.add(portLabel, 0, 1);
		
		portField = new TextField(Integer.toString(proxyConfig.getProxySettings().getPort()));
		portField.textProperty().addListener((InvalidationListener)o -> saveFields());
		portField.setTooltip(new Tooltip("The port your proxy server is listening on for connections"));
		gridPane.add(portField, 1, 1);
		
		parentPane.getChildren().add(gridPane);
	}
	
	/**
	 * Each row's label and field are disabled together whenever the check box is clear, and the
	 * notice is recomputed on every call.
	 */
	private void updateEnabledState() {
		boolean enable = useProxyCheckBox.isSelected();

		addressLabel.setDisable(!enable);
		addressField.setDisable(!enable);
		portField.setDisable(!enable);
		portLabel.setDisable(!enable);

		restartNotice.setVisible(shouldShowRestartNotice());
	}

	/** Returns whether, due to changes made, a restart notice should be shown */
	private boolean shouldShowRestartNotice() {
		// Example: the proxy is currently off and the user ticks the box, so the saved settings
		// become enabled and the notice shows; unticking makes them disabled again, and the notice
		// hides.
		if (ProxyUtils.currentProxy().isEnabled()) {
			// proxy is currently enabled, show restart notice iff newProxy is different
			return !proxyConfig.getProxySettings().equals(ProxyUtils.currentProxy());
		} else {
			// proxy is not currently enabled, show restart only if newProxy is enabled
			return proxyConfig.getProxySettings().isEnabled();
		}
	}
	
	/**
	 * The address is stored before the port is parsed. Port text such as "80a", or an empty field,
	 * therefore leaves the new address saved, the port unchanged and the notice not recomputed,
	 * and the failure is only logged.
	 */
	private void saveFields() {
		try {
			proxyConfig.setAddress(addressField.getText());
			proxyConfig.setPort(Integer.parseInt(portField.getText()));
			updateEnabledState();

		} catch (NumberFormatException e) {
			LOGGER.info("User did not enter a valid number, " + e.toString());
		}
	}

}
