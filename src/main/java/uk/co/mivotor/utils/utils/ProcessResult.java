/*
 * Outcome of a command: success carries the output with an empty error, and error carries the
 * message with empty output.
 */
package uk.co.mivotor.utils.utils;

public class ProcessResult {
	private final String result;
	private final String error;


	private ProcessResult(String result, String error) {
		this.result = result;
		this.error = error;
	}


	public static ProcessResult success(String result) {
		return new ProcessResult(result, "");
	}


	public static ProcessResult error(String error) {
		return new ProcessResult("", error);
	}


	public boolean isSuccessful() {
		// Success means an empty error string, so error("") reports success.
		return error.isEmpty();
	}


	public String getError() {
		return error;
	}


	public String getResult() {
		return result;
	}


	@Override
	public String toString() {
		return "success:" + (isSuccessful() ? "true" : "false") +

				(isSuccessful() ? ", result:" + result : ", error:" + error);
	}

}
