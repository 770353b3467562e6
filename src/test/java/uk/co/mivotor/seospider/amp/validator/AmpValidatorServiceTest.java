/*
 * Runs AmpValidatorService.validate on one well-formed AMP page and on a copy with three parts
 * removed or swapped, then checks which flags of the returned AmpHtmlValidationData are set. The
 * second test builds its page from the first test's string, so the two stay tied together.
 */
package uk.co.mivotor.seospider.amp.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.data.AmpHtmlValidationData;

class AmpValidatorServiceTest {

    /**
     * Holds every part that the first test expects a flag to find. The second test edits this
     * exact text, so any change here must keep its replace targets matching character for
     * character.
     */
    private static final String VALID_PAGE = "<!doctype html>\n"
            + "<html amp lang=\"en\">\n"
            + "<head>\n"
            + "<meta charset=\"utf-8\">\n"
            + "<script async src=\"https://cdn.ampproject.org/v0.js\"></script>\n"
            + "<title>Hello</title>\n"
            + "<link rel=\"canonical\" href=\"https://example.com/hello.html\">\n"
            + "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1,initial-scale=1\">\n"
            + "<style amp-boilerplate>body{visibility:hidden}</style>"
            + "<noscript><style amp-boilerplate>body{visibility:visible}</style></noscript>\n"
            + "</head>\n"
            + "<body><h1>Hello</h1><amp-img src=\"a.png\" width=\"10\" height=\"10\"></amp-img></body>\n"
            + "</html>\n";

    @Test
    void validPageHasNoErrors() {
        AmpHtmlValidationData data = AmpValidatorService.validate(VALID_PAGE);

        assertFalse(data.getHasError());
        // All eight presence flags are joined in one assertion, so a failure does not say which
        // flag was false.
        assertTrue(data.hasValidDoctype() && data.hasHead() && data.hasBody() && data.hasCanonical()
                && data.hasValidCharset() && data.hasValidViewport() && data.hasValidAmpScript()
                && data.hasValidBoilerplate());
        assertFalse(data.containsDisallowedHtml());
        assertFalse(data.hasOtherErrors());
    }

    @Test
    void invalidPageReportsEachMissingPart() {
        // Three edits: drop the canonical link, drop the noscript half of the boilerplate, and
        // turn amp-img into img. If a target were not found, the page would stay valid and the
        // assertions below would fail.
        String page = VALID_PAGE
                .replace("<link rel=\"canonical\" href=\"https://example.com/hello.html\">\n", "")
                .replace("<noscript><style amp-boilerplate>body{visibility:visible}</style></noscript>", "")
                .replace("<amp-img", "<img");

        AmpHtmlValidationData data = AmpValidatorService.validate(page);

        assertTrue(data.getHasError());
        assertFalse(data.hasCanonical());
        assertFalse(data.hasValidBoilerplate());
        assertTrue(data.containsDisallowedHtml());
        // The untouched parts still report present, and hasOtherErrors stays false, because each
        // of the three edits is reported through its own flag.
        assertTrue(data.hasValidDoctype() && data.hasHead() && data.hasValidCharset());
        assertFalse(data.hasOtherErrors());
    }
}
