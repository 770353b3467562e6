/*
 * Pairs an error signature, which CrashHandler matches as a substring of crash text, with the
 * dialog data to show on a match.
 */
package uk.co.mivotor.utils.utils;

public class KnownError {
	private final String errorSignature;
	private final CrashDialogData crashDialogData;

	public KnownError(final String inErrorSig, final CrashDialogData inCrashDialogData) {
		errorSignature = inErrorSig;
		crashDialogData = inCrashDialogData;
	}

	public String getErrorSig() {
		return errorSignature;
	}

	public CrashDialogData getCrashDialogData() {
		return crashDialogData;
	}
}
