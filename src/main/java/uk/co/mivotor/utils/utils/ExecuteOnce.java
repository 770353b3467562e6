/*
 * Runs a callback on the first execute call and ignores later calls once it has returned.
 */
package uk.co.mivotor.utils.utils;

import uk.co.mivotor.utils.functional.Callback;

public class ExecuteOnce {
	private boolean executed = false;
	private final Callback callback;

	public ExecuteOnce(final Callback callback) {
		this.callback = callback;
	}

	public void execute() {
		// The flag is set only after call returns, so a callback that throws runs again on the
		// next execute.
		if (!executed) {
			callback.call();
			executed = true;
		}
	}
}
