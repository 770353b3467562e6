package seo.spider.seoelements;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * Collects images with a blank alt text from the cached data of every page in the URL list.
 */
public class EmptyTitleCollector extends AbstractLinkCounter {

	private final ResultsCache cache;

	public EmptyTitleCollector(final Supplier<SpiderResultsBundle> bundle, ResultsCache cache, final SpiderURLList urls) {
		super(bundle, urls);
		this.cache = cache;
	}

	/**
	 * Identifies images whose alt text is blank.
	 * 
	 * @return the list of matching images.
	 */
	public List<ImageLink> findBlankAltTextImages() {
		List<ImageLink> blankAltImages = new LinkedList<>();
		for (final AbstractSpiderUrl page : urls) {
			// Each page's cached data is looked up by its URL. Results follow list order, then
			// image order.
			for (final ImageLink image : cache.lookup(page.getUrl()).getImages()) {
				if (matchesLink(image)) {
					blankAltImages.add(image);
				}
			}
		}
		return blankAltImages;
	}

	/** {@inheritDoc} */
	@Override
	protected final boolean matchesLink(final ImageLink image) {
		// Alt texts made only of whitespace count as blank.
		return image.getAltText().trim().length() == 0;
	}
}
