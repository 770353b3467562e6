/*
 * Lists the modes in which the UI displays data; each carries a localized label from UiStrings and
 * a fixed English property name, returned by getLocalizedName and getPropertyName.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Modes which the UI can display data
 */
public enum SpiderMode implements Translatable {
    /**
     * Mode when spidering an entire website.
     */
    SPIDER(UiStrings.menuModeSpider(), "Spider"),
    LIST(UiStrings.menuModeList(), "List"),
    SERP(UiStrings.menuModeSerp(), "SERP");

    private final String mUserFacingName;
    /**
     * Literal string that stays the same whatever UiStrings returns, for example "List" for LIST.
     */
    private final String mPropertyName;

    private SpiderMode(String userFacingName, String propertyName) {
        mUserFacingName = userFacingName;
        mPropertyName = propertyName;
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }

    public String getPropertyName() {
        return mPropertyName;
    }
}
