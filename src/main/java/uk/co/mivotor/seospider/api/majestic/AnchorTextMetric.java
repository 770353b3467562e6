package uk.co.mivotor.seospider.api.majestic;

import java.io.Serializable;

/**
 * An anchor text with its referring domain count, as kept in the Majestic metrics of crawls saved
 * by older versions.
 */
public class AnchorTextMetric implements Serializable {
    /**
     * Fixed at 1; changing it makes crawls saved with this class unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final String mAnchorText;
    private final int mReferringDomains;

    public AnchorTextMetric(String anchorText, int referringDomains) {
        mAnchorText = anchorText;
        mReferringDomains = referringDomains;
    }

    public String getAnchorText() {
        return mAnchorText;
    }

    /**
     * Boxes the stored int, so the result is never null.
     */
    public Integer getReferringDomains() {
        return mReferringDomains;
    }

    @Override
    public String toString() {
        return "AnchorTextMetric [mAnchorText=" + mAnchorText + ", mReferringDomains=" + mReferringDomains + "]";
    }
}
