/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * Swing view of a browser, holding the lightweight widget the page is drawn on.
 */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class BrowserView extends JPanel {
    public BrowserView(Browser browser) {
        super(new BorderLayout());
        add(new LightWeightWidget(browser), BorderLayout.CENTER);
    }
}
