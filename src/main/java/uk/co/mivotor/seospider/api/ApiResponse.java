package uk.co.mivotor.seospider.api;

/**
 * Common base class for API responses.
 */
public abstract class ApiResponse {

    /** Error message, or null if successful. */
    private String error;

    /** True if no error message is set. */
    public boolean isOK() {
        return error == null;
    }

    /** The error message, or "No Error" if none is set. */
    public String getErrorMessage() {
        return error == null ? "No Error" : error;
    }

    /** Sets the error message to be returned by {@link #getErrorMessage()}. */
    public void setErrorMessage(String errorMessage) {
        this.error = errorMessage;
    }
}
