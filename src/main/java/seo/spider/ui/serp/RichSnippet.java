/*
 * Each constant pairs the name shown in the choice list with the sample line it shows, and NONE
 * pairs its name with an empty line.
 */
package seo.spider.ui.serp;

import uk.co.mivotor.utils.utils.Translatable;

/** Preset rich snippet lines shown under a search result's URL. */
enum RichSnippet implements Translatable {
    NONE("None", ""),
    RATING("Rating", "Rating: 4.5 - 120 reviews"),
    PRICE("Price", "Price: £10.00"),
    IN_STOCK("In Stock", "In stock");

    private final String name;
    private final String text;

    RichSnippet(String name, String text) {
        this.name = name;
        this.text = text;
    }

    @Override
    public String getLocalizedName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
