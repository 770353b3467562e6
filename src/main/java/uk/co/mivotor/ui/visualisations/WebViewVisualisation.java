/*
 * Drives an embedded JavaFX WebView. runScript loads a page and, once loading succeeds, exposes
 * the bridge object to page scripts as window.java before calling back. loadHtml then executes
 * script text in that page, and after the first script error all further script text is ignored.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.web.WebView;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;

public class WebViewVisualisation implements Visualisation {
    private static final Logger logger = LogManager.getLogger(WebViewVisualisation.class);
    private WebView webView;
    private Object javaBridge;
    private boolean scriptFailed;

    public WebViewVisualisation(Object javaBridge) {
        // A LinkageError raised while creating the WebView is rethrown as
        // WebViewNotSupportedException.
        try {
            this.webView = new WebView();
            this.javaBridge = javaBridge;
        } catch (LinkageError e) {
            throw new WebViewNotSupportedException();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void runScript(String url, Callback callback) {
        webView.getEngine().load(url);

        webView.getEngine().getLoadWorker().stateProperty().addListener(
                (observable, oldValue, newValue) -> {
                    if (newValue == Worker.State.SUCCEEDED) {
                        // The bridge is attached only after loading succeeds, so window.java
                        // exists by the time the callback runs.
                        JSObject jsWindow = (JSObject) webView.getEngine().executeScript("window");
                        jsWindow.setMember("java", javaBridge);
                        callback.call();
                    }
                });
    }

    @Override
    public void loadHtml(String value) {
        // Once one script has failed, every later call returns at once.
        if (scriptFailed){
            return;
        }
        try {
            webView.getEngine().executeScript(value);
        } catch (JSException e) {
            scriptFailed = true;
            logger.error("Javascript error "+e, e);
            // The dialog is deferred with runLater, so this method returns before the dialog
            // blocks.
            Platform.runLater(() -> ErrorDialog.showAndWait(webView.getScene().getWindow(), "Javascript error", e.getLocalizedMessage()));
        }
    }

    @Override
    public Node getNode() {
        return webView;
    }
}
