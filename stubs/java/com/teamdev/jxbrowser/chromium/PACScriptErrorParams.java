/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): an
 * error in a proxy auto-config script. The stand-in runs no such script.
 */
package com.teamdev.jxbrowser.chromium;

public class PACScriptErrorParams {
    private final int lineNumber;
    private final String errorText;

    PACScriptErrorParams(int lineNumber, String errorText) {
        this.lineNumber = lineNumber;
        this.errorText = errorText;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getErrorText() {
        return errorText;
    }
}
