package seo.spider.configwindows;

import javafx.scene.Node;

/**
 * One tab of an {@link AbstractTabSettingsDialog}.
 */
public interface ConfigSection {

	/**
	 * @return the title of the tab
	 */
	String getTitle();

	/**
	 * @return the node shown in the tab
	 */
	Node getContent();

	/**
	 * Enables or disables the section's controls; when disabled the message says why.
	 */
	void setEnabledWithMessage(boolean enabled, String message);
}
