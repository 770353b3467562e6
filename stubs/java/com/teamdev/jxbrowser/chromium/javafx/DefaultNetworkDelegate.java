/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * network delegate a JavaFX application starts from; it lets every request go on unchanged.
 */
package com.teamdev.jxbrowser.chromium.javafx;

import com.teamdev.jxbrowser.chromium.NetworkDelegate;

public class DefaultNetworkDelegate implements NetworkDelegate {
}
