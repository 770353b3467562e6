/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * JavaFX view of a browser. The stand-in renders no page: the view shows the URL loaded and the
 * HTML fetched for it, as text.
 */
package com.teamdev.jxbrowser.chromium.javafx;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;

public class BrowserView extends BorderPane {
    private final Label url = new Label();
    private final TextArea html = new TextArea();

    public BrowserView(Browser browser) {
        html.setEditable(false);
        setTop(url);
        setCenter(html);
        showPage(browser);
        browser.addLoadListener(new LoadAdapter() {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                Platform.runLater(() -> showPage(browser));
            }

            @Override
            public void onFailLoadingFrame(FailLoadingEvent event) {
                Platform.runLater(() -> {
                    showPage(browser);
                    url.setText(event.getValidatedURL() + " (" + event.getErrorDescription() + ")");
                });
            }
        });
    }

    private void showPage(Browser browser) {
        url.setText(browser.getURL());
        html.setText(browser.getHTML());
    }
}
