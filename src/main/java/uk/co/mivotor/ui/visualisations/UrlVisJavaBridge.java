package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Calls the page makes from a URL node's context menu.
 */
@DontObfuscate
public interface UrlVisJavaBridge extends JavaBridge {

	/**
	 * Each call takes the URL of the node whose menu item was chosen.
	 */
	void jsToJavaNodeFocus(String url);

	void jsToJavaNodeCopy(String url);

	void jsToJavaOpenInBrowser(String url);
}
