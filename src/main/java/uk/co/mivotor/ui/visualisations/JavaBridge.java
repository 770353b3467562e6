package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Calls the visualisation page makes on the Java object it is given as window.java.
 */
@DontObfuscate
public interface JavaBridge {

	/**
	 * @param data the SVG markup of the chart, to be saved to a file
	 */
	void jsToJavaSaveSvg(String data);

	/**
	 * @param url the node the page has finished drawing
	 */
	void jsToJavaVisLoaded(String url);
}
