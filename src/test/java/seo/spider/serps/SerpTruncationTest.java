/*
 * Checks how the default SERP layout shows a page title: one wider than the pixel limit is cut
 * back to whole words and ends with an ellipsis, and a short one is shown whole with its spacing
 * tidied. shownTitle builds a page with a single title and reads the text of its title row.
 */
package seo.spider.serps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

class SerpTruncationTest {

    private final SerpTableBuilder layout = SerpLayoutFactory.createDefaultLayout();
    private final FontSpec titleRules = layout.getTitleRules();

    private String shownTitle(String title) {
        MemorySpiderUrl page = new MemorySpiderUrl("https://example.com/");
        page.addTitle(title);
        return layout.buildTitleRow(page).getText();
    }

    @Test
    void longTitleIsCutAfterTheLastWholeWordThatFitsThePixelLimit() {
        String title = "Buy handmade oak furniture online with free delivery across the whole country and easy returns";
        // Precondition: the sample title must exceed the pixel limit, or the cut would never be
        // exercised.
        assertTrue(titleRules.getPixelWidth(title) > titleRules.getMaxWidth());

        String shown = shownTitle(title);

        assertTrue(shown.endsWith("\u2026"), shown);
        String kept = shown.substring(0, shown.length() - 1);
        // The kept text plus a space must start the title, which proves the cut fell between
        // words.
        assertTrue(title.startsWith(kept + " "), shown);
        assertTrue(titleRules.getPixelWidth(kept) <= titleRules.getMaxWidth());
        // Adds back the next word, taking the title up to the space after it; that longer text
        // must exceed the limit, so no more could have fit.
        String withNextWord = title.substring(0, title.indexOf(' ', kept.length() + 1));
        assertTrue(titleRules.getPixelWidth(withNextWord) > titleRules.getMaxWidth());
    }

    @Test
    void titleWithinThePixelLimitIsShownWhole() {
        // Leading, trailing and repeated spaces are expected to collapse to single spaces between
        // words.
        assertEquals("Oak Furniture", shownTitle("  Oak   Furniture "));
    }
}
