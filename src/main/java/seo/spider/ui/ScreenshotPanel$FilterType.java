/*
 * Defines the two row filters for the screenshot panel's resource table, each pairing a predicate
 * over AbstractSpiderUrl with the label shown in the filter drop-down.
 */
package seo.spider.ui;

import javafx.util.Callback;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Filters applied against the url list.
 */
enum ScreenshotPanel$FilterType implements Translatable {
    ALL(r -> true, "All Resources"),
    /**
     * Keeps a row only when ResponseCodes classes it as neither success nor redirection, so a 404
     * row stays while 200 and 301 rows drop out.
     */
    BLOCKED(r -> !(ResponseCodes.isSuccess(r)
        || ResponseCodes.isRedirection(r)), "Blocked Resources");

    private final transient Callback<AbstractSpiderUrl, Boolean> predicate;
    private final String mName;

    ScreenshotPanel$FilterType(Callback<AbstractSpiderUrl, Boolean> c, String name) {
        predicate = c;
        mName = name;
    }

    /**
     * Delegates to the stored callback; the Boolean it returns is unboxed here.
     */
    public boolean test(AbstractSpiderUrl url) {
        return predicate.call(url);
    }

    @Override
    public String getLocalizedName() {
        return mName;
    }
}
