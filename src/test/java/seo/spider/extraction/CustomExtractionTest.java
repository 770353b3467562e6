/*
 * Runs custom extraction rules of each type (XPath, CSS, regex) against one fixed page and checks
 * the values they return. It also checks rule validation and how the custom search filter handles
 * a bad pattern. Each extraction case goes through the extract helper, which builds a
 * CustomExtractionInfo and passes it with a result limit to ExtractionManager.extractValues.
 */
package seo.spider.extraction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import seo.spider.config.SpiderCustomFilter;
import seo.spider.extraction.CustomExtractionInfo.DataType;
import seo.spider.extraction.CustomExtractionInfo.ExtractionType;

class CustomExtractionTest {

    /**
     * Every kind of rule matches twice here: two price divs, two links with both href and data-id,
     * and two SKU paragraphs. That makes it visible when a limit cuts the results.
     */
    private static final String PAGE = "<html><head><title>T</title></head><body>"
            + "<div class=\"price\"><b>10</b> EUR</div><div class=\"price\"><b>20</b> EUR</div>"
            + "<a href=\"/one\" data-id=\"1\">One</a><a href=\"/two\" data-id=\"2\">Two</a>"
            + "<p>SKU: AB-123</p><p>SKU: CD-456</p></body></html>";

    /**
     * The rule is always named "Extractor 1" and runs against PAGE at a fixed URL. Cases that read
     * no attribute pass "". The limit caps how many values come back.
     */
    private static List<String> extract(ExtractionType type, DataType dataType, String expression, String attribute, int limit) {
        CustomExtractionInfo info = new CustomExtractionInfo("Extractor 1", type);
        info.setDataType(dataType);
        info.setExpression(expression);
        info.setAttribute(attribute);
        return new ExtractionManager("http://example.com/page", PAGE).extractValues(info, limit);
    }

    @Test
    void xpathReturnsWhatTheDataTypeAsksFor() {
        // INNER_TEXT drops the bold tags, so "<b>10</b> EUR" comes back as "10 EUR".
        assertEquals(List.of("10 EUR", "20 EUR"), extract(ExtractionType.XPATH, DataType.INNER_TEXT, "//div[@class='price']", "", 10));
        // A limit of 1 keeps only the first of the two matching divs.
        assertEquals(List.of("<b>10</b> EUR"), extract(ExtractionType.XPATH, DataType.INNER_HTML, "//div[@class='price']", "", 1));
        // FUNCTION_VALUE returns the result of an XPath function as one string: the page has two
        // links, so count(//a) gives "2".
        assertEquals(List.of("2"), extract(ExtractionType.XPATH, DataType.FUNCTION_VALUE, "count(//a)", "", 10));
        // When the XPath selects attribute nodes, INNER_TEXT gives each attribute's value.
        assertEquals(List.of("1", "2"), extract(ExtractionType.XPATH, DataType.INNER_TEXT, "//a/@data-id", "", 10));
    }

    @Test
    void cssAndRegexExtractFromTheSamePage() {
        // With an attribute set, a CSS rule returns that attribute of each match instead of the
        // element's text.
        assertEquals(List.of("/one", "/two"), extract(ExtractionType.CSS, DataType.INNER_TEXT, "a", "href", 10));
        // nth-of-type(2) picks the second div, and OUTER_HTML keeps the b element's own tags.
        assertEquals(List.of("<b>20</b>"), extract(ExtractionType.CSS, DataType.OUTER_HTML, "div.price:nth-of-type(2) b", "", 10));
        // A regex rule returns group 1 of each match.
        assertEquals(List.of("AB-123", "CD-456"), extract(ExtractionType.REGEX, DataType.INNER_TEXT, "SKU: ([A-Z]+-\\d+)", "", 10));
        // A group that took no part in the match adds nothing.
        assertEquals(List.of("AB123", "CD456"), extract(ExtractionType.REGEX, DataType.INNER_TEXT, "SKU: ([A-Z]+)(x)?-(\\d+)", "", 10));
    }

    @Test
    void invalidExpressionsAreRejectedAndInactiveRulesExtractNothing() {
        CustomExtractionInfo info = new CustomExtractionInfo("Extractor 1", ExtractionType.XPATH);
        info.setExpression("//div[");
        // The unclosed bracket makes the XPath fail validation.
        assertFalse(info.validateConfig().isValid());
        info.setExpression("//div");
        assertTrue(info.validateConfig().isValid());
        // A rule of type INACTIVE does not count as a valid type.
        assertFalse(new CustomExtractionInfo("Extractor 2", ExtractionType.INACTIVE).isValidType());
        // A regex that cannot compile gives back one message value instead of throwing.
        assertEquals(List.of("Invalid Custom Extraction Configured"), extract(ExtractionType.REGEX, DataType.INNER_TEXT, "([", "", 10));
    }

    @Test
    void customSearchKeepsItsLastValidTextWhenGivenAnInvalidPattern() {
        SpiderCustomFilter filter = new SpiderCustomFilter();
        filter.setText("sku: [a-z]+");
        // PAGE has only upper-case "SKU:", so the count of 2 shows that this filter's matching
        // ignores case.
        assertEquals(2, filter.countMatches(PAGE));
        // "SKU: (" does not compile, so setText refuses it and the earlier pattern stays in force.
        filter.setText("SKU: (");
        assertEquals("sku: [a-z]+", filter.getText());
        assertEquals(2, filter.countMatches(PAGE));
    }
}
