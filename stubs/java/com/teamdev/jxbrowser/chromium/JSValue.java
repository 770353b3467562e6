/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * value a script returns. The stand-in runs no script, so its values are undefined.
 */
package com.teamdev.jxbrowser.chromium;

public class JSValue {
    private final Object value;

    JSValue(Object value) {
        this.value = value;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public double getNumberValue() {
        return ((Number) value).doubleValue();
    }
}
