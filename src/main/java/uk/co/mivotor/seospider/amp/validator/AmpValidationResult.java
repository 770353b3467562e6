/*
 * Holds a validator report that Gson parses from JSON, and answers yes-or-no questions about it
 * for AmpValidatorService. The status string alone decides pass or fail. Each check scans the
 * errors list for a code, a parameter string, or both. Checks on parameters alone match in an
 * error of any code, while the missing-tag checks first keep only errors coded
 * MANDATORY_TAG_MISSING.
 */
package uk.co.mivotor.seospider.amp.validator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AmpValidationResult {
    /**
     * Compared case-sensitively with "PASS", so any other value counts as an error, including null
     * when the JSON has no status.
     */
    private String status;
    private List<Error> errors;

    public boolean hasError() {
        return !"PASS".equals(status);
    }

    /**
     * The parameter may appear under any error code, so a single mention in any error's params
     * makes this true.
     */
    boolean isInvalidDoctype() {
        return errors.stream().flatMap(e -> e.params.stream()).anyMatch(s -> "html doctype".equals(s));
    }

    /**
     * Example: an error coded MANDATORY_TAG_MISSING with params ["head"] gives true, while the
     * same params under another code give false.
     */
    boolean isMissingHead() {
        return errors.stream()
                .filter(e -> "MANDATORY_TAG_MISSING".equals(e.code))
                .flatMap(e -> e.params.stream())
                .anyMatch(s -> "head".equals(s));
    }

    boolean isMissingBody() {
        return errors.stream()
                .filter(e -> "MANDATORY_TAG_MISSING".equals(e.code))
                .flatMap(e -> e.params.stream())
                .anyMatch(s -> "body".equals(s));
    }

    boolean isMissingCanonical() {
        return errors.stream()
                .filter(e -> "MANDATORY_TAG_MISSING".equals(e.code))
                .flatMap(e -> e.params.stream())
                .anyMatch(s -> "link rel=canonical".equals(s));
    }

    boolean isInvalidCharset() {
        return errors.stream().flatMap(e -> e.params.stream()).anyMatch(s -> "meta charset=utf-8".equals(s));
    }

    boolean isInvalidViewport() {
        return errors.stream().flatMap(e -> e.params.stream()).anyMatch(s -> "meta name=viewport".equals(s));
    }

    boolean isInvalidAmpScript() {
        return errors.stream().flatMap(e -> e.params.stream()).anyMatch(s -> "amphtml engine v0.js script".equals(s));
    }

    /**
     * True if either boilerplate selector, the one under noscript or the one under head, appears
     * in any error's params.
     */
    boolean isInvalidBoilerPlate() {
        return errors.stream().flatMap(e -> e.params.stream())
                .anyMatch(s -> "noscript > style[amp-boilerplate]".equals(s)
                    || "head > style[amp-boilerplate]".equals(s));
    }

    /**
     * Codes that containsDisallowedTags matches exactly against each error's code; the HashSet
     * keeps each lookup constant-time.
     */
    private static final Set<String> FORBIDDEN_HTML_ERRORS = new HashSet<>(Arrays.asList(
            "DISALLOWED_TAG_ANCESTOR",
            "MANDATORY_TAG_ANCESTOR",
            "MANDATORY_TAG_ANCESTOR_WITH_HINT",
            "DISALLOWED_SCRIPT_TAG",
            "GENERAL_DISALLOWED_TAG",
            "DISALLOWED_TAG",
            "WRONG_PARENT_TAG",
            "DISALLOWED_CHILD_TAG_NAME",
            "DISALLOWED_FIRST_CHILD_TAG_NAME",
            "DISALLOWED_MANUFACTURED_BODY",
            "DUPLICATE_UNIQUE_TAG",
            "MANDATORY_ATTR_MISSING",
            "INVALID_ATTR_VALUE"
    ));

    /**
     * Looks only at codes, never at params, and one matching code among all errors is enough.
     */
    boolean containsDisallowedTags() {
        return errors.stream().map(e -> e.code).anyMatch(s -> FORBIDDEN_HTML_ERRORS.contains(s));
    }

    @Override
    public String toString() {
        return "AmpValidationResult [status='" + status + '\'' + ", errors=" + errors + "]";
    }

    @DontObfuscate
    static class Error {
        String code;
        List<String> params;

        /**
         * Gson can create instances through this private no-argument constructor and fills code
         * and params by field name, so no setters are needed.
         */
        private Error() {
        }

        @Override
        public String toString() {
            return "Error [code='" + code + '\'' + ", params=" + params + "]";
        }
    }
}
