/*
 * An immutable holder for what a crash dialog shows: a title, a user message, a crash type, and a
 * callback that AbstractCrashChecker runs after showing a known crash.
 */
package uk.co.mivotor.utils.utils;

public class CrashDialogData {
    private final String dialogTitle;
    private final String userMessage;
    private final ErrorCallback callback;
    private final CrashType crashType;

    public CrashDialogData(String dialogTitle, String userMessage, ErrorCallback callback, CrashType crashType) {
        this.dialogTitle = dialogTitle;
        this.userMessage = userMessage;
        this.callback = callback;
        this.crashType = crashType;
    }

    public CrashDialogData(String dialogTitle, String userMessage) {
        // This form creates a known crash with a do-nothing callback, so checkForCrashes can call
        // the callback without a null check.
        this(dialogTitle, userMessage, () -> { }, CrashType.KNOWN_CRASH);
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public ErrorCallback getCallback() {
        return callback;
    }

    public CrashType getCrashType() {
        return crashType;
    }

    /**
     * The enum is package-private, so only code in this package can name these constants.
     */
    enum CrashType {
        KNOWN_CRASH,
        UNKOWN_CRASH
    }

    @FunctionalInterface
    public interface ErrorCallback {
        void call();
    }
}
