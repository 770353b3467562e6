package uk.co.mivotor.utils.ui.javafx.dialogs;

import javafx.scene.Node;
import javafx.scene.web.WebView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.javafx.WebViewUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

class HtmlViewFactory {

	private static final Logger log = LogManager.getLogger(HtmlViewFactory.class);

	private HtmlViewFactory() { }

	/**
	 * First try to use a WebEngine view to render, but if that fails,
	 * fall back to a basic render.
	 */
	static Node createWebView(String html, double width, double height) {

		Node vi = null;
		try {
			WebView webView = new WebView();
			// Assigned before the calls that may fail, so a WebView built but not fully set up is
			// still returned.
			vi = webView;
			webView.getEngine().loadContent(html);
			webView.setPrefSize(width, height);
			WebViewUtils.openLinksInWebBrower(webView);
		} catch (LinkageError le) {
			// Fall back to a plain text rendering of the html below
			log.info("Failed to create web view, falling back to TextFlowUtils " + le, le);
		}

		if (vi != null) {
			return vi;
		}

		return TextFlowUtils.createFromHtml(html);
	}

}
