/*
 * Turns raw HTML into an AmpHtmlValidationData by running it through one shared
 * NashornAmpValidator and copying each check of the parsed result into the data object. The
 * validator, and with it the script engine, is built lazily on the first call to validate and then
 * reused.
 */
package uk.co.mivotor.seospider.amp.validator;

import uk.co.mivotor.seospider.data.AmpHtmlValidationData;

public class AmpValidatorService {

    private final NashornAmpValidator validator;
    private static AmpValidatorService instance = null;

    private AmpValidatorService() {
        validator = new NashornAmpValidator();
    }

    public static AmpHtmlValidationData validate(String html) {
        if (instance == null) {
            instance = new AmpValidatorService();
        }
        return instance.toResult(html);
    }

    /**
     * When the validator yields no result, the data object is returned without any setter being
     * called. The invalid and missing checks are negated into valid and contains flags, while
     * containsDisallowedTags is copied unchanged.
     */
    private AmpHtmlValidationData toResult(String html) {
        final AmpHtmlValidationData validationData = new AmpHtmlValidationData();
        validator.validate(html).ifPresent(result -> {
            validationData.setHasError(result.hasError());
            validationData.setDoctypeIsValid(!result.isInvalidDoctype());
            validationData.setContainsHeadTag(!result.isMissingHead());
            validationData.setContainsBodyTag(!result.isMissingBody());
            validationData.setContainsCanonical(!result.isMissingCanonical());
            validationData.setCharsetIsValid(!result.isInvalidCharset());
            validationData.setViewportIsValid(!result.isInvalidViewport());
            validationData.setAmpScriptIsValid(!result.isInvalidAmpScript());
            validationData.setAmpBoilerPlateIsValid(!result.isInvalidBoilerPlate());
            validationData.setContainsDisallowedTags(result.containsDisallowedTags());
        });
        return validationData;
    }

}
