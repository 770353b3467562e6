/*
 * Shows a sample URL next to the result of applying the current rewriting config. The result is
 * recomputed on every input edit and whenever a caller runs updateOutput. updateOutput parses the
 * input, runs UrlNormalizer.rewriteUrl, and writes either the formatted result or an error message
 * into the text area. Without the full version both URL fields are disabled and createContent adds
 * a licence notice above them.
 */
package seo.spider.configwindows;

import java.net.MalformedURLException;
import java.net.URL;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.urlutil.URLFactory;

/**
 * Contains controls for reviewing how URLs would be rewritten according the
 * current configuration (possibly unapplied)
 */
public class UrlRewritingTester {
	
	/**
	 * Read from the same persistable-state field the dialog's other tabs receive, so rewriting
	 * uses whatever rules they hold when updateOutput runs.
	 */
	private SpiderURLReWritingConfig rewriteConfig;
	private boolean editable;
	private TextField inputField;
	private TextField outputField;
	private TextArea errorArea;
	
	/**
	 * Constructor
	 * 
	 * @param config the application configuration
	 */
	public UrlRewritingTester(SpiderConfig config) {
		this.rewriteConfig = config.getPersistableState().mUrlReWritingConfig;
		this.editable = config.isFullVersionEnabled();
		this.inputField = new TextField("http://www.example.com");
		// The constructor computes no output. The fields stay empty until the first edit or an
		// external updateOutput call.
		this.inputField.textProperty().addListener((InvalidationListener)o -> updateOutput());
		this.inputField.setDisable(!editable);
		this.outputField = new TextField();
		this.outputField.setEditable(false);
		this.outputField.setDisable(!editable);
		this.errorArea = new TextArea();
		// The stylesheet is looked up relative to UrlRewritingDialog's class; if the resource is
		// absent, getResource returns null and construction fails.
		this.errorArea.getStylesheets().add(UrlRewritingDialog.class.getResource("/css/url_rewriting_error_textarea.css").toExternalForm());
		this.errorArea.setEditable(false);
	}

	/**
	 * Creates and returns the pane.
	 * 
	 * @return the pane
	 */
	public final Pane createContent() {
		VBox panel = new VBox(10);
		panel.setPadding(new Insets(10));
		if (!editable) {
			panel.getChildren().add(new Label(UiStrings.configurationLicencedUsersOnly()));
		}
		panel.getChildren().add(createLabeledField(inputField, "URL before rewriting"));
		panel.getChildren().add(createLabeledField(outputField, "URL after rewriting"));
		panel.getChildren().add(errorArea);
		return panel;
	}

	private Node createLabeledField(Node field, String label) {
		VBox panel = new VBox();
		panel.getChildren().add(new Label(label));
		panel.getChildren().add(field);
		return panel;
	}

	public void updateOutput() {
		// input stays null when parsing fails, which skips the rewriting step. This keeps an
		// invalid input separate from an invalid rewrite result.
		URL input = null;
		try {
			input = URLFactory.createURL(inputField.getText());
		} catch (MalformedURLException e) {
			// no output
			outputField.setText("");
			errorArea.setText("Input URL invalid");
		}
		if (input != null) {
			try {
				URL output = UrlNormalizer.rewriteUrl(rewriteConfig, input);
				outputField.setText(formatUrl(output));
				// A successful rewrite clears any earlier error text.
				errorArea.setText("");
			} catch (MalformedURLException e1) {
				outputField.setText("");
				errorArea.setText("URL rewriting produced an invalid URL.\nDetails: " + e1.getLocalizedMessage());
			}
		}
	}

	private String formatUrl(URL url) {
		// rebuilds the URL from protocol, host and file only
		return url.getProtocol() + "://" + url.getHost() + url.getFile();
	}
}
