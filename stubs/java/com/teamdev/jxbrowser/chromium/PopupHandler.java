/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach):
 * decides where a popup window of a page is shown.
 */
package com.teamdev.jxbrowser.chromium;

public interface PopupHandler {
    PopupContainer handlePopup(PopupParams params);
}
