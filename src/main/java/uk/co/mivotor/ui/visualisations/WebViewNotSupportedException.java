package uk.co.mivotor.ui.visualisations;

/**
 * Thrown when the platform cannot create a WebView to draw visualisations in.
 */
public class WebViewNotSupportedException extends RuntimeException {

	/**
	 * Unchecked, so callers that create a WebView need not declare it.
	 */
	public WebViewNotSupportedException() {
		super("WebView is not supported on this platform");
	}
}
