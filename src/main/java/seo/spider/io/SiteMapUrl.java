package seo.spider.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.formula.eval.NotImplementedException;

import uk.co.mivotor.seospider.data.SitemapHreflangLink;

/**
 * Represents a url tag in a site map. A location field is provided (loc tag). Each url may also
 * contain optional image urls and alternative links (hreflang). 
 *
 */

public class SiteMapUrl extends SiteMapEntry {

    /**
     * Both lists are returned directly by the getters, so callers can change them.
     */
    private final List<SitemapHreflangLink> mHreflangs = new ArrayList<>(); 
    private final List<String> mImages = new ArrayList<>();

    public SiteMapUrl() {
        super();
    }
    
    /**
     * A url with in a site map url tag could also have image references gives by loc tags with in image:image tags.
     * 
     * @param imageLoc
     *            to add
     */
    public void addImage(final String imageLoc) {
        mImages.add(imageLoc);
    }

    /**
     * Access the list of images.
     * 
     * @return the image urls
     */
    public List<String> getImages() {
        return mImages;
    }

    /**
     * Alternative links are for local. A url may have multiple alternates by country and language.
     * 
     * @param link hreflang link to add
     */
    public void addHreflang(final SitemapHreflangLink link) {
        mHreflangs.add(link);
    }

    /**
     * Access to hreflang settings.
     * 
     * @return list hreflang links in site map
     */
    public List<SitemapHreflangLink> getHreflangs() {
        return mHreflangs;
    }

    /**
     * Not supported.
     * @throws NotImplementedException always
     */
    @Override
    public int hashCode() {
        // Throws so that entries cannot be used as hash keys or in hash sets, although equals is
        // overridden.
        throw new NotImplementedException("hashCode should not be called for SiteMapUrl");
    }

    @Override
    public boolean equals(final Object o) {
        boolean res = false;
        if (this == o) {
            res = true;
        } else if (o instanceof SiteMapUrl) {
            final SiteMapUrl other = (SiteMapUrl) o;
            // Lists compare in order, so the same images in another order are not equal.
            res = super.equals(other) && Objects.equals(mImages, other.mImages)
                    && Objects.equals(mHreflangs, other.mHreflangs);
        }
        return res;
    }

    @Override
    public String toString() {
        return "SiteMapUrl [" + super.toString() + ", mImages=" + mImages + ", mHreflangs=" + mHreflangs + "]";
    }
}
