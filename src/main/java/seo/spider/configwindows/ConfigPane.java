/*
 * Gives each config section a padded BorderPane; turning a section off puts a wrapped message on
 * top and disables whatever subclass node sits in the center.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public abstract class ConfigPane implements ConfigSection {

	protected final BorderPane pane = new BorderPane();
	
	public ConfigPane() {
		pane.setPadding(new Insets(10));
	}

	@Override
	public void setEnabledWithMessage(boolean enabled, String message) {
		if (!enabled) {
			Label label = new Label(message);
			label.setWrapText(true);
			label.setPadding(new Insets(0,0,10,0));
			pane.setTop(label);
		} else { 
			pane.setTop(null);
		}
		// Needs a subclass to have set the center first, because getCenter() is dereferenced
		// without a null check.
		pane.getCenter().setDisable(!enabled);
	}

	@Override
	public Node getContent() {
		return pane;
	}
}
