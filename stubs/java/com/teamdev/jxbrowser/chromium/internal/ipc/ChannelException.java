/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * failure talking to the engine's process. The stand-in has no such process.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

public class ChannelException extends RuntimeException {
    public ChannelException(String message) {
        super(message);
    }
}
