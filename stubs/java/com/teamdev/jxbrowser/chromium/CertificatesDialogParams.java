/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * details of a page dialog handed to a DialogHandler. The stand-in opens no dialogs.
 */
package com.teamdev.jxbrowser.chromium;

public class CertificatesDialogParams {
}
