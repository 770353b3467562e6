/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * component a lightweight browser view draws the page on. The stand-in draws nothing: it takes the
 * size the browser is given, tells its listeners the whole view has been repainted, and its image
 * is a blank one of that size.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.internal.LightWeightWidgetListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

public class LightWeightWidget extends JComponent {
    private final List<LightWeightWidgetListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Dimension viewSize = new Dimension(0, 0);

    public LightWeightWidget(Browser browser) {
        browser.addResizeListener(this::repaintView);
    }

    public void addLightWeightWidgetListener(LightWeightWidgetListener listener) {
        listeners.add(listener);
    }

    public void removeLightWeightWidgetListener(LightWeightWidgetListener listener) {
        listeners.remove(listener);
    }

    /**
     * A blank image of the view's size, or null before the browser has been given a size.
     */
    public Image getImage() {
        Dimension size = viewSize;
        if (size.width <= 0 || size.height <= 0) {
            return null;
        }
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, size.width, size.height);
        graphics.dispose();
        return image;
    }

    private void repaintView(Dimension size) {
        viewSize = size;
        setSize(size);
        listeners.forEach(listener -> listener.onRepaint(new Rectangle(size), new Dimension(size)));
    }
}
