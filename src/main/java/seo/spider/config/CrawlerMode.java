package seo.spider.config;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * How pages are fetched: plain HTML, the AJAX crawling scheme (escaped fragments), or rendered in
 * the embedded browser.
 */
public enum CrawlerMode implements Translatable {
    /**
     * A constant not named in getLocalizedName shows the standard label.
     */
    STANDARD,
    AJAX,
    RENDER;

    @Override
    public String getLocalizedName() {
        switch (this) {
            case AJAX:
                return UiStrings.crawlerModeAjax();
            case RENDER:
                return UiStrings.crawlerModeRender();
            default:
                return UiStrings.crawlerModeStandard();
        }
    }
}
