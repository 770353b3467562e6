/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): hears
 * when the lightweight view has been repainted.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.Dimension;
import java.awt.Rectangle;

public interface LightWeightWidgetListener {
    void onRepaint(Rectangle updateRect, Dimension viewSize);
}
