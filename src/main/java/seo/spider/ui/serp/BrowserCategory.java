package seo.spider.ui.serp;

import uk.co.mivotor.utils.utils.Translatable;

/** The devices a SERP snippet can be previewed for. */
enum BrowserCategory implements Translatable {
    DESKTOP("Desktop"),
    TABLET("Tablet"),
    MOBILE("Mobile");

    private final String name;

    BrowserCategory(String name) {
        this.name = name;
    }

    /**
     * Returns the fixed English name given above; it is not translated.
     */
    @Override
    public String getLocalizedName() {
        return name;
    }
}
