package uk.co.mivotor.utils.ui;

import java.io.File;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

public class Validators {
    private Validators() {
    }

    /**
     * Runs validators in order and stops at the first failure, which returns that failure and its
     * reason. It returns the last result otherwise, or true when there are no validators.
     */
    public static Validator combineAnd(Validator... validators) {
        return text -> {
            BooleanWithReason result = new BooleanWithReason(true);
            for (Validator validator : validators) {
                result = validator.apply(text);
                if (!result.getBoolean()) {
                    break;
                }
            }

            return result;
        };
    }

    /**
     * Stops at the first pass. If all fail, the last failure's reason is returned; with no
     * validators, the result is false with no reason.
     */
    public static Validator combineOr(Validator... validators) {
        return text -> {
            BooleanWithReason result = new BooleanWithReason(false);
            for (Validator validator : validators) {
                result = validator.apply(text);
                if (result.getBoolean()) {
                    break;
                }
            }

            return result;
        };
    }

    public static Validator required() {
        // Only the empty string fails. Whitespace passes.
        return text -> validationResult("Required", text.isEmpty());
    }

    /**
     * @param invalidCharacters list of characters that cannot be included in the
     *                          string
     * @return a validator that fails, with a reason, when the text contains any
     * of the given characters
     */
    public static Validator stringNotContain(final List<Character> invalidCharacters) {
        return text -> {
            boolean containsInvalidCharacters = invalidCharacters.stream().anyMatch(myChar -> text.contains(myChar.toString()));
            String message = "This can't contain the following characters: " + StringUtils.join(invalidCharacters, ' ');
            return validationResult(message, containsInvalidCharacters);
        };
    }

    public static Validator fileExists() {
        // Empty text passes, so pair this with required() when a value is mandatory.
        return text -> validationResult("File doesn't exist", !text.isEmpty() && !(new File(text)).exists());
    }

    public static Validator dirExistsAndWritable() {
        return SFFileUtils::isDirValidForDb;
    }

    /**
     * @param forbiddenStrings - the list of prohibited strings
     * @return a validator that fails, with a reason, when the text is one of the
     * given strings
     */
    public static Validator stringNotIn(final List<String> forbiddenStrings) {
        return text -> validationResult("This already exists", forbiddenStrings.contains(text));
    }

    public static Validator equals(String requiredString) {
        // Passes only when the text equals the given string exactly.
        return text -> validationResult("Not equal", !text.equals(requiredString));
    }

    // Fails with the given message when invalid is true, passes otherwise
    private static BooleanWithReason validationResult(String errorMessage, boolean invalid) {
        BooleanWithReason result = new BooleanWithReason(!invalid);
        if (invalid) {
            result.setReason(errorMessage);
        }

        return result;
    }

    public static interface Validator extends Function<String, BooleanWithReason> {
    }
}
