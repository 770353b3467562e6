/*
 * Holds either a value or an error message from a Mozscape request. isOK is true only when no
 * error was set, so a value result that holds null still counts as OK.
 */
package uk.co.mivotor.seospider.api.moz;

class MozResult<T> {

	private T result;
	private String error;

	private MozResult() {
		// private
	}

	public static <S> MozResult<S> ofValue(S result) {
		MozResult<S> returnedResult = new MozResult<>();
		returnedResult.result = result;
		return returnedResult;
	}

	public static <S> MozResult<S> ofError(String error) {
		MozResult<S> returnedResult = new MozResult<>();
		returnedResult.error = error;
		return returnedResult;
	}

	public boolean isOK() {
		return error == null;
	}

	public T getValue() {
		return result;
	}

	public String getError() {
		return error;
	}

}
