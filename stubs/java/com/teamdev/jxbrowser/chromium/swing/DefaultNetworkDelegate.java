/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * network delegate a Swing application starts from; it lets every request go on unchanged.
 */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.NetworkDelegate;

public class DefaultNetworkDelegate implements NetworkDelegate {
}
