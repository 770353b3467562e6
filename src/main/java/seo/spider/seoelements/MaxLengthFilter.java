package seo.spider.seoelements;

import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.ImageLink;

public class MaxLengthFilter extends AbstractLinkCounter {

    private final SpiderConfig config;

    public MaxLengthFilter(Supplier<SpiderResultsBundle> resultsSupplier, SpiderURLList urls, SpiderConfig config) {
        super(resultsSupplier, urls);
        this.config = config;
    }

    @Override
    protected final boolean matchesLink(ImageLink link) {
        // Surrounding whitespace is trimmed first and the limit is exclusive: with a limit of 100,
        // a 101-character alt text matches and a 100-character one does not. The limit is read on
        // every call.
        return link.getAltText().trim().length() > config.getPersistableState().mFilterWaterMarksConfig.getImageAltTextMaxCharacters();
    }

}
