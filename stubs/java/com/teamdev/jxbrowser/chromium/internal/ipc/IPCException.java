/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * failure talking to the engine's process. The stand-in has no such process.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public class IPCException extends RuntimeException {
    public IPCException(String message) {
        super(message);
    }
}
