package seo.spider.io;

import java.io.Serializable;

import uk.co.mivotor.seospider.storage.Normalizer;

public class UrlListItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized items readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String mOrigUrl;
    private String mEncodedUrl;

    /**
     * 
     * @param aOriginalUrl the original URL
     * @param aEncodedUrl the URL as encoded
     */
    public UrlListItem(String aOriginalUrl, String aEncodedUrl) {
        mOrigUrl = aOriginalUrl;
        mEncodedUrl = aEncodedUrl;
    }
        
    public String getOrigUrl() {
        return mOrigUrl;
    }


    public String getEncodedUrl() {
        return mEncodedUrl;
    }

    /**
     * Replaces both URLs with their normalized keys.
     * @param normalizer the normalizer to apply
     */
    public void applyUrlMapping(Normalizer normalizer) {
        // Changes the item in place and cannot be undone: afterwards getOrigUrl returns the
        // normalized key, not the original text.
        mOrigUrl = normalizer.normalizeKey(mOrigUrl);
        mEncodedUrl = normalizer.normalizeKey(mEncodedUrl);
    }

    @Override
    public String toString() {
        return "UrlListItem [mOrigUrl=" + mOrigUrl + ", mEncodedUrl=" + mEncodedUrl + "]";
    }

}
