package seo.spider.ui.serp;

import uk.co.mivotor.utils.utils.Translatable;

/** Preset text shown by search results before a description. */
enum DescriptionPrefix implements Translatable {
    NONE("None", ""),
    DATE("Date", "1 Jan 2018 - "),
    DAYS_AGO("Days Ago", "3 days ago - "),
    /** Only offered in mobile mode. */
    MOBILE_FRIENDLY("Mobile-friendly", "Mobile-friendly - ");

    private final String name;
    private final String text;

    DescriptionPrefix(String name, String text) {
        this.name = name;
        this.text = text;
    }

    @Override
    public String getLocalizedName() {
        return name;
    }

    /**
     * Each non-empty text ends in " - " so that the description follows directly; NONE adds
     * nothing.
     */
    public String getText() {
        return text;
    }
}
