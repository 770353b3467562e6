/*
 * Holds the spider's crawl settings as one mutable, serializable bean whose state is only its
 * fields, read and written through plain getters and setters. A new instance gets every field from
 * initDefaults, and the constructor may then cut the page total to 500 through
 * applyLowSearchLimit. Deserialization runs neither of these and goes through readObject instead.
 * readObject reads each field by name with its own fallback so streams lacking newer fields still
 * load, clamps some numbers, and turns the deprecated robots flag into a RobotsTxtMode. The render
 * window size is kept twice, as a RenderWindowSize choice and as its Dimension, and
 * setRenderWindowSizeData writes both.
 */
package seo.spider.config;

import java.awt.Dimension;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpiderCrawlConfig implements Serializable {
    /**
     * The UID is fixed so adding fields leaves it unchanged; a computed UID would change with the
     * field list, and older streams would then fail with InvalidClassException before reaching
     * readObject's per-field fallbacks.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shared default for new configs and for streams without render size data; its Dimension seeds
     * mRenderWindowSize, and findSizeByDimension returns it when nothing matches.
     */
    private final static RenderWindowSize defaultRenderWindowSize = RenderWindowSize.GOOGLEBOT_DESKTOP;

    /**
     * Boxed Boolean, so passing it to GetField.get selects the Object overload, which matches the
     * Boolean type of mRenderWindowRotate in the stream; the primitive boolean overload would not
     * match that field type.
     */
    private final static Boolean defaultRenderWindowRotate = false;

    private boolean mCheckImages;
    private boolean mCheckCSS;
    private boolean mCheckJavaScript;
    private boolean mCheckExternalLinks;
    private boolean mFollowInternalNoFollow;
    private boolean mfollowExternalNoFollow;
    /**
     * Only readObject touches it: a true value read from a stream becomes RobotsTxtMode.IGNORE and
     * is reset to false, and initDefaults leaves it at the Java default of false.
     */
    @Deprecated
    private boolean mIgnoreRobots;
    private boolean mLimitSearchTotal;
    private int mSearchTotalLimit;
    private boolean mLimitSearchDepth;
    private int mSearchDepthLimit;
    private int mMaxThreads;

    private boolean mCheckSWF;
    private boolean mCheckLinksOutsideFolder;
    private boolean mAllowCookies;
    private int mResponseTimeoutInSeconds;
    private boolean mRequestAuthentication;
    private int mMax5xxRetries;
    private boolean mPauseOnHighMemoryUsage;
    private boolean mAlwaysFollowRedirects;
    private boolean mRespectNoindex;
    private boolean mRespectCanonical;
    private int mMaxRedirects;
    private boolean mLimitMaxURLLength;
    private int mMaxURLLength;
    private boolean mLimitMaxFolderDepth;
    private int mMaxFolderDepth;
    private boolean mLimitMaxNumQueryStrings;
    private int mMaxNumQueryStrings;
    private boolean mCrawlCanonicals;
    private boolean mShowInternalBlockedByRobots;
    private boolean mShowExternalBlockedByRobots;
    private boolean mExtractImgSrcSet;
    private boolean mCrawlRelNextPrev;
    private boolean mRespectRelNextPrev;
    private CrawlerMode mCrawlerMode;
    private long mAjaxTimeoutMillis;
    /**
     * Always the unrotated size; getRenderWindowSize swaps width and height on read when rotation
     * is on.
     */
    private Dimension mRenderWindowSize;
    /**
     * Boxed, and getRenderWindowSize unboxes it, so a null here would throw NullPointerException
     * there; the setter takes a primitive and cannot store null.
     */
    private Boolean mRenderWindowRotate;
    private boolean mAllowRenderScreenShots;
    private boolean mExtractHreflang;
    private boolean mCrawlHreflang;
    private boolean mAllowBlobUrls;
    private RenderWindowSize mRenderWindowSizeData;
    private boolean mStoreOriginalHtml;
    private boolean mStoreRenderedHtml;
    private boolean mAlwaysFollowCanonicals;

    private boolean mCrawlSitemaps;
    private boolean mAutoDiscoverSitemaps;
    private boolean mCrawlSpecifiedSitemaps;
    /**
     * Typed ArrayList, and setSitemapUrls copies into a new ArrayList, so the field holds a
     * Serializable list whatever List a caller passes.
     */
    private ArrayList<String> mSitemapUrls;

    /**
     * Replaces mIgnoreRobots; RESPECT unless set, read from a stream, or produced by readObject's
     * conversion.
     */
    private RobotsTxtMode mRobotsTxtMode;

    private boolean mExtractAmpHtmlLinks;
    private boolean mCrawlAmpHtmlLinks;
    private boolean mRespectHsts;
    private boolean mRespectSelfRefMetaRefresh;

    /**
     * With keepSearchLimit false the total cap drops to 500 and is switched on; with true the
     * 5,000,000 cap from initDefaults stays. initDefaults must run first, or it would overwrite
     * the lower limit.
     */
    public SpiderCrawlConfig(boolean keepSearchLimit) {
        initDefaults();

        if (!keepSearchLimit) {
            applyLowSearchLimit();
        }
    }

    /**
     * Only the constructor calls this; a deserialized object never runs it, so readObject repeats
     * each default as its own fallback and a new default must be added in both places.
     */
    private void initDefaults() {
        mCheckCSS = true;
        mCheckImages = true;
        mCheckJavaScript = true;
        mCheckSWF = true;
        mCheckExternalLinks = true;
        mFollowInternalNoFollow = false;
        mfollowExternalNoFollow = false;
        mLimitSearchDepth = false;
        mSearchDepthLimit = 0;
        // The total cap starts switched on at 5,000,000 pages.
        mLimitSearchTotal = true;
        mSearchTotalLimit = 5000000;

        // The default of 5 lies inside the 1 to 200 range that readObject enforces on load.
        mMaxThreads = 5;

        mCheckLinksOutsideFolder = true;
        mAllowCookies = false;
        mResponseTimeoutInSeconds = 20;
        mRequestAuthentication = true;
        mMax5xxRetries = 0;
        mPauseOnHighMemoryUsage = true;
        mAlwaysFollowRedirects = false;
        mRespectNoindex = false;
        mRespectCanonical = false;
        mMaxRedirects = 5;
        mLimitMaxURLLength = false;
        // The length value is stored even while the limit flag is off; readObject forces it to
        // 2000 in that case.
        mMaxURLLength = 2000;
        mLimitMaxFolderDepth = false;
        mMaxFolderDepth = 5;
        mLimitMaxNumQueryStrings = false;
        mMaxNumQueryStrings = 5;
        mCrawlCanonicals = true;
        mShowInternalBlockedByRobots = true;
        mShowExternalBlockedByRobots = false;
        mExtractImgSrcSet = false;
        mCrawlRelNextPrev = false;
        mRespectRelNextPrev = false;

        // Ajax crawling
        mCrawlerMode = CrawlerMode.STANDARD;
        mAjaxTimeoutMillis = 5000;

        // Both render size fields come from the same constant, so the Dimension and the enum
        // choice start in agreement.
        mRenderWindowSize = defaultRenderWindowSize.getDimension();
        mRenderWindowRotate = defaultRenderWindowRotate;
        mAllowRenderScreenShots = true;
        mExtractHreflang = true;
        mCrawlHreflang = false;
        mAllowBlobUrls = true;
        mRenderWindowSizeData = defaultRenderWindowSize;
        mStoreOriginalHtml = false;
        mStoreRenderedHtml = false;
        mAlwaysFollowCanonicals = false;

        mCrawlSitemaps = false;
        mAutoDiscoverSitemaps = true;
        mCrawlSpecifiedSitemaps = false;
        // A fresh empty list per instance; getSitemapUrls hands out this very object.
        mSitemapUrls = new ArrayList<String>();

        mRobotsTxtMode = RobotsTxtMode.RESPECT;
        mExtractAmpHtmlLinks = false;
        mCrawlAmpHtmlLinks = false;
        mRespectHsts = true;
        mRespectSelfRefMetaRefresh = true;
    }

    // Custom readObject handles new variables when deserializing
    private void readObject(java.io.ObjectInputStream in) {
        // Java serialization calls this private readObject reflectively in place of default field
        // reading. Each fields.get(name, fallback) returns the stored value when the stream has
        // that field and the fallback when it does not, so streams written before a field existed
        // still load. No checked exception is declared, so IOException, ClassNotFoundException, or
        // the IllegalArgumentException that get throws on a type mismatch all pass out unchanged
        // through sneakyThrow.
        ObjectInputStream.GetField fields;
        try {
            // readFields consumes this class's serialized fields from the stream; every get below
            // reads from the returned snapshot, not from the stream.
            fields = in.readFields();

            mCheckCSS = fields.get("mCheckCSS", true);
            mCheckImages = fields.get("mCheckImages", true);
            mCheckJavaScript = fields.get("mCheckJavaScript", true);
            mCheckSWF = fields.get("mCheckSWF", true);

            mCheckExternalLinks = fields.get("mCheckExternalLinks", true);
            mFollowInternalNoFollow = fields.get("mFollowInternalNoFollow", false);
            mfollowExternalNoFollow = fields.get("mfollowExternalNoFollow", false);
            // Read before mRobotsTxtMode so the conversion further down can act on it.
            mIgnoreRobots = fields.get("mIgnoreRobots", false);

            mLimitSearchDepth = fields.get("mLimitSearchDepth", false);
            mSearchDepthLimit = fields.get("mSearchDepthLimit", 0);
            // The fallback here is false, while initDefaults sets true, so a stream without this
            // field loads with the total cap switched off.
            mLimitSearchTotal = fields.get("mLimitSearchTotal", false);
            mSearchTotalLimit = fields.get("mSearchTotalLimit", 5000000);

            // Clamped to 1..200: a stored 0 loads as 1, a stored 500 as 200, and an absent field
            // as 5. setMaxThreads applies no such bound.
            mMaxThreads = getClampedInt(fields, "mMaxThreads", 1, 200, 5);

            mCheckLinksOutsideFolder = fields.get("mCheckLinksOutsideFolder", true);
            mAllowCookies = fields.get("mAllowCookies", false);
            // The fallback is 10 seconds, while initDefaults uses 20.
            mResponseTimeoutInSeconds = fields.get("mResponseTimeoutInSeconds", 10);
            mRequestAuthentication = fields.get("mRequestAuthentication", true);
            mMax5xxRetries = fields.get("mMax5xxRetries", 0);
            mPauseOnHighMemoryUsage = fields.get("mPauseOnHighMemoryUsage", true);
            mAlwaysFollowRedirects = fields.get("mAlwaysFollowRedirects", false);
            mRespectNoindex = fields.get("mRespectNoindex", false);
            mRespectCanonical = fields.get("mRespectCanonical", false);
            mMaxRedirects = fields.get("mMaxRedirects", 5);
            mLimitMaxURLLength = fields.get("mLimitMaxURLLength", false);
            // With the limit on, the stored length is capped at 2000: 3000 loads as 2000 and 1500
            // stays 1500. With it off, the stored value is dropped and 2000 is used.
            if (mLimitMaxURLLength == true) {
                mMaxURLLength = Math.min(fields.get("mMaxURLLength", 2000), 2000);
            } else {
                mMaxURLLength = 2000;
            }
            mLimitMaxFolderDepth = fields.get("mLimitMaxFolderDepth", false);
            mMaxFolderDepth = fields.get("mMaxFolderDepth", 5);
            mLimitMaxNumQueryStrings = fields.get("mLimitMaxNumQueryStrings", false);
            mMaxNumQueryStrings = fields.get("mMaxNumQueryStrings", 5);
            mCrawlCanonicals = fields.get("mCrawlCanonicals", true);
            mShowInternalBlockedByRobots = fields.get("mShowInternalBlockedByRobots", true);
            mShowExternalBlockedByRobots = fields.get("mShowExternalBlockedByRobots", false);
            mExtractImgSrcSet = fields.get("mExtractImgSrcSet", false);
            mCrawlRelNextPrev = fields.get("mCrawlRelNextPrev", false);
            mRespectRelNextPrev = fields.get("mRespectRelNextPrev", false);

            // The fallback is AJAX, while initDefaults uses STANDARD, so a stream without this
            // field loads in AJAX mode. The Object overload of get needs the cast, and a stored
            // value of another type throws ClassCastException.
            mCrawlerMode = (CrawlerMode) fields.get("mCrawlerMode", CrawlerMode.AJAX);
            mAjaxTimeoutMillis = fields.get("mAjaxTimeoutMillis", 5000L);
            mRenderWindowSize = (Dimension) fields.get("mRenderWindowSize", defaultRenderWindowSize.getDimension());
            mRenderWindowRotate = (Boolean) fields.get("mRenderWindowRotate", defaultRenderWindowRotate);
            mAllowRenderScreenShots = fields.get("mAllowRenderScreenShots", true);
            mExtractHreflang = fields.get("mExtractHreflang", true);
            mCrawlHreflang = fields.get("mCrawlHreflang", false);
            mAllowBlobUrls = fields.get("mAllowBlobUrls", true);
            // The fallback is worked out from the mRenderWindowSize read just above, so this line
            // must stay after it; a stream holding only a Dimension gets the enum constant with
            // that size, or the default when none matches.
            mRenderWindowSizeData = (RenderWindowSize) fields.get("mRenderWindowSizeData", findSizeByDimension(mRenderWindowSize));
            mStoreOriginalHtml = fields.get("mStoreOriginalHtml", false);
            mStoreRenderedHtml = fields.get("mStoreRenderedHtml", false);
            mAlwaysFollowCanonicals = fields.get("mAlwaysFollowCanonicals", false);

            mCrawlSitemaps = fields.get("mCrawlSitemaps", false);
            mAutoDiscoverSitemaps = fields.get("mAutoDiscoverSitemaps", true);
            mCrawlSpecifiedSitemaps = fields.get("mCrawlSpecifiedSitemaps", false);
            // Unchecked cast: the element type of the stored list is not verified on load.
            mSitemapUrls = (ArrayList<String>) fields.get("mSitemapUrls", new ArrayList<>());

            mRobotsTxtMode = (RobotsTxtMode) fields.get("mRobotsTxtMode", RobotsTxtMode.RESPECT);
            // Convert to the new robots.txt mode enum
            if (mIgnoreRobots) {
                // A true legacy flag overrides whatever mode was read above. Clearing the flag
                // means a config saved again carries IGNORE in mRobotsTxtMode alone, so a later
                // load does not repeat this step.
                mIgnoreRobots = false;
                mRobotsTxtMode = RobotsTxtMode.IGNORE;
            }

            mExtractAmpHtmlLinks = fields.get("mExtractAmpHtmlLinks", false);
            mCrawlAmpHtmlLinks = fields.get("mCrawlAmpHtmlLinks", false);
            mRespectHsts = fields.get("mRespectHsts", true);
            mRespectSelfRefMetaRefresh = fields.get("mRespectSelfRefMetaRefresh", true);

        } catch (Throwable error) {
            // sneakyThrow never returns; the throw keyword here only tells the compiler the path
            // ends.
            throw sneakyThrow(error);
        }
    }

    /**
     * Reads an int with a fallback and bounds it to min..max; the fallback is bounded too.
     * Math.min runs before Math.max, so min wins if a caller passes min greater than max.
     */
    private int getClampedInt(ObjectInputStream.GetField fields, String fieldName, int min, int
            max, int defaultValue) {
        try {
            return Math.max(Math.min(fields.get(fieldName, defaultValue), max), min);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public void setCheckImages(boolean checkImages) {
        mCheckImages = checkImages;
    }

    public boolean isCheckImages() {
        return mCheckImages;
    }

    public void setCheckCSS(boolean checkCSS) {
        mCheckCSS = checkCSS;
    }

    public boolean isCheckCSS() {
        return mCheckCSS;
    }

    public void setCheckJavaScript(boolean checkJavaScript) {
        mCheckJavaScript = checkJavaScript;
    }

    public boolean isCheckJavaScript() {
        return mCheckJavaScript;
    }

    public void setCheckSWF(boolean checkSWF) {
        mCheckSWF = checkSWF;
    }

    public boolean isCheckSWF() {
        return mCheckSWF;
    }

    public void setCheckExternalLinks(boolean checkExternalLinks) {
        mCheckExternalLinks = checkExternalLinks;
    }

    public boolean isCheckExternalLinks() {
        return mCheckExternalLinks;
    }

    public void setCheckLinksOutsideFolder(boolean checkLinksOutsideFolder) {
        mCheckLinksOutsideFolder = checkLinksOutsideFolder;
    }

    public boolean isCheckLinksOutsideFolder() {
        return mCheckLinksOutsideFolder;
    }

    public void setFollowInternalNoFollow(boolean followInternalNoFollow) {
        mFollowInternalNoFollow = followInternalNoFollow;
    }

    public boolean isFollowInternalNoFollow() {
        return mFollowInternalNoFollow;
    }

    public void setFollowExternalNoFollow(boolean followExternalNoFollow) {
        mfollowExternalNoFollow = followExternalNoFollow;
    }

    public boolean isFollowExternalNoFollow() {
        return mfollowExternalNoFollow;
    }

    public void setRobotsTxtMode(RobotsTxtMode robotsTxtMode) {
        mRobotsTxtMode = robotsTxtMode;
    }

    public RobotsTxtMode getRobotsTxtMode() {
        return mRobotsTxtMode;
    }

    /**
     * Final like applyLowSearchLimit, so subclasses cannot change how the total limit flag is set.
     */
    public final void setLimitSearchTotal(boolean limitSearchTotal) {
        mLimitSearchTotal = limitSearchTotal;
    }

    public boolean isLimitSearchTotal() {
        return mLimitSearchTotal;
    }

    public void setSearchTotalLimit(int searchTotalLimit) {
        mSearchTotalLimit = searchTotalLimit;
    }

    public int getSearchTotalLimit() {
        return mSearchTotalLimit;
    }

    /**
     * Sets the cap and the flag together, so the 500-page limit takes effect even if the total
     * limit had been switched off. Final, so a subclass cannot change what the constructor does
     * when it calls it.
     */
    public final void applyLowSearchLimit() {
        this.mSearchTotalLimit = 500;
        this.mLimitSearchTotal = true;
    }

    public void setLimitSearchDepth(boolean limitSearchDepth) {
        mLimitSearchDepth = limitSearchDepth;
    }

    public boolean isLimitSearchDepth() {
        return mLimitSearchDepth;
    }

    public void setSearchDepthLimit(int searchDepthLimit) {
        mSearchDepthLimit = searchDepthLimit;
    }

    public int getSearchDepthLimit() {
        return mSearchDepthLimit;
    }

    /**
     * No bounds here, unlike the 1..200 clamp that readObject applies when loading.
     */
    public void setMaxThreads(int maxThreads) {
        mMaxThreads = maxThreads;
    }

    public int getMaxThreads() {
        return mMaxThreads;
    }

    public void setAllowCookies(boolean allowCookies) {
        mAllowCookies = allowCookies;
    }

    public boolean isAllowCookies() {
        return mAllowCookies;
    }

    /**
     * Returns the response timeout in seconds.
     */
    public int getResponseTimeoutInSeconds() {
        return mResponseTimeoutInSeconds;
    }

    public void setResponseTimeoutInSeconds(int responseTimeoutInSeconds) {
        this.mResponseTimeoutInSeconds = responseTimeoutInSeconds;
    }

    public void setRequestAuthentication(boolean mRequestAuthentication) {
        this.mRequestAuthentication = mRequestAuthentication;
    }

    public boolean isRequestAuthentication() {
        return mRequestAuthentication;
    }

    public int getMax5xxRetries() {
        return mMax5xxRetries;
    }

    public void setMax5xxRetries(int max5xxRetries) {
        this.mMax5xxRetries = max5xxRetries;
    }

    public boolean isPauseOnHighMemoryUsage() {
        return mPauseOnHighMemoryUsage;
    }

    public void setPauseOnHighMemoryUsage(boolean pauseOnHighMemoryUsage) {
        this.mPauseOnHighMemoryUsage = pauseOnHighMemoryUsage;
    }

    public void setAlwaysFollowRedirects(boolean alwaysFollowRedirects) {
        mAlwaysFollowRedirects = alwaysFollowRedirects;
    }

    public boolean isAlwaysFollowRedirects() {
        return mAlwaysFollowRedirects;
    }

    public void setAlwaysFollowCanonicals(boolean alwaysFollowCanonicals) {
        mAlwaysFollowCanonicals = alwaysFollowCanonicals;
    }

    public boolean isAlwaysFollowCanonicals() {
        return mAlwaysFollowCanonicals;
    }

    public void setRespectNoindex(boolean respectNoindex) {
        mRespectNoindex = respectNoindex;
    }

    public boolean isRespectNoindex() {
        return mRespectNoindex;
    }

    public void setRespectCanonical(boolean respectCanonical) {
        mRespectCanonical = respectCanonical;
    }

    public boolean isRespectCanonical() {
        return mRespectCanonical;
    }

    public void setRespectHsts(boolean respectHsts) {
        mRespectHsts = respectHsts;
    }

    public boolean isRespectHsts() {
        return mRespectHsts;
    }

    public void setRespectSelfRefMetaRefresh(boolean respectSelfRefMetaRefresh) {
        mRespectSelfRefMetaRefresh = respectSelfRefMetaRefresh;
    }

    public boolean isRespectSelfRefMetaRefresh() {
        return mRespectSelfRefMetaRefresh;
    }

    public int getMaxRedirects() {
        return mMaxRedirects;
    }

    public void setMaxRedirects(int maxRedirects) {
        mMaxRedirects = maxRedirects;
    }

    public int getMaxURLLength() {
        return mMaxURLLength;
    }

    /**
     * Stored as given, with no 2000 cap; only readObject applies that cap.
     */
    public void setMaxURLLength(int maxURLLength) {
        this.mMaxURLLength = maxURLLength;
    }

    public void setLimitMaxFolderDepth(boolean limitMaxFolderDepth) {
        mLimitMaxFolderDepth = limitMaxFolderDepth;
    }

    public boolean isLimitMaxFolderDepth() {
        return mLimitMaxFolderDepth;
    }

    public int getMaxFolderDepth() {
        return mMaxFolderDepth;
    }

    public void setMaxFolderDepth(int maxFolderDepth) {
        this.mMaxFolderDepth = maxFolderDepth;
    }

    public void setLimitMaxNumQueryStrings(boolean limitMaxNumQueryStrings) {
        mLimitMaxNumQueryStrings = limitMaxNumQueryStrings;
    }

    public boolean isLimitMaxNumQueryStrings() {
        return mLimitMaxNumQueryStrings;
    }

    public int getMaxNumQueryStrings() {
        return mMaxNumQueryStrings;
    }

    public void setMaxNumQueryStrings(int maxNumQueryStrings) {
        this.mMaxNumQueryStrings = maxNumQueryStrings;
    }

    public boolean isCrawlCanonicals() {
        return mCrawlCanonicals;
    }

    public void setCrawlCanonicals(boolean crawlCanonicals) {
        this.mCrawlCanonicals = crawlCanonicals;
    }

    public boolean isShowInternalBlockedByRobots() {
        return mShowInternalBlockedByRobots;
    }

    public boolean isShowExternalBlockedByRobots() {
        return mShowExternalBlockedByRobots;
    }

    public void setShowInternalBlockedByRobots(boolean showInternalBlockedByRobots) {
        mShowInternalBlockedByRobots = showInternalBlockedByRobots;
    }

    public void setShowExternalBlockedByRobots(boolean showExternalBlockedByRobots) {
        mShowExternalBlockedByRobots = showExternalBlockedByRobots;
    }

    public boolean isExtractImgSrcSet() {
        return mExtractImgSrcSet;
    }

    public void setExtractImgSrcSet(boolean extractImgSrcSet) {
        mExtractImgSrcSet = extractImgSrcSet;
    }

    public boolean isCrawlRelNextPrev() {
        return mCrawlRelNextPrev;
    }

    public void setCrawlRelNextPrev(boolean crawlRelNextPrev) {
        mCrawlRelNextPrev = crawlRelNextPrev;
    }

    public boolean isRespectRelNextPrev() {
        return mRespectRelNextPrev;
    }

    public void setRespectRelNextPrev(boolean respectRelNextPrev) {
        mRespectRelNextPrev = respectRelNextPrev;
    }

    public CrawlerMode getCrawlerMode() {
        return mCrawlerMode;
    }

    public void setCrawlerMode(CrawlerMode crawlerMode) {
        this.mCrawlerMode = crawlerMode;
    }

    public long getAjaxTimeoutMillis() {
        return mAjaxTimeoutMillis;
    }

    public void setAjaxTimeoutMillis(long ajaxTimeoutMillis) {
        this.mAjaxTimeoutMillis = ajaxTimeoutMillis;
    }

    public RenderWindowSize getRenderWindowSizeData() {
        return mRenderWindowSizeData;
    }

    /**
     * Rotation is applied on each read: a stored 1024x768 with rotation on returns a new 768x1024.
     * With rotation off the stored Dimension object itself is returned, and since Dimension's
     * fields are public, changes a caller makes to it reach this config.
     */
    public Dimension getRenderWindowSize() {
        Dimension windowSize = mRenderWindowSize;
        if (mRenderWindowRotate.booleanValue()) {
            windowSize = new Dimension(mRenderWindowSize.height, mRenderWindowSize.width);
        }
        return windowSize;
    }

    /**
     * Writes the enum choice and its Dimension together so the two agree; the rotation flag is
     * separate and left as it is.
     */
    public void setRenderWindowSizeData(RenderWindowSize value) {
        mRenderWindowSizeData = value;
        mRenderWindowSize = value.getDimension();
    }

    public Boolean getRenderWindowRotate() {
        return mRenderWindowRotate;
    }

    public void setRenderWindowRotate(boolean value) {
        mRenderWindowRotate = value;
    }

    public boolean isAllowRenderScreenShots() {
        return mAllowRenderScreenShots;
    }

    public void setAllowRenderScreenShots(boolean allowRenderScreenShots) {
        this.mAllowRenderScreenShots = allowRenderScreenShots;
    }

    public void setExtractHreflang(boolean extractHreflang) {
        this.mExtractHreflang = extractHreflang;
    }

    public boolean isExtractHreflang() {
        return mExtractHreflang;
    }

    public void setCrawlHreflang(boolean crawlHreflang) {
        this.mCrawlHreflang = crawlHreflang;
    }

    public boolean isCrawlHreflang() {
        return mCrawlHreflang;
    }

    /**
     * No setter in this class; the value comes only from initDefaults or from a stream.
     */
    public boolean isAllowBlobUrls() {
        return mAllowBlobUrls;
    }

    public void setStoreOriginalHtml(boolean storeOriginalHtml) {
        this.mStoreOriginalHtml = storeOriginalHtml;
    }

    public boolean isStoreOriginalHtml() {
        return mStoreOriginalHtml;
    }

    public void setStoreRenderedHtml(boolean storeRenderedHtml) {
        this.mStoreRenderedHtml = storeRenderedHtml;
    }

    public boolean isStoreRenderedHtml() {
        return mStoreRenderedHtml;
    }

    public boolean isCrawlSitemaps() {
        return mCrawlSitemaps;
    }

    public void setCrawlSitemaps(boolean crawlSitemaps) {
        this.mCrawlSitemaps = crawlSitemaps;
    }

    public boolean isAutoDiscoverSitemaps() {
        return mAutoDiscoverSitemaps;
    }

    public void setAutoDiscoverSitemaps(boolean autoDiscoverSitemaps) {
        this.mAutoDiscoverSitemaps = autoDiscoverSitemaps;
    }

    public boolean isCrawlSpecifiedSitemaps() {
        return mCrawlSpecifiedSitemaps;
    }

    public void setCrawlSpecifiedSitemaps(boolean crawlSpecifiedSitemaps) {
        this.mCrawlSpecifiedSitemaps = crawlSpecifiedSitemaps;
    }

    /**
     * Returns the live list, so a caller that adds or removes URLs changes this config directly.
     */
    public List<String> getSitemapUrls() {
        return mSitemapUrls;
    }

    public void setSitemapUrls(List<String> sitemapUrls) {
        // Copies the argument, so later changes to the caller's list do not reach this config; a
        // null argument throws NullPointerException from the ArrayList constructor.
        this.mSitemapUrls = new ArrayList<>(sitemapUrls);
    }

    public void setExtractAmpHtmlLinks(boolean extractAmpHtmlLinks) {
        mExtractAmpHtmlLinks = extractAmpHtmlLinks;
    }

    public boolean isExtractAmpHtmlLinks() {
        return mExtractAmpHtmlLinks;
    }

    public void setCrawlAmpHtmlLinks(boolean crawlAmpHtmlLinks) {
        mCrawlAmpHtmlLinks = crawlAmpHtmlLinks;
    }

    public boolean isCrawlAmpHtmlLinks() {
        return mCrawlAmpHtmlLinks;
    }

    /**
     * Scans the enum constants in declaration order and returns the first whose Dimension equals
     * the argument, so if two constants share a size the earlier one wins. A null or unmatched
     * dimension yields the default size, since Dimension.equals is false for both.
     */
    private static RenderWindowSize findSizeByDimension(Dimension dimension) {
        return Arrays.stream(RenderWindowSize.values()).filter(s -> s.getDimension().equals
                (dimension)).findFirst().orElse(defaultRenderWindowSize);
    }

    /**
     * Prints one setting per line using the platform line separator. Some labels differ from the
     * field names: mLimitSearchTotal prints as mLimitCrawlTotal, mSearchTotalLimit as
     * mCrawlTotalLimit, the depth pair as mLimitCrawlDepth and mCrawlDepthLimit, and
     * mMax5xxRetries as max5xxRetries. mCheckLinksOutsideFolder and mIgnoreRobots are not printed,
     * and mRenderWindowSize shows the stored unrotated Dimension rather than the result of
     * getRenderWindowSize.
     */
    @Override
    public String toString() {
        String nl = System.getProperty("line.separator");
        StringBuilder strBuilder = new StringBuilder("SpiderCrawlConfig [");
        strBuilder.append(nl).append("mCheckImages=").append(mCheckImages);
        strBuilder.append(nl).append("mCheckCSS=").append(mCheckCSS);
        strBuilder.append(nl).append("mCheckJavaScript=").append(mCheckJavaScript);
        strBuilder.append(nl).append("mCheckExternalLinks=").append(mCheckExternalLinks);
        strBuilder.append(nl).append("mFollowInternalNoFollow=").append(mFollowInternalNoFollow);
        strBuilder.append(nl).append("mfollowExternalNoFollow=").append(mfollowExternalNoFollow);
        strBuilder.append(nl).append("mRobotsTxtMode=").append(mRobotsTxtMode);
        strBuilder.append(nl).append("mLimitCrawlTotal=").append(mLimitSearchTotal);
        strBuilder.append(nl).append("mCrawlTotalLimit=").append(mSearchTotalLimit);
        strBuilder.append(nl).append("mLimitCrawlDepth=").append(mLimitSearchDepth);
        strBuilder.append(nl).append("mCrawlDepthLimit=").append(mSearchDepthLimit);
        strBuilder.append(nl).append("mMaxThreads=").append(mMaxThreads);
        strBuilder.append(nl).append("mCheckSWF=").append(mCheckSWF);
        strBuilder.append(nl).append("mAllowCookies=").append(mAllowCookies);
        strBuilder.append(nl).append("mResponseTimeoutInSeconds=").append(mResponseTimeoutInSeconds);
        strBuilder.append(nl).append("mRequestAuthentication=").append(mRequestAuthentication);
        strBuilder.append(nl).append("max5xxRetries=").append(mMax5xxRetries);
        strBuilder.append(nl).append("mPauseOnHighMemoryUsage=").append(mPauseOnHighMemoryUsage);
        strBuilder.append(nl).append("mAlwaysFollowRedirects=").append(mAlwaysFollowRedirects);
        strBuilder.append(nl).append("mAlwaysFollowCanonicals=").append(mAlwaysFollowCanonicals);
        strBuilder.append(nl).append("mRespectNoindex=").append(mRespectNoindex);
        strBuilder.append(nl).append("mRespectCanonical=").append(mRespectCanonical);
        strBuilder.append(nl).append("mMaxRedirects=").append(mMaxRedirects);
        strBuilder.append(nl).append("mLimitMaxURLLength=").append(mLimitMaxURLLength);
        strBuilder.append(nl).append("mMaxURLLength=").append(mMaxURLLength);
        strBuilder.append(nl).append("mLimitMaxFolderDepth=").append(mLimitMaxFolderDepth);
        strBuilder.append(nl).append("mMaxFolderDepth=").append(mMaxFolderDepth);
        strBuilder.append(nl).append("mLimitMaxNumQueryStrings=").append(mLimitMaxNumQueryStrings);
        strBuilder.append(nl).append("mMaxNumQueryStrings=").append(mMaxNumQueryStrings);
        strBuilder.append(nl).append("mCrawlCanonicals=").append(mCrawlCanonicals);
        strBuilder.append(nl).append("mCrawlHreflang=").append(mCrawlHreflang);
        strBuilder.append(nl).append("mExtractHreflang=").append(mExtractHreflang);
        strBuilder.append(nl).append("mShowInternalBlockedByRobots=").append
                (mShowInternalBlockedByRobots);
        strBuilder.append(nl).append("mShowExternalBlockedByRobots=").append
                (mShowExternalBlockedByRobots);
        strBuilder.append(nl).append("mExtractImgSrcSet=").append(mExtractImgSrcSet);
        strBuilder.append(nl).append("mCrawlRelNextPrev=").append(mCrawlRelNextPrev);
        strBuilder.append(nl).append("mRespectRelNextPrev=").append(mRespectRelNextPrev);
        strBuilder.append(nl).append("mCrawlerMode=").append(mCrawlerMode);
        strBuilder.append(nl).append("mAjaxTimeoutMillis=").append(mAjaxTimeoutMillis);
        strBuilder.append(nl).append("mRenderWindowSize=").append(mRenderWindowSize);
        strBuilder.append(nl).append("mRenderWindowRotate=").append(mRenderWindowRotate);
        strBuilder.append(nl).append("mAllowRenderScreenShots=").append(mAllowRenderScreenShots);
        strBuilder.append(nl).append("mAllowBlobUrls=").append(mAllowBlobUrls);
        strBuilder.append(nl).append("mRenderWindowSizeData=").append(mRenderWindowSizeData);
        strBuilder.append(nl).append("mStoreOriginalHtml=").append(mStoreOriginalHtml);
        strBuilder.append(nl).append("mStoreRenderedHtml=").append(mStoreRenderedHtml);
        strBuilder.append(nl).append("mCrawlSitemaps=").append(mCrawlSitemaps);
        strBuilder.append(nl).append("mAutoDiscoverSitemaps=").append(mAutoDiscoverSitemaps);
        strBuilder.append(nl).append("mCrawlSpecifiedSitemaps=").append(mCrawlSpecifiedSitemaps);
        strBuilder.append(nl).append("mSitemapUrls=").append(mSitemapUrls);
        strBuilder.append(nl).append("mExtractAmpHtmlLinks=").append(mExtractAmpHtmlLinks);
        strBuilder.append(nl).append("mCrawlAmpHtmlLinks=").append(mCrawlAmpHtmlLinks);
        strBuilder.append(nl).append("mRespectHsts=").append(mRespectHsts);
        strBuilder.append(nl).append("mRespectSelfRefMetaRefresh=").append
                (mRespectSelfRefMetaRefresh);
        strBuilder.append("]");
        return strBuilder.toString();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the cast to T is erased at run
        // time, so the original Throwable, checked or not, is thrown unwrapped. The
        // RuntimeException return type never yields a value; it lets callers write throw
        // sneakyThrow(e) so the compiler accepts the end of the path.
        throw (T) thrown;
    }
}
