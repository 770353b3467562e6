/*
 * Adds a response code and two error texts to ApiResponse, folding them into its OK check and its
 * error message for the subclasses that fill them.
 */
package uk.co.mivotor.seospider.api;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public abstract class AbstractMajesticApiResponse extends ApiResponse {
    protected String Code;
    protected String ErrorMessage;
    protected String FullError;

    public AbstractMajesticApiResponse() {}

    public AbstractMajesticApiResponse(String code, String errorMessage, String fullError) {
        Code = code;
        ErrorMessage = errorMessage;
        FullError = fullError;
    }

    /**
     * OK only when the base class has no error and Code is exactly "OK", case-sensitive; a null
     * Code counts as failure.
     */
    @Override
    public final boolean isOK() {
        return super.isOK() && Code != null && Code.equals("OK");
    }

    /**
     * A base-class error takes priority. Otherwise the text is built from the fields: Code "X",
     * ErrorMessage "Bad key." and FullError "y" give "Code: X. Bad key. FullError: y".
     */
    @Override
    public final String getErrorMessage() {
        return !super.isOK()
                ? super.getErrorMessage()
                : "Code: " + Code + ". " + ErrorMessage + " FullError: " + FullError;
    }

    @Override
    public String toString() {
        return "AbstractMajesticApiResponse [Code='" + Code + '\'' + ", ErrorMessage='" + ErrorMessage
                + '\'' + ", FullError='" + FullError + '\'' + "]";
    }
}
